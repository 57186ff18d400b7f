package com.readingjoy.downloadmanager.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.service.dulmgr.db.TaskDatabaseHelper;

import com.readingjoy.downloadmanager.base.DownloadObserver;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files by id: enqueue a DownloadRequest, follow its state through query or a listener.
 * Every instance works on the same downloads; the ids an instance enqueued are reported to its
 * listeners until stopTracking (or one of its other names) is called for them. The state is kept
 * in the iyd_download table of TaskDatabaseHelper once a Context has been passed to any instance.
 */
public class DownloadManager {
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;
	public static final int STATUS_STOPPED = 32;

	private static final String TABLE = "iyd_download";
	/**
	 * The same order is used for the cursor columns in query and for the reads in attach.
	 */
	private static final String[] COLUMNS = { "_id", "status", "bytes_so_far", "total_size", "local_filename", "uri", "title" };

	/**
	 * At most three downloads transfer at once. The rest wait as PENDING in the executor queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Shared by every instance and keyed by Long id. A worker compares its record with the one
	 * stored here to notice remove.
	 */
	private static final Map records = new ConcurrentHashMap();
	/**
	 * Ids passed to pause(). Only these keep their partial file when the connection breaks.
	 */
	private static final Set resumable = ConcurrentHashMap.newKeySet();
	/**
	 * Only instances in this list are reported to by changed().
	 */
	private static final List observing = new CopyOnWriteArrayList();
	private static TaskDatabaseHelper dbHelper = null;
	private static Context appContext = null;
	/**
	 * Starts at the current time and is raised past every known id in enqueue, so an id loaded
	 * from the table is never handed out again.
	 */
	private static long nextId = System.currentTimeMillis();

	private final Set tracked = ConcurrentHashMap.newKeySet();
	private final List observers = new CopyOnWriteArrayList();

	/**
	 * Both arguments are ignored. All download state is static, and only tracking and listeners
	 * belong to an instance.
	 */
	public DownloadManager(ContentResolver resolver, String packageName) {
	}

