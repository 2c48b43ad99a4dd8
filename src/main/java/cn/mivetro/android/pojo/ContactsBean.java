/*
 * Plain data holder for one contact or one call log entry. Each setter stores its value and each
 * getter returns it unchanged, with no validation or conversion. The id field holds either kind of
 * ID, so readers must know which source filled the object.
 */
package cn.mivetro.android.pojo;

import android.graphics.Bitmap;

/**
 * 联系人或通话记录（ContactsTool 返回）
 */
public class ContactsBean {

	/** 通话记录ID或联系人ID */
	private String id;
	private String phoneNumber;
	private String name;
	/** 头像（无头像时为默认头像） */
	private Bitmap contactPhoto;
	/** 通话时间 yyyy-MM-dd HH:mm:ss */
	private String time;
	/** 通话类型 CallLog.Calls.TYPE */
	private int callType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bitmap getContactPhoto() {
		return contactPhoto;
	}

	public void setContactPhoto(Bitmap contactPhoto) {
		this.contactPhoto = contactPhoto;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCallType() {
		return callType;
	}

	/**
	 * The int is stored as given; nothing here checks that it matches one of the call log type
	 * constants.
	 */
	public void setCallType(int callType) {
		this.callType = callType;
	}
}
