/*
 * Stand-in for the ActiveAndroid ORM: base class of a persisted object. Its @Column fields are
 * written to and read from its table by reflection; a Model-typed field is kept as that row's Id.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;

public abstract class Model {
	private Long mId;

	public final Long getId() {
		return mId;
	}

	/**
	 * Inserts the row, or updates it when this object already has an Id. A new row whose unique
	 * column value is already stored takes over (and updates) the stored row.
	 */
	public final Long save() {
		String table = ActiveAndroid.getTableName(getClass());
		SQLiteDatabase db = ActiveAndroid.getDatabase();
		ContentValues values = new ContentValues();
		for (Field field : ActiveAndroid.getColumns(getClass())) {
			String name = ActiveAndroid.columnName(field);
			Object value = get(field);
			if (value instanceof Model)
				value = ((Model) value).getId();
			if (value == null)
				values.putNull(name);
			else if (value instanceof Boolean)
				values.put(name, (Boolean) value ? 1 : 0);
			else if (value instanceof Double || value instanceof Float)
				values.put(name, ((Number) value).doubleValue());
			else if (value instanceof Number)
				values.put(name, ((Number) value).longValue());
			else
				values.put(name, value.toString());
		}
		if (mId != null) {
			db.update(table, values, "Id=?", new String[] { mId.toString() });
			return mId;
		}
		long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		for (Field field : ActiveAndroid.getColumns(getClass())) {
			String name = ActiveAndroid.columnName(field);
			if (id != -1 || !field.getAnnotation(Column.class).unique() || values.get(name) == null)
				continue;
			Cursor cursor = db.query(table, new String[] { "Id" }, name + "=?",
					new String[] { values.getAsString(name) }, null, null, null);
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
				db.update(table, values, "Id=?", new String[] { String.valueOf(id) });
			}
			cursor.close();
		}
		mId = id == -1 ? null : id;
		return mId;
	}

	/** Fills this object from the columns the cursor holds; the others keep their values. */
	public final void loadFromCursor(Cursor cursor) {
		int index = cursor.getColumnIndex("Id");
		if (index >= 0)
			mId = cursor.getLong(index);
		for (Field field : ActiveAndroid.getColumns(getClass())) {
			index = cursor.getColumnIndex(ActiveAndroid.columnName(field));
			if (index < 0)
				continue;
			Class<?> t = field.getType();
			Object value = null;
			if (!cursor.isNull(index)) {
				if (t == String.class)
					value = cursor.getString(index);
				else if (t == int.class || t == Integer.class)
					value = cursor.getInt(index);
				else if (t == long.class || t == Long.class)
					value = cursor.getLong(index);
				else if (t == boolean.class || t == Boolean.class)
					value = cursor.getInt(index) != 0;
				else if (t == double.class || t == Double.class)
					value = cursor.getDouble(index);
				else if (t == float.class || t == Float.class)
					value = cursor.getFloat(index);
				else if (Model.class.isAssignableFrom(t))
					value = new Select().from(t.asSubclass(Model.class)).where("Id=?", cursor.getLong(index))
							.executeSingle();
			}
			if (value != null || !t.isPrimitive())
				set(field, value);
		}
	}

	private Object get(Field field) {
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private void set(Field field, Object value) {
		try {
			field.set(this, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