	/** The first Context seen opens the table and loads the downloads of earlier runs. */
	private static synchronized void attach(Context context) {
		// Runs once per process. The first non-null Context wins, and later calls return at once.
		if (dbHelper != null || context == null) {
			return;
		}
		// The application context is kept so the static field does not hold an Activity.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		dbHelper = new TaskDatabaseHelper(appContext, "iydDulMgr.db", null, 2);
		try {
			Cursor c = dbHelper.getReadableDatabase().query(TABLE, COLUMNS, null, null, null, null, null);
			while (c.moveToNext()) {
				DownloadRecord record = new DownloadRecord();
				record.id = c.getLong(0);
				record.status = c.getInt(1);
				record.completeSize = record.bytesDownloaded = c.getLong(2);
				record.totalSize = record.totalBytes = c.getLong(3);
				record.filePath = record.localPath = c.getString(4);
				record.url = c.getString(5);
				record.title = c.getString(6);
				// A download cut off when the process ended waits for start.
				if (record.status == STATUS_PENDING || record.status == STATUS_RUNNING) {
					record.status = STATUS_PAUSED;
				}
				// A record enqueued before the first attach is already in memory and wins over its
				// stored row.
				if (!records.containsKey(record.id)) {
					records.put(record.id, record);
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Writes back every record, which stores both the downloads enqueued before attach and the
		// PAUSED status set above.
		for (Iterator it = records.values().iterator(); it.hasNext();) {
			save((DownloadRecord) it.next());
		}
	}

	private static void save(DownloadRecord record) {
		// Before attach, records live only in memory.
		if (dbHelper == null) {
			return;
		}
		try {
			ContentValues values = new ContentValues();
			values.put("_id", record.id);
			values.put("status", record.status);
			values.put("bytes_so_far", record.completeSize);
			values.put("total_size", record.totalSize);
			values.put("local_filename", record.filePath);
			values.put("uri", record.url);
			values.put("title", record.title);
			// CONFLICT_REPLACE on _id makes this one call serve as both insert and update.
			dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void delete(long id) {
		if (dbHelper == null) {
			return;
		}
		try {
			dbHelper.getWritableDatabase().delete(TABLE, "_id=?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long enqueue(DownloadRequest request) {
		final DownloadRecord record = new DownloadRecord();
		// Ids are assigned under the class lock, so two instances never hand out the same id.
		synchronized (DownloadManager.class) {
			for (Iterator it = records.keySet().iterator(); it.hasNext();) {
				nextId = Math.max(nextId, ((Long) it.next()).longValue() + 1);
			}
			record.id = nextId++;
		}
		// request.uri must not be null. toString and getPath are both called on it.
		record.url = request.uri.toString();
		record.title = request.title;
		String path = request.destinationPath;
		// destinationPath wins. Otherwise the path is dir, or the cache dir, plus subPath. An
		// empty subPath, or one ending in /, gets the URL file name added: "books/" with
		// .../a%20b.epub gives books/a b.epub.
		if (path == null) {
			String dir = request.dir;
			if (dir == null && appContext != null) {
				dir = appContext.getCacheDir().getAbsolutePath();
			}
			String sub = request.subPath;
			if (sub == null || sub.length() == 0 || sub.endsWith("/")) {
				sub = (sub == null ? "" : sub) + fileNameOf(request.uri.getPath());
			}
			// Null when there is no dir and no Context has been seen yet.
			path = dir == null ? null : new File(dir, sub).getAbsolutePath();
		}
		record.filePath = record.localPath = path;
		if (path != null) {
			// A new download starts from the first byte; start() continues a partial file.
			new File(path).delete();
		}
		record.status = STATUS_PENDING;
		records.put(record.id, record);
		tracked.add(record.id);
		// An instance without listeners is not added here, so nothing reports to it.
		if (!observers.isEmpty() && !observing.contains(this)) {
			observing.add(this);
		}
		save(record);
		// Started from the main loop once the caller is done, so that a builder's pause(id) right
		// after enqueue is in force before the first connection can break.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				submit(record);
			}
		});
		return record.id;
	}

	private static void submit(final DownloadRecord record) {
		executor.execute(new Runnable() {
			public void run() {
				download(record);
			}
		});
	}

	/**
	 * True once the download was stopped, or removed from records or replaced there. The worker
	 * then gives up.
	 */
	private static boolean halted(DownloadRecord record) {
		return record.status != STATUS_RUNNING || records.get(record.id) != record;
	}

	private static void download(DownloadRecord record) {
		synchronized (record) {
			// Only a PENDING record still in records runs, so a stop or remove before the executor
			// picks it up cancels it.
			if (record.status != STATUS_PENDING || records.get(record.id) != record) {
				return;
			}
			record.status = STATUS_RUNNING;
		}
		record.startTime = System.currentTimeMillis();
		changed(record);
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			File file = new File(record.filePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// Bytes already on disk are kept and requested as a range. Since enqueue deletes the
			// file, only start() reaches this with data.
			long done = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(record.url).openConnection();
			// 20 s to connect and 30 s for each read without data.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A file already whole answers a range from its end with 416.
			if (code == 416 && done > 0) {
				record.totalSize = record.totalBytes = record.completeSize = record.bytesDownloaded = done;
				finish(record, STATUS_SUCCESSFUL);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("HTTP " + code + " for " + record.url);
			}
			// A server that ignores Range sends the whole file with 200, so writing restarts at
			// byte 0.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			long length = conn.getContentLength();
			// Content-Length counts only what is left: done 1000 and length 4000 give a total of
			// 5000. An unknown length (-1) gives 0 until the end.
			record.totalSize = record.totalBytes = length < 0 ? 0 : done + length;
			out = new RandomAccessFile(file, "rw");
			// Cuts off anything past done. After a 200 answer this empties the file.
			out.setLength(done);
			out.seek(done);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long lastTime = System.currentTimeMillis();
			long lastDone = done;
			int n;
			while ((n = in.read(buffer)) != -1) {
				// A halted worker returns without changing the status or the file, because stop
				// and remove have already dealt with both.
				if (halted(record)) {
					in.close();
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				record.completeSize = record.bytesDownloaded = done;
				long now = System.currentTimeMillis();
				// Saves and reports at most every 500 ms. For example, 256000 bytes in 500 ms
				// gives a speed of 512000, and 2500 of 10000 bytes gives a progress of 25.
				if (now - lastTime >= 500) {
					record.speed = (done - lastDone) * 1000 / (now - lastTime);
					record.progress = record.totalSize > 0 ? (int) (done * 100 / record.totalSize) : 0;
					lastTime = now;
					lastDone = done;
					save(record);
					changed(record);
				}
			}
			in.close();
			// Without a Content-Length, the total becomes the number of bytes received.
			if (record.totalSize == 0) {
				record.totalSize = record.totalBytes = done;
			}
			finish(record, STATUS_SUCCESSFUL);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception lands here, including a non-2xx answer such as 404. A resumable
			// download keeps its file and pauses; any other download loses its file and fails.
			if (resumable.contains(record.id)) {
				finish(record, STATUS_PAUSED);
			} else {
				if (record.filePath != null) {
					new File(record.filePath).delete();
				}
				finish(record, STATUS_FAILED);
			}
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void finish(DownloadRecord record, int status) {
		synchronized (record) {
			// Skipped if a stop or remove came first, so a late result never overwrites STOPPED.
			if (halted(record)) {
				return;
			}
			record.status = status;
		}
		if (status == STATUS_SUCCESSFUL) {
			record.progress = 100;
		}
		save(record);
		changed(record);
	}

	/** Reports the change to the listeners of every instance that tracks this download. */
	private static void changed(DownloadRecord record) {
		for (Iterator it = observing.iterator(); it.hasNext();) {
			DownloadManager manager = (DownloadManager) it.next();
			// Only instances that track this id report, but each one sends its whole tracked map.
			if (manager.tracked.contains(record.id)) {
				manager.report();
			}
		}
	}

	private void report() {
		final Map map = new HashMap();
		for (Iterator it = tracked.iterator(); it.hasNext();) {
			Object id = it.next();
			Object record = records.get(id);
			// Ids that are tracked but no longer in records are left out of the map.
			if (record != null) {
				map.put(id, ((DownloadRecord) record).snapshot());
			}
		}
		for (Iterator it = observers.iterator(); it.hasNext();) {
			// Each entry is a {Handler, DownloadObserver} pair from addListener.
			final Object[] entry = (Object[]) it.next();
			((Handler) entry[0]).post(new Runnable() {
				public void run() {
					((DownloadObserver) entry[1]).downloadChanged(map);
				}
			});
		}
	}

	/** Sets the state of a download that is not finished, stopping its worker. */
	private void halt(long id, int status) {
		DownloadRecord record = (DownloadRecord) records.get(id);
		if (record == null) {
			return;
		}
		synchronized (record) {
			// Finished downloads, and those already in the target state, stay as they are. Halting
			// a PENDING download cancels it before the worker runs.
			if (record.status == STATUS_SUCCESSFUL || record.status == STATUS_FAILED || record.status == status) {
				return;
			}
			record.status = status;
		}
		save(record);
		changed(record);
	}

	/**
	 * Marks the download as one to continue later: when its connection breaks it is paused with
	 * its partial file kept, for start to go on from there, instead of failing. The builders call
	 * this right after enqueue for the downloads they want kept.
	 */
	public void pause(long id) {
		// Does not pause a running download; it only changes how a broken connection ends. Unknown
		// ids are accepted too.
		resumable.add(id);
	}

	public void stop(long id) {
		halt(id, STATUS_STOPPED);
	}

	/** Starts again a paused, stopped or failed download, from where its file stopped. */
	public void start(long id) {
		DownloadRecord record = (DownloadRecord) records.get(id);
		if (record == null) {
			return;
		}
		synchronized (record) {
			// Only PAUSED, STOPPED or FAILED downloads restart. A running or successful one is
			// left alone.
			if (record.status != STATUS_PAUSED && record.status != STATUS_STOPPED && record.status != STATUS_FAILED) {
				return;
			}
			record.status = STATUS_PENDING;
		}
		save(record);
		changed(record);
		// A FAILED download lost its file, so it starts again from byte 0.
		submit(record);
	}

	/** Deletes the download; the file goes with it unless the download had succeeded. */
	public void remove(long id) {
		// Taken out of records first, so a running worker stops at its next read.
		DownloadRecord record = (DownloadRecord) records.remove(id);
		resumable.remove(id);
		// Only this instance stops tracking. Other instances that track the id keep it.
		tracked.remove(id);
		delete(id);
		// A successful download keeps its file on disk.
		if (record != null && record.status != STATUS_SUCCESSFUL && record.filePath != null) {
			new File(record.filePath).delete();
		}
	}


	public Cursor query(DownloadQueryBuilderAlt query) {
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		List list = new ArrayList();
		// A null query or null ids returns every download. Ids that are not found are skipped.
		if (query == null || query.ids == null) {
			list.addAll(records.values());
		} else {
			for (int i = 0; i < query.ids.length; i++) {
				Object record = records.get(query.ids[i]);
				if (record != null) {
					list.add(record);
				}
			}
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
			DownloadRecord r = (DownloadRecord) it.next();
			// The values follow the COLUMNS order. Changing one means changing the other, and
			// attach and save as well.
			cursor.addRow(new Object[] { r.id, r.status, r.completeSize, r.totalSize, r.filePath, r.url, r.title });
		}
		return cursor;
	}

	/** Forgets the finished downloads (successful, failed or stopped) that no instance tracks. */
	public void cleanup(Context context) {
		// attach runs first, so downloads from earlier runs are loaded before cleaning.
		attach(context);
		for (Iterator it = records.values().iterator(); it.hasNext();) {
			DownloadRecord record = (DownloadRecord) it.next();
			if (record.status != STATUS_SUCCESSFUL && record.status != STATUS_FAILED && record.status != STATUS_STOPPED) {
				continue;
			}
			boolean isTracked = false;
			// Only instances in observing count. An instance that tracks ids but has no listeners
			// is never added there.
			for (Iterator m = observing.iterator(); m.hasNext();) {
				isTracked |= ((DownloadManager) m.next()).tracked.contains(record.id);
			}
			if (!isTracked) {
				records.remove(record.id);
				delete(record.id);
			}
		}
	}

	public void addListener(Context context, Handler handler, DownloadObserver listener) {
		attach(context);
		// A null handler means the callbacks run on the main thread.
		observers.add(new Object[] { handler != null ? handler : new Handler(Looper.getMainLooper()), listener });
		if (!observing.contains(this)) {
			// Added even while nothing is tracked. stopTracking takes it out again once its last
			// id is gone.
			observing.add(this);
		}
	}

	public void addListener(Context context, DownloadObserver listener) {
		addListener(context, null, listener);
	}

	/**
	 * registerListener, register, addDownloadListener and init all make this same call.
	 */
	public void registerListener(Context context, DownloadObserver listener) {
		addListener(context, null, listener);
	}

	public void register(Context context, DownloadObserver listener) {
		addListener(context, null, listener);
	}

	public void addDownloadListener(Context context, DownloadObserver listener) {
		addListener(context, null, listener);
	}

	public void init(Context context, DownloadObserver listener) {
		addListener(context, null, listener);
	}

	/** The listeners of this instance hear no more of this download. */
	public void stopTracking(long id) {
		tracked.remove(id);
		// An instance that tracks nothing leaves observing even if it has listeners. A later
		// enqueue adds it back.
		if (tracked.isEmpty()) {
			observing.remove(this);
		}
	}



	public void release(long id) {
		stopTracking(id);
	}




	private static String fileNameOf(String path) {
		// The last path segment, URL-decoded: "/a/b%20c.pdf" gives "b c.pdf", and a + becomes a
		// space. An empty segment gives the current time in ms as the name.
		String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
		try {
			// A malformed % sequence keeps the raw name.
			name = URLDecoder.decode(name, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name.length() == 0 ? String.valueOf(System.currentTimeMillis()) : name;
	}
}
