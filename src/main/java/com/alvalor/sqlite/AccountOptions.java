/*
 * Wraps the accounts table of the DatabaseHelper database: it stores a username with its password
 * and reads, updates or deletes rows by username. open must be called before any other method,
 * because db is only set there. close shuts the helper, after which open is needed again.
 */
package com.alvalor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * 已保存账号（accounts 表：username, password）的增删改查
 */
public class AccountOptions {

	static final String TABLE_ACCOUNTS = "accounts";
	static final String KEY_USERNAME = "username";
	static final String KEY_PASSWORD = "password";

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public AccountOptions(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * 打开数据库
	 */
	public AccountOptions open() throws SQLException {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		dbHelper.close();
	}

	/**
	 * 保存一个账号
	 */
	public long insertContact(String username, String password) {
		ContentValues values = new ContentValues();
		values.put(KEY_USERNAME, username);
		values.put(KEY_PASSWORD, password);
		// Returns the new row id, or -1 when the insert fails; a repeated username is not checked
		// here.
		return db.insert(TABLE_ACCOUNTS, null, values);
	}

	/**
	 * 删除一个账号
	 */
	public boolean deleteContact(String username) {
		// True when at least one row matched; every row with that username is removed.
		return db.delete(TABLE_ACCOUNTS, KEY_USERNAME + "=?",
				new String[] { username }) > 0;
	}

	/**
	 * 取出所有账号，第 0 列为用户名，第 1 列为密码
	 */
	public Cursor getAllContacts() {
		// Returns every row, with no ordering given; the caller owns the cursor and closes it.
		return db.query(TABLE_ACCOUNTS, new String[] { KEY_USERNAME,
				KEY_PASSWORD }, null, null, null, null, null);
	}

	/**
	 * 修改一个账号的密码
	 */
	public boolean updateContact(String username, String password) {
		ContentValues values = new ContentValues();
		values.put(KEY_PASSWORD, password);
		// Changes the password only; returns false when no row has that username, and nothing is
		// inserted in that case.
		return db.update(TABLE_ACCOUNTS, values, KEY_USERNAME + "=?",
				new String[] { username }) > 0;
	}
}
