/*
 * Stand-in for the afinal library (net.tsz.afinal), which is not served:
 * saves and reads objects in SQLite (android.database.sqlite), one table per class, named after
 * the class (dots as '_'), with a column per field; an int/long field "id" (or "_id") is
 * the autoincrement primary key.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FinalDb {

	private static final String DEFAULT_DB_NAME = "afinal.db";
	private static final HashMap<String, FinalDb> daoMap = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final HashSet<String> checkedTables = new HashSet<String>();

	private FinalDb(Context context, String dbName) {
		db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static synchronized FinalDb create(Context context) {
		FinalDb dao = daoMap.get(DEFAULT_DB_NAME);
		if (dao == null) {
			dao = new FinalDb(context, DEFAULT_DB_NAME);
			daoMap.put(DEFAULT_DB_NAME, dao);
		}
		return dao;
	}

	/** 插入一行; 整型主键由数据库自增, 不写入 */
	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		String table = clazz.getName().replace('.', '_');
		Field id = getPrimaryKey(clazz);
		List<Field> columns = getColumns(clazz, id);
		checkTable(table, id, columns);
		ContentValues values = new ContentValues();
		try {
			if (id != null && !isInteger(id.getType())) {
				put(values, id, entity);
			}
			for (Field f : columns) {
				put(values, f, entity);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		db.insert(table, null, values);
	}

	/** 读出该类表中的所有行(按插入顺序) */
	public <T> List<T> findAll(Class<T> clazz) {
		String table = clazz.getName().replace('.', '_');
		Field id = getPrimaryKey(clazz);
		List<Field> columns = getColumns(clazz, id);
		checkTable(table, id, columns);
		if (id != null) {
			id.setAccessible(true);
			columns.add(0, id);
		}
		Cursor cursor = db.query("\"" + table + "\"", null, null, null, null, null, null);
		try {
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field f : columns) {
					int index = cursor.getColumnIndex(f.getName());
					if (index >= 0) {
						set(entity, f, cursor, index);
					}
				}
				list.add(entity);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			cursor.close();
		}
	}

	private void checkTable(String table, Field id, List<Field> columns) {
		if (checkedTables.contains(table)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (");
		if (id != null) {
			sql.append('"').append(id.getName()).append('"');
			sql.append(isInteger(id.getType()) ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
		} else {
			// A class without an id field gets a hidden "id" column here, where afinal throws a
			// DbException.
			sql.append("\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		for (Field f : columns) {
			sql.append(", \"").append(f.getName()).append("\" ").append(sqlType(f.getType()));
		}
		sql.append(")");
		db.execSQL(sql.toString());
		checkedTables.add(table);
	}

	private static Field getPrimaryKey(Class<?> clazz) {
		Field id = null;
		for (Field f : clazz.getDeclaredFields()) {
			if (f.getName().equals("_id")) {
				return f;
			}
			if (f.getName().equals("id")) {
				id = f;
			}
		}
		return id;
	}

	/** 非 static / transient 的基本类型与 String 字段 */
	private static List<Field> getColumns(Class<?> clazz, Field id) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			int m = f.getModifiers();
			if (f.equals(id) || f.isSynthetic() || Modifier.isStatic(m) || Modifier.isTransient(m)) {
				continue;
			}
			if (sqlType(f.getType()) != null) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private static boolean isInteger(Class<?> t) {
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	private static String sqlType(Class<?> t) {
		if (isInteger(t) || t == short.class || t == Short.class || t == byte.class || t == Byte.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		if (t == String.class || t == char.class || t == Character.class) {
			return "TEXT";
		}
		// Other types get no column and are skipped, so a Date field is never stored; afinal saves
		// java.util.Date and java.sql.Date fields.
		return null;
	}

	private static void set(Object entity, Field f, Cursor cursor, int index) throws IllegalAccessException {
		Class<?> t = f.getType();
		if (cursor.isNull(index)) {
			if (!t.isPrimitive()) {
				f.set(entity, null);
			}
		} else if (t == String.class) {
			f.set(entity, cursor.getString(index));
		} else if (t == int.class || t == Integer.class) {
			f.set(entity, cursor.getInt(index));
		} else if (t == long.class || t == Long.class) {
			f.set(entity, cursor.getLong(index));
		} else if (t == short.class || t == Short.class) {
			f.set(entity, cursor.getShort(index));
		} else if (t == byte.class || t == Byte.class) {
			f.set(entity, (byte) cursor.getInt(index));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, cursor.getInt(index) != 0);
		} else if (t == float.class || t == Float.class) {
			f.set(entity, cursor.getFloat(index));
		} else if (t == double.class || t == Double.class) {
			f.set(entity, cursor.getDouble(index));
		} else if (t == char.class || t == Character.class) {
			String s = cursor.getString(index);
			if (s.length() > 0) {
				f.set(entity, s.charAt(0));
			}
		}
	}

	private static void put(ContentValues values, Field f, Object entity) throws IllegalAccessException {
		f.setAccessible(true);
		Object v = f.get(entity);
		String name = f.getName();
		if (v == null) {
			values.putNull(name);
		} else if (v instanceof Boolean) {
			values.put(name, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Long) {
			values.put(name, (Long) v);
		} else if (v instanceof Number && (v instanceof Float || v instanceof Double)) {
			values.put(name, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			values.put(name, ((Number) v).intValue());
		} else {
			values.put(name, v.toString());
		}
	}
}
