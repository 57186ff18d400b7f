/*
 * Receives the bytes of a generated note image over HTTP, writes them as a JPEG under the Picture
 * folder of external storage, and asks the media scanner to index the new file. A toast reports
 * the outcome. Both the success path and the failure path clear picGenerating on the fragment.
 */
package cn.velvinor.webreader.ui;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;

class ImageSaveCallback extends AsyncHttpResponseHandler {
	final NoteEditFragment reader;

	ImageSaveCallback(NoteEditFragment noteEditFragment) {
		this.reader = noteEditFragment;
	}

	@Override
	public void onSuccess(int i, Header[] headerArr, byte[] bArr) {
		String message;
		// Eight digits: two each for month, day, hour and minute. Two saves of the same book
		// within one minute map to the same path.
		Object format = new SimpleDateFormat("MMddHHmm").format(new Date(System.currentTimeMillis()));
		String path = Environment.getExternalStorageDirectory().getPath();
		StringBuilder imagePath = new StringBuilder().append(path).append("/Picture/示例笔记");
		imagePath.append(this.reader.bookName);
		imagePath.append(format).append(".jpg");
		// The toast text depends only on whether the write succeeded; the scan request runs only
		// after a successful write.
		if (FileUtils.writeFile(bArr, imagePath.toString(), false)) {
			scanImageFile(imagePath.toString());
			message = "图片已保存至相册";
		} else {
			message = "生成图片失败";
		}
		CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
		this.reader.picGenerating = false;
	}

	@Override
	public void onFailure(int i, Header[] headerArr, byte[] bArr, Throwable th) {
		this.reader.picGenerating = false;
		CustomToast.makeText("生成图片失败", Toast.LENGTH_SHORT).show();
	}

	public void scanImageFile(String path) {
		// With null MIME types and a null callback, the scanner infers the type from the .jpg
		// extension and the scan result is not observed.
		MediaScannerConnection.scanFile(ReadingJoyApp.getInstance(), new String[] { path }, null, null);
	}
}
