/*
 * Opens one SQLite database per logged-in chat user, named after the user with a "_chat.db"
 * suffix, holding the contact table and the notification table. getInstance keeps a single helper
 * and swaps it, closing the old one, whenever the current user differs from the user it was built
 * for.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;

/**
 * 每个环信用户一个库（用户名_chat.db）：联系人表和好友通知表
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static DbOpenHelper instance;
	private final String user;

	private DbOpenHelper(Context context, String user) {
		super(context, user + "_chat.db", null, DATABASE_VERSION);
		this.user = user;
	}

	/** 当前登录用户的库；换了用户就换库 */
	public static synchronized DbOpenHelper getInstance(Context context) {
		// A null user becomes "" so the equals check below cannot throw.
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null)
			user = "";
		if (instance == null || !instance.user.equals(user)) {
			if (instance != null)
				instance.close();
			// The application context keeps the shared helper from holding on to an activity.
			instance = new DbOpenHelper(context.getApplicationContext(), user);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + UserDao.TABLE_NAME + " (" + UserDao.COLUMN_NAME_ID + " TEXT PRIMARY KEY, "
				+ UserDao.COLUMN_NAME_NICK + " TEXT, " + UserDao.COLUMN_NAME_AVATAR + " TEXT)");
		// The autoincrement id only grows, which lets the notification list sort newest first by
		// id.
		db.execSQL("CREATE TABLE " + InviteMessgeDao.TABLE_NAME + " (" + InviteMessgeDao.COLUMN_NAME_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + InviteMessgeDao.COLUMN_NAME_FROM + " TEXT, "
				+ InviteMessgeDao.COLUMN_NAME_GROUP_ID + " TEXT, " + InviteMessgeDao.COLUMN_NAME_GROUP_NAME + " TEXT, "
				+ InviteMessgeDao.COLUMN_NAME_REASON + " TEXT, " + InviteMessgeDao.COLUMN_NAME_STATUS + " INTEGER, "
				+ InviteMessgeDao.COLUMN_NAME_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
