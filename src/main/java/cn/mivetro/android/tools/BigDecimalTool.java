package cn.mivetro.android.tools;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * BigDecimal封装的简单运算类
 * 
 */
public abstract class BigDecimalTool {

	/**
	 * a+b：使用“0.00”格式化
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static float doAdd(float a, float b) {
		return doAdd(a, b, "0.00");
	}

	/**
	 * a+b：使用指定格式化
	 * 
	 * @param a
	 * @param b
	 * @param decimalFormat
	 *            格式化的入参格式，例如“.00”
	 * @return
	 */
	public static float doAdd(float a, float b, String decimalFormat) {
		// String.valueOf gives the shortest decimal form of the float, so 0.1f becomes exactly 0.1
		// rather than its binary expansion.
		BigDecimal _a = new BigDecimal(String.valueOf(a));
		BigDecimal _b = new BigDecimal(String.valueOf(b));
		float f = _a.add(_b).floatValue();
		// The sum is cut back to float, formatted with DecimalFormat rounding half-even, then
		// parsed again. For example 0.1f + 0.2f gives 0.3, then "0.30", then 0.3f. The format
		// writes a decimal point in every locale, as Float.valueOf reads it.
		String _s = new DecimalFormat(decimalFormat, DecimalFormatSymbols.getInstance(Locale.US)).format(f);
		return Float.valueOf(_s);
	}

	/**
	 * a-b：使用“0.00”格式化
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static float doSub(float a, float b) {
		return doSub(a, b, "0.00");
	}

	/**
	 * a-b：使用指定格式化
	 * 
	 * @param a
	 * @param b
	 * @param decimalFormat
	 *            格式化的入参格式，例如“.00”
	 * @return
	 */
	public static float doSub(float a, float b, String decimalFormat) {
		BigDecimal _a = new BigDecimal(String.valueOf(a));
		BigDecimal _b = new BigDecimal(String.valueOf(b));
		float f = _a.subtract(_b).floatValue();
		String _s = new DecimalFormat(decimalFormat, DecimalFormatSymbols.getInstance(Locale.US)).format(f);
		return Float.valueOf(_s);
	}

	/**
	 * a*b：使用“0.00”格式化
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static float doMul(float a, float b) {
		return doMul(a, b, "0.00");
	}

	/**
	 * a*b：使用指定格式化
	 * 
	 * @param a
	 * @param b
	 * @param decimalFormat
	 *            格式化的入参格式，例如“.00”
	 * @return
	 */
	public static float doMul(float a, float b, String decimalFormat) {
		BigDecimal _a = new BigDecimal(String.valueOf(a));
		BigDecimal _b = new BigDecimal(String.valueOf(b));
		float f = _a.multiply(_b).floatValue();
		String _s = new DecimalFormat(decimalFormat, DecimalFormatSymbols.getInstance(Locale.US)).format(f);
		return Float.valueOf(_s);
	}

	/**
	 * a/b：使用“0.00”格式化
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	public static float doDivide(float a, float b) {
		return doDivide(a, b, "0.00");
	}

	/**
	 * a/b：使用指定格式化
	 * 
	 * @param a
	 * @param b
	 * @param decimalFormat
	 *            格式化的入参格式，例如“.00”
	 * @return
	 */
	public static float doDivide(float a, float b, String decimalFormat) {
		BigDecimal _a = new BigDecimal(String.valueOf(a));
		BigDecimal _b = new BigDecimal(String.valueOf(b));
		// Without a MathContext, divide throws on results that never end, such as 1/3. DECIMAL64
		// keeps 16 digits, so doDivide(1, 3) gives "0.33". A zero b still throws
		// ArithmeticException.
		float f = _a.divide(_b, MathContext.DECIMAL64).floatValue();
		String _s = new DecimalFormat(decimalFormat, DecimalFormatSymbols.getInstance(Locale.US)).format(f);
		return Float.valueOf(_s);
	}

}
