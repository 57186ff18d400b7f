/*
 * Receives the bytes of a generated note image from an asynchronous HTTP request, writes them as a
 * JPEG in the Picture folder under external storage, and has the media scanner index the file. On
 * either outcome it shows a toast and clears the page's generatingPic flag.
 */
package cn.velvinor.ui.member.toc;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

class ImageSaveHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
    final NoteWebPage page;

    ImageSaveHandler(NoteWebPage noteWebPage) {
        this.page = noteWebPage;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The timestamp has month, day, hour and minute, e.g. 03141530 for 15:30 on 14 March, so
        // two saves of the same book within one minute produce the same path.
        String time = new SimpleDateFormat("MMddHHmm").format(new Date(System.currentTimeMillis()));
        String outFile = Environment.getExternalStorageDirectory().getPath() + "/Picture/爱阅读笔记" + this.page.bookName + time + ".jpg";
        if (FileUtils.writeFile(responseBody, outFile, false)) {
            // The scan runs only after a successful write, so a failed write never indexes a
            // missing file.
            scanFile(outFile);
            CustomToast.makeText("图片已保存至相册", Toast.LENGTH_SHORT).show();
        } else {
            CustomToast.makeText("生成图片失败", Toast.LENGTH_SHORT).show();
        }
        // The flag is reset on success here and on failure in onFailure, so neither outcome leaves
        // it set.
        this.page.generatingPic = false;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        this.page.generatingPic = false;
        CustomToast.makeText("生成图片失败", Toast.LENGTH_SHORT).show();
    }

    // makes the saved image visible in the gallery
    public void scanFile(String path) {
        MediaScannerConnection.scanFile(ReadingJoyApp.getInstance(), new String[]{path}, null, null);
    }
}
