/*
 * Runnable that pushes a fetched chapter detail page into the catalog view's lists, building the
 * chapter list adapter on first use and refreshing it after that. It fills a bundle with the book
 * id, book info and current chapter id, makes both list views visible, and hides the empty
 * placeholder when a visible list has rows. It then ends the refresh state, closes the progress
 * dialog and has the book view reload and redraw its chapter list. All state it reads and writes
 * lives on the CatalogView it was given.
 */
package cn.velvinor.endpage;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.bookcity.ChapterListAdapter2;
import cn.velvinor.service.client.ChapterDetailPage;

import java.util.Arrays;

class ChapterBookUpdateTask implements Runnable {
    final ChapterDetailPage detailPage;
    final CatalogView catalogView;

    ChapterBookUpdateTask(CatalogView catalogView, ChapterDetailPage chapterDetailPage) {
        this.catalogView = catalogView;
        this.detailPage = chapterDetailPage;
    }

    @Override
    public void run() {
        // Set whenever the adapter field was null on entry; it picks setupList for a freshly built
        // adapter and setChapters plus refreshList for one that already existed.
        boolean isInit = false;
        if (this.catalogView.webChapterLoader == null) {
            // The adapter is created only with a reader activity. Without one it stays null, and
            // the list steps below are skipped.
            if (this.catalogView.readerActivity != null) {
                this.catalogView.webChapterLoader = new ChapterListAdapter2(this.catalogView.readerActivity, Arrays.asList(this.detailPage.chapters), this.catalogView.cmChapterListView, this.catalogView.chapterListView);
            }
            isInit = true;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bookid", this.catalogView.bookId);
        bundle.putSerializable("bookinfo", this.catalogView.bookInfo);
        bundle.putString("chapterid", this.catalogView.chapterId);
        this.catalogView.cmChapterListView.setVisibility(View.VISIBLE);
        this.catalogView.chapterListView.setVisibility(View.VISIBLE);
        if (this.catalogView.webChapterLoader != null) {
            // Arguments are loaded before either setupList or refreshList, so both see the current
            // book and chapter id.
            this.catalogView.webChapterLoader.loadArguments(bundle);
            if (isInit) {
                this.catalogView.webChapterLoader.setupList();
            } else {
                this.catalogView.webChapterLoader.setChapters(Arrays.asList(this.detailPage.chapters));
                this.catalogView.webChapterLoader.refreshList();
            }
        }
        // The placeholder is hidden only when a visible list has at least one row; otherwise its
        // visibility is left as it was, not forced visible.
        if (this.catalogView.emptyScrollView != null && this.catalogView.emptyLayout != null) {
            if (this.catalogView.cmChapterListView != null && this.catalogView.cmChapterListView.getCount() != 0 && this.catalogView.cmChapterListView.getVisibility() == View.VISIBLE) {
                this.catalogView.emptyScrollView.setVisibility(View.GONE);
                this.catalogView.emptyLayout.setVisibility(View.GONE);
            } else if (this.catalogView.chapterListView != null && this.catalogView.chapterListView.getCount() != 0 && this.catalogView.chapterListView.getVisibility() == View.VISIBLE) {
                this.catalogView.emptyScrollView.setVisibility(View.GONE);
                this.catalogView.emptyLayout.setVisibility(View.GONE);
            }
        }
        // Runs whether or not an adapter exists, so the refresh state and progress dialog end in
        // every case.
        this.catalogView.onRefreshComplete();
        if (this.catalogView.progressDialog != null) {
            this.catalogView.progressDialog.dismiss();
        }
        // Reload first, then mark for redraw and invalidate, so the next draw uses the new chapter
        // list.
        if (this.catalogView.bookView != null) {
            this.catalogView.bookView.reloadChapterList();
            this.catalogView.bookView.setNeedRedraw(true);
            this.catalogView.bookView.invalidate();
        }
    }
}
