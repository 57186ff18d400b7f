package cn.velvinor.service.dulmgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.service.dulmgr.activity.TaskScheduler;
import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.dao.DownloadTaskDao;
import cn.velvinor.service.dulmgr.model.DownloadTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理: 文件下载(任务类型 10)和文件上传(任务类型 11)排队在工作线程上执行, 任务状态存在
 * iyd_dulmgr_task 表中, 状态变化通过 TaskCallback 和通知栏报告.
 * 状态: 131 排队, 128 开始下载, 129 开始上传, 133 传输中, 130 下载完成, 134 上传完成,
 * 132 下载中断(可重新开始), 56 已暂停, 63 上传失败.
 */
public class DownloadManager {

	private static DownloadManager instance = null;
	/**
	 * At most three transfers run at once. The others wait in the executor queue in state 131.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Map callbacks = new ConcurrentHashMap();
	/**
	 * Holds tasks from enqueue until their worker ends. An id here makes a second add of the same
	 * url a no-op and lets pauseTask flag the live object.
	 */
	private static final Map runningTasks = new ConcurrentHashMap();

	Context context;
	private DownloadTaskDao dao;
	private TaskScheduler scheduler;
	private Handler mainHandler;

	protected DownloadManager(Context context) {
		// Keeps the application context, so the singleton holds no activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		dao = DownloadTaskDao.getInstance(this.context);
		scheduler = TaskScheduler.getInstance(this.context);
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager(context);
		}
		return instance;
	}

	/**
	 * Null for a null id or an id with no registered callback.
	 */
	public TaskCallback getTaskCallback(String taskId) {
		return taskId == null ? null : (TaskCallback) callbacks.get(taskId);
	}

	/** 下载 url 到 dir/fileName; 同一 url 的未完成任务从已下载的位置继续 */
	public void addDownloadTask(int displayInList, String url, String dir, String fileName, String title, String notifyPrompt,
			TaskCallback callback, Handler handler) {
		addDownload(displayInList, url, dir, fileName, title, notifyPrompt, callback, handler, false);
	}

	public void addUrlTask(String url, String dir, TaskCallback callback) {
		// Listed in the task list (21), with the file name taken from the url.
		addDownload(21, url, dir, null, null, null, callback, null, false);
	}

	public void addBackgroundUrlTask(String url, String dir, TaskCallback callback) {
		// Not listed (0) and background, so no notification is shown.
		addDownload(0, url, dir, null, null, null, callback, null, true);
	}

	/** 以 multipart 表单上传 files(字段名 -> 本地路径) 和 params 到 url */
	public void addFileTask(int uploadType, Map files, String url, Map params, TaskCallback callback) {
		addUpload(uploadType, files, url, params, callback, false);
	}

	public void addBackgroundFileTask(int uploadType, Map files, String url, Map params, TaskCallback callback) {
		addUpload(uploadType, files, url, params, callback, true);
	}

	public void uploadFiles(int uploadType, Map files, String url, Map params, TaskCallback callback) {
		addUpload(uploadType, files, url, params, callback, false);
	}

	/**
	 * A live task is only flagged; its worker records 56 before connecting or between reads. A
	 * stored task that is not live is marked 56 directly, unless it already finished (130).
	 */
	public void pauseTask(String taskId) {
		DownloadTask task = taskId == null ? null : (DownloadTask) runningTasks.get(taskId);
		if (task != null) {
			task.setPaused(true);
		} else if (taskId != null && (task = dao.getTaskById(taskId)) != null && task.getTaskState() != 130) {
			notifyTaskState(true, 56, task);
		}
	}

	public void deleteTask(String taskId) {
		if (taskId == null) {
			return;
		}
		// Flags a running worker so it stops at its next read. A finished download keeps its file;
		// an unfinished one loses its partial file.
		DownloadTask task = (DownloadTask) runningTasks.remove(taskId);
		if (task != null) {
			task.setPaused(true);
		} else {
			task = dao.getTaskById(taskId);
		}
		if (task != null && task.getTaskType() == 10 && task.getTaskState() != 130 && task.getFileName() != null) {
			new File(task.getDownloadSavePath() + task.getFileName()).delete();
		}
		callbacks.remove(taskId);
		scheduler.cancel(taskId);
		dao.deleteTask(taskId);
	}

	/** 设置任务状态, save 时写入数据库, 并报告给通知栏和任务的回调 */
	public void notifyTaskState(boolean save, int state, DownloadTask task) {
		if (task == null) {
			return;
		}
		task.setTaskState(state);
		if (save) {
			dao.updateTask(task);
		}
		if (!task.isBG()) {
			if (state == 130 || state == 134 || state == 132 || state == 63 || state == 56) {
				scheduler.finishNotification(task);
			} else {
				scheduler.updateProgress(task);
			}
		}
		final TaskCallback callback = task.getDulMgrCallback();
		if (callback != null) {
			final DownloadTask reported = task;
			// The callback runs on the task's handler, or on the main thread when none was given.
			post(task, new Runnable() {
				public void run() {
					callback.onTaskAdded(reported);
				}
			});
		}
	}

	private void post(DownloadTask task, Runnable runnable) {
		(task.getHandler() != null ? task.getHandler() : mainHandler).post(runnable);
	}

	private void addDownload(int displayInList, String url, String dir, String fileName, String title, String notifyPrompt,
			TaskCallback callback, Handler handler, boolean isBG) {
		// A null url or dir adds nothing. The dir gets a trailing separator so dir + fileName is a
		// path.
		if (url == null || dir == null) {
			return;
		}
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		if (fileName == null || fileName.length() == 0) {
			fileName = fileNameOf(url);
		}
		// A row for the same url is reused, with its id, so the download continues from the bytes
		// on disk.
		DownloadTask task = dao.getTaskByUrl(url);
		// A url already queued or running is not added twice.
		if (task != null && runningTasks.containsKey(task.getTaskId())) {
			return;
		}
		boolean isNew = task == null;
		if (isNew) {
			task = new DownloadTask();
			task.setTaskId(UUID.randomUUID().toString());
			task.setCreateTime(System.currentTimeMillis());
		}
		task.setTaskType(10);
		task.setUrl(url);
		task.setDownloadSavePath(dir);
		task.setFileName(fileName);
		task.setTaskName(title);
		task.setNotifyPrompt(notifyPrompt);
		task.setDisplayInList(displayInList);
		task.setBG(isBG);
		task.setHandler(handler);
		if (isNew) {
			// Only an unfinished task of this url continues its file.
			new File(dir + fileName).delete();
		}
		// 0 when the file is missing.
		task.setCompleteSize(new File(dir + fileName).length());
		enqueue(task, callback, isNew);
	}

	private void addUpload(int uploadType, Map files, String url, Map params, TaskCallback callback, boolean isBG) {
		if (url == null) {
			return;
		}
		DownloadTask task = new DownloadTask();
		task.setTaskId(UUID.randomUUID().toString());
		task.setCreateTime(System.currentTimeMillis());
		task.setTaskType(11);
		task.setUploadType(uploadType);
		task.setUrl(url);
		task.setFilePath(files);
		task.setParameters(params);
		task.setBG(isBG);
		task.setDisplayInList(isBG ? 0 : 21);
		if (files != null && !files.isEmpty()) {
			// The first value of the files map names the task; with a HashMap, which one comes
			// first is not fixed.
			String path = String.valueOf(files.values().iterator().next());
			task.setUploadFilePath(path);
			task.setFileName(new File(path).getName());
		}
		enqueue(task, callback, true);
	}

	/**
	 * The row is written in state 131 and the task put in runningTasks before the worker starts,
	 * so a duplicate add is refused even while the task waits. The worker removes the id whatever
	 * the outcome.
	 */
	private void enqueue(final DownloadTask task, final TaskCallback callback, boolean isNew) {
		task.setPaused(false);
		task.setTaskState(131);
		task.setDulMgrCallback(callback);
		if (callback != null) {
			callbacks.put(task.getTaskId(), callback);
		}
		if (isNew) {
			dao.insertTask(task);
		} else {
			dao.updateTask(task);
		}
		runningTasks.put(task.getTaskId(), task);
		if (!task.isBG()) {
			scheduler.showNotification(task);
		}
		if (callback != null) {
			post(task, new Runnable() {
				public void run() {
					callback.onTaskChanged(task);
				}
			});
		}
		executor.execute(new Runnable() {
			public void run() {
				if (task.getTaskType() == 10) {
					download(task);
				} else {
					upload(task);
				}
				runningTasks.remove(task.getTaskId());
			}
		});
	}

	private void download(DownloadTask task) {
		// Paused while still queued: recorded as 56 without connecting.
		if (task.isPaused()) {
			notifyTaskState(true, 56, task);
			return;
		}
		notifyTaskState(true, 128, task);
		HttpURLConnection conn = null;
		RandomAccessFile out = null;
		try {
			File file = new File(task.getDownloadSavePath() + task.getFileName());
			file.getParentFile().mkdirs();
			long done = file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				// Asks only for the rest: 1000 bytes on disk gives "bytes=1000-".
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// A file already whole answers a range from its end with 416.
			if (code == 416 && done > 0) {
				task.setTotalSize(done);
				task.setCompleteSize(done);
				notifyTaskState(true, 130, task);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new java.io.IOException("HTTP " + code);
			}
			// 200 means the server ignored the range and sends the whole file. setLength(0) below
			// then drops the old bytes.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			long length = conn.getContentLength();
			// A 206 of 500 bytes after 1000 on disk gives a total of 1500. An unknown length (-1)
			// gives 0, filled in with the final count.
			task.setTotalSize(length < 0 ? 0 : done + length);
			task.setCompleteSize(done);
			out = new RandomAccessFile(file, "rw");
			out.setLength(done);
			out.seek(done);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long lastReport = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (task.isPaused()) {
					in.close();
					notifyTaskState(true, 56, task);
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				task.setCompleteSize(done);
				long now = System.currentTimeMillis();
				// Reports at most every 500 ms, since each report writes the table.
				if (now - lastReport > 500) {
					lastReport = now;
					notifyTaskState(true, 133, task);
				}
			}
			in.close();
			if (task.getTotalSize() == 0) {
				task.setTotalSize(done);
			}
			notifyTaskState(true, 130, task);
		} catch (Exception e) {
			e.printStackTrace();
			// The partial file stays, so adding the url again continues from it.
			notifyTaskState(true, 132, task);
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

	private void upload(DownloadTask task) {
		notifyTaskState(true, 129, task);
		// A random boundary keeps it from turning up inside the fields or files.
		String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
		HttpURLConnection conn = null;
		try {
			// Form fields are buffered first so their byte count can go into the total before
			// sending.
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			DataOutputStream form = new DataOutputStream(head);
			Map params = task.getParameters();
			if (params != null) {
				for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					form.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			long total = head.size();
			Map files = task.getFilePath();
			if (files != null) {
				for (Iterator it = files.values().iterator(); it.hasNext();) {
					total += new File(String.valueOf(it.next())).length();
				}
			}
			task.setTotalSize(total);
			conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			// Chunked streaming sends files without a Content-Length and without holding them in
			// memory.
			conn.setChunkedStreamingMode(8192);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(head.toByteArray());
			long done = head.size();
			long lastReport = 0;
			if (files != null) {
				byte[] buffer = new byte[8192];
				for (Iterator it = files.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					File file = new File(String.valueOf(entry.getValue()));
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					FileInputStream in = new FileInputStream(file);
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						task.setCompleteSize(done);
						long now = System.currentTimeMillis();
						if (now - lastReport > 500) {
							lastReport = now;
							notifyTaskState(true, 133, task);
						}
					}
					in.close();
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.flush();
			out.close();
			int code = conn.getResponseCode();
			// Codes of 400 and up read the error stream. The body is stored as the upload result
			// either way.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			task.setUploadResult(body.toString("UTF-8"));
			task.setCompleteSize(total);
			notifyTaskState(true, code < 400 ? 134 : 63, task);
		} catch (Exception e) {
			e.printStackTrace();
			notifyTaskState(true, 63, task);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Drops the query, keeps the text after the last '/', then URL-decodes it:
	 * ".../a/b%20c.txt?x=1" gives "b c.txt". If decoding fails, the raw name is kept. An empty
	 * name becomes the current time in milliseconds.
	 */
	private static String fileNameOf(String url) {
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		try {
			name = URLDecoder.decode(name, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name.length() == 0 ? String.valueOf(System.currentTimeMillis()) : name;
	}
}
