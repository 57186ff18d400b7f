package com.velvinor.readeriyd;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.text.TextPaint;

import com.velvinor.readeriyd.pagination.BookStream;

import java.io.File;
import java.util.List;

public interface BookEngine {
    void loadSettings(Context context);

    void saveSettings(Context context);

    void release(Context context);

    void reset(Context context);

    int findPageIndex(int chapter, long offset);

    int locateNote(Annotation annotation);

    Cursor queryRange(String key, long start, long end);

    void updateLayout(Context context, int width, int height, int density);

    void drawOverlay(Canvas canvas, float x, float y);

    void drawHighlight(Canvas canvas, int x, int y, float scale);

    void drawPageText(Canvas canvas, TextPaint paint, int x, int y, int width, File file);

    byte[] decodeBlock(byte[] data, long offset);

    String[] splitPage(BookStream stream, String path, String cachePath, String name, String extra,
            long start, long end, int index, long offset, int flags, String key, List result,
            boolean reset);

    void setTheme(int theme);

    Cursor queryNotes(int chapter);

    void setMargin(int margin);

    void setOrientation(int orientation);

    void setPageMode(int mode);

    void setPadding(Context context, float left, float top, float right, float bottom);

    void initPaint(Context context, int width, int height, int density);

    void drawLine(Canvas canvas, int x, int y, float scale);

    void openBook(String path);

    Annotation findAnnotation(String key);

    void setTextSize(Context context, int size);

    Cursor listBookmarks();

    Cursor listNotes();

    void sync();

    void flush();

    void close();

    void applyTheme(Context context, String theme);

    void applyFont(Context context, String font);

    void setChapters(List chapters);
}
