/*
 * Bridge exposed to page JavaScript as "Android": scripts report layout height, taps on marked
 * text, image opens, load completion and note edits, and this class passes them to the ReaderView,
 * its book callback and the SelectionWebView. These methods run on the WebView's JavaScript
 * thread, so page-count work is posted to the ReaderView with a delay rather than done inline.
 * updatePageCountStart turns a reported height into a page count, then either finishes a pending
 * URL load or fills a page slot of the page manager.
 */
package cn.velvinor.webreader.reader;

import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.ui.WebReaderActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebReaderJsInterFace {
    SelectionWebView selectionWebView;
    private WebReaderActivity wra;
    private ReaderView readerView;

    public WebReaderJsInterFace(WebReaderActivity wra, ReaderView readerView, SelectionWebView selectionWebView) {
        this.wra = wra;
        this.readerView = readerView;
        this.selectionWebView = selectionWebView;
    }

    @JavascriptInterface
    public void refreshPageForConfig(int height, final String url) {
        // Below API 14 the delay grows with content length using integer division: height 120000
        // and width 600 give 200 / 100 = 2, so 750 + 1600 = 2350 ms; height 30000 adds nothing.
        int delay = 500;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            delay = (int) (500 * 1.5F + height / selectionWebView.getWidth() / 100 * 800);
        }
        ReaderLog.log("refreshPage--------1-----refreshPageForConfig-----------------delay=" + delay);
        readerView.postDelayed(new PageCountTask(this, height, url), delay);
    }

    @JavascriptInterface
    public void refreshPage(int height, final String url) {
        // Same formula as refreshPageForConfig with half the base: 250 ms, or 375 ms plus the
        // length term below API 14.
        int delay = 250;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            delay = (int) (250 * 1.5F + height / selectionWebView.getWidth() / 100 * 800);
        }
        ReaderLog.log("refreshPage--------0-----refreshPage-----------------delay=" + delay);
        readerView.postDelayed(new PageCountRetryTask(this, height, url), delay);
    }

    @JavascriptInterface
    public String getNoteByChapter() {
        // The notes JSON for the web view's current chapter id is passed through FileUtils.encode;
        // saveNote reverses incoming data with FileUtils.decode.
        return FileUtils.encode(readerView.bookCallback.getNotesJson(selectionWebView.getChapterId()));
    }

    @JavascriptInterface
    public void touchText(String args) {
        // Null or empty input is ignored; otherwise refreshNote runs before parsing, so it runs
        // even when the JSON is bad.
        if (args == null || args.length() == 0) {
            return;
        }
        readerView.refreshNote();
        try {
            JSONObject jsonObject = new JSONObject(args);
            String page_tag = jsonObject.getString("operateId");
            readerView.keywords = jsonObject.getString("richKeywords");
            readerView.loadChapterUrl(page_tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openImage(String url) {

        readerView.openImage(url);
    }

    @JavascriptInterface
    public void jsLoadFinish() {
        // Posted so the follow-up runs on the ReaderView's UI thread rather than the JavaScript
        // thread.
        readerView.post(new SelectionEnableTask(this));

    }

    @JavascriptInterface
    public void saveNote(String noteList) {
        // Every array element writes into the same current-chapter item and saves it, so the item
        // ends up holding the last element's values.
        String finalNoteList = FileUtils.decode(noteList);
        NoteItem i = wra.readerView.getCurrentChapter();
        if (i != null) {
            Log.d("webreader", "savenot" + finalNoteList);
            try {
                JSONArray noteListJsons = new JSONArray(finalNoteList);
                for (int ii = 0; ii < noteListJsons.length(); ii++) {
                    JSONObject noteInfo = noteListJsons.getJSONObject(ii);
                    // Spaces are removed for the label, while readerView.keywords below keeps the
                    // raw keywords.
                    i.setLabel(noteInfo.getString("keywords").replace(" ", ""));
                    i.note = noteInfo.getString("note");
                    i.chapterIndex = noteInfo.getInt("start");
                    i.chapterTotal = noteInfo.getInt("end");
                    // 保存颜色在bookKey下
                    i.bookKey = noteInfo.getString("color");
                    i.operateId = noteInfo.getString("operateId");
                    i.type = NoteType.NOTE;
                    i.excerpt = noteInfo.getString("richKeywords");
                    wra.readerView.refreshNote();
                    wra.readerView.loadChapterUrl(i.operateId);
                    readerView.bookCallback.saveNote(i);
                    readerView.keywords = noteInfo.getString("keywords");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void delNote(String args) {
        readerView.bookCallback.delNote(args);
    }

    @JavascriptInterface
    public void showToast(String toast) {
        ReaderLog.log("----=====" + toast);
        FileUtils.showToast(readerView.getContext(), toast, Toast.LENGTH_LONG);
    }

    /**
     * setCurrentPage recomputes the page count from height before any branch reads it.
     */
    final void updatePageCountStart(final int height, String url, boolean up) {
        ReaderLog.log("new7---------------11111111------------------------------");
        selectionWebView.setCurrentPage(height);
        // A pending URL load takes priority: its runnable runs once and is cleared, readiness
        // wakes waiters, and no page slot is filled.
        if (readerView.pendingUrl != null) {
            if (readerView.pendingRunnable != null) {
                readerView.pendingRunnable.run();
                readerView.pendingRunnable = null;
            }
            selectionWebView.setReady(true);
            readerView.bookCallback.dismissPanel();
        } else {
            ReaderLog.log("new7---------------222222222222------------------------------");
            final PageSlot targetPage;
            final NoteItem newCurrentChapter  = selectionWebView.selectedNote;
            if (up) {
                targetPage = readerView.pageView.pageManager.getUpPage();
            } else {
                PageSlot downPage = readerView.pageView.pageManager.getDownPage();
                // The down slot is used only when its mark equals the selected note; otherwise the
                // up slot is used, and a chapter id mismatch ends the update early.
                if (downPage != null && newCurrentChapter.equals(downPage.getMark())) {
                    targetPage = readerView.pageView.pageManager.getDownPage();
                } else {
                    targetPage = readerView.pageView.pageManager.getUpPage();
                    if (!newCurrentChapter.getChapterId().equals(targetPage.getMark().getChapterId())) {
                        selectionWebView.setReady(true);
                        readerView.bookCallback.dismissPanel();
                        return;
                    }
                }
            }
            newCurrentChapter.setPageCount(selectionWebView.getPageCount());

            // Example with 12 pages: a pending previous chapter opens on page 11; otherwise
            // percent 0.5 gives (int)(0.5 * 11) = 5.
            if (newCurrentChapter.pendingPrevChapter) {
                newCurrentChapter.setPageIndex(newCurrentChapter.getPageCount() - 1);
            } else {
                newCurrentChapter.setPageIndex((int) (newCurrentChapter.getPercent() * (newCurrentChapter.getPageCount() - 1)));
            }

            final PageAction action;
            // chapterChanging is consumed here, so only one update after a chapter change loads
            // with NOTHING.
            if (readerView.chapterChanging) {
                readerView.chapterChanging = false;
                action = PageAction.NOTHING;
            } else if (readerView.pageView.pageManager.getDownPage() == null) {
                // init
                action = PageAction.FIRST;
            } else if (targetPage == readerView.pageView.pageManager.getUpPage()) {
                // Filling the up slot means a page turn, and the manager's forward flag picks its
                // direction.
                if (readerView.pageView.pageManager.forward) {
                    action = PageAction.NEXT;
                    ReaderLog.log("new9------------no----TaskTag.NEXT----------");
                } else {
                    ReaderLog.log("new9------------no----TaskTag.PREVIOUS----------");
                    action = PageAction.PREVIOUS;
                }
            } else {
                action = PageAction.NOTHING;
            }

            readerView.pageView.pageManager.looper.loadPageContent(targetPage, selectionWebView, action);

        }

    }
}
