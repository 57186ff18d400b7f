/*
 * Maps download status intents for a BookDetailFragment's book to actions on its activity; a null
 * intent or an unknown status does nothing. Status 0 closes the progress dialog, opens the book
 * with BookReader in the fragment's work dir, and removes the cache entry for the book. Status 1
 * swaps the progress dialog for the fail dialog, and 11 only closes it. Status 13 restarts
 * BookDownloadService with packorder 0 and an empty chapter id, and 2 passes progress, speed and
 * size text to the activity's progress display.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.book.BookReader;

class DownloadStatusListener implements IntentCallback {

    final BookDetailFragment detailFragment;

    DownloadStatusListener(BookDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            // -1 when the extra is absent, which falls to the default case and is ignored.
            int status = intent.getIntExtra("status", -1);
            switch (status) {
                case 0:
                    ((IydBaseActivity) detailFragment.getActivity()).dismissProgressDialog();
                    new BookReader(detailFragment.getActivity(), detailFragment.getWorkDir())
                            .openBook(detailFragment.bookId, "", false);
                    ((IydBaseActivity) detailFragment.getActivity()).fragmentCache.remove(detailFragment.bookId);
                    break;
                case 1:
                    ((IydBaseActivity) detailFragment.getActivity()).dismissProgressDialog();
                    ((IydBaseActivity) detailFragment.getActivity()).showFailDialog(detailFragment.bookId);
                    break;
                case 11:
                    ((IydBaseActivity) detailFragment.getActivity()).dismissProgressDialog();
                    break;
                case 13:
                    Bundle bundle = new Bundle();
                    bundle.putString("bookid", detailFragment.bookId);
                    bundle.putString("packorder", "0");
                    bundle.putString("chapterid", "");
                    bundle.putBoolean("getbookinfo", true);
                    bundle.putInt("work_dir", detailFragment.getWorkDir());
                    Intent sintent = new Intent(detailFragment.getActivity(), BookDownloadService.class);
                    sintent.putExtras(bundle);
                    detailFragment.getActivity().startService(sintent);
                    ((IydBaseActivity) detailFragment.getActivity()).showProgressDialog(detailFragment.bookId);
                    break;
                case 2:
                    int progress = intent.getIntExtra("progress", 0);
                    long speed = intent.getLongExtra("bitPerSec", 0);
                    // Integer division floors to whole units: 5000 gives 4KB/S.
                    String speedStr = (speed / 1024) + "KB/S";
                    String msg = intent.getStringExtra("msg");
                    long completeSize = intent.getLongExtra("complete", 0);
                    long totalSize = intent.getLongExtra("totalSize", 0);

                    // Both sizes are floored separately, so complete 3072 and total 10240 give
                    // 3/10KB.
                    String amount = (completeSize / 1024) + "/"
                            + (totalSize / 1024) + "KB";
                    ((IydBaseActivity) detailFragment.getActivity()).showDownloadProgress(msg, progress,
                            speedStr, amount, detailFragment.bookId);
                    break;
                default:
                    break;
            }
        }
    }
}
