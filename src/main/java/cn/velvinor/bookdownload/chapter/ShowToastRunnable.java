/*
 * Shows a short CustomToast with its stored message when run; ChapterDownloader.showToast posts it
 * to the main looper.
 */
package cn.velvinor.bookdownload.chapter;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    private final ChapterDownloader downloader;
    private final String message;
    ShowToastRunnable(final ChapterDownloader downloader,final String message) {
        super();
        this.downloader = downloader;
        this.message = message;
    }

    @Override
    public void run() {
        CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
    }
}
