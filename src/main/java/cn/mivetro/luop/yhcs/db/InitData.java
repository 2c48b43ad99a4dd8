/*
 * Loads initialization data from an XML file, either bundled in assets or stored in the app's data
 * directory, and writes it to the database through DBTool as queued parameterized INSERT
 * statements. A pull parser walks the document, and its loop acts only on the root start tag;
 * after the walk, any queued statements are flushed. One statement is built by calling initSql,
 * then addColVal or insertRichValue once per column, then finishSqlInertData. All of these share
 * the buffers, value array and queue held in fields, so one instance must finish one row before
 * starting the next.
 */
package cn.mivetro.luop.yhcs.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Xml;

import cn.mivetro.android.tools.log.Log;
import cn.mivetro.luop.yhcs.tools.DBTool;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * @类名：InitData
 * @描述：读取xml文件解析并进行数据库初始化操作
 */
public class InitData {
	public static final String INIT_FILENAME = "initData.xml";
	public static final String INIT_FILENAME_ZIP = "initData.zip";
	public static final String ITEMS = "items";
	/**
	 * Root element name; finishSqlInertData also resets pTableStr to it after each row.
	 */
	private static String ROOT_TAG = "initData";
	private Context context;
	private DBTool dbt;

	public InitData(Context context, DBTool dbt) {
		this.context = context;
		this.dbt = dbt;
	}

	// -------------------------------------全局变量---------------------------------------
	// 打包执行批量命令SQL信息列表
	private List<String> sqlList = new ArrayList<String>();
	/**
	 * Kept parallel to sqlList: entry i holds the bind values for statement i.
	 */
	private List<Object[]> bindArgs = new ArrayList<Object[]>();
	/**
	 * Number of statements queued since the last flush; it decides when DBTool.execute runs.
	 */
	private int sqlSize = 0;
	// 表名，列名，值
	private String pTableStr = "";
	private String pColStr = "";
	// 插入命令，插入列，插入列值
	private StringBuffer insertCol = new StringBuffer(" ( ");
	private StringBuffer insertVal = new StringBuffer(" ( ");
	/**
	 * Sized by initSql; addColVal fills it by attribute index.
	 */
	private Object[] values = null;

	/**
	 * 功能：从assets中读取初始化文件并初始化数据库
	 * 
	 * @return 解析结果列表
	 * @throws IOException
	 */
	public List<Map<String, Object>> initData() throws IOException {
		// A missing asset throws IOException here, before parsing; errors raised during parsing
		// are logged instead.
		InputStream is = context.getAssets().open(INIT_FILENAME);
		return initData(is);
	}

	/**
	 * 功能：从应用数据目录读取初始化文件并更新数据库
	 * 
	 * @return 解析结果列表
	 * @throws IOException
	 */
	@SuppressLint("SdCardPath")
	public List<Map<String, Object>> updateData() throws IOException {
		// Resolves to the app's private data directory, built from the package name.
		File file = new File("/data/data/" + context.getPackageName() + "/"
				+ INIT_FILENAME);
		InputStream is = new FileInputStream(file);
		return initData(is);
	}

	/**
	 * The stream is closed in finally on every path, and parse or database errors are logged
	 * rather than thrown, so callers still receive the list.
	 */
	List<Map<String, Object>> initData(InputStream is) throws IOException {
		List<Map<String, Object>> xmlList = new ArrayList<Map<String, Object>>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String pNameStr = parser.getName();
					if (ROOT_TAG.equals(pNameStr)) { // 根节点
						pTableStr = pNameStr;
					}
					break;
				}
				eventType = parser.next();
			}
			// Flushes whatever is left after the last 500-row batch, so a short file is written in
			// a single call here.
			if (sqlSize > 0) {
				dbt.execute(sqlList,bindArgs); // 数据不多时，xml最后直接文件结束，此时需要执行新增SQL信息
				sqlSize = 0;
			}
		} catch (Exception e) {
			Log.e(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(e);
				}
			}
		}
		return xmlList;
	}

	/**
	 * 功能：初始化SQL语句：1参数，表名：2参数，需要的字段数并由此new Object[size]
	 * 
	 * @param pNameStr
	 * @param valueCount
	 */
	private void initSql(String pNameStr, int valueCount) {
		// Fresh buffers keep the previous row's columns from carrying over into this one.
		pTableStr = pNameStr;
		insertCol = new StringBuffer(" ( ");
		insertVal = new StringBuffer(" ( ");
		values = new Object[valueCount];
	}

	/**
	 * 功能：完成SQL构造拼接，值的存储执行SQL语句等动作。
	 * 
	 * @param tableName
	 */
	private void finishSqlInertData(String tableName) {
		// Trims the last comma: " ( sCode,sName," becomes " ( sCode,sName)". With no columns
		// added, " ( " becomes " ()".
		insertCol = insertCol.deleteCharAt(insertCol.length() - 1).append(")");
		insertVal = insertVal.deleteCharAt(insertVal.length() - 1).append(")");
		StringBuffer stringStr = new StringBuffer("insert into ")
				.append(tableName).append(insertCol).append(" values ")
				.append(insertVal);
		// Gives for example "insert into t ( sCode,sName) values ( ?,?)".
		sqlList.add(stringStr.toString());
		bindArgs.add(values);
		sqlSize++;
		// 防止数据量太大，在此解决一部分
		if (sqlSize > 500) {
			dbt.execute(sqlList, bindArgs); // 超过500条时先执行，计数重新开始
			sqlSize = 0;
		}
		pTableStr = ROOT_TAG; // 表名变量还原
	}

	/**
	 * 功能：构造表列插入语句
	 * 
	 * @param colStr
	 * @param attrs
	 * @param value
	 */
	private void addColVal(String colStr, int attrs, Object value) {
		insertCol.append(colStr).append(",");
		insertVal.append("?,");
		// attrs must be below the size passed to initSql, or the store throws
		// ArrayIndexOutOfBoundsException.
		values[attrs] = value;
	}

	/**
	 * 功能：插入base64图文混合数据，并还原列名
	 * 
	 * @param colStr
	 * @param value
	 */
	private void insertRichValue(String colStr, String value) {
		// 粗略的将col列加入，将base64内容加入，然后将列名释放
		insertCol.append(colStr).append(",");
		insertVal.append("?,");
		String val = Base64.decode(value);
		// The decoded text always goes into the last slot, so the caller must size values with
		// that slot beyond the attribute indexes.
		values[values.length - 1] = val;
		pColStr = pTableStr; // 注销col列名
	}

	/**
	 * 功能：按属性构造性别数据的插入参数
	 */
	@SuppressWarnings("unused")
	private void insertValueForTSex(String pNameStr, XmlPullParser parser) {
		// One slot per attribute plus one extra. Attributes other than the three names leave their
		// slots null.
		initSql(pNameStr, parser.getAttributeCount() + 1);
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			try {
				if ("sCode".equals(parser.getAttributeName(i))) {
					addColVal("sCode", i, parser.getAttributeValue(i));
				} else if ("sName".equals(parser.getAttributeName(i))) {
					addColVal("sName", i, parser.getAttributeValue(i));
				}else if ("id".equals(parser.getAttributeName(i))) {
					// A non-numeric id throws, is logged and skipped, and the loop goes on to the
					// next attribute.
					addColVal("id", i, Integer.parseInt(parser.getAttributeValue(i)));
				}
			} catch (Exception e) {
				Log.e(e);
			}
		}
	}
}
