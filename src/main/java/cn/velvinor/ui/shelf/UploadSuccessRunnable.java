/*
 * Counterpart of UploadFailureRunnable: it clears the url's pending mark and toasts the book name
 * with a fixed suffix. Unlike the failure runnable, it then asks the shelf to refresh.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class UploadSuccessRunnable implements Runnable {

  final DownloadStatusListener holder;

  UploadSuccessRunnable(DownloadStatusListener holder1) {
    super();
    this.holder = holder1;
  }

  public void run() {
    holder.shelfView.clearUrlPending(holder.book.url);
    CustomToast.makeText((new StringBuilder()).append(holder.book.name).append("\u5DF2\u7ECF\u4E0A\u4F20\u5B8C\u6210").toString(), Toast.LENGTH_SHORT).show();
    ShelfUtils.notifyShelfRefresh(holder.shelfView.context, true);
  }
}
