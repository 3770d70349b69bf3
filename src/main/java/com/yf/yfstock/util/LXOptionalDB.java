/*
 * Stores a watch list of stock codes and a short recently-viewed list in a private SQLite database
 * named "lxstock". The constructor opens the database once, and every method shares it until close
 * is called. Each public method first runs CREATE TABLE IF NOT EXISTS for the table it touches, so
 * any method may be the first call on a fresh install. OPTIONAL rows hold a code, a name and an
 * ordering value. RECENT rows are keyed by code and carry a millisecond timestamp, which is used
 * to drop the oldest entry once ten are held.
 */
package com.yf.yfstock.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.yf.yfstock.entity.SearchedStockEntity;
import com.yf.yfstock.optional.dto.OptionalStock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自选工具类
 * 
 */
public class LXOptionalDB {
	final String OPTIONAL_TABLE = "OPTIONAL";
	final String RECENT_SCAN_TABLE = "RECENT";
	final String DATABASE_NAME = "lxstock";
	
	private SQLiteDatabase db;
	public LXOptionalDB(Context context){
		db = context.openOrCreateDatabase(DATABASE_NAME,
										Context.MODE_PRIVATE,
										null);
	}

	public List<String> getStocks() {
		List<String> codes = new ArrayList<String>();
		// OPTIONAL_TABLE is used only here; the other methods spell the table name out, so
		// renaming the table means changing every query.
		db.execSQL("CREATE table IF NOT EXISTS "+OPTIONAL_TABLE+" (id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,inde TEXT)");
		Cursor c = db.rawQuery("SELECT code from OPTIONAL", null);
		while (c.moveToNext()) {
			String code = c.getString(c.getColumnIndex("code"));
			codes.add(code);
		}
		c.close();
		return codes;
	}
	
	public void saveAllStocks(List<OptionalStock> stockList) {
		db.execSQL("CREATE table IF NOT EXISTS OPTIONAL (id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,inde TEXT)");
		// Rows are wiped before the null/empty check, so passing null or an empty list leaves the
		// watch list empty rather than unchanged.
		db.execSQL("DELETE FROM OPTIONAL");
		if (stockList==null || stockList.size() ==0) {
			return;
		}
		for (OptionalStock optionalStock : stockList) {
			// Each row is a separate statement with no surrounding transaction, and String.valueOf
			// turns a null field into the text "null".
			db.execSQL("insert into OPTIONAL (code,name,inde) values(?,?,?)", new Object[] {
					String.valueOf(optionalStock.getStockCode()), String.valueOf(optionalStock.getStockName()),
					String.valueOf(optionalStock.getIndex()) });
		}
	}

	public void close() {
		if(db != null){
			db.close();
		}
	}

	public void deleteStock(String stockCode) {
		db.execSQL("CREATE table IF NOT EXISTS OPTIONAL (id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,inde TEXT)");
		db.execSQL("DELETE from OPTIONAL where code = ?", new Object[] { String.valueOf(stockCode) });
	}

	public List<OptionalStock> getStocksList() {
		List<OptionalStock> stocks = new ArrayList<OptionalStock>();
		db.execSQL("CREATE table IF NOT EXISTS OPTIONAL (id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,inde TEXT)");
		// inde is a TEXT column, so rows are ordered by string comparison: "10" sorts before "2".
		Cursor c = db.rawQuery("SELECT * from OPTIONAL order by inde asc", null);
		while (c.moveToNext()) {
			OptionalStock stock = new OptionalStock();
			stock.setStockCode(c.getString(c.getColumnIndex("code")));
			stock.setStockName(c.getString(c.getColumnIndex("name")));
			stock.setIndex(c.getString(c.getColumnIndex("inde"))); // 此处并非编号 而是标记索引
			stocks.add(stock);
		}
		c.close();
		return stocks;
	}

	public void saveOptional(String code, String name, String index) {
		db.execSQL("CREATE table IF NOT EXISTS OPTIONAL (id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,inde TEXT)");
		db.execSQL("insert into OPTIONAL (code,name,inde) values(?,?,?)", new Object[] {
				String.valueOf(code), String.valueOf(name), String.valueOf(index) });
	}

	public void saveRecentScan(SearchedStockEntity mSearchedStockEntity) {
		db.execSQL("CREATE table IF NOT EXISTS RECENT (code TEXT PRIMARY KEY,name TEXT,time INTEGER)");
		// With ten rows held, saving a new code deletes the row with the smallest time and inserts
		// the new one, so ten rows remain. Saving a code already present deletes nothing; the
		// REPLACE below overwrites that row's name and time, which makes it the newest.
		if(getTableLineCount("RECENT")>= 10){
			String sqlDelete="delete from RECENT where time in(select time from RECENT order by time asc limit 0,1) and not exists(select 1 from RECENT where code=?)";
			db.execSQL(sqlDelete, new Object[] { String.valueOf(mSearchedStockEntity.getStockCode()) });
		}
		long time = System.currentTimeMillis(); // 相隔从1970年
		db.execSQL("replace into RECENT (code,name,time) values(?,?,?)", new Object[] {
				String.valueOf(mSearchedStockEntity.getStockCode()),
				String.valueOf(mSearchedStockEntity.getStockName()), time });
	}
	
	public List<SearchedStockEntity> getRecentList() {
		List<SearchedStockEntity> stocks = new ArrayList<SearchedStockEntity>();
		db.execSQL("CREATE table IF NOT EXISTS RECENT (code TEXT PRIMARY KEY,name TEXT,time INTEGER)");
		Cursor c = db.rawQuery("SELECT * from RECENT", null);
		while (c.moveToNext()) {
			SearchedStockEntity stock = new SearchedStockEntity(c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("code")));
			stocks.add(stock);
		}
		c.close();
		// Reverses the cursor order so that rows read last come first; the query itself has no
		// ORDER BY.
		Collections.reverse(stocks);
		return stocks;
	}
	
	private long getTableLineCount(String tableName) {
		// The table name is concatenated rather than bound, and callers pass the fixed name
		// "RECENT". The finally block frees the compiled statement even when the query throws.
		String sql="SELECT COUNT(*) FROM "+tableName;
		SQLiteStatement statement=db.compileStatement(sql);
		long lineCount;
		try {
			lineCount=statement.simpleQueryForLong();
		} finally {
			statement.close();
		}
		return lineCount;
	}
}
