package com.readingjoy.downloadmanager.core;

import android.net.Uri;

/**
 * What to download and where: setDestinationUri names the file; setDestination and
 * setDestinationDir name a directory and a sub path, the file name coming from the url when the
 * sub path is empty or ends with '/'.
 */
public class DownloadRequest {
	Uri uri;
	String destinationPath;
	String dir;
	String subPath;
	String title;
	/**
	 * Roaming, metered networks and the notification default to allowed; only a setter turns them
	 * off.
	 */
	boolean allowedOverRoaming = true;
	boolean allowedOverMetered = true;
	boolean allowOther;
	boolean showNotification = true;

	public DownloadRequest(Uri uri) {
		String scheme = uri.getScheme();
		// A null scheme, as in a relative URI, is rejected too, before anything is stored.
		if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
			throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
		}
		this.uri = uri;
	}

	public DownloadRequest setDestinationUri(Uri uri) {
		// Only the path is kept; the scheme and host of the given URI are dropped.
		destinationPath = uri.getPath();
		return this;
	}

	public DownloadRequest setDestination(String dir, String subPath) {
		this.dir = dir;
		this.subPath = subPath;
		return this;
	}


	public DownloadRequest setTitle(String title) {
		this.title = title;
		return this;
	}

	public DownloadRequest setAllowedOverRoaming(boolean allowed) {
		allowedOverRoaming = allowed;
		return this;
	}

	public DownloadRequest setAllowedOverMetered(boolean allowed) {
		allowedOverMetered = allowed;
		return this;
	}

	public DownloadRequest setAllowOther(boolean allowOther) {
		this.allowOther = allowOther;
		return this;
	}

	public DownloadRequest setShowNotification(boolean show) {
		showNotification = show;
		return this;
	}
}
