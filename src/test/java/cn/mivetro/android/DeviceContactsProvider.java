package cn.mivetro.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's part that Robolectric lacks: a plain call-log and contacts provider over rows the
 * test inserts (authorities call_log and com.android.contacts). Calls live in "calls"; phone and
 * photo rows of contacts share one "data" table, as on the device.
 */
public class DeviceContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table calls (_id integer primary key, number text, date integer, name text, type integer)");
		db.execSQL("create table data (_id integer primary key, contact_id integer, display_name text,"
				+ " data1 text, photo_id integer, data15 blob, sort_key text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		List<String> path = uri.getPathSegments();
		List<String> params = new ArrayList<String>(args == null ? new ArrayList<String>() : Arrays.asList(args));
		String where = selection == null ? "1" : "(" + selection + ")";
		if ("contacts".equals(path.get(0))) { // contacts/<id>/photo: the photo row of that contact
			where = "_id in (select photo_id from data where contact_id=?)";
			params.add(path.get(1));
		} else if (path.size() > 1) { // data/phones[/filter/<name or number>]
			where += " and data1 is not null";
			if (path.size() > 3) {
				where += " and (display_name like ? or data1 like ?)";
				params.add(path.get(3) + "%");
				params.add(path.get(3) + "%");
			}
		}
		return db.query(table(uri), projection, where, params.toArray(new String[0]), null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
	}

	private static String table(Uri uri) {
		return "call_log".equals(uri.getAuthority()) ? "calls" : "data";
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
