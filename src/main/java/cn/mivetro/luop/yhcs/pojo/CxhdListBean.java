/*
 * Holds one promotion or member activity and can be written to a Parcel and rebuilt from it.
 * writeToParcel and the private Parcel constructor must handle the eight strings in the same
 * order, since a Parcel stores no field names, so adding a field means changing both places the
 * same way. CREATOR is the static field the platform looks up to rebuild instances.
 */
package cn.mivetro.luop.yhcs.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 促销活动 / 会员活动列表bean（以 Parcelable 经 extra "bean" 传到详情页）
 */
public class CxhdListBean implements Parcelable {
	private String id;
	private String title;
	private String text;// 简介
	private String img;// 缩略图
	private String begintime;// 开始时间
	private String endtime;// 结束时间
	private String url;// 正文URL地址
	private String shareurl;// 分享地址url

	public CxhdListBean() {
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; swapping two reads would
	 * silently swap their values.
	 */
	private CxhdListBean(Parcel in) {
		id = in.readString();
		title = in.readString();
		text = in.readString();
		img = in.readString();
		begintime = in.readString();
		endtime = in.readString();
		url = in.readString();
		shareurl = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, and readString returns it as null.
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(text);
		dest.writeString(img);
		dest.writeString(begintime);
		dest.writeString(endtime);
		dest.writeString(url);
		dest.writeString(shareurl);
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors.
		return 0;
	}

	public static final Parcelable.Creator<CxhdListBean> CREATOR = new Parcelable.Creator<CxhdListBean>() {
		@Override
		public CxhdListBean createFromParcel(Parcel in) {
			return new CxhdListBean(in);
		}

		@Override
		public CxhdListBean[] newArray(int size) {
			// Allocates empty slots for the platform to fill when it unparcels an array.
			return new CxhdListBean[size];
		}
	};

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
}
