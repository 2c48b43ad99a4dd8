/*
 * Calls the helper library the way the app does. setUp registers DeviceContactsProvider under both
 * the call-log and contacts authorities and fills it. One contact has a photo row, one has none,
 * and the call log holds a known caller, an unknown caller and a call with an empty number. The
 * remaining tests cover the dialogs, the touch highlight listener, BigDecimalTool and
 * DateTimeTool. The helpers touch, row and names build the events and rows and read the results.
 */
package cn.mivetro.android;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Data;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.mivetro.android.pojo.ContactsBean;
import cn.mivetro.android.tools.BigDecimalTool;
import cn.mivetro.android.tools.ContactsTool;
import cn.mivetro.android.tools.DateTimeTool;
import cn.mivetro.android.tools.custom.CustomDialog;
import cn.mivetro.android.tools.custom.MessageDialog;
import cn.mivetro.android.tools.custom.WaittingMessageDialog;
import cn.mivetro.android.tools.listeners.ViewTouchListener;
import cn.mivetro.luop.yhcs.R;

/** The helper library's calls, made as a caller makes them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	/** fx_android_tools_default_photo is 48 px wide; the contact's own photo 40 px. */
	private static final int DEFAULT_PHOTO = 48, OWN_PHOTO = 40;

	private Activity activity;
	private ContactsTool contacts;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// the phone's contacts: 张三 (photo) and 李四; its call log: 张三, an unknown caller, a call with no number
		Robolectric.buildContentProvider(DeviceContactsProvider.class).create("call_log;com.android.contacts");
		ContentResolver cr = activity.getContentResolver();
		// Built with the JVM's ImageIO, because the test needs real PNG bytes 40 px wide to
		// decode.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(OWN_PHOTO, 20, java.awt.image.BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		// Photo row _id 7; the first contact's phone row links to it through photo_id 7.
		ContentValues photo = row("_id", 7, "contact_id", 1);
		photo.put("data15", png.toByteArray());
		cr.insert(Data.CONTENT_URI, photo);
		cr.insert(Data.CONTENT_URI, row("contact_id", 1, "display_name", "张三", "data1", "13800000001", "photo_id", 7, "sort_key", "zhang"));
		// This contact has no photo_id, so the provider finds no photo row for it.
		cr.insert(Data.CONTENT_URI, row("contact_id", 2, "display_name", "李四", "data1", "13900000002", "sort_key", "li"));
		// Call dates in ms rise 0, 500000 and 900000 above the same base, so the empty-number call
		// is the newest.
		cr.insert(Calls.CONTENT_URI, row("number", "13800000001", "date", 1700000000000L, "name", "张三", "type", Calls.INCOMING_TYPE));
		cr.insert(Calls.CONTENT_URI, row("number", "02112345678", "date", 1700000500000L, "type", Calls.MISSED_TYPE));
		cr.insert(Calls.CONTENT_URI, row("number", "", "date", 1700000900000L, "type", Calls.MISSED_TYPE));
		// Built after the rows exist, over the same content resolver.
		contacts = new ContactsTool(activity);
	}

	@Test
	public void callHistoryAllAndByType() {
		// null asks for every call type.
		List<ContactsBean> all = contacts.getCallHis(null);
		// newest first; the call with no number is left out; no cached name reads 未知
		assertEquals(asList("未知", "张三"), names(all));
		// Index 0 is the unknown caller: the empty-number call is newer but is dropped.
		assertEquals("02112345678", all.get(0).getPhoneNumber());
		// The expectation uses the same pattern in the local time zone, so the test does not
		// depend on the zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700000500000L)), all.get(0).getTime());
		// A number with no matching contact gets the default 48 px photo; the known caller gets
		// its own 40 px one.
		assertEquals(DEFAULT_PHOTO, all.get(0).getContactPhoto().getWidth());
		assertEquals(OWN_PHOTO, all.get(1).getContactPhoto().getWidth());
		assertEquals(Calls.INCOMING_TYPE, all.get(1).getCallType());

		// The type filter is passed as a string.
		List<ContactsBean> missed = contacts.getCallHis(String.valueOf(Calls.MISSED_TYPE));
		// Missed calls leave one row, because the empty-number missed call is still dropped.
		assertEquals(asList("未知"), names(missed));
		assertEquals(Calls.MISSED_TYPE, missed.get(0).getCallType());
	}

	@Test
	public void phoneContactsAllAndFiltered() {
		List<ContactsBean> all = contacts.getPhoneContacts(null);
		assertEquals(asList("李四", "张三"), names(all)); // by sort key
		// The id is the contact_id column read as a string.
		assertEquals("2", all.get(0).getId());
		assertEquals(DEFAULT_PHOTO, all.get(0).getContactPhoto().getWidth());
		// In the contact list the photo shows at a quarter width: 40 / 4 = 10 px.
		assertEquals(OWN_PHOTO / 4, all.get(1).getContactPhoto().getWidth()); // decoded at a quarter

		// The provider matches the filter as a prefix of the name or the number, so "138" finds
		// only the first contact.
		List<ContactsBean> byNumber = contacts.getPhoneContacts("138");
		assertEquals(asList("张三"), names(byNumber));
		assertEquals("13800000001", byNumber.get(0).getPhoneNumber());
		assertEquals(asList("李四"), names(contacts.getPhoneContacts("李")));
	}

	@Test
	public void contactPhotoByNameFallsBackToDefault() {
		ContentResolver cr = activity.getContentResolver();
		// By name, the own photo keeps its full 40 px, unlike the 10 px in the contact list.
		assertEquals(OWN_PHOTO, contacts.getContactPhotoWithName(cr, "张三").getWidth());
		assertEquals(DEFAULT_PHOTO, contacts.getContactPhotoWithName(cr, "李四").getWidth()); // no photo id
		assertEquals(DEFAULT_PHOTO, contacts.getContactPhotoWithName(cr, "王五").getWidth()); // no such contact
	}

	@Test
	public void messageDialogShowsHtmlWithLinksAndOkRunsListenerThenCloses() {
		// Title and message are HTML; the dialog shows them as styled text.
		MessageDialog dialog = new MessageDialog(activity, "<b>提示</b>", "请访问<a href=\"http://www.shop.example/\">网上商城</a>");
		final List<View> clicked = new ArrayList<View>();
		dialog.setOkClickListener(v -> clicked.add(v));
		dialog.show();
		TextView title = dialog.findViewById(R.id.fx_android_tools_dialog_ok_title);
		TextView msg = dialog.findViewById(R.id.fx_android_tools_dialog_ok_msg);
		// Tags are stripped from the shown text, leaving only their content.
		assertEquals("提示", title.getText().toString());
		assertEquals("请访问网上商城", msg.getText().toString());
		URLSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), URLSpan.class);
		// The anchor survives as a URLSpan carrying its href.
		assertEquals("http://www.shop.example/", links[0].getURL());
		// LinkMovementMethod is what makes the span respond to taps.
		assertTrue(msg.getMovementMethod() instanceof LinkMovementMethod);

		// A click on OK first calls the listener once, then closes the dialog.
		dialog.findViewById(R.id.fx_android_tools_dialog_ok_btn_ok).performClick();
		assertEquals(1, clicked.size());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void waitDialogShowsMessageUntilDismissed() {
		// The title is null and only the message is given.
		WaittingMessageDialog dialog = new WaittingMessageDialog(activity, null, "正在提交...");
		dialog.show();
		// no title given: the dialog's own title stays
		assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_wait_title)).getText().toString());
		// The message view shows the given text unchanged.
		assertEquals("正在提交...", ((TextView) dialog.findViewById(R.id.dialog_wait_msg)).getText().toString());
		dialog.dismiss();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void customDialogClosesWhenReleasedOnACloseView() {
		LinearLayout content = new LinearLayout(activity);
		Button close = new Button(activity);
		close.setText("关闭");
		content.addView(close);
		final List<View> clicked = new ArrayList<View>();
		close.setOnClickListener(v -> clicked.add(v));
		CustomDialog dialog = new CustomDialog(activity, content, close);
		dialog.show();
		// Runs the looper so the button is laid out and has bounds for the touch checks.
		shadowOf(Looper.getMainLooper()).idle(); // laid out

		// Coordinates are relative to the view: (1,1) lies inside, (-5,-5) outside.
		touch(close, MotionEvent.ACTION_DOWN, 1, 1);
		touch(close, MotionEvent.ACTION_MOVE, -5, -5);
		touch(close, MotionEvent.ACTION_UP, -5, -5); // released outside: nothing
		assertTrue(dialog.isShowing());
		assertTrue(clicked.isEmpty());

		// Pressed and released inside: the button's own click runs first, then the dialog closes.
		touch(close, MotionEvent.ACTION_DOWN, 1, 1);
		touch(close, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(1, clicked.size());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void touchHighlightShowsPressedLookAndRestoresIt() {
		TextView plain = new TextView(activity); // no background: the library's grey press shape
		plain.setOnTouchListener(new ViewTouchListener(activity));
		touch(plain, MotionEvent.ACTION_DOWN, 1, 1);
		// While pressed, the plain view shows a grey GradientDrawable of 0xFFCCCCCC.
		assertEquals(0xFFCCCCCC, ((GradientDrawable) plain.getBackground()).getColor().getDefaultColor());
		touch(plain, MotionEvent.ACTION_UP, 1, 1);
		// Release puts back the original background, which was none.
		assertNull(plain.getBackground());

		Button button = new Button(activity); // own background and a press drawable
		ColorDrawable normal = new ColorDrawable(Color.WHITE), pressed = new ColorDrawable(Color.GRAY);
		button.setBackgroundDrawable(normal);
		// The second constructor argument is the drawable shown while pressed.
		button.setOnTouchListener(new ViewTouchListener(activity, pressed));
		touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		assertSame(pressed, button.getBackground());
		// CANCEL restores the normal background just as UP does.
		touch(button, MotionEvent.ACTION_CANCEL, 1, 1);
		assertSame(normal, button.getBackground());
	}

	@Test
	public void numberHelpersRoundToTwoPlaces() {
		// Plain float addition gives a value just off 0.3f; the helper's rounding to two places
		// makes the exact float match with delta 0.
		assertEquals(0.3f, BigDecimalTool.doAdd(0.1f, 0.2f), 0f);
		assertEquals(0.1f, BigDecimalTool.doSub(1.0f, 0.9f), 0f);
		assertEquals(1.21f, BigDecimalTool.doMul(1.1f, 1.1f), 0f);
		// 1 / 3 rounded to two places is 0.33.
		assertEquals(0.33f, BigDecimalTool.doDivide(1f, 3f), 0f);
		// The pattern "0.0" keeps one decimal: 10 / 4 = 2.5.
		assertEquals(2.5f, BigDecimalTool.doDivide(10f, 4f, "0.0"), 0f);
		try {
			// A zero divisor must end in ArithmeticException, not a rounded result.
			BigDecimalTool.doDivide(1f, 0f);
			fail("division by zero");
		} catch (ArithmeticException expected) {
		}
	}

	@Test
	@Config(qualifiers = "de-rDE") // a phone in German: decimals are written with a comma
	public void numberHelpersWorkOnAPhoneWritingDecimalCommas() {
		// Same results as in the default locale, although German number formatting writes a comma.
		assertEquals(0.3f, BigDecimalTool.doAdd(0.1f, 0.2f), 0f);
		assertEquals(2.5f, BigDecimalTool.doDivide(10f, 4f, "0.0"), 0f);
	}

	@Test
	public void dateHelpersFormatParseAndCompare() throws Exception {
		// Parses the "yyyy-MM-dd HH:mm:ss" form; 778 formats it back the same way.
		Date date = DateTimeTool.getStringDateTime("2024-05-06 07:08:09");
		assertEquals("2024-05-06 07:08:09", DateTimeTool.getDateTimeString(date));
		// A null date formats as an empty string, and 780 parses an empty string to null.
		assertEquals("", DateTimeTool.getDateTimeString((Date) null));
		assertNull(DateTimeTool.getStringDateTime(""));
		// The date-only parse lands at midnight: 7 h 8 min 9 s = 25,200,000 + 480,000 + 9,000 =
		// 25,689,000 ms earlier.
		assertEquals(date.getTime() - 25689000L, DateTimeTool.getStringDate("2024-05-06").getTime());
		// Today's date in the yyyy-MM-dd form.
		assertTrue(DateTimeTool.getDateString().matches("\\d{4}-\\d\\d-\\d\\d"));
		try {
			// Slashes do not fit the pattern, so parsing throws ParseException.
			DateTimeTool.getStringDateTime("2024/05/06");
			fail("bad date string");
		} catch (ParseException expected) {
		}
		// The last argument picks the unit. Across a 29-day February, 29 + 1 = 30 days.
		assertEquals(30, DateTimeTool.compareDate("2024-01-31", "2024-03-01", 0)); // days
		assertEquals(2, DateTimeTool.compareDate("2024-01", "2024-03", 1)); // months
		// 731 days span two whole years, one of them a leap year.
		assertEquals(2, DateTimeTool.compareDate("2020-01-01", "2022-01-01", 2)); // 731 days: whole years
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and position matter to
		// these tests.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		// Dispatching runs the view's touch listener and then its own touch handling, as a real
		// touch would.
		v.dispatchTouchEvent(e);
		// Returns the event to the pool once it has been delivered.
		e.recycle();
	}

	private static ContentValues row(Object... pairs) {
		ContentValues cv = new ContentValues();
		// Arguments come in key, value pairs: even indexes are column names.
		for (int i = 0; i < pairs.length; i += 2) {
			// Every value is stored as a string, and SQLite's type affinity turns it back into a
			// number in integer columns. Blobs such as data15 are put separately, since they must
			// not become strings.
			cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return cv;
	}

	private static List<String> names(List<ContactsBean> beans) {
		List<String> out = new ArrayList<String>();
		for (ContactsBean b : beans)
			out.add(b.getName());
		return out;
	}
}
