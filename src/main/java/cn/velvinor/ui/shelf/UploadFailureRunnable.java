/*
 * Runs when a book upload fails: it clears the pending mark for the book's url and toasts the book
 * name followed by a fixed suffix.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class UploadFailureRunnable implements Runnable {

    final DownloadStatusListener holder;

    UploadFailureRunnable(DownloadStatusListener holder1) {
        super();
        this.holder = holder1;
    }

    public void run() {
        holder.shelfView.clearUrlPending(holder.book.url);
        CustomToast.makeText((new StringBuilder()).append(holder.book.name).append("\u4E0A\u4F20\u5931\u8D25").toString(), Toast.LENGTH_SHORT).show();
    }
}
