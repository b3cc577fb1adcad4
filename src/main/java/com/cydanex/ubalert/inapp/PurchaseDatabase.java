/*
 * Persists Purchase records in a SQLite table named "history", with one row per order id. A
 * private SQLiteOpenHelper creates the table on first open. The constructor opens a writable
 * handle that is kept until close. updateOrInsertPurchase writes by trying an update keyed on
 * order id and inserting when no row matched. Both readers rebuild Purchase objects row by row and
 * return the first one whose isActive is true, or null when none is.
 */
package com.cydanex.ubalert.inapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cydanex.ubalert.billing.Purchase;

/** 
   This class provides a front-end to a SQLite3 database for persisting purchases.
*/
public class PurchaseDatabase {
	// logging
	private static final String TAG = "PurchaseDatabase";
	/**
	 * The helper owns the connection; mDb is the writable handle it returned in the constructor.
	 */
	private DatabaseHelper mDatabaseHelper;
	private SQLiteDatabase mDb;
	// constants
	private static final String DATABASE_NAME = "purchase.db";
	private static final int DATABASE_VERSION = 1;
	private static final String PURCHASE_HISTORY_TABLE_NAME = "history";
	/**
	 * Holds the purchase's order id. It is the TEXT primary key, so each order has at most one
	 * row.
	 */
	static final String HISTORY_ORDER_ID_COL = "_id";
	static final String HISTORY_PRODUCT_ID_COL = "productId";
	static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
	static final String HISTORY_STATE_COL = "state";
	static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";
	static final String HISTORY_USER_ID = "userId";
	// history columns that are returned from a query
	private static final String[] HISTORY_COLUMNS = { HISTORY_ORDER_ID_COL,
	                                                  HISTORY_PRODUCT_ID_COL,
	                                                  HISTORY_STATE_COL,
	                                                  HISTORY_PURCHASE_TIME_COL,
	                                                  HISTORY_DEVELOPER_PAYLOAD_COL, 
	                                                  HISTORY_USER_ID}; 
	/**
	 * Aliases the same "_id" column that stores the order id.
	 */
	public static final String PURCHASED_PRODUCT_ID_COL = HISTORY_ORDER_ID_COL;
	static final String PURCHASED_QUANTITY_COL = "quantity";

