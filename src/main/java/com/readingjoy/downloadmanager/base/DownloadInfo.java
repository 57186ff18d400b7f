package com.readingjoy.downloadmanager.base;

/**
 * State of one download as reported to observers; the status values are those of
 * DownloadManager (1 pending, 2 running, 4 paused, 8 successful, 16 failed, 32 stopped).
 */
public class DownloadInfo {
	/**
	 * The id returned by enqueue.
	 */
	public long id;
	public int status;
	public String url;
	public String title;
	/** The file written, under both names the listeners read. */
	public String filePath;
	public String localPath;
	/**
	 * totalSize equals totalBytes and completeSize equals bytesDownloaded; DownloadManager always
	 * sets each pair together. Both totals stay 0 while the length is unknown.
	 */
	public long totalSize;
	public long totalBytes;
	public long completeSize;
	public long bytesDownloaded;
	/** Percent done, 0 while the total size is unknown. */
	public int progress;
	/** Bytes per second over the last report interval. */
	public long speed;
	/**
	 * Wall-clock millis at which the worker last began this download.
	 */
	public long startTime;
}
