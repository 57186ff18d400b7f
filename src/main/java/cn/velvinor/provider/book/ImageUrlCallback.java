/*
 * Reads the JSON result of a finished download task to learn a note image's remote URL. Only
 * status 134 is acted on. When the JSON's "flag" is 1, it stores the "url" value as the remote URL
 * for the note's cover and name, and, if refresh is set, asks NoteStore to replace the local image
 * URLs for that name. canHandleTask always returns false, and every other status does nothing.
 */
package cn.velvinor.provider.book;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.provider.reading.BookDetail;
import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.service.dulmgr.callback.TaskCallback;

class ImageUrlCallback implements TaskCallback {
	final NoteStore owner;
	final BookDetail note;
	final boolean refresh;

	ImageUrlCallback(NoteStore noteStore, BookDetail note, boolean refresh) {
		this.owner = noteStore;
		this.note = note;
		this.refresh = refresh;
	}

	@Override
	public boolean canHandleTask(DownloadTask task) {
		return false;
	}

	@Override
	public void onTaskAdded(DownloadTask task) {
		if (task != null) {
			if (task.getStatus() == 134) {
				String data = task.getResult();
				try {
					JSONObject json = new JSONObject(data);
					// A reply without "flag" defaults to 0 and is ignored. A reply that lacks
					// "url", or is not JSON, raises JSONException, which is printed and skipped.
					int flag = json.optInt("flag", 0);
					if (flag == 1) {
						String imageUrl = json.getString("url");
						String name = note.getName();
						owner.setRemoteImageUrl(note.getCover(), name, imageUrl);
						if (refresh) {
							owner.replaceLocalImageUrls(name);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if (task.getStatus() == 129) {

			} else if (task.getStatus() == 133) {

			} else if (task.getStatus() == 63) {

			}
		}
	}

	@Override
	public void onTaskChanged(DownloadTask task) {

	}

}