	private static final String[] PURCHASED_COLUMNS = { PURCHASED_PRODUCT_ID_COL,
	                                                    PURCHASED_QUANTITY_COL };

	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			createPurchaseTable(db);
		}
		private void createPurchaseTable(SQLiteDatabase db) {
			// State and purchase time are stored as INTEGER, matching the cursor reads getInt and
			// getLong. The remaining columns are TEXT.
			db.execSQL(
					"CREATE TABLE " + PURCHASE_HISTORY_TABLE_NAME + "("
					+ HISTORY_ORDER_ID_COL + " TEXT PRIMARY KEY, "
					+ HISTORY_STATE_COL + " INTEGER, "
					+ HISTORY_PRODUCT_ID_COL + " TEXT, "
					+ HISTORY_DEVELOPER_PAYLOAD_COL + " TEXT, "
					+ HISTORY_PURCHASE_TIME_COL + " INTEGER, "
					+ HISTORY_USER_ID + " TEXT)");

		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The table is dropped and recreated, losing all stored purchases, only when
			// newVersion differs from DATABASE_VERSION.
			if (newVersion != DATABASE_VERSION) {
				Log.w(TAG, "Database upgrade from old: " + oldVersion + " to: " + newVersion);
				db.execSQL("DROP TABLE IF EXISTS " + PURCHASE_HISTORY_TABLE_NAME);
				createPurchaseTable(db);
			}
		}
	}

	public PurchaseDatabase(Context context) {
		mDatabaseHelper = new DatabaseHelper(context);
		// getWritableDatabase creates the database file and runs onCreate on first use, so
		// constructing this object touches disk.
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	/**
	 * After this call mDb belongs to a closed connection and must not be used.
	 */
	public void close() {
		mDatabaseHelper.close();
	}

	/**
	 * A null where clause removes every row in the history table.
	 */
	public void deletePurchases(){
		mDb.delete(PURCHASE_HISTORY_TABLE_NAME, null, null);
	}
	
	public void updateOrInsertPurchase(Purchase purchase) {
		// first try update
		ContentValues values = new ContentValues();
		values.put(HISTORY_ORDER_ID_COL, purchase.getOrderId());
		values.put(HISTORY_PRODUCT_ID_COL, purchase.getSku());
		values.put(HISTORY_STATE_COL, purchase.getPurchaseState());
		values.put(HISTORY_PURCHASE_TIME_COL, purchase.getPurchaseTime());
		values.put(HISTORY_DEVELOPER_PAYLOAD_COL, purchase.getDeveloperPayload());
		values.put(HISTORY_USER_ID, purchase.getUserId());
		// The update matches rows whose _id equals the order id and returns how many changed. Zero
		// means the order is new, so the same values are inserted instead.
		int numberOdRowAffected = mDb.update(PURCHASE_HISTORY_TABLE_NAME, values, "_id=?",
				new String[] { purchase.getOrderId() });
		
		if (numberOdRowAffected == 0){
			// then insert it
			mDb.insert(PURCHASE_HISTORY_TABLE_NAME, null, values);
		}
	}
	public Purchase getLatestActivePurchaseByUserId(String userId){
		// Rows are restricted to the given user id and sorted by purchase time descending, so the
		// first active row reached is the newest active purchase.
		Cursor cursor = mDb.query(PURCHASE_HISTORY_TABLE_NAME, 
								HISTORY_COLUMNS, 
								HISTORY_USER_ID + "=?", 
								new String[]{ userId }, null, null, 
								HISTORY_PURCHASE_TIME_COL + " DESC");
		// The scan stops at the first active purchase. Inactive rows are skipped and never
		// returned.
		while(cursor.moveToNext()) {
			Purchase purchase = new Purchase();
			purchase.setOrderId(cursor.getString(cursor.getColumnIndex(HISTORY_ORDER_ID_COL)));
			purchase.setSku(cursor.getString(cursor.getColumnIndex(HISTORY_PRODUCT_ID_COL)));
			purchase.setPurchaseState(cursor.getInt(cursor.getColumnIndex(HISTORY_STATE_COL)));
			purchase.setPurchaseTime(cursor.getLong(cursor.getColumnIndex(HISTORY_PURCHASE_TIME_COL)));
			purchase.setDeveloperPayload(cursor.getString(cursor.getColumnIndex(HISTORY_DEVELOPER_PAYLOAD_COL)));
			purchase.setUserId(cursor.getString(cursor.getColumnIndex(HISTORY_USER_ID)));

			// return the first active purchase found
			if(purchase.isActive()){
				return purchase;
			}
		}
		return null; // no active purchase
	}
	
	public Purchase getLatestActivePurchase(){
		// No filter and no ORDER BY are given, so the rows are scanned in whatever order SQLite
		// yields them, across all users.
		Cursor cursor = mDb.query(PURCHASE_HISTORY_TABLE_NAME, 
								HISTORY_COLUMNS, null, null, 
								null, null, null, null);
		while(cursor.moveToNext()) {
			Purchase purchase = new Purchase();
			purchase.setOrderId(cursor.getString(cursor.getColumnIndex(HISTORY_ORDER_ID_COL)));
			purchase.setSku(cursor.getString(cursor.getColumnIndex(HISTORY_PRODUCT_ID_COL)));
			purchase.setPurchaseState(cursor.getInt(cursor.getColumnIndex(HISTORY_STATE_COL)));
			purchase.setPurchaseTime(cursor.getLong(cursor.getColumnIndex(HISTORY_PURCHASE_TIME_COL)));
			purchase.setDeveloperPayload(cursor.getString(cursor.getColumnIndex(HISTORY_DEVELOPER_PAYLOAD_COL)));
			purchase.setUserId(cursor.getString(cursor.getColumnIndex(HISTORY_USER_ID)));

			// return the first active purchase found
			if(purchase.isActive()){
				return purchase;
			}
		}
		return null; // no active purchase
	}
	
}
