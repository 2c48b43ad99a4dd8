/*
 * Shared constants for the app: an app id, a developer flag, the external storage folder for
 * downloaded media, a key name, server endpoints for each content section and an HTML style
 * fragment. Everything is static final, and most values are endpoint strings that screens query.
 * The storage folder path is worked out once, when the class is first loaded.
 */
package cn.mivetro.luop.yhcs.pub;

import android.os.Environment;

public class Constants {

	public static final String APP_ID = "YOUR_APP_ID";
	/**
	 * A compile-time constant, so any check on it is fixed at build time and changing it needs a
	 * rebuild.
	 */
	public static final boolean DEVELOPER_MODE = false;

	/**
	 * ImageLoader 存放多媒体文件目录
	 */
	public static final String SD_CARD_MAIN_DIR = Environment
			.getExternalStorageDirectory() + "/yhcs";

	/**
	 * First onCreate 读取闪屏图片
	 */
	public static final String SPLASH_JPG = "SPLASH_JPG";

	/**
	 * 首页数据导入接口
	 */
	public static final String SHPLASH_HOMELOAD = "http://phone.retail-app.example/homeload.ashx";
	/**
	 * 简介 接口
	 */
	public static final String COMPANY = "http://phone.retail-app.example/company.ashx";
	/**
	 * 新闻列表 接口
	 */
	public static final String NEWSLIST_QUERY = "http://phone.retail-app.example/newslist12.ashx";
	/**
	 * 新闻内容 接口
	 */
	public static final String NEWSDETAIL_QUERY = "http://phone.retail-app.example/newsview.ashx";
	/**
	 * 同道汽服 二期列表接口
	 */
	public static final String TD_QK_LIST = "http://m.retail-site.example/tongdaolist.ashx";
	/**
	 * 同道汽服 二期内容接口
	 */
	public static final String TD_QK_QUERY = "http://m.retail-site.example/tongdaoview.ashx";
	/**
	 * 同道加盟 保险保单 接口
	 */
	public static final String TD_BJB_QUERY = "http://phone.retail-app.example/tdbjb.ashx";
	/**
	 * 投资者关系 接口
	 */
	public static final String TZZGXLIST_QUERY = "http://phone.retail-app.example/tzzgxlist12.ashx";
	/**
	 * 考核服务 会员列表 接口
	 */
	public static final String KHFW_QUERY = "http://phone.retail-app.example/member.ashx";
	/**
	 * 考核服务 积分查询 接口
	 */
	public static final String JFCX_QUERY = "http://phone.retail-app.example/jfcx.ashx";
	/**
	 * Unlike its neighbours, this value is not an endpoint but a plain key whose text equals its
	 * own name.
	 */
	public static final String KHFW_JFCX = "KHFW_JFCX";
	/**
	 * 考核服务 会员活动 接口
	 */
	public static final String KHFW_HYHD = "http://phone.retail-app.example/cxhdlist.ashx?infotype=3";
	/**
	 * 门店信息 接口
	 */
	public static final String STORELIST_QUERY = "http://phone.retail-app.example/storelist.ashx";
	/**
	 * The same endpoint as STORELIST_QUERY with a query parameter already appended, so further
	 * parameters must be joined with an ampersand rather than a question mark.
	 */
	public static final String XDZS_STORELIST_QUERY = "http://phone.retail-app.example/storelist.ashx?xdkz=1";
	/**
	 * 门店首页接口
	 */
	public static final String STOREHOME_QUERY = "http://phone.retail-app.example/storehome.ashx";
	/**
	 * 省份 接口
	 */
	public static final String SHENG_QUERY = "http://phone.retail-app.example/sheng.ashx";
	/**
	 * 中标公告 接口
	 */
	public static final String ZBGGLIST_QUERY = "http://phone.retail-app.example/zbgglist.ashx";
	/**
	 * 首页 图片轮播广告 接口
	 */
	public static final String BANNER_QUERY = "http://phone.retail-app.example/banner.ashx";

	/**
	 * 停车优惠 活动 接口
	 */
	public static final String CXHDLIST_QUERY = "http://phone.retail-app.example/cxhdlist.ashx";
	/**
	 * 停车优惠 活动详情 接口
	 */
	public static final String CXHDVIEW_QUERY = "http://phone.retail-app.example/cxhdview.ashx";

	/**
	 * An HTML body element whose inline style sets a 170% line height, 14px text and a grey
	 * colour; it is self-closing, so it carries styling only and no content.
	 */
	public static final String styleStr = "<body style='line-height: 170%;font-size:14px;color:#606060' />";

}
