package com.readingjoy.downloadmanager.base;

import java.util.Map;

/**
 * Delivered on the Handler passed with the listener, or on the main thread by default.
 */
public interface DownloadObserver {
	/**
	 * Called on every change with the tracked downloads, keyed by their id (a Long).
	 */
	void downloadChanged(Map map);
}
