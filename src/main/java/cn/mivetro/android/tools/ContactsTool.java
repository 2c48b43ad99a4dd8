/*
 * Reads the call log and the phone's contacts through the ContentResolver into lists of
 * ContactsBean, each with a photo attached. For call-log entries the photo is found by looking up
 * the cached name in the phone filter. For contacts it comes from the contact's photo stream.
 * Entries with no photo get a default drawable, and the drawable and the fallback caller name are
 * both resolved by name through ResourceTool. Rows whose number is empty are skipped in both
 * lists.
 */
package cn.mivetro.android.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import cn.mivetro.android.pojo.ContactsBean;
import cn.mivetro.android.tools.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 联系人与通话记录工具类
 */
public class ContactsTool {

	private Context context;

	/**
	 * getPhoneContacts reads these by position: the name at 0, the number at 1, the photo id at 2
	 * and the contact id at 3.
	 */
	private final static String[] PHONES_PROJECTION = new String[] { PhoneLookup.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID };

	private ContentResolver resolver;

	public ContactsTool(Context context) {
		this.context = context;
		this.resolver = context.getContentResolver();
	}
	
	/**
	 * 获取通话记录
	 * @param hisType null,查询所有通话记录,否则按输入查找（CallLog.Calls.INCOMING_TYPE，CallLog.Calls.OUTGOING_TYPE，CallLog.Calls.MISSED_TYPE参见）
	 * @return
	 */
	public List<ContactsBean> getCallHis(String hisType) {
		List<ContactsBean> list = new ArrayList<ContactsBean>();
		Cursor phoneCursor = null;
		// hisType is the numeric call type as text, matched against the type column; rows come in
		// the provider's default order.
		if (hisType == null)
			phoneCursor = resolver.query(Calls.CONTENT_URI, null, null, null, Calls.DEFAULT_SORT_ORDER);
		else
			phoneCursor = resolver.query(Calls.CONTENT_URI, null, "type=?", new String[] { hisType }, Calls.DEFAULT_SORT_ORDER);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				ContactsBean bean = new ContactsBean();
				String id = phoneCursor.getString(phoneCursor.getColumnIndex(Calls._ID));
				String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(Calls.NUMBER));
				if (!TextUtils.isEmpty(phoneNumber)) {
					String time = phoneCursor.getString(phoneCursor.getColumnIndex(Calls.DATE));
					// The date column holds milliseconds since the epoch, which are turned into
					// local yyyy-MM-dd HH:mm:ss text.
					long timelong = Long.parseLong(time);
					time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timelong));
					String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(Calls.CACHED_NAME));
					if (contactName == null || contactName.trim().length() == 0){
						// This fallback text is then also the name passed to the photo lookup
						// below.
						contactName = context.getString(ResourceTool.getStringId(context, "fx_android_tools_pub_unknown"));
					}
					int callType = phoneCursor.getInt(phoneCursor.getColumnIndex(Calls.TYPE));
					bean.setCallType(callType);
					// Costs one or two more provider queries for each call-log row.
					Bitmap contactPhoto = getContactPhotoWithName(resolver, contactName);
					bean.setId(id);
					bean.setPhoneNumber(phoneNumber);
					bean.setName(contactName);
					bean.setContactPhoto(contactPhoto);
					bean.setTime(time);
					list.add(bean);
				}
			}
			phoneCursor.close();
		}
		return list;
	}
	
	/**
	 * 通过名称获得联系人头像
	 * 
	 * @param resolver
	 * @param contactName
	 * @return
	 */
	public Bitmap getContactPhotoWithName(ContentResolver resolver, String contactName) {
		Bitmap contactPhoto = null;
		// The name is appended to the filter URI encoded, and only the first match is used. The
		// default photo is returned when nothing matches, the match has no photo id, or the photo
		// row is missing.
		Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + Uri.encode(contactName));
		Cursor cursor = resolver.query(uri, new String[] { Photo.PHOTO_ID, }, null, null, null);
		if (cursor.moveToFirst()) {
			String photoId = cursor.getString(0);
			if (photoId != null) {
				Cursor cursor2 = resolver.query(Data.CONTENT_URI, new String[] { Photo.PHOTO }, Data._ID + "=?", new String[] { photoId }, null);
				if (cursor2.moveToFirst()) {
					byte[] photoicon = cursor2.getBlob(0);
					// The photo blob is decoded at full size, unlike getPhoneContacts, which
					// samples by 4.
					ByteArrayInputStream inputStream = new ByteArrayInputStream(photoicon);
					contactPhoto = BitmapFactory.decodeStream(inputStream);
				} else {
					contactPhoto = BitmapFactory.decodeResource(context.getResources(), ResourceTool.getDrawableId(context, "fx_android_tools_default_photo"));
				}
				cursor2.close();
			} else {
				contactPhoto = BitmapFactory.decodeResource(context.getResources(), ResourceTool.getDrawableId(context, "fx_android_tools_default_photo"));
			}
		} else {
			contactPhoto = BitmapFactory.decodeResource(context.getResources(), ResourceTool.getDrawableId(context, "fx_android_tools_default_photo"));
		}
		cursor.close();
		return contactPhoto;
	}

	/**
	 * 得到手机通讯录联系人信息
	 * 
	 * @param nameOrPhoneNumber
	 *            如果为null则返回全部联系人或使用此值作为过滤条件
	 */
	public List<ContactsBean> getPhoneContacts(String nameOrPhoneNumber) {
		List<ContactsBean> list = new ArrayList<ContactsBean>();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, Phone.SORT_KEY_PRIMARY);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				ContactsBean bean = new ContactsBean();
				// 得到手机号码
				String phoneNumber = phoneCursor.getString(1);
				if (!TextUtils.isEmpty(phoneNumber)) {
					// 得到联系人名称
					String contactName = phoneCursor.getString(0);
					// 得到联系人ID
					Long contactid = phoneCursor.getLong(3);
					// 得到联系人头像ID
					Long photoid = phoneCursor.getLong(2);
					// 得到联系人头像Bitamp
					Bitmap contactPhoto = null;
					// 如果photoid大于0表示联系人有头像如果没有给此人设置头像则给他一个默认的
					if (photoid > 0) {
						// Opens the photo from the Contacts URI built from the contact id;
						// inSampleSize 4 decodes at a quarter of the width and height.
						Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactid);
						InputStream input = Contacts.openContactPhotoInputStream(resolver, uri);
						Options op = new Options();
						op.inSampleSize = 4;
						contactPhoto = BitmapFactory.decodeStream(input, null, op);
						if (input != null) {
							try {
								input.close();
							} catch (IOException e) {
								Log.e(e);
							}
						}
					} else {
						contactPhoto = BitmapFactory.decodeResource(context.getResources(), ResourceTool.getDrawableId(context, "fx_android_tools_default_photo"));
					}
					// The filter runs after the photo is decoded. It is a case-sensitive substring
					// test on the number or the name, so "138" keeps a row whose number starts
					// with 13800.
					if (nameOrPhoneNumber != null) {
						if (phoneNumber.indexOf(nameOrPhoneNumber) > -1 || contactName.indexOf(nameOrPhoneNumber) > -1) {
							bean.setPhoneNumber(phoneNumber);
							bean.setName(contactName);
							bean.setContactPhoto(contactPhoto);
							bean.setId("" + contactid);
							list.add(bean);
						}
					} else {
						bean.setPhoneNumber(phoneNumber);
						bean.setName(contactName);
						bean.setContactPhoto(contactPhoto);
						bean.setId("" + contactid);
						list.add(bean);
					}
				}
			}
			phoneCursor.close();
		}
		return list;
	}
}
