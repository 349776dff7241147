/*
 * Stores, in one SQLite table, links between a third-party app's package name, a payment app's
 * package name, a content URI and a status code. getDBHelperInstance makes a single process-wide
 * instance, and its constructor creates the open helper and opens a writable database right away.
 * The insert, update and select methods all use that handle directly, so after close() a caller
 * must call open() again before using them.
 */
package com.brarovik.paymentrouter.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarovik.paymentrouter.entity.MContactApp;

public class DBHelper {

	/*
	 * Table TB_CONTACT_OF_THIRDAPP_AND_PAYAPP: record id (int), third party
	 * package name (String), payment application package names (String),
	 * uri for querying queryable information (String), record status (int)
	 */

	private static final String DB_PAYMENT_ROUTE = "PAYMENT_ROUTE.db";

	/**
	 * Columns are ID (an integer primary key, so SQLite assigns it when an insert omits it), the
	 * two package names and the URI as varchar(256), and STATUS as an integer.
	 */
	private static final String TB_CONTACT_OF_THIRDAPP_AND_PAYAPP = "TB_CONTACT_OF_THIRDAPP_AND_PAYAPP";

	private MySQLiteOpenHelper mySQLiteOpenHelper;

	private SQLiteDatabase db;

	private static final String ID = "ID";
	private static final String THRID_APP_PK_NAME = "THRID_APP_PK_NAME";
	private static final String PAY_APP_PK_NAME = "PAY_APP_PK_NAMES";
	private static final String CONTENT_URI = "CONTENT_URI";
	private static final String STATUS = "STATUS";

	/**
	 * Named values for STATUS. insertRecord and updateStatus store whatever getStatus returns, so
	 * nothing here limits the column to these three.
	 */
	public static final int COMPLETED = 0;
	public static final int WITHOUT_READ = 1;
	public static final int ERROR_READ = 2;

	private static DBHelper dbHelper;

	private class MySQLiteOpenHelper extends SQLiteOpenHelper {
		/**
		 * Schema version passed to SQLiteOpenHelper. onCreate runs only when the database file
		 * does not exist yet.
		 */
		private static final int VERSION = 1;

		public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		public MySQLiteOpenHelper(Context context, String name) {
			this(context, name, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TB_CONTACT_OF_THIRDAPP_AND_PAYAPP + "(" + ID + " integer PRIMARY KEY," + THRID_APP_PK_NAME
					+ " varchar(256)," + PAY_APP_PK_NAME + " varchar(256)," + CONTENT_URI + " varchar(256)," + STATUS + " integer" + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	private DBHelper(Context context) {
		if (mySQLiteOpenHelper == null) {
			mySQLiteOpenHelper = new MySQLiteOpenHelper(context, DB_PAYMENT_ROUTE);
			open();
		}
	}

	/**
	 * The Context from the first call builds the instance, and contexts passed on later calls are
	 * ignored.
	 */
	public static DBHelper getDBHelperInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new DBHelper(context);
		}
		return dbHelper;
	}

	/**
	 * Gets a new handle only when there is none or the previous one was closed, so calling this
	 * repeatedly is harmless.
	 */
	public void open() {
		if (db == null || !db.isOpen()) {
			db = mySQLiteOpenHelper.getWritableDatabase();
		}
	}

	/**
	 * Closing the helper closes the handle held in db. Its isOpen then reports false, which is
	 * what lets open() obtain a new one.
	 */
	public void close() {
		if (db != null && db.isOpen()) {
			mySQLiteOpenHelper.close();
		}
	}

	/**
	 * ID is not put, so SQLite picks the new row id. Returns that id, or -1 as returned by
	 * SQLiteDatabase.insert when the insert fails.
	 */
	public long insertRecord(MContactApp contactApps) {
		long result = -1;
		ContentValues initialValues = new ContentValues();
		initialValues.put(THRID_APP_PK_NAME, contactApps.getThirdAppPkName());
		initialValues.put(PAY_APP_PK_NAME, contactApps.getPayAppPkName());
		initialValues.put(CONTENT_URI, contactApps.getContentUri());
		initialValues.put(STATUS, contactApps.getStatus());
		result = db.insert(TB_CONTACT_OF_THIRDAPP_AND_PAYAPP, null, initialValues);
		return result;

	}

	/**
	 * Matches by the record's id and overwrites all four other columns. Returns false when no row
	 * has that id.
	 */
	public boolean updateRecord(MContactApp contactApps) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(THRID_APP_PK_NAME, contactApps.getThirdAppPkName());
		updateValues.put(PAY_APP_PK_NAME, contactApps.getPayAppPkName());
		updateValues.put(CONTENT_URI, contactApps.getContentUri());
		updateValues.put(STATUS, contactApps.getStatus());
		String whereClause = ID + "=?";
		String[] whereArgs = { String.valueOf(contactApps.getId()) };
		int numberOfRowsUpdated = db.update(TB_CONTACT_OF_THIRDAPP_AND_PAYAPP, updateValues, whereClause, whereArgs);
		if (numberOfRowsUpdated > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Matches by payment package name, not by id, so every row linked to that payment app gets the
	 * new status. For example, three third-party apps sharing one payment app means three rows
	 * change.
	 */
	public boolean updateStatus(MContactApp contactApps) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(STATUS, contactApps.getStatus());
		String whereClause = PAY_APP_PK_NAME + "=?";
		String[] whereArgs = { contactApps.getPayAppPkName() };
		int numberOfRowsUpdated = db.update(TB_CONTACT_OF_THIRDAPP_AND_PAYAPP, updateValues, whereClause, whereArgs);
		if (numberOfRowsUpdated > 0) {
			return true;
		}
		return false;
	}

	/**
	 * ID is the primary key, so the loop sees at most one row. Returns null when no row matches.
	 */
	public MContactApp selectRecord(int id) {
		String [] columns = {THRID_APP_PK_NAME,PAY_APP_PK_NAME, CONTENT_URI, STATUS};
		String selection = ID + "=?";
		String [] selectionArgs = {String.valueOf(id)};
		Cursor cursor = db.query(TB_CONTACT_OF_THIRDAPP_AND_PAYAPP, columns, selection, selectionArgs, null, null, null);
		MContactApp contactApps = null;
		while (cursor.moveToNext()) {
			contactApps = new MContactApp();
			contactApps.setThirdAppPkName(cursor.getString(cursor.getColumnIndex(THRID_APP_PK_NAME)));
			contactApps.setPayAppPkName(cursor.getString(cursor.getColumnIndex(PAY_APP_PK_NAME)));
			contactApps.setContentUri(cursor.getString(cursor.getColumnIndex(CONTENT_URI)));
			contactApps.setStatus(cursor.getInt(cursor.getColumnIndex(STATUS)));
		}
		cursor.close();
		return contactApps;
	}
}
