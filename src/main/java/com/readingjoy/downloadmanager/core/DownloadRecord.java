package com.readingjoy.downloadmanager.core;

import com.readingjoy.downloadmanager.base.DownloadInfo;

/**
 * The download state handed to DownloadChangeListener; the fields are those of DownloadInfo.
 */
public class DownloadRecord extends DownloadInfo implements Cloneable {

	/** The state as it is now, for a report that the listeners read later. */
	DownloadRecord snapshot() {
		try {
			// Object.clone copies the fields shallowly, so objects the record refers to are shared
			// with the snapshot.
			return (DownloadRecord) clone();
		} catch (CloneNotSupportedException e) {
			// Cannot be reached while this class implements Cloneable.
			throw new AssertionError(e);
		}
	}
}
