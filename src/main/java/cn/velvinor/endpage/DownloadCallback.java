/*
 * Receives download-status intents for one book and turns the "status" extra into a step on the
 * fragment's activity. EndPageFragment.downloadBook stores it in the activity's fragmentCache
 * under the book id. Status 0 closes the dialog and opens the book locally, 1 shows the failure
 * dialog, 2 updates the progress dialog, 11 only closes the dialog, and 13 starts
 * BookDownloadService again with the stored chapter id. Any other value, including the -1 default
 * for a missing extra, is ignored.
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.bookdownload.BookDownloadService;

class DownloadCallback implements IntentCallback {
    final EndPageFragment fragment;
    final String bookId;
    final String chapterId;

    DownloadCallback(EndPageFragment fragment, String bookId, String chapterId) {
        this.fragment = fragment;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void handleIntent(Intent msg) {
        switch (msg.getIntExtra("status", -1)) {
            case 0: {
                fragment.activity.dismissProgressDialog();
                fragment.openLocalBook(bookId, chapterId);
            }
            break;
            case 1: {
                fragment.activity.dismissProgressDialog();
                fragment.activity.showFailDialog(bookId);
            }
            break;
            case 2: {
                int percent = msg.getIntExtra("progress", 0);
                // Each count is divided by 1024 with integer division, so a bitPerSec of 204800
                // shows as "200KB/S", and complete 512000 with totalSize 1048576 shows as
                // "500/1024KB".
                long bitpersecond = msg.getLongExtra("bitPerSec", 0) / 1024;
                String bps = bitpersecond + "KB/S";

                String message = msg.getStringExtra("msg");
                long comp = msg.getLongExtra("complete", 0) / 1024;
                long size = msg.getLongExtra("totalSize", 0) / 1024;

                String complete = comp + "/" + size + "KB";
                fragment.activity.showDownloadProgress(message, percent, bps, complete, bookId);
            }
            break;
            case 11:
                fragment.activity.dismissProgressDialog();
                break;
            case 13: {
                Bundle bundle = new Bundle();
                bundle.putString("bookid", bookId);
                String rd = "0";
                bundle.putString("packorder", rd);
                bundle.putString("chapterid", chapterId);
                bundle.putBoolean("getbookinfo", true);
                // getWorkDir reads the subscription again at this point, giving 1 when subscribed
                // and 0 otherwise.
                int packwork = fragment.getWorkDir();
                bundle.putInt("work_dir", packwork);

                // 下载书籍
                Intent intent = new Intent(fragment.activity, BookDownloadService.class);
                intent.putExtras(bundle);
                fragment.activity.startService(intent);
                fragment.activity.showProgressDialog(bookId);
            }
            break;
        }
    }
}
