/*
 * Opens the local SQLite database "mmessage.db" at schema version 1 through the application
 * context, creating a single message table whose columns are all text and whose rows are keyed by
 * an autoincrementing id.
 */
package com.yf.yfstock.friends;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.DemoApplication;

public class MessageDB extends SQLiteOpenHelper
{
	public MessageDB()
	{
		super(DemoApplication.applicationContext, "mmessage.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE message (id integer primary key autoincrement,"
				+ "title varchar(128),"
				+ "content text,"
				+ "head_image varchar(256),"
				+ "dynamic_id varchar(64),"
				+ "user_name varchar(64),"
				+ "type varchar(64),"
				+ "update_time varchar(16))");
	}

	/**
	 * Left empty, so raising the version number leaves existing tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

}
