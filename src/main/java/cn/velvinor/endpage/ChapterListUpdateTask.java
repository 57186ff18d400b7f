/*
 * Runnable that pushes a fetched chapter list into the catalog view through a
 * ChapterListController, creating the controller on first use and refreshing it on later runs. It
 * packs the book id, book info, fee type, chapter id and a "reader" origin into a bundle, makes
 * both list views visible and hides the empty placeholder once a visible list has rows. It then
 * ends the refresh state, closes the progress dialog and has the book view reload, flag a redraw
 * and invalidate. All shared state sits on the given CatalogView.
 */
package cn.velvinor.endpage;

import android.os.Bundle;
import android.view.View;

import cn.velvinor.bookcity.ChapterListController;
import cn.velvinor.service.client.ChapterList;

import java.util.Arrays;

class ChapterListUpdateTask implements Runnable {
    final ChapterList chapterList;
    final CatalogView catalogView;

    ChapterListUpdateTask(CatalogView catalogView, ChapterList chapterList) {
        this.catalogView = catalogView;
        this.chapterList = chapterList;
    }

    @Override
    public void run() {
        boolean isInit = false;
        // The controller is built against the reader activity when present and the web reader
        // activity otherwise, so past this block chapterLoader is never null and isInit records
        // that it was just made.
        if (this.catalogView.chapterLoader == null) {
            if (this.catalogView.readerActivity != null) {
                this.catalogView.chapterLoader = new ChapterListController(this.catalogView.readerActivity, Arrays.asList(this.chapterList.chapters), this.catalogView.catalogMode, 0, this.catalogView.cmChapterListView, this.catalogView.chapterListView);
            } else {
                this.catalogView.chapterLoader = new ChapterListController(this.catalogView.webReaderActivity, Arrays.asList(this.chapterList.chapters), this.catalogView.catalogMode, 0, this.catalogView.cmChapterListView, this.catalogView.chapterListView);
            }
            isInit = true;
        }
        Bundle bundle = new Bundle();
        bundle.putString("bookid", this.catalogView.bookId);
        bundle.putSerializable("bookinfo", this.catalogView.bookInfo);
        // The fee type is read straight from bookInfo, so bookInfo must be set before this task
        // runs.
        bundle.putInt("feetype", this.catalogView.bookInfo.feeType);
        bundle.putString("chapterid", this.catalogView.chapterId);
        // Tells the controller the catalog was opened from the reader.
        bundle.putString("wherecome", "reader");
        this.catalogView.cmChapterListView.setVisibility(View.VISIBLE);
        this.catalogView.chapterListView.setVisibility(View.VISIBLE);
        // Arguments are parsed before initViews or refreshViews, so both work from the current
        // book and chapter.
        this.catalogView.chapterLoader.parseArguments(bundle);
        if (isInit) {
            this.catalogView.chapterLoader.initViews();
        } else {
            this.catalogView.chapterLoader.setChapters(Arrays.asList(this.chapterList.chapters));
            this.catalogView.chapterLoader.refreshViews();
        }
        // The placeholder is hidden only when a visible list actually has rows; an empty result
        // leaves it as it was.
        if (this.catalogView.emptyScrollView != null && this.catalogView.emptyLayout != null) {
            if (this.catalogView.cmChapterListView != null && this.catalogView.cmChapterListView.getCount() != 0 && this.catalogView.cmChapterListView.getVisibility() == View.VISIBLE) {
                this.catalogView.emptyScrollView.setVisibility(View.GONE);
                this.catalogView.emptyLayout.setVisibility(View.GONE);
            } else if (this.catalogView.chapterListView != null && this.catalogView.chapterListView.getCount() != 0 && this.catalogView.chapterListView.getVisibility() == View.VISIBLE) {
                this.catalogView.emptyScrollView.setVisibility(View.GONE);
                this.catalogView.emptyLayout.setVisibility(View.GONE);
            }
        }
        // Runs on every path, so the refresh state and progress dialog always end.
        this.catalogView.onRefreshComplete();
        if (this.catalogView.progressDialog != null) {
            this.catalogView.progressDialog.dismiss();
        }
        if (this.catalogView.bookView != null) {
            this.catalogView.bookView.reloadChapterList();
            this.catalogView.bookView.setNeedRedraw(true);
            this.catalogView.bookView.invalidate();
        }
    }
}
