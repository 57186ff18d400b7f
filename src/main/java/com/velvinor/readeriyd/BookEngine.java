/*
 * Host callbacks that a BookView relies on: reactions to menus, the table of contents and missing
 * chapters; drawing of page headers, footers, bookmark icons and the loading page; and storage of
 * bookmarks, notes and positions, returned as Cursor or Annotation. BaseBookPage keeps it as
 * engine, and BookViewHandler calls saveBookmark.
 */
package com.velvinor.readeriyd;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.velvinor.readeriyd.pagination.BookStream;

import java.io.File;
import java.util.List;

public interface BookEngine {
    void onMenuRequested(Context context);

    void onNoPreviousChapter(Context context);

    void onChapterUnavailable(Context context);

    void showToc(Context context);

    int transformLength(int srcLen, long timestampMs);

    /**
     * BookViewHandler passes the page engine's current annotation here after setting its type to
     * 102 and, when a chapter matches, its position and anchor; it ignores the returned int.
     */
    int saveBookmark(Annotation annotation);

    Cursor queryRange(String key, long start, long end);

    void updateMenu(Context context, int offset, int x, int y);

    void drawBookmarkIcon(Canvas canvas, float x, float y);

    void drawPageFooter(Canvas canvas, int x, int y, float percent);

    void drawLoadingPage(Canvas canvas, TextPaint paint, int pageLimit, int w, int h, File file);

    byte[] transformBytes(byte[] data, long timeTag);

    String[] saveSelection(BookStream stream, String path, String cachePath, String name, String extra,
            long start, long end, int index, long offset, int flags, String key, List result,
            boolean reset);

    void deleteNote(int id);

    Cursor queryNote(int id);

    void onChapterChanged(int chapter);

    void reportReading(int chapter);

    void adjustBrightness(int step);

    void onPageEndReached(Context context, float x, float y, float width, float height);

    void showMenu(Context context, int id, int x, int y);

    void drawPageHeader(Canvas canvas, int w, int h, float percent);

    void onOpenFailed(String path);

    Annotation loadLastPosition(String key);

    void showNoteDialog(Context context, int id);

    Cursor listBookmarks();

    Cursor listNotes();

    void sync();

    void flush();

    void close();

    void syncBook(Context context, String path);

    void onBookOpened(Context context, String link);

    void sortChapters(List chapters);
}
