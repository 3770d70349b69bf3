/*
 * Caches user profiles as JSON in the super_user table of the private database "public_data_base",
 * keyed by numeric user id. The eid, username and phone are copied into their own columns for
 * lookup, and a cache-time string is kept for expiry. One shared instance, built lazily on the
 * application context, owns the open database. saveSuperUser writes rows, and the two readers
 * return unexpired entries while deleting any row that PublicMethod.pastMoreThanTwoDay reports as
 * expired. closePublicDB closes the database and clears the instance, so the next getInstance call
 * reopens it.
 */
package com.yf.yfstock.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yf.yfstock.YFApplication;
import com.yf.yfstock.bean.SuperUserBean;
import com.yf.yfstock.entity.SuperBeanCashKey;
import com.yf.yfstock.utils.PublicMethod;

import java.util.ArrayList;

public class SuperUserDao {
	
	private final String DATABASE_NAME = "public_data_base";
	
	private SQLiteDatabase db;
	
	public static final String TABLE_NAME = "super_user";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_CASHTIME = "cashtime";
	public static final String COLUMN_NAME_CONTENT = "super_user_body";
	public static final String COLUMN_NAME_EID = "eid";
	public static final String COLUMN_NAME_USERNAME = "username";
	public static final String COLUMN_NAME_PHONE = "phone";
	
	public static final String SUPERUSER_TABLE_CREATE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
					+ COLUMN_NAME_CASHTIME + " TEXT, "
					+ COLUMN_NAME_EID + " TEXT, "
					+ COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_NAME_USERNAME + " TEXT, "
					+ COLUMN_NAME_CONTENT + " TEXT, "
					+ COLUMN_NAME_PHONE + " TEXT"
					+ ");";
	
	private SuperUserDao(Context context){
		db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// The table is created here once per instance, so the readers and writers never create it
		// themselves.
		db.execSQL(SUPERUSER_TABLE_CREATE);
	}
	
	public static SuperUserDao instance;
	
	public static void initSuperUserDao(){
		if (instance == null){
			// This is the same lazy creation as getInstance, so calling either one first yields
			// the single instance.
			instance = new SuperUserDao(YFApplication.getInstance().getApplicationContext());
		}
	}
	
	public static SuperUserDao getInstance(){
		if (instance == null){
			instance = new SuperUserDao(YFApplication.getInstance().getApplicationContext());
		}
		return instance;
	}
	
	/**
	 * 保存创建者信息
	 * @param superUserBean
	 */
	public void saveSuperUser(SuperUserBean superUserBean){
		ContentValues content = new ContentValues();
		content.put(COLUMN_NAME_CASHTIME, PublicMethod.getCurrentTimeString()); // 缓存时间
		content.put(COLUMN_NAME_EID, superUserBean.getUser().getEasemobId());
		// id is the primary key, so REPLACE overwrites an earlier row for the same user instead of
		// adding a second one.
		content.put(COLUMN_NAME_ID, Integer.valueOf(superUserBean.getUser().getUserId())); // id
		content.put(COLUMN_NAME_PHONE, superUserBean.getUser().getPhone()); // phone
		content.put(COLUMN_NAME_USERNAME, superUserBean.getUser().getUserName()); // username
		content.put(COLUMN_NAME_CONTENT, JSON.toJSONString(superUserBean)); // content
		// When the database has been closed, the save is skipped silently.
		if (db.isOpen()) {
			db.replace(TABLE_NAME, null, content);
		}
	}
	
	/**
	 * @return 从硬盘获取SuperUser列表，过期的记录会被删除
	 */
	public ArrayList<SuperUserBean> getSuperUserListFromDisk() {
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
		ArrayList<SuperUserBean> superUserList = new ArrayList<SuperUserBean>();
		while (cursor.moveToNext()) {
			int timeIndex = cursor.getColumnIndex(COLUMN_NAME_CASHTIME);
			String time = cursor.getString(timeIndex);
			// Expired rows are deleted while the cursor is still iterating and are left out of the
			// returned list.
			if (!PublicMethod.pastMoreThanTwoDay(time)) {
				int contentIndex = cursor.getColumnIndex(COLUMN_NAME_CONTENT);
				String jsonResult = cursor.getString(contentIndex);
				SuperUserBean superUserBean = JSON.parseObject(jsonResult,
						SuperUserBean.class);
				superUserList.add(superUserBean);
			} else {
				int idIntext = cursor.getColumnIndex(COLUMN_NAME_ID);
				deleteSuperUser(cursor.getInt(idIntext));
			}
		}
		cursor.close();
		return superUserList;
	}
	
	/**
	 * @param  suCashKey 
	 * @return 根据eid、id、username或phone从表中获取SuperUser
	 */
	public SuperUserBean getSuperUser(SuperBeanCashKey suCashKey) {
		SuperUserBean superUserBean = null;
		String selector = "";
		String selectorArg;
		// Lookup keys are tried in the order eid, id, username, phone, and the first non-empty one
		// is used alone. For example, a key with both id and phone set matches on id only. If all
		// four are empty, null is returned without a query.
		if(!TextUtils.isEmpty(suCashKey.geteId())){
			selector = COLUMN_NAME_EID +" = ?";
			selectorArg = suCashKey.geteId();
		}else if(!TextUtils.isEmpty(suCashKey.getId())){
			selector = COLUMN_NAME_ID + " = ?";
			selectorArg = suCashKey.getId();
		}else if(!TextUtils.isEmpty(suCashKey.getUserName())){
			selector = COLUMN_NAME_USERNAME + " = ?";
			selectorArg = suCashKey.getUserName();
		}else if(!TextUtils.isEmpty(suCashKey.getPhone())){
			selector = COLUMN_NAME_PHONE + " = ?";
			selectorArg = suCashKey.getPhone();
		}else {
			return superUserBean;
		}
		
		Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
				+ " WHERE "+ selector +" ;", new String[] { selectorArg });
		// Only the first matching row is read; an expired match is deleted and null is returned.
		if (cursor.moveToNext()) {
			int timeIndex = cursor.getColumnIndex(COLUMN_NAME_CASHTIME);
			String time = cursor.getString(timeIndex);
			if (!PublicMethod.pastMoreThanTwoDay(time)) {
				int contentIndex = cursor.getColumnIndex(COLUMN_NAME_CONTENT);
				String jsonResult = cursor.getString(contentIndex);
				superUserBean = JSON.parseObject(jsonResult, SuperUserBean.class);
			}else{
				int idIntext = cursor.getColumnIndex(COLUMN_NAME_ID);
				deleteSuperUser(cursor.getInt(idIntext));
			}
		}
		cursor.close();
		return superUserBean;
	}
	
	private void deleteSuperUser(int id){
		db.delete(TABLE_NAME, COLUMN_NAME_ID + " =?", new String[] { String.valueOf(id) });
	}
	
	/**
	 * 关闭数据库
	 */
	public void closePublicDB(){
		if(instance != null){
			try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Clearing instance lets getInstance build a new DAO with a freshly opened database.
			instance = null;
		}
	}

}
