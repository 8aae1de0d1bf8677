/*
 * Opens the app's local SQLite file at schema version 1. On first creation it makes one user table
 * with an auto-increment id and text name, password and login time columns.
 */
package com.example.u6u.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：user表保存登录过的用户名、密码和登录时间，用于自动登录。
 */
public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "u6u.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user(id integer primary key autoincrement, uname varchar(50), pwds varchar(50), logindate varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
