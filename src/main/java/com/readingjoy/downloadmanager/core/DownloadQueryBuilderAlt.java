package com.readingjoy.downloadmanager.core;

/**
 * Selects the downloads that DownloadManager.query returns; with no id set, all of them.
 */
public class DownloadQueryBuilderAlt {
	/**
	 * Null means no filter, so every download is returned. The array is kept as passed, not
	 * copied.
	 */
	long[] ids = null;

	public DownloadQueryBuilderAlt setFilterById(long... ids) {
		this.ids = ids;
		return this;
	}


}
