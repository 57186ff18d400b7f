package com.readingjoy.downloadmanager.core;

/**
 * The query builder under the name the update manager uses.
 */
public class DownloadQuery extends DownloadQueryBuilderAlt {
}
