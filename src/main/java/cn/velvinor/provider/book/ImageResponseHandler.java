/*
 * Handles the reply to the image request that ImageDownloadTask starts. On status 200 it writes
 * the body to the book image path that NoteStore builds from the detail's id and cover name. It
 * then records the joined local path for that cover under the detail's name, and, when refresh is
 * set, asks NoteStore to replace the remote image URLs for that name. Any other status, and every
 * failure, leaves everything unchanged.
 */
package cn.velvinor.provider.book;

import org.apache.http.Header;

import cn.velvinor.service.util.FileUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ImageResponseHandler extends AsyncHttpResponseHandler {
	final ImageDownloadTask task;

	ImageResponseHandler(ImageDownloadTask imageDownloadTask) {
		super();
		this.task = imageDownloadTask;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		if (statusCode == 200) {

			FileUtils.writeFile(responseBody, task.owner.getBookImagePath(task.note.getId(), task.note.getCover()), false);

			String localPath  = task.owner.joinPath(task.note.getId(), task.note.getCover());
			task.owner.setLocalImageUrl(task.note.getCover(), task.note.getName(), localPath);

			if (task.refresh) {
				task.owner.replaceRemoteImageUrls(task.note.getName());
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

	}
}
