/*
 * Groups transactions on several SQLiteDatabase objects under string keys so they can be committed
 * and ended together. beginTransaction opens at most one transaction per key, and setAllSuccessful
 * marks each one successful. endAll ends them all and clears the keys and the dirty flag, so the
 * object can be reused. On an exclusive instance, setAllSuccessful and endAll act only when force
 * is true.
 */
package cn.velvinor.provider;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiDatabaseTransaction {

	private boolean lockCheckEnabled;
	private List databases;
	private Map databasesByKey;
	private final boolean exclusive;
	private boolean dirty;

	public MultiDatabaseTransaction(boolean exclusive) {
		this.exclusive = exclusive;
		databases = new ArrayList();
		databasesByKey = new HashMap();
		dirty = false;
	}

	/**
	 * Must run before endAll, because a transaction that ends without being marked successful is
	 * rolled back.
	 */
	public void setAllSuccessful(boolean force) {
		if (!exclusive || force)
			for (Iterator iterator = databases.iterator(); iterator.hasNext(); ((SQLiteDatabase) iterator
					.next()).setTransactionSuccessful())
				;
	}

	public void endAll(boolean force) {
		if (!exclusive || force) {
			for (Iterator iterator = databases.iterator(); iterator.hasNext();) {
				SQLiteDatabase sqlitedatabase = (SQLiteDatabase) iterator.next();
				// With lock checking on, only end transactions held by the current thread
				if (!lockCheckEnabled || sqlitedatabase.isDbLockedByCurrentThread())
					sqlitedatabase.endTransaction();
			}

			databases.clear();
			databasesByKey.clear();
			dirty = false;
		}
	}

	public void beginTransaction(SQLiteDatabase sqlitedatabase, String s,
			SQLiteTransactionListener sqlitetransactionlistener) {
		// A repeated key is ignored, even when it comes with a different database or listener.
		if (!hasDatabase(s)) {
			databases.add(sqlitedatabase);
			databasesByKey.put(s, sqlitedatabase);
			if (sqlitetransactionlistener != null)
				sqlitedatabase.beginTransactionWithListener(sqlitetransactionlistener);
			else
				sqlitedatabase.beginTransaction();
		}
	}

	public boolean hasDatabase(String s) {
		return databasesByKey.containsKey(s);
	}

	public SQLiteDatabase getDatabase(String s) {
		return (SQLiteDatabase) databasesByKey.get(s);
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isExclusive() {
		return exclusive;
	}

	public void markDirty() {
		dirty = true;
	}

	public void enableLockCheck() {
		lockCheckEnabled = true;
	}
}
