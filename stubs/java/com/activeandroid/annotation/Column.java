/*
 * Stand-in for the ActiveAndroid ORM: marks a Model field that is kept in a column of its table.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	/** The column name; empty means the field name. */
	String name() default "";

	boolean unique() default false;

	/** What deleting the referenced row does to this row (for Model-typed fields). */
	ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

	public enum ForeignKeyAction {
		SET_NULL, SET_DEFAULT, CASCADE, RESTRICT, NO_ACTION
	}
}
