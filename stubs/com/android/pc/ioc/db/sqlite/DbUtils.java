// Stand-in for com.android.pc's DbUtils: stores beans in SQLite, one table per class, one column per field.
package com.android.pc.ioc.db.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final Map<String, DbUtils> opened = new HashMap<String, DbUtils>();
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context ctx, String dbName) {
		String path = ctx.getDatabasePath(dbName).getPath();
		DbUtils d = opened.get(path);
		if (d == null || !d.db.isOpen())
			opened.put(path, d = new DbUtils(ctx.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)));
		return d;
	}

	static String table(Class<?> c) {
		return c.getSimpleName();
	}

	/** Stored fields by name, subclass first: String, int, long, boolean, double, float and their boxes. */
	private static Map<String, Field> fields(Class<?> c) {
		Map<String, Field> m = new LinkedHashMap<String, Field>();
		for (; c != null && c != Object.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				int mod = f.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isSynthetic() && !m.containsKey(f.getName())
						&& (t == String.class || integer(t) || t == double.class || t == Double.class || t == float.class
								|| t == Float.class)) {
					f.setAccessible(true);
					m.put(f.getName(), f);
				}
			}
		return m;
	}

	private static boolean integer(Class<?> t) {
		return t == int.class || t == long.class || t == boolean.class || t == Integer.class || t == Long.class
				|| t == Boolean.class;
	}

	private static boolean isId(Field f) {
		return f.getName().equalsIgnoreCase("id") && (f.getType() == int.class || f.getType() == long.class);
	}

	private boolean exists(Class<?> c) {
		return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type='table' AND name=?", new String[] { table(c) }) > 0;
	}

	public void save(Object bean) {
		Map<String, Field> fs = fields(bean.getClass());
		StringBuilder create = new StringBuilder(), cols = new StringBuilder(), marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		try {
			for (Field f : fs.values()) {
				boolean id = isId(f);
				create.append(create.length() > 0 ? ", " : "").append(f.getName())
						.append(id ? " INTEGER PRIMARY KEY AUTOINCREMENT" : integer(f.getType()) ? " INTEGER" : " TEXT");
				Object v = f.get(bean);
				if (id && ((Number) v).longValue() == 0)
					continue;
				cols.append(cols.length() > 0 ? ", " : "").append(f.getName());
				marks.append(marks.length() > 0 ? ", ?" : "?");
				args.add(v);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		String t = table(bean.getClass());
		db.execSQL("CREATE TABLE IF NOT EXISTS " + t + " (" + create + ")");
		db.execSQL("INSERT OR REPLACE INTO " + t + " (" + cols + ") VALUES (" + marks + ")", args.toArray());
	}

	public void saveAll(List<?> beans) {
		for (Object b : beans)
			save(b);
	}

	/** Rows as beans, or null when the table does not exist yet. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) {
		return (List<T>) query(selector, "");
	}

	public <T> T findFirst(Selector selector) {
		List<T> l = query(selector, " LIMIT 1");
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T> ArrayList<T> query(Selector s, String limit) {
		if (!exists(s.type))
			return null;
		Map<String, Field> fs = fields(s.type);
		ArrayList<T> l = new ArrayList<T>();
		Cursor c = db.rawQuery(s.sql() + limit, null);
		try {
			Constructor<?> ctor = s.type.getDeclaredConstructor();
			ctor.setAccessible(true);
			while (c.moveToNext()) {
				Object bean = ctor.newInstance();
				for (int i = 0; i < c.getColumnCount(); i++) {
					Field f = fs.get(c.getColumnName(i));
					if (f != null && !c.isNull(i))
						f.set(bean, value(c, i, f.getType()));
				}
				l.add((T) bean);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return l;
	}

	private static Object value(Cursor c, int i, Class<?> t) {
		if (t == String.class)
			return c.getString(i);
		if (t == long.class || t == Long.class)
			return c.getLong(i);
		if (t == boolean.class || t == Boolean.class)
			return c.getInt(i) != 0;
		if (t == double.class || t == Double.class)
			return c.getDouble(i);
		if (t == float.class || t == Float.class)
			return c.getFloat(i);
		return c.getInt(i);
	}

	public void delete(Class<?> type, WhereBuilder where) {
		if (exists(type))
			db.execSQL("DELETE FROM " + table(type) + " WHERE " + where.sql, new Object[] { where.value });
	}

	public void deleteAll(Class<?> type) {
		if (exists(type))
			db.execSQL("DELETE FROM " + table(type));
	}
}
