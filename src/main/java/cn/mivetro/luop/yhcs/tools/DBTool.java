/*
 * Opens the app database and runs batches of parameterized statements in one transaction. onCreate
 * and onUpgrade are empty, so no schema is created here.
 */
package cn.mivetro.luop.yhcs.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 数据库工具：InitData 解析初始化文件后批量执行插入SQL
 */
public class DBTool extends SQLiteOpenHelper {

	public static final String DB_NAME = "yhcs.db";

	/**
	 * Raising this triggers the empty onUpgrade, which changes nothing.
	 */
	private static final int DB_VERSION = 1;

	public DBTool(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 在一个事务中按顺序执行sqlList，第i条SQL使用bindArgs中第i组参数；任一条失败则全部回滚并抛出异常。
	 * 执行成功后清空两个列表（InitData 只把计数清零，列表由这里清空，下一批不会重复执行）。
	 */
	public void execute(List<String> sqlList, List<Object[]> bindArgs) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < sqlList.size(); i++) {
				// bindArgs must hold at least as many entries as sqlList, or get(i) throws and the
				// whole batch rolls back.
				db.execSQL(sqlList.get(i), bindArgs.get(i));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Reached only on success; after a failure both lists keep their contents.
		sqlList.clear();
		bindArgs.clear();
	}
}
