/*
 * Stores contacts in the current user's database keyed by username, with nick and avatar. Header
 * and unread count are not stored, so getContactList returns them as null and 0.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人表
 */
public class UserDao {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_AVATAR = "avatar";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	private static ContentValues values(User user) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		values.put(COLUMN_NAME_NICK, user.getNick());
		values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		return values;
	}

	/** 保存一个联系人（已有则覆盖） */
	public synchronized void saveContact(User user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.replace(TABLE_NAME, null, values(user));
	}

	/**
	 * Replaces the whole table with the given list: all rows are deleted first, and a repeated
	 * username keeps its last entry. An empty list leaves the table empty.
	 */
	public synchronized void saveContactList(List<User> contactList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
		for (User user : contactList) {
			db.replace(TABLE_NAME, null, values(user));
		}
	}

	public synchronized Map<String, User> getContactList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Map<String, User> users = new HashMap<String, User>();
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		while (cursor.moveToNext()) {
			User user = new User(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
			user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
			user.setAvatar(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR)));
			// The map key is the username column, which is the primary key, so each key appears
			// once.
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	/**
	 * A username with no row deletes nothing.
	 */
	public synchronized void deleteContact(String username) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[] { username });
	}
}
