/*
 * Reacts to download status changes for the adapter's cover downloads. Records with status 8 stop
 * being tracked and the list redraws, so its rows look their covers up again. Status 16 or 4 stops
 * tracking and deletes the record without a redraw. Any other status is left for a later callback.
 */
package cn.velvinor.bookcity;

import com.readingjoy.downloadmanager.core.DownloadRecord;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
class GatherDownloadListener implements com.readingjoy.downloadmanager.core.DownloadChangeListener
{
    GatherDownloadListener(BookGatherAdapter bookgatheradapter) {
        adapter = bookgatheradapter;
    }

    public void downloadChanged(Map downloads) {
        Map.Entry entry;
        DownloadRecord downloadrecord;

        Set set = downloads.entrySet();
        Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			entry = (Map.Entry) iterator.next();
			downloadrecord = (DownloadRecord) entry.getValue();
			if (downloadrecord.status == 8) {
				adapter.mDownloadManager.stopTracking(downloadrecord.id);
				adapter.notifyDataSetChanged();
			} else {
				if (downloadrecord.status == 16 || downloadrecord.status == 4) {
					adapter.mDownloadManager.stopTracking(downloadrecord.id);
					adapter.mDownloadManager.remove(downloadrecord.id);
				} else {
					continue;
				}
			}
		}
    }

    final BookGatherAdapter adapter;
}
