/*
 * Defines the contract between the reader engine and its host. The abstract methods supply chapter
 * content, notes, styles and page bitmaps, and they save notes and the reading position. Most
 * concrete hooks are empty, so a host overrides only the events it needs; passThrough and
 * onPreloadReady are the exceptions, with the behavior described on each of them.
 */
package cn.velvinor.webreader.reader;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Map;

public abstract  class ReaderViewDelegate {
    public abstract void onFontListLoaded(Map settings);

    public void openImage(String url) {

    }

    public abstract BitmapHolder createPageLayout(int width, int height);

    public abstract void saveNote(NoteItem note);

    public abstract void delNote(String noteId);

    /**
     * ReflowTask calls this and does nothing else.
     */
    public abstract void showReaderOverlay();

    public abstract void onMoveDistance(int distance);

    /**
     * LooperHandler calls this from the worker looper thread, not the main thread.
     */
    public abstract void saveAutoRecord();

    public abstract NoteItem loadReadingRecord(String id);

    public void showToast(String text) {
    }

    public void onFatalError(String message) {
    }

    public abstract void drawLoadingText(Canvas canvas);

    public void drawPageInfo(Canvas canvas, NoteItem note, boolean showAll) {
    }

    public void onDrawFinished(Canvas canvas) {
    }

    public void dispatchTouch(MotionEvent event) {
    }

    public abstract String loadChapterContent(String chapterId);

    public void showFirstPageToast() {
    }

    public void onPageEnd() {
    }

    public abstract String getNotesJson(String chapterId);


    public abstract int getStyleIndex();

    public void refreshLayout() {
    }

    public abstract void showLoadingIndicator();

    /**
     * ClearSelectionTask and RefreshTask each call this before their other step.
     */
    public abstract void dismissPanel();

    /**
     * By default the text is returned unchanged, so a subclass can rewrite text before it is used.
     */
    public String passThrough(String text) {
        return text;
    }

    public abstract NoteStyle createBackgroundStyle();

    /**
     * By default this only logs, so a host that needs to start preloading must override it.
     */
    public void onPreloadReady() {
        ReaderLog.log("可以预读了");
    }

    /* Reader styling */
    public abstract ReaderStyle createPageStyle();

    public void recordChapterOpen(String chapterId) {
    }

    public void onReaderIdle() {
    }

    public void onDownloadClicked() {
    }

    public void onCenterTap() {
    }

    public void showPopup() {
    }

    public void showMenu(boolean show) {
    }

    public void clearSelection() {
    }

    public void onPageUpdated() {
    }
}
