/*
 * Opens a SQLite database with one accounts table, keyed by username, that stores a password per
 * user. Android calls onCreate the first time the database is opened and onUpgrade when the stored
 * version is below DATABASE_VERSION. The upgrade drops the table and rebuilds it, so every saved
 * account is lost.
 */
package com.alvalor.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

	static final String TAG = "DatabaseHelper";

	static final String DATABASE_NAME = "MyDB";
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes the accounts table.
	 */
	static final int DATABASE_VERSION = 5;

	// 用户表
	static final String CREATE_ACCOUNTS = "create table accounts(username text primary key, password text);";

	/**
	 * Only classes in this package can build the helper, and the database file is not touched
	 * until it is first opened.
	 */
	DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.i("create", "dbhelper");
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			Log.i("create", "create");
			// Because username is the primary key, a second row with the same username is
			// rejected.
			db.execSQL(CREATE_ACCOUNTS);

		} catch (SQLException e) {
			// A failed create is only logged, so the helper carries on without an accounts table.
			Log.i("create", "createfail");
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			Log.wtf(TAG, "Upgrading database from version " + oldVersion + "to " + newVersion
					+ ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS accounts");
			// Reusing onCreate keeps the rebuilt table identical to a fresh install.
			onCreate(db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
