/*
 * Collects the settings for one download through chained setters, then enqueue turns them into a
 * DownloadRequest and hands it to the download manager. It records the returned id against a
 * category string. The builder can be enqueued again, and each enqueue that reaches the manager
 * puts one entry in the tag map, keyed by the returned id.
 */
package cn.velvinor.tabview.share;

import android.net.Uri;
import android.text.TextUtils;

import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds download requests and enqueues them with the download manager.
 */
public class DownloadBuilder {
	
	private DownloadManager mDownloadManager;
	
	private String url = null;
	
	private String cachePath = null;
	
	private String localFile = null;
	
	private boolean allowRoaming = false;
	
	private boolean allowOther = false;
	
	private String title = null;
	
	private Map taskTags;
	
	public DownloadBuilder(DownloadManager downloadManager) {
		mDownloadManager = downloadManager;
		taskTags = new HashMap();
	}
	
	public DownloadBuilder setAllowRoaming(boolean allowRoaming) {
		this.allowRoaming = allowRoaming;
		return this;
	}
	
	public DownloadBuilder setUrl(String url) {
		this.url = url;
		return this;
	}
	
	public DownloadBuilder setCachePath(String cachePath) {
		this.cachePath = cachePath;
		return this;
	}
	
	public DownloadBuilder setLocalFile(String localFilePath) {
		this.localFile = localFilePath;
		return this;
	}

	/**
	 * Returns -1 without touching the manager when there is no manager, when the URL is null or
	 * empty, or when the DownloadRequest constructor throws for the parsed URI.
	 */
	public long enqueue(String category, boolean isPause) {
		long downloadId = -1;
		if (mDownloadManager == null || TextUtils.isEmpty(url)) {
			return downloadId;
		}
		Uri uri = Uri.parse(url);
		DownloadRequest request;
		try {
			request = new DownloadRequest(uri);
		} catch (Throwable e) {
			e.printStackTrace();
			return downloadId;
		}
		
		// An explicit local file wins over cachePath; with neither set, setDestination gets a null
		// directory.
		if (TextUtils.isEmpty(localFile)) {
			request.setDestination(cachePath, "/");
		} else {
			request.setDestinationUri(Uri.fromFile(new File(localFile)));
		}
		
		if (!TextUtils.isEmpty(title)) {
			request.setTitle(title);
		}
		request.setAllowedOverRoaming(allowRoaming);
		request.setAllowOther(allowOther);
		downloadId = mDownloadManager.enqueue(request);
		// Pausing right after enqueue leaves the task queued but stopped, so its id is still
		// recorded below.
		if (isPause)
			mDownloadManager.pause(downloadId);
		
		// The id is autoboxed to a Long key, so a later enqueue returning the same id overwrites
		// its category.
		taskTags.put(downloadId, category);
		return downloadId;
	}
	
	/**
	 * Returns the live map itself, so callers and later enqueue calls see each other's changes.
	 */
	public Map getTaskTags() {
		return taskTags;
	}
}
