/*
 * Formats the current time or a given Date as text, parses text back into a Date with fixed
 * patterns, and counts the days, months or years between two date strings. The methods that give
 * the current time build a new SimpleDateFormat on each call. The Date and String converters share
 * the two static formats.
 */
package cn.mivetro.android.tools;

import cn.mivetro.android.tools.log.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具类
 */
public abstract class DateTimeTool {

	/**
	 * Shared by getDateTimeString(Date) and getStringDateTime.
	 */
	private final static DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Used by getStringDate.
	 */
	private final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 使用指定的格式化样式得到当前时间
	 * @param dateformat
	 * @return
	 */
	public static String getDateTimeString(DateFormat dateformat) {
		Calendar c = Calendar.getInstance();
		Date date = new Date(c.getTimeInMillis());
		return dateformat.format(date);
	}

	/**
	 * 以yyyy-MM-dd HH:mm:ss格式获取当前日期和当前时间
	 * 
	 * @return
	 */
	public static String getDateTimeString() {
		Calendar c = Calendar.getInstance();
		Date date = new Date(c.getTimeInMillis());
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * 以yyyy-MM-dd格式获取当前日期
	 * 
	 * @return
	 */
	public static String getDateString() {
		Calendar c = Calendar.getInstance();
		Date date = new Date(c.getTimeInMillis());
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}

	/**
	 * 以HH:mm:ss格式获取当前时间
	 * 
	 * @return
	 */
	public static String getTimeString() {
		Calendar c = Calendar.getInstance();
		Date date = new Date(c.getTimeInMillis());
		DateFormat df = new SimpleDateFormat("HH:mm:ss");
		return df.format(date);
	}

	/**
	 * 比较两个日期相差多少个月、天或年
	 * 
	 * @param startDay
	 *            stype=1时为yyyy-MM，否则为yyyy-MM-dd
	 * @param endDay
	 *            格式同startDay，为null时取当前日期
	 * @param stype
	 *            1：计算两个日期之间相差多少个月；2：计算两个日期之间相差多少年（天数/365）；其他：计算两个日期之间相差多少天
	 * @return int
	 */
	public static int compareDate(String startDay, String endDay, int stype) {
		String formatStyle = "yyyy-MM-dd";
		int n = 0;
		if (stype == 1)
			formatStyle = "yyyy-MM";
		else
			formatStyle = "yyyy-MM-dd";
		if (endDay == null)
			endDay = getDateString();
		DateFormat df = new SimpleDateFormat(formatStyle);
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();

		try {
			c1.setTime(df.parse(startDay));
			c2.setTime(df.parse(endDay));
		} catch (Exception e) {
			// A date that does not parse has no difference to give: the caller gets the error.
			Log.e("wrong occured");
			throw new IllegalArgumentException(e);
		}
		// Steps c1 forward until it passes c2, then subtracts one. If the end is three days after
		// the start, the loop runs for start, +1, +2 and +3, so n is 4 and then 3. Equal dates
		// give 0 and a start after the end gives -1. With stype 1 both dates parse to the first of
		// their month. stype 2 divides the days by 365, so 730 days give 2 and 364 give 0.
		while (!c1.after(c2)) { // 循环累加，直到c1晚于c2
			n++;
			if (stype == 1)
				c1.add(Calendar.MONTH, 1); // 比较月份，月份+1
			else
				c1.add(Calendar.DATE, 1); // 比较天数，日期+1
		}
		n = n - 1;
		if (stype == 2)
			n = n / 365;
		return n;
	}

	/**
	 * Prints the current date-time, date, time and year-month.
	 */
	public static void main(String[] args) {
		System.out.println(DateTimeTool.getDateTimeString());
		System.out.println(DateTimeTool.getDateString());
		System.out.println(DateTimeTool.getTimeString());
		System.out.println(DateTimeTool.getDateTimeString(new SimpleDateFormat("yyyy-MM")));
	}

	public static String getDateTimeString(Date date) {
		// A null date gives an empty string instead of formatted text.
		return date != null && !date.equals("") ? DATE_TIME_FORMAT.format(date) : "";
	}

	/**
	 * 指定默认的时间格式
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public static Date getStringDateTime(String date) throws ParseException {
		// Null or empty text gives null, and text that does not fit yyyy-MM-dd HH:mm:ss throws
		// ParseException.
		return date != null && !date.equals("") ? DATE_TIME_FORMAT.parse(date) : null;
	}
	
	/**
	 * 指定默认的日期格式
	 * @param date
	 * @return
	 * @throws ParseException
	 */
	public static Date getStringDate(String date) throws ParseException {
		return date != null && !date.equals("") ? DATE_FORMAT.parse(date) : null;
	}
}
