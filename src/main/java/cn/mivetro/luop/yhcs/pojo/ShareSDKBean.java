package cn.mivetro.luop.yhcs.pojo;

import java.io.Serializable;

/**
 * 
 * ShareSDK分享参数，所有参数均由此类带入
 * 
 * @ClassName: ShareSDKBean
 * 
 */
public class ShareSDKBean implements Serializable {
	/**
	 * Fixed version ID. Serialized instances stay readable after compatible field changes, and
	 * changing the value makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are grouped per platform. Nothing here copies a value from one group to another, so
	 * each platform's fields must be set on their own.
	 */
	private String sinaWeiboText; // 新浪微博分享展示文本
	private String sinaWeiboTextUrl; // 新浪微博分享文本转接链接
	private String sinaWeiboImageUrl; // 新浪微博分享图片url地址
	/**
	 * The image URL and the local image path are independent fields. This class does not require
	 * either one or choose between them.
	 */
	private String sinaWeiboImagePath; // 新浪微博分享图片本地文件地址
	private String tencentWeiboText; // 腾讯微博分享展示文本
	private String tencentWeiboTextUrl; // 腾讯微博分享文本转接链接
	private String tencentWeiboImageUrl; // 腾讯微博分享图片url地址
	private String tencentWeiboImagePath; // 腾讯微博分享图片本地文件地址
	/**
	 * The QQ space group has an image URL but no local image path field.
	 */
	private String qZoneTitle; // QQ空间分享标题
	private String qZoneTitleUrl; // QQ空间分享标题链接
	private String qZoneText; // QQ空间分享展示文本
	private String qZoneImageUrl; // QQ空间分享图片url地址
	private String qZoneSite; // QQ空间分享站点名称
	private String qZoneSiteUrl; // QQ空间分享站点链接

	/**
	 * These fields start with upper-case "QQ". Their setters take a parameter named "qQ…" and
	 * assign the field without "this", because the names differ in case.
	 */
	private String QQTitle; // QQ好友分享标题
	private String QQTitleUrl; // QQ好友分享标题链接
	private String QQText; // QQ好友分享展示文本
	private String QQImageUrl; // QQ好友分享图片url地址
	/**
	 * This field has no getter or setter in this class.
	 */
	private String QQImagePath; // QQ好友分享图片本地文件地址

	private String wechatTitle; // 微信分享标题
	private String wechatText; // 微信分享展示文本
	private String wechatImagePath; // 微信分享内容图片本地文件地址
	private String wechatImageUrl; // 微信分享内容图片url地址
	private String wechatUrl; // 微信分享链接

	/**
	 * Holds the text used for the generic "more" share option.
	 */
	private String moreStr; // 更多分享展示文本

	/**
	 * 获得新浪微博展示内容
	 * 
	 * @return
	 */
	public String getSinaWeiboText() {
		// All accessors are plain. They do no validation, and null is stored and returned as
		// given.
		return sinaWeiboText;
	}

	/**
	 * 设置新浪微博展示文本
	 * 
	 * @param sinaWeiboText
	 */
	public void setSinaWeiboText(String sinaWeiboText) {
		this.sinaWeiboText = sinaWeiboText;
	}

	/**
	 * 获得新浪微博展示链接
	 * 
	 * @return
	 */
	public String getSinaWeiboTextUrl() {
		return sinaWeiboTextUrl;
	}

	/**
	 * 设置新浪微博展示链接
	 * 
	 * @param sinaWeiboTextUrl
	 */
	public void setSinaWeiboTextUrl(String sinaWeiboTextUrl) {
		this.sinaWeiboTextUrl = sinaWeiboTextUrl;
	}

	/**
	 * 获得新浪微博展示图片URL
	 * 
	 * @return
	 */
	public String getSinaWeiboImageUrl() {
		return sinaWeiboImageUrl;
	}

	/**
	 * 设置新浪微博展示图片URL
	 * 
	 * @param sinaWeiboImageUrl
	 */
	public void setSinaWeiboImageUrl(String sinaWeiboImageUrl) {
		this.sinaWeiboImageUrl = sinaWeiboImageUrl;
	}

	/**
	 * 获得腾讯微博展示文本
	 * 
	 * @return
	 */
	public String getTencentWeiboText() {
		return tencentWeiboText;
	}

