/*
 * Stand-in for the ActiveAndroid ORM: the table part of a Select or Delete. Successive where()
 * clauses are AND-ed and their arguments are bound as parameters in order.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class From {
	private final Class<? extends Model> type;
	private final String[] columns;
	private final boolean delete;
	private final StringBuilder where = new StringBuilder();
	private final List<String> arguments = new ArrayList<String>();
	private String orderBy;

	From(Class<? extends Model> type, String[] columns, boolean delete) {
		this.type = type;
		this.columns = columns;
		this.delete = delete;
	}

	public From where(String clause) {
		if (where.length() > 0)
			where.append(" AND ");
		where.append('(').append(clause).append(')');
		return this;
	}

	public From where(String clause, Object... args) {
		where(clause);
		for (Object arg : args) {
			if (arg instanceof Boolean)
				arg = (Boolean) arg ? 1 : 0;
			else if (arg instanceof Model)
				arg = ((Model) arg).getId();
			arguments.add(String.valueOf(arg));
		}
		return this;
	}

	public From orderBy(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public <T extends Model> List<T> execute() {
		return run(null);
	}

	public <T extends Model> T executeSingle() {
		List<T> rows = run("1");
		return rows.isEmpty() ? null : rows.get(0);
	}

	@SuppressWarnings("unchecked")
	private <T extends Model> List<T> run(String limit) {
		String table = ActiveAndroid.getTableName(type);
		String selection = where.length() > 0 ? where.toString() : null;
		String[] args = arguments.toArray(new String[arguments.size()]);
		List<T> rows = new ArrayList<T>();
		if (delete) {
			ActiveAndroid.getDatabase().delete(table, selection, args);
			return rows;
		}
		Cursor cursor = ActiveAndroid.getDatabase().query(table, columns, selection, args, null, null, orderBy, limit);
		try {
			while (cursor.moveToNext()) {
				// Each row comes back as a new object; ActiveAndroid first looks the row's Id up
				// in its entity cache, so a row already loaded there comes back as that same
				// object.
				T row = (T) newInstance();
				row.loadFromCursor(cursor);
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	private Model newInstance() {
		try {
			Constructor<? extends Model> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
