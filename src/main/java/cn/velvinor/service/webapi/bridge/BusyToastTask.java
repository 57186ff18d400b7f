/*
 * Runnable that shows a long toast saying the book is already downloading; downloadAllChaptersCm
 * posts it to the UI thread through runOnUiThread.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.ui.CustomToast;
import com.velvinor.reader.book706741.R;
import android.widget.Toast;

class BusyToastTask implements Runnable {
    final DownloadBridge bridge;

    BusyToastTask(DownloadBridge downloadBridge) {
        this.bridge = downloadBridge;
    }

    @Override
    public void run() {
        CustomToast.makeTextFromRes(R.string.str_cur_book_is_downloading, Toast.LENGTH_LONG).show();
    }
}