	/**
	 * 设置腾讯微博展示文本
	 * 
	 * @param tencentWeiboText
	 */
	public void setTencentWeiboText(String tencentWeiboText) {
		this.tencentWeiboText = tencentWeiboText;
	}

	/**
	 * 获得腾讯微博文本转接链接
	 * 
	 * @return
	 */
	public String getTencentWeiboTextUrl() {
		return tencentWeiboTextUrl;
	}

	/**
	 * 设置腾讯微博文本转接链接
	 * 
	 * @param tencentWeiboTextUrl
	 */
	public void setTencentWeiboTextUrl(String tencentWeiboTextUrl) {
		this.tencentWeiboTextUrl = tencentWeiboTextUrl;
	}

	/**
	 * 获得腾讯微博展示图片URL
	 * 
	 * @return
	 */
	public String getTencentWeiboImageUrl() {
		return tencentWeiboImageUrl;
	}

	/**
	 * 设置腾讯微博展示图片URL
	 * 
	 * @param tencentWeiboImageUrl
	 */
	public void setTencentWeiboImageUrl(String tencentWeiboImageUrl) {
		this.tencentWeiboImageUrl = tencentWeiboImageUrl;
	}

	/**
	 * 获得QQ空间分享标题
	 * 
	 * @return
	 */
	public String getqZoneTitle() {
		// Accessor names follow the field's lower-case "q" (getqZone…), so renaming either side
		// changes the method names callers use.
		return qZoneTitle;
	}

	/**
	 * 设置QQ空间分享标题
	 * 
	 * @param qZoneTitle
	 */
	public void setqZoneTitle(String qZoneTitle) {
		this.qZoneTitle = qZoneTitle;
	}

	/**
	 * 获得新浪微博展示图片本地地址
	 * 
	 * @return
	 */
	public String getSinaWeiboImagePath() {
		return sinaWeiboImagePath;
	}

	/**
	 * 设置新浪微博展示图片本地地址
	 * 
	 * @param sinaWeiboImagePath
	 */
	public void setSinaWeiboImagePath(String sinaWeiboImagePath) {
		this.sinaWeiboImagePath = sinaWeiboImagePath;
	}

	/**
	 * 获得腾讯微博展示图片本地地址
	 * 
	 * @return
	 */
	public String getTencentWeiboImagePath() {
		return tencentWeiboImagePath;
	}

	/**
	 * 设置腾讯微博展示图片本地地址
	 * 
	 * @param tencentWeiboImagePath
	 */
	public void setTencentWeiboImagePath(String tencentWeiboImagePath) {
		this.tencentWeiboImagePath = tencentWeiboImagePath;
	}

	/**
	 * 获得QQ空间标题链接
	 * 
	 * @return
	 */
	public String getqZoneTitleUrl() {
		return qZoneTitleUrl;
	}

	/**
	 * 设置QQ空间标题链接
	 * 
	 * @param qZoneTitleUrl
	 */
	public void setqZoneTitleUrl(String qZoneTitleUrl) {
		this.qZoneTitleUrl = qZoneTitleUrl;
	}

	/**
	 * 获得QQ空间展示文本
	 * 
	 * @return
	 */
	public String getqZoneText() {
		return qZoneText;
	}

	/**
	 * 设置QQ空间展示文本
	 * 
	 * @param qZoneText
	 */
	public void setqZoneText(String qZoneText) {
		this.qZoneText = qZoneText;
	}

	/**
	 * 获得QQ空间展示图片URL
	 * 
	 * @return
	 */
	public String getqZoneImageUrl() {
		return qZoneImageUrl;
	}

	/**
	 * 获得微信展示图片本地地址
	 * 
	 * @return
	 */
	public String getWechatImagePath() {
		return wechatImagePath;
	}

	/**
	 * 设置微信展示图片本地地址
	 * 
	 * @param wechatImagePath
	 */
	public void setWechatImagePath(String wechatImagePath) {
		// Unlike the QQ space group, WeChat has both a local image path and an image URL.
		this.wechatImagePath = wechatImagePath;
	}

