/*
 * Creates and upgrades the single-table iydpay SQLite database and hands out one shared helper.
 */
package cn.velvinor.provider.iydpay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PaymentDbHelper extends SQLiteOpenHelper {

	/**
	 * Each row pairs a text key with a binary value, plus a creation time and text columns for
	 * etag, expiry and last-modified values.
	 */
	private final String createTableSql = "CREATE TABLE payment ( _id INTEGER primary KEY autoincrement,"
			+ "key varchar(512),"
			+ "value Blob,"
			+ "createTime LONG,"
			+ "etag varchar(256),"
			+ "expires varchar(64),"
			+ "lastmodified varchar(64)" + ");";

	private static PaymentDbHelper instance;

	private PaymentDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static PaymentDbHelper getInstance(Context context) {
		// The first caller's context is kept; later calls return the same instance and ignore
		// their argument.
		if (instance == null) {
			instance = new PaymentDbHelper(context, "iydpay", null, 2);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// Any version change drops the table before recreating it, so stored payment rows are
		// lost.
		db.execSQL("DROP TABLE IF EXISTS payment");
		onCreate(db);
	}

}
