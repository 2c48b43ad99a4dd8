/*
 * Downloads a whole text document from a URL when constructed, then pulls values out of it by
 * plain string search on tag names rather than with an XML parser. getInfo returns either the text
 * between the first opening and closing tags of a name or the whole element, and getAttrInfo looks
 * for a quoted attribute inside that whole element. Any failure in the constructor is rethrown as
 * a RuntimeException; lookup failures are printed and give "".
 */
package cn.mivetro.luop.yhcs.tools.update;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 从XMl中得到版本信息
 */
public class VersionXmlParser {

	/**
	 * Full response text, set once by the constructor.
	 */
	private String fileInfo = null;

	/**
	 * 构造方法
	 * 
	 * @param xmlFile
	 *            资源路径
	 */
	public VersionXmlParser(String xmlFile) {

		InputStream inputStream = null;
		try {
			URL url = new URL(xmlFile);

			inputStream = url.openConnection().getInputStream();
			// 读取完整内容
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int len;
			while ((len = inputStream.read(b)) != -1) {
				out.write(b, 0, len);
			}
			// Decodes with the platform default charset.
			fileInfo = new String(out.toByteArray());

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}

			}
		}
	}

	/**
	 * 获得info值
	 * 
	 * @param tagname
	 *            资源名
	 * @param isAll
	 *            是否获取全部内容
	 */
	public String getInfo(String tagname, boolean isAll) {
		String str = "";
		try {
			String begin = "<" + tagname;
			String end = "</" + tagname + ">";

			int bLen;
			int eLen;

			if (isAll == true) {
				bLen = fileInfo.indexOf(begin);
				eLen = fileInfo.indexOf(end) + end.length();
			} else {
				// The +1 skips the ">" after a tag with no attributes: in
				// "<versionCode>12</versionCode>", begin starts at 0, so bLen is 13 and the result
				// is "12". A missing tag makes substring throw, and "" is returned.
				bLen = fileInfo.indexOf(begin) + begin.length() + 1;
				eLen = fileInfo.indexOf(end);
			}

			str = fileInfo.substring(bLen, eLen);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 得到文件info的内容
	 */
	public String getInfo(String tagname) {
		return getInfo(tagname, false);
	}

	/**
	 * 得到文件info的节点属性
	 */
	public String getAttrInfo(String tagname, String attr) {

		String returnStr = "";

		String tagInfo = getInfo(tagname, true);

		String beginStr = "";
		String endStr = "";

		// Falls back to single quotes when attr=" does not occur.
		if (tagInfo.indexOf(attr + "=\"") < 0) {
			beginStr = attr + "='";
			endStr = "'";
		} else {
			beginStr = attr + "=\"";
			endStr = "\"";
		}

		try {
			int bLen = tagInfo.indexOf(beginStr) + beginStr.length();
			// The closing quote is searched for only after the start of the value.
			int eLen = tagInfo.substring(bLen).indexOf(endStr) + bLen;

			returnStr = tagInfo.substring(bLen, eLen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnStr;
	}

}