	/**
	 * 设置QQ空间展示图片URL
	 * 
	 * @param qZoneImageUrl
	 */
	public void setqZoneImageUrl(String qZoneImageUrl) {
		this.qZoneImageUrl = qZoneImageUrl;
	}

	/**
	 * 获得QQ空间站点名称
	 * 
	 * @return
	 */
	public String getqZoneSite() {
		return qZoneSite;
	}

	/**
	 * 设置QQ空间站点名称
	 * 
	 * @param qZoneSite
	 */
	public void setqZoneSite(String qZoneSite) {
		this.qZoneSite = qZoneSite;
	}

	/**
	 * 获得QQ空间站点链接
	 * 
	 * @return
	 */
	public String getqZoneSiteUrl() {
		return qZoneSiteUrl;
	}

	/**
	 * 设置QQ空间站点链接
	 * 
	 * @param qZoneSiteUrl
	 */
	public void setqZoneSiteUrl(String qZoneSiteUrl) {
		this.qZoneSiteUrl = qZoneSiteUrl;
	}

	/**
	 * 获得微信分享标题
	 * 
	 * @return
	 */
	public String getWechatTitle() {
		return wechatTitle;
	}

	/**
	 * 设置微信分享标题
	 * 
	 * @param wechatTitle
	 */
	public void setWechatTitle(String wechatTitle) {
		this.wechatTitle = wechatTitle;
	}

	/**
	 * 获得微信分享文本
	 * 
	 * @return
	 */
	public String getWechatText() {
		return wechatText;
	}

	/**
	 * 设置微信分享文本
	 * 
	 * @param wechatText
	 */
	public void setWechatText(String wechatText) {
		this.wechatText = wechatText;
	}

	/**
	 * 获得微信分享图片URL
	 * 
	 * @return
	 */
	public String getWechatImageUrl() {
		return wechatImageUrl;
	}

	/**
	 * 设置微信分享图片URL
	 * 
	 * @param wechatImageUrl
	 */
	public void setWechatImageUrl(String wechatImageUrl) {
		this.wechatImageUrl = wechatImageUrl;
	}

	/**
	 * 获得QQ好友分享标题
	 * 
	 * @return
	 */
	public String getQQTitle() {
		return QQTitle;
	}

	/**
	 * 设置QQ好友分享标题
	 * 
	 * @param qQTitle
	 */
	public void setQQTitle(String qQTitle) {
		// The parameter name differs from the field only in case, so the assignment needs no
		// "this".
		QQTitle = qQTitle;
	}

	/**
	 * 获得QQ好友分享标题链接
	 * 
	 * @return
	 */
	public String getQQTitleUrl() {
		return QQTitleUrl;
	}

	/**
	 * 设置QQ好友分享标题链接
	 * 
	 * @param qQTitleUrl
	 */
	public void setQQTitleUrl(String qQTitleUrl) {
		QQTitleUrl = qQTitleUrl;
	}

	/**
	 * 获得QQ好友分享内容
	 * 
	 * @return
	 */
	public String getQQText() {
		return QQText;
	}

	/**
	 * 设置QQ好友分享内容
	 * 
	 * @param qQText
	 */
	public void setQQText(String qQText) {
		QQText = qQText;
	}

	/**
	 * 获得QQ好友分享图片URL
	 * 
	 * @return
	 */
	public String getQQImageUrl() {
		return QQImageUrl;
	}

	/**
	 * 设置QQ好友分享图片URL
	 * 
	 * @param qQImageUrl
	 */
	public void setQQImageUrl(String qQImageUrl) {
		QQImageUrl = qQImageUrl;
	}

	/**
	 * 获得更多分享的展示文本
	 * 
	 * @return
	 */
	public String getMoreStr() {
		return moreStr;
	}

	/**
	 * 设置更多分享展示文本
	 * 
	 * @param moreStr
	 */
	public void setMoreStr(String moreStr) {
		this.moreStr = moreStr;
	}

	/**
	 * 获得微信链接
	 * 
	 * @return
	 */
	public String getWechatUrl() {
		return wechatUrl;
	}

	/**
	 * 设置微信链接
	 * 
	 * @param wechatUrl
	 */
	public void setWechatUrl(String wechatUrl) {
		this.wechatUrl = wechatUrl;
	}
}
