/*
 * Gathers column-name constants for an "alert" table under the nested ALERT class, so callers
 * write DbSchema.ALERT.X. Only the string values reach SQL.
 */
package com.cydanex.ubalert.inapp;

public class DbSchema {

	public static final class ALERT {
		public static final String TABLE_NAME = "alert";
		public static final String USER_NAME = "userName";
		public static final String USER_ID = "userID";
		public static final String DATE = "date";
		public static final String urgency = "urgency";
		public static final String severity = "severity";
		/**
		 * The string value, not the constant name, is the stored column name, so both must stay in
		 * step with any existing table.
		 */
		public static final String OCCURRED = "occured";
		/**
		 * "_id" is the row-id column name that Android's CursorAdapter requires.
		 */
		public static final String ID = "_id";
		public static final String title = "title";
		public static final String DESCRIPTION = "description";
		public static final String url = "url";
		/**
		 * The column string differs from the constant name, and queries see only the string.
		 */
		public static final String CATEGORY = "caregory";
		public static final String categoryID = "categoryID";
		public static final String radius = "radius";
		public static final String radius_units = "radius_units";
		public static final String ALERT_ID = "alertID";
		public static final String shortCode = "shortCode";
		public static final String IMAGE_URL = "imageUrl";
		public static final String comments_count = "comments_count";
		public static final String favoriteID = "favoriteID";
		public static final String source_name = "source_name";
		public static final String source_url = "source_url";
		public static final String CREATED_AT = "created_at";
		public static final String updated_at = "updated_at";
		public static final String updated_at2 = "updated_at2";
		public static final String CATEGORY_ICON = "category_icon";
		public static final String COUNTRY = "country";
	}
}
