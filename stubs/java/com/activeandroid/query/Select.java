/*
 * Stand-in for the ActiveAndroid ORM: starts a query that loads rows as Model objects, with all
 * columns or only the named ones.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
	private final String[] columns;

	public Select() {
		columns = null;
	}

	public Select(String... columns) {
		this.columns = columns;
	}

	public From from(Class<? extends Model> table) {
		return new From(table, columns, false);
	}
}
