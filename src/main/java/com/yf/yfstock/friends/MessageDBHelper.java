/*
 * Single shared access point to the message table of MessageDB, one row per pushed moments
 * message. Reads and writes go through synchronized methods on the one instance, so calls from
 * different threads take turns. Numeric fields are stored as text and read back through parseInt,
 * which maps anything unparsable to 0.
 */
package com.yf.yfstock.friends;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yf.yfstock.bean.MomentsMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 投资圈消息（推送来的评论、点赞等）在 MessageDB 表 message 里的读写
 */
public class MessageDBHelper {
	private static final String TABLE = "message";
	private static MessageDBHelper mInstance;
	private MessageDB mDB;

	private MessageDBHelper() {
		mDB = new MessageDB();
	}

	/**
	 * Creates the instance lazily under the class lock, so concurrent first calls still make only
	 * one.
	 */
	public static synchronized MessageDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new MessageDBHelper();
		}
		return mInstance;
	}

	/** 存一条消息 */
	public synchronized void save(MomentsMessageBean bean) {
		ContentValues values = new ContentValues();
		values.put("title", bean.getTitle());
		values.put("content", bean.getContent());
		values.put("head_image", bean.getHeadImage());
		// dynamic_id and type are written as text; getScrollData turns them back into ints.
		values.put("dynamic_id", String.valueOf(bean.getDynamicId()));
		values.put("user_name", bean.getUserName());
		values.put("type", String.valueOf(bean.getType()));
		values.put("update_time", bean.getUpdateTime());
		mDB.getWritableDatabase().insert(TABLE, null, values);
	}

	/** 分页取消息，新的在前；page 从 1 起 */
	public synchronized List<MomentsMessageBean> getScrollData(int page, int size) {
		List<MomentsMessageBean> list = new ArrayList<MomentsMessageBean>();
		SQLiteDatabase db = mDB.getReadableDatabase();
		// Rows come newest first by id; the limit string is offset,count, so page 3 with size 10
		// gives "20,10", rows 21 to 30.
		Cursor cursor = db.query(TABLE, null, null, null, null, null, "id desc",
				(page - 1) * size + "," + size);
		while (cursor.moveToNext()) {
			MomentsMessageBean bean = new MomentsMessageBean();
			bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
			bean.setHeadImage(cursor.getString(cursor.getColumnIndex("head_image")));
			bean.setDynamicId(parseInt(cursor.getString(cursor.getColumnIndex("dynamic_id"))));
			bean.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
			bean.setType(parseInt(cursor.getString(cursor.getColumnIndex("type"))));
			bean.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
			list.add(bean);
		}
		cursor.close();
		return list;
	}

	/** 消息总数 */
	public synchronized int getCount() {
		Cursor cursor = mDB.getReadableDatabase().rawQuery("select count(*) from " + TABLE, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/** 比本地记下的数量多出的新消息条数 */
	public int updateCount(int localCount) {
		return getCount() - localCount;
	}

	/** 最新一条消息的头像，没有消息时返回 null */
	public synchronized String getLastHeadImage() {
		Cursor cursor = mDB.getReadableDatabase().query(TABLE, new String[] { "head_image" }, null, null,
				null, null, "id desc", "1");
		String headImage = null;
		if (cursor.moveToFirst()) {
			headImage = cursor.getString(0);
		}
		cursor.close();
		return headImage;
	}

	/** 清空消息 */
	public synchronized void deleteAll() {
		mDB.getWritableDatabase().delete(TABLE, null, null);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
	 * both come back as 0.
	 */
	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
