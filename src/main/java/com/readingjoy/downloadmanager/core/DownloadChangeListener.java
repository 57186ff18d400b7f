package com.readingjoy.downloadmanager.core;

import com.readingjoy.downloadmanager.base.DownloadObserver;

/**
 * Listener registered with DownloadManager; downloadChanged gets a map of id to DownloadRecord.
 */
public interface DownloadChangeListener extends DownloadObserver {
}
