/*
 * Builds request URLs for a store's web service and fetches their responses as text, or downloads
 * a URL into a file. Each public query method writes its URL into the shared `url` field, logs it
 * and passes it to the private `doPost`. That method sends a bodiless POST through the static
 * `doPost` overload and reads the reply line by line into a string. Any failure on that path
 * yields `FLAG_FAILE` instead of an exception. `downLoadFile` does a GET and streams the body to
 * disk. Both network paths build a new `DefaultHttpClient` with timeouts and use `setProxy` to
 * honour the `http.proxyHost` system property.
 */
package cn.mivetro.luop.yhcs.tools;

import cn.mivetro.android.tools.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class InterfaceTool {
	public static final String FLAG_SUCESS = "1";
	public static final String FLAG_FAILE = "-1";// -1失败
	/**
	 * Overwritten by every query method just before its request, so it holds only the most recent
	 * URL; `downLoadFile` takes its own `url` parameter, which hides this field.
	 */
	private String url = "";
	private final String CHARSET = "utf-8";
	/**
	 * Both timeouts are in seconds and are multiplied by 1000 where they are set, because
	 * `HttpConnectionParams` expects milliseconds.
	 */
	private static final int REQUEST_TIMEOUT = 60;// 设置请求超时60秒钟
	private static final int SO_TIMEOUT = 120; // 设置等待数据超时时间120秒钟

	/**
	 * 积分查询
	 * 
	 * @param jfcxNum
	 *            联系方式（手机或座机）
	 * @return
	 */
	public String jfcxQuery(String jfcxNum) {
		// The number is concatenated into the query string exactly as given.
		url = "http://phone.store.example/jfcx.ashx?number=" + jfcxNum;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 首页轮播
	 * 
	 * @return
	 */
	public String bannerQuery() {
		url = "http://phone.store.example/banner.ashx";
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 首页热门门店
	 * 
	 * @return
	 */
	public String storeHome() {
		url = "http://phone.store.example/storehome.ashx";
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 门店列表
	 * 
	 * @param pageindex
	 *            页码
	 * @return
	 */
	public String storelist(String pageindex, String shengname, String quname,
                            String keyname, String iscjz) {
		url = "http://phone.store.example/storelist.ashx?pageindex="
				+ pageindex;
		// Only non-null filters are appended, in a fixed order; for example pageindex "2", quname
		// "X" and the rest null give `storelist.ashx?pageindex=2&quname=X`.
		if (shengname != null) {
			url = url + "&shengname=" + shengname;
		}
		if (quname != null) {
			url = url + "&quname=" + quname;
		}
		if (keyname != null) {
			url = url + "&keyname=" + keyname;
		}
		if (iscjz != null) {
			url = url + "&iscjz=" + iscjz;
		}

		Log.i(url);
		return doPost(url);
	}

	/**
	 * 门店列表（只按keyname筛选）
	 * 
	 * @param keyname
	 * @return
	 */
	public String storelistByKeyname(String keyname) {
		url = "http://phone.store.example/storelist.ashx?keyname=" + keyname;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 省列表
	 * 
	 * @param keyname
	 *            筛选省，“全国”时不筛选
	 * @return
	 */
	public String shenglist(String keyname) {
		// The null check comes first, so `equals` is never called on a null keyname.
		if (keyname != null) {
			if (keyname.equals("全国")) {
				url = "http://phone.store.example/sheng.ashx";
			} else {
				url = "http://phone.store.example/sheng.ashx?keyname="
						+ keyname;
			}

		} else {
			// No keyname: the unfiltered list, as for "全国".
			url = "http://phone.store.example/sheng.ashx";
		}
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 新闻列表 公司新闻
	 * 
	 * @return
	 */
	public String YHNewsList(String pageindex) {
		// Company news, media coverage and notices share `newslist12.ashx` and differ only in
		// `type` (1, 2 and 19).
		url = "http://phone.store.example/newslist12.ashx?type=1&pageindex="
				+ pageindex;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 新闻列表 媒体关注
	 * 
	 * @param pageindex
	 * @return
	 */
	public String mediaFocusList(String pageindex) {
		url = "http://phone.store.example/newslist12.ashx?type=2&pageindex="
				+ pageindex;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 新闻详情，与tdHwDetail接口共用
	 * 
	 * @param id
	 * @return
	 */
	public String newsDetailList(String id) {
		url = "http://phone.store.example/newsview.ashx?newid=" + id;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 新闻通知列表
	 * 
	 * @param pageindex
	 * @return
	 */
	public String tdHwList(String pageindex) {
		url = "http://phone.store.example/newslist12.ashx?type=19&pageindex="
				+ pageindex;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 新闻通知详情
	 * 
	 * @param id
	 * @return
	 */
	public String tdHwDetail(String id) {
		// Same request as `newsDetailList`, so both return the same detail for a given id.
		url = "http://phone.store.example/newsview.ashx?newid=" + id;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * tdbjb 接口
	 * 
	 * @return
	 */
	public String tdBjb() {
		url = "http://phone.store.example/tdbjb.ashx";
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 同道列表
	 */
	public String tdQkList() {
		url = "http://m.store.example/tongdaolist.ashx";
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 同道列表-促销活动、中奖名单
	 * 
	 * @return
	 */
	public String cxhdZxdmList() {
		// Promotions and news both use `tongdaolist.ashx`, distinguished only by `albumtypeid`.
		url = "http://m.store.example/tongdaolist.ashx?albumtypeid=66001";
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 同道列表-新闻
	 * 
	 * @return
	 */
	public String gyyhXxggList() {
		url = "http://m.store.example/tongdaolist.ashx?albumtypeid=66002";
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 同道详情
	 * 
	 * @param id
	 * @return
	 */
	public String tdQkDetail(String id) {
		url = "http://m.store.example/tongdaoview.ashx?id=" + id;
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 关于我们-简介
	 * 
	 * @return
	 */
	public String companyYhjj() {
		// The `company.ashx` type values are not in display order: profile is 1, history 4, talent
		// 2 and brand 3.
		url = "http://phone.store.example/company.ashx?type=1";
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 关于我们-发展历程
	 * 
	 * @return
	 */
	public String companyLC() {
		url = "http://phone.store.example/company.ashx?type=4";
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 关于我们-人才战略
	 * 
	 * @return
	 */
	public String companyRYZR() {
		url = "http://phone.store.example/company.ashx?type=2";
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 关于我们-品牌
	 * 
	 * @return
	 */
	public String companyPPTX() {
		url = "http://phone.store.example/company.ashx?type=3";
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 会员服务
	 * 
	 * @return
	 */
	public String khfwYhzx() {
		url = "http://phone.store.example/member.ashx";
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 会员服务 type=2
	 * 
	 * @return
	 */
	public String khfwYhxz() {
		url = "http://phone.store.example/member.ashx?type=2";
		Log.e(url);
		return doPost(url);
	}

	/**
	 * 促销活动列表
	 * 
	 * @param pageindex
	 * @return
	 */
	public String cxhdlistQuery(String pageindex) {
		url = "http://phone.store.example/cxhdlist.ashx?pageindex=" + pageindex;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 会员服务----会员活动
	 * 
	 * @param pageindex
	 * @return
	 */
	public String khfwhyhd(String pageindex) {
		url = "http://phone.store.example/cxhdlist.ashx?infotype=3&pageindex="
				+ pageindex;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 促销活动详情
	 * 
	 * @param id
	 *            cxhdid
	 * @return
	 */
	public String cxhdviewQuery(String id) {
		url = "http://phone.store.example/cxhdview.ashx?cxhdid=" + id;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 中标公告列表
	 * 
	 * @param pageindex
	 * @return
	 */
	public String zbgglistQuery(String pageindex) {
		url = "http://phone.store.example/zbgglist.ashx?pageindex=" + pageindex;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 门店列表（xdkz=1）
	 * 
	 * @param pageindex
	 * @return
	 */
	public String xdkzStorelist(String pageindex) {
		url = "http://phone.store.example/storelist.ashx?xdkz=1&pageindex="
				+ pageindex;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 投资列表
	 * 
	 * @param type
	 * @param pageindex
	 * @return
	 */
	public String tzzgxList(String type, String pageindex) {
		url = "http://phone.store.example/tzzgxlist12.ashx?type=" + type
				+ "&pageindex=" + pageindex;
		Log.i(url);
		return doPost(url);
	}

	/**
	 * 启动页
	 * 
	 * @return
	 */
	public String shplashHomeload() {
		url = "http://phone.store.example/homeload.ashx";
		Log.i(url);
		return doPost(url);
	}

	/**
	 * @param url
	 *            下载链接
	 * @param file
	 *            下载文件保存地址
	 * @return 是否下载到文件
	 */
	public boolean downLoadFile(String url, File file) {
		HttpGet hg;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			BasicHttpParams params = new BasicHttpParams();
			// 设置连接的超时时间。
			HttpConnectionParams.setConnectionTimeout(params,
					REQUEST_TIMEOUT * 1000);
			// 设置连接数据的返回超时时间
			HttpConnectionParams.setSoTimeout(params, REQUEST_TIMEOUT * 1000);
			// Adds a proxy only when one is configured; otherwise the client connects directly.
			setProxy(params);
			HttpClient httpClient = new DefaultHttpClient(params);
			Log.i(url);
			hg = new HttpGet(url);
			HttpResponse response = httpClient.execute(hg);
			// An error status (404, 500...) is a failed download: its page must not replace the file.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new HttpException("statusCode=" + response.getStatusLine().getStatusCode());
			}
			HttpEntity entity = response.getEntity();
			entity.getContentLength();
			is = entity.getContent();
			if (is != null) {
				// Deletes and recreates the target so that the download never appends to old
				// content.
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				// `read` may fill less than the 1024-byte buffer, so only the `ch` bytes actually
				// read are written; the last short chunk is not padded.
				while ((ch = is.read(buf)) != -1) {
					fos.write(buf, 0, ch);
				}
			}
			return true;
		} catch (Exception e) {
			Log.v(e);
			return false;
		} finally {
			// Each stream is closed in its own try, so an error closing one still lets the other
			// be closed.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					Log.e(e1);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					Log.e(e1);
				}
			}
		}
	}

	/**
	 * 发送请求并按行读取返回内容，失败时返回FLAG_FAILE。
	 * 
	 * @param url
	 */
	private String doPost(String url) {
		BufferedReader br = null;
		try {
			// Both the reply stream and its decoding use UTF-8 (`CHARSET`).
			br = new BufferedReader(new InputStreamReader(doPost(url, CHARSET),
					CHARSET));
			StringBuffer sb = new StringBuffer("");
			String line;
			String lineSeparator = System.getProperty("line.separator");
			// `readLine` removes each line terminator and the platform separator is appended in
			// its place, so the body "a\r\nb" becomes "a" + sep + "b" + sep.
			while ((line = br.readLine()) != null) {
				sb.append(line + lineSeparator);
			}
			// The reader is closed again in `finally`; closing an already closed `BufferedReader`
			// has no effect.
			br.close();
			return sb.toString();
		} catch (Exception e) {
			// Network errors, non-200 statuses and read errors all collapse to "-1", so callers
			// compare the result with `FLAG_FAILE`.
			return FLAG_FAILE;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends a POST with no body on a new client each time. On status 200 it returns the unread
	 * entity stream, and the caller must read and close it. Any other status throws an
	 * `HttpException` that carries the code.
	 */
	public static InputStream doPost(String url, String reqCharSet)
			throws Exception {
		if (reqCharSet == null || reqCharSet.trim().length() == 0) {
			System.getProperty("file.encoding");
		}
		HttpPost hp = new HttpPost(url);
		BasicHttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				REQUEST_TIMEOUT * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT * 1000);
		setProxy(httpParameters);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		HttpResponse hr = client.execute(hp);
		int statusCode = hr.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			throw new HttpException("statusCode=" + statusCode);
		} else {
			HttpEntity entity = hr.getEntity();
			return entity.getContent();
		}
	}

	/** 设置了 http.proxyHost 时经该代理访问（HttpURLConnection 本身就读这两个属性） */
	static void setProxy(BasicHttpParams params) {
		// The port comes from `Integer.getInteger`, which gives 80 when `http.proxyPort` is unset
		// or not an integer.
		if (System.getProperty("http.proxyHost") != null) {
			ConnRouteParams.setDefaultProxy(params, new HttpHost(System.getProperty("http.proxyHost"),
					Integer.getInteger("http.proxyPort", 80)));
		}
	}
}
