/*
 * Stand-in for the ActiveAndroid ORM (3.1 API): keeps every Model class in a table of the app's
 * SQLite database "ubalert.db". A table is made from the class's @Table and @Column annotations
 * the first time the class is used; its key column is "Id".
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ActiveAndroid {
	private static SQLiteOpenHelper helper;
	private static final Set<Class<?>> created = new HashSet<Class<?>>();
	private static final Map<Class<?>, List<Field>> columns = new HashMap<Class<?>, List<Field>>();

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		if (helper != null)
			helper.close();
		created.clear();
		// The name and version are fixed here. ActiveAndroid reads them from the manifest's
		// AA_DB_NAME and AA_DB_VERSION meta-data.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "ubalert.db", null, 1) {
			@Override
			public void onConfigure(SQLiteDatabase db) {
				db.setForeignKeyConstraintsEnabled(true);
			}

			// This makes no tables, unlike ActiveAndroid, whose helper creates every model's table
			// when the database is created. This stub instead creates each table the first time
			// getTableName sees its class.
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	/** The table of a Model class, created (with the tables it refers to) on first use. */
	public static synchronized String getTableName(Class<?> type) {
		Table table = type.getAnnotation(Table.class);
		String name = table != null ? table.name() : type.getSimpleName();
		if (created.add(type)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
					.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field field : getColumns(type)) {
				Column column = field.getAnnotation(Column.class);
				Class<?> t = field.getType();
				sql.append(", ").append(columnName(field)).append(' ');
				sql.append(t == String.class ? "TEXT" : t == double.class || t == float.class
						|| t == Double.class || t == Float.class ? "REAL" : "INTEGER");
				if (column.unique())
					sql.append(" UNIQUE");
				if (Model.class.isAssignableFrom(t))
					sql.append(" REFERENCES ").append(getTableName(t)).append("(Id) ON DELETE ")
							.append(column.onDelete().name().replace('_', ' '));
			}
			try {
				getDatabase().execSQL(sql.append(')').toString());
			} catch (RuntimeException e) {
				created.remove(type);
				throw e;
			}
		}
		return name;
	}

	static synchronized List<Field> getColumns(Class<?> type) {
		List<Field> fields = columns.get(type);
		if (fields == null) {
			fields = new ArrayList<Field>();
			for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					if (field.isAnnotationPresent(Column.class)) {
						field.setAccessible(true);
						fields.add(field);
					}
				}
			}
			columns.put(type, fields);
		}
		return fields;
	}

	static String columnName(Field field) {
		String name = field.getAnnotation(Column.class).name();
		return name.length() > 0 ? name : field.getName();
	}
}
