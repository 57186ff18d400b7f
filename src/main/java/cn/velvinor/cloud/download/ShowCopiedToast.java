/*
 * Runnable that shows a short toast built from the str_disk_download_error format with the item's
 * fileName filled in. It then calls notifyDataSetChanged so the list redraws from the adapter's
 * current data.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ShowCopiedToast implements Runnable {

    final AltDownloadCallback owner;

    ShowCopiedToast(AltDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CustomToast.makeText(String.format(ReadingJoyApp.app.getString(R.string.str_disk_download_error), new Object[] {
            owner.item.fileName
        }), Toast.LENGTH_SHORT).show();
        owner.host.adapter.notifyDataSetChanged();
    }
}
