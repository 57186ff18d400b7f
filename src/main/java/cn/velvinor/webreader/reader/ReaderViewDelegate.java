package cn.velvinor.webreader.reader;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Map;

public abstract  class ReaderViewDelegate {
    public abstract void loadSettings(Map settings);

    public void openImage(String url) {

    }

    public abstract BitmapHolder hitTest(int x, int y);

    public abstract void saveNote(NoteItem note);

    public abstract void delNote(String noteId);

    public abstract void reflow();

    public abstract void setFontSize(int fontSize);

    public abstract void recalcPages();

    public abstract NoteItem findNote(String id);

    public void showToast(String text) {
    }

    public void onStatusMessage(String message) {
    }

    public abstract void drawPage(Canvas canvas);

    public void drawNoteLayer(Canvas canvas, NoteItem note, boolean showAll) {
    }

    public void drawOverlay(Canvas canvas) {
    }

    public void onTouchSelection(MotionEvent event) {
    }

    public abstract String getChapterNotes(String chapterId);

    public void onPageStart() {
    }

    public void onPageEnd() {
    }

    public abstract String getNotesJson(String chapterId);


    public abstract int getPageTotal();

    public void onLayoutChange() {
    }

    public abstract void clearLayout();

    public abstract void refreshView();

    public String filterText(String text) {
        return text;
    }

    public abstract NoteStyle getRenderParams();

    public void onPreloadReady() {
        ReaderLog.log("可以预读了");
    }

    /* Reader styling */
    public abstract ReaderStyle getStyle();
}
