/*
 * Runs through the handler after onError. It shows a short toast with the download-error text
 * formatted with the item's file name, then refreshes the fragment's adapter.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ErrorToastTask implements Runnable {
    final /* synthetic */ DownloadCallback listener;

    ErrorToastTask(DownloadCallback downloadCallback) {
        this.listener = downloadCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        CustomToast.makeText(String.format(ReadingJoyApp.app.getString(R.string.str_disk_download_error), listener.item.fileName), Toast.LENGTH_SHORT).show();
        listener.host.adapter.notifyDataSetChanged();
    }
}
