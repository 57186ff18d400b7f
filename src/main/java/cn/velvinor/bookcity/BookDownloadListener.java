/*
 * Watches the adapter's DownloadManager and acts on each changed record: it walks every entry of
 * the changed map and picks an action from the record's status.
 */
package cn.velvinor.bookcity;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.util.Map;
import java.util.Set;

/**
 * 书籍下载异常监听类
 *
 */
class BookDownloadListener implements DownloadChangeListener {

	final BookListAdapter adapter;

	BookDownloadListener(BookListAdapter adapter) {
		this.adapter = adapter;
	}

	public void downloadChanged(Map dataMap) {
		Set set = dataMap.entrySet();
		DownloadRecord record;
		Map.Entry entry;
		for (Object element : set) {
			entry = (Map.Entry) element;
			record = (DownloadRecord) entry.getValue();
			// Status 8 stops tracking and redraws the list so covers are bound again; 16 or 4 stop
			// tracking and delete the record without a redraw; other statuses are left alone.
			if (record.status == 8) {
				adapter.mDownloadManager.stopTracking(record.id);
				adapter.notifyDataSetChanged();
				continue;
			} else if (record.status == 16
					|| record.status == 4) {
				adapter.mDownloadManager.stopTracking(record.id);
				adapter.mDownloadManager.remove(record.id);
				continue;
			}
		}
	}

}
