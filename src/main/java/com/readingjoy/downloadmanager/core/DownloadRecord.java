package com.readingjoy.downloadmanager.core;

import com.readingjoy.downloadmanager.base.DownloadInfo;

/**
 * The download state handed to DownloadChangeListener; the fields are those of DownloadInfo.
 */
public class DownloadRecord extends DownloadInfo {
}
