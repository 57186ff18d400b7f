package cn.velvinor.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Base of the app's providers: every insert, update, delete, bulk insert and batch runs inside a
 * MultiDatabaseTransaction kept per thread, begun on the database registered with addDatabase;
 * listeners are told once, through notifyChange, when a dirty transaction ends.
 */
public abstract class IydAbstractProvider extends ContentProvider implements SQLiteTransactionListener {

	/**
	 * Inserts run between two yields in bulkInsert. With 120 values it yields after the 50th and
	 * the 100th.
	 */
	private static final int BULK_INSERTS_PER_YIELD_POINT = 50;

	private SQLiteOpenHelper openHelper;
	/**
	 * Holds the per-thread MultiDatabaseTransaction. It is null while no write is running on this
	 * thread.
	 */
	private ThreadLocal transactionHolder;
	private SQLiteOpenHelper transactionHelper;
	private String transactionTag;

	protected abstract SQLiteOpenHelper getDatabaseHelper(Context context);

	protected abstract ThreadLocal getTransactionHolder();

	protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

	protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs);

	protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

	protected abstract boolean yieldTransaction(MultiDatabaseTransaction transaction);

	protected abstract void notifyChange();

	@Override
	public boolean onCreate() {
		openHelper = getDatabaseHelper(getContext());
		transactionHolder = getTransactionHolder();
		return true;
	}

	public SQLiteOpenHelper getHelper() {
		return openHelper;
	}

	/** The database whose transaction each later write of this provider begins, under tag. */
	public void addDatabase(SQLiteOpenHelper helper, String tag) {
		transactionHelper = helper;
		transactionTag = tag;
	}

	public MultiDatabaseTransaction getCurrentTransaction() {
		return (MultiDatabaseTransaction) transactionHolder.get();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		MultiDatabaseTransaction transaction = startTransaction(false);
		try {
			Uri result = insertInTransaction(uri, values);
			if (result != null) {
				transaction.markDirty();
			}
			transaction.setAllSuccessful(false);
			return result;
		} finally {
			endTransaction(false);
		}
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		MultiDatabaseTransaction transaction = startTransaction(true);
		int opCount = 0;
		try {
			for (int i = 0; i < values.length; i++) {
				// insert finds the transaction begun here in transactionHolder and joins it. Its
				// endTransaction(false) ends that transaction only if it is not exclusive.
				insert(uri, values[i]);
				if (++opCount >= BULK_INSERTS_PER_YIELD_POINT) {
					opCount = 0;
					yieldTransaction(transaction);
				}
			}
			transaction.setAllSuccessful(true);
		} finally {
			endTransaction(true);
		}
		return values.length;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		MultiDatabaseTransaction transaction = startTransaction(false);
		try {
			int count = updateInTransaction(uri, values, selection, selectionArgs);
			if (count > 0) {
				transaction.markDirty();
			}
			transaction.setAllSuccessful(false);
			return count;
		} finally {
			endTransaction(false);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		MultiDatabaseTransaction transaction = startTransaction(false);
		try {
			int count = deleteInTransaction(uri, selection, selectionArgs);
			if (count > 0) {
				transaction.markDirty();
			}
			transaction.setAllSuccessful(false);
			return count;
		} finally {
			endTransaction(false);
		}
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		MultiDatabaseTransaction transaction = startTransaction(true);
		try {
			ContentProviderResult[] results = new ContentProviderResult[operations.size()];
			for (int i = 0; i < operations.size(); i++) {
				ContentProviderOperation operation = operations.get(i);
				// The first operation never yields, even when it allows it.
				if (i > 0 && operation.isYieldAllowed()) {
					yieldTransaction(transaction);
				}
				// apply gets the results so far, so an operation can refer back to an earlier
				// result by index.
				results[i] = operation.apply(this, results, i);
			}
			transaction.setAllSuccessful(true);
			return results;
		} finally {
			endTransaction(true);
		}
	}

	/**
	 * Nested calls share the thread's open transaction, and only the outermost call creates and
	 * stores it. Before addDatabase no database transaction is begun.
	 */
	private MultiDatabaseTransaction startTransaction(boolean batch) {
		MultiDatabaseTransaction transaction = (MultiDatabaseTransaction) transactionHolder.get();
		if (transaction == null) {
			transaction = new MultiDatabaseTransaction(batch);
			if (transactionHelper != null) {
				transaction.beginTransaction(transactionHelper.getWritableDatabase(), transactionTag, this);
			}
			transactionHolder.set(transaction);
		}
		return transaction;
	}

	private void endTransaction(boolean batch) {
		MultiDatabaseTransaction transaction = (MultiDatabaseTransaction) transactionHolder.get();
		// A non-batch end leaves an exclusive transaction open for the batch call around it, which
		// ends it.
		if (transaction != null && (!transaction.isExclusive() || batch)) {
			try {
				// Dirtiness is read before endAll, so listeners hear of the change once, after the
				// transaction has ended.
				boolean dirty = transaction.isDirty();
				transaction.endAll(batch);
				if (dirty) {
					notifyChange();
				}
			} finally {
				// The slot is cleared even if endAll or notifyChange throws, so the next write on
				// this thread starts a new transaction.
				transactionHolder.set(null);
			}
		}
	}
}
