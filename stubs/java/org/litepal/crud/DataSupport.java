/*
 * Stand-in for the LitePal ORM's DataSupport: a small working replacement on android.database.sqlite.
 * One database file "litepal.db" of the running Application (found through
 * ActivityThread.currentApplication() by reflection, so no setup call is needed), a table per model
 * class named after its simple class name, made on first use from its non-static, non-transient
 * int/long/short/double/float/boolean/String fields plus an autoincrement "id". Members as the app
 * calls them: findAll, select(...).where(...).find, deleteAll, updateAll, save.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores model objects in SQLite without the setup LitePal itself requires (LitePal.initialize or
 * its Application, plus a litepal.xml naming the database, version and mapped classes): here the
 * database name is fixed and each table is made on first use. Fields of other types, such as Date
 * or associated models, are skipped rather than mapped, and save() writes no associations, unlike
 * LitePal.
 */
public class DataSupport {

	private static Context dbContext;
	private static SQLiteDatabase db;
	private static final Set<String> createdTables = new HashSet<String>();

	// 本对象在表中的 id，未保存时为 0
	private long baseObjId;

	/**
	 * Inserts this object as a new row, or updates its row if it was saved or read before.
	 */
	public boolean save() {
		synchronized (DataSupport.class) {
			return saveRow();
		}
	}

	private boolean saveRow() {
		Class<?> modelClass = getClass();
		SQLiteDatabase database = database(modelClass);
		ContentValues values = new ContentValues();
		for (Field f : columns(modelClass)) {
			put(values, f.getName(), get(f, this));
		}
		if (baseObjId > 0) {
			return database.update(table(modelClass), values, "id = ?",
					new String[] { String.valueOf(baseObjId) }) > 0;
		}
		long id = database.insert(table(modelClass), "id", values);
		if (id == -1) {
			return false;
		}
		baseObjId = id;
		setIdField(this, id);
		return true;
	}

	public static synchronized <T> List<T> findAll(Class<T> modelClass) {
		return query(modelClass, null, null, null);
	}

	public static ClusterQuery select(String... columns) {
		ClusterQuery q = new ClusterQuery();
		q.columns = columns;
		return q;
	}

	/**
	 * conditions: a where clause with ? followed by its values, e.g. ("name = ?", name). None
	 * deletes every row.
	 */
	public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
		return database(modelClass).delete(table(modelClass), selection(conditions), args(conditions));
	}

	public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		SQLiteDatabase database = database(modelClass);
		// 没有要改的列时不改任何行
		if (values == null || values.size() == 0) {
			return 0;
		}
		return database.update(table(modelClass), values, selection(conditions), args(conditions));
	}

	/** The fluent query of select(...).where(...).find(Class). */
	public static class ClusterQuery {
		String[] columns;
		String[] conditions;

		public ClusterQuery where(String... conditions) {
			this.conditions = conditions;
			return this;
		}

		public <T> List<T> find(Class<T> modelClass) {
			synchronized (DataSupport.class) {
				String[] cols = null;
				if (columns != null && columns.length > 0) {
					cols = new String[columns.length + 1];
					cols[0] = "id";
					System.arraycopy(columns, 0, cols, 1, columns.length);
				}
				return query(modelClass, cols, selection(conditions), args(conditions));
			}
		}
	}

	private static <T> List<T> query(Class<T> modelClass, String[] cols, String selection, String[] args) {
		List<T> result = new ArrayList<T>();
		Cursor c = database(modelClass).query(table(modelClass), cols, selection, args, null, null, "id");
		try {
			List<Field> fields = columns(modelClass);
			while (c.moveToNext()) {
				T obj = newInstance(modelClass);
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						set(f, obj, c, i);
					}
				}
				long id = c.getLong(c.getColumnIndex("id"));
				((DataSupport) obj).baseObjId = id;
				setIdField(obj, id);
				result.add(obj);
			}
		} finally {
			c.close();
		}
		return result;
	}

	private static String selection(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	private static String[] args(String[] conditions) {
		if (conditions == null || conditions.length < 2) {
			return null;
		}
		String[] a = new String[conditions.length - 1];
		System.arraycopy(conditions, 1, a, 0, a.length);
		return a;
	}

	private static String table(Class<?> modelClass) {
		return modelClass.getSimpleName();
	}

	/** Opens litepal.db of the current Application (reopened when the Application changes) and creates the table. */
	private static SQLiteDatabase database(Class<?> modelClass) {
		Context context = currentApplication();
		if (db == null || context != dbContext) {
			if (db != null) {
				db.close();
			}
			dbContext = context;
			db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
			createdTables.clear();
		}
		String table = table(modelClass);
		if (!createdTables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
					.append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : columns(modelClass)) {
				sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
			}
			// CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a field added to a
			// model later gets no column in this stub; LitePal instead changes the columns when
			// the litepal.xml version is raised.
			db.execSQL(sql.append(")").toString());
			createdTables.add(table);
		}
		return db;
	}

	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no Application for litepal.db", e);
		}
	}

	/** The stored fields: declared in the model class and its superclasses below DataSupport. */
	private static List<Field> columns(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> k = modelClass; k != null && k != DataSupport.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
						|| f.getName().equalsIgnoreCase("id") || sqlType(f.getType()) == null) {
					continue;
				}
				f.setAccessible(true);
				fields.add(f);
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static void put(ContentValues values, String key, Object v) {
		if (v == null) {
			values.putNull(key);
		} else if (v instanceof Boolean) {
			values.put(key, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof String) {
			values.put(key, (String) v);
		} else if (v instanceof Double || v instanceof Float) {
			values.put(key, ((Number) v).doubleValue());
		} else {
			values.put(key, ((Number) v).longValue());
		}
	}

	private static Object get(Field f, Object obj) {
		try {
			return f.get(obj);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static void set(Field f, Object obj, Cursor c, int i) {
		Class<?> t = f.getType();
		Object v;
		if (t == String.class) {
			v = c.getString(i);
		} else if (t == int.class || t == Integer.class) {
			v = c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			v = c.getLong(i);
		} else if (t == short.class || t == Short.class) {
			v = c.getShort(i);
		} else if (t == boolean.class || t == Boolean.class) {
			v = c.getInt(i) != 0;
		} else if (t == double.class || t == Double.class) {
			v = c.getDouble(i);
		} else {
			v = c.getFloat(i);
		}
		try {
			f.set(obj, v);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** A model field named id (int or long) gets the row id. */
	private static void setIdField(Object obj, long id) {
		for (Class<?> k = obj.getClass(); k != null && k != DataSupport.class; k = k.getSuperclass()) {
			for (Field f : k.getDeclaredFields()) {
				if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())) {
					try {
						f.setAccessible(true);
						if (f.getType() == long.class || f.getType() == Long.class) {
							f.set(obj, id);
						} else if (f.getType() == int.class || f.getType() == Integer.class) {
							f.set(obj, (int) id);
						}
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
					return;
				}
			}
		}
	}

	private static <T> T newInstance(Class<T> modelClass) {
		try {
			Constructor<T> ctor = modelClass.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
