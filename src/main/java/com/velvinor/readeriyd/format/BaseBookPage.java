/*
 * Base for format-specific page renderers bound to a BookView: subclasses supply navigation,
 * selection, annotations, progress and drawing, while optional hooks here do nothing or report no
 * hit. The constructor reads the view's page cache and engine callback once, so later view changes
 * do not reach them.
 */
package com.velvinor.readeriyd.format;

import android.graphics.Canvas;

import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.BookEngine;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.pagecache.PageCache;

import java.util.List;

public abstract class BaseBookPage implements Drawer {

  protected BookView view;
  protected PageCache settings = null;
  protected BookEngine engine = null;

  public BaseBookPage(BookView view) {
    this.view = view;
    this.settings = view.bookCache;
    this.engine = view.callback;
  }

  public abstract String getBookId();

  public void onResume() { }

  public void onPause() { }

  public abstract List getChapters();

  public abstract String getTitle();

  public abstract void prevPage();

  public abstract void onScrollEnd();

  public abstract boolean hasContent();

  public abstract void scrollBy(float value);

  /**
   * Default means no page at this point; hitTestPoint below uses the same -1 convention, and
   * getRangeAt returns null.
   */
  public int findPageAt(int x, int y) {
    return -1;
  }

  public TextRange getRangeAt(int x, int y) {
    return null;
  }

  public abstract void selectRange(int start, int end, boolean highlight);

  public void drawRange(Canvas canvas, TextRange range) { }

  public void drawItems(Canvas canvas, List items, BookEngine bookEngine, long offset, int x,
                        int y) {
  }

  public abstract boolean reset(boolean save);

  /**
   * Only swaps the view; settings and engine still point at the cache and callback read from the
   * view given to the constructor.
   */
  public void setView(BookView view) {
    this.view = view;
  }

  public abstract boolean seekTo(String target, int chapter, int offset);

  public abstract void addAnnotation(Annotation annotation);

  public abstract Annotation currentAnnotation();

  public abstract String getSelectedText();

  public void onDown(float x, float y) { }

  public void onUp(float x, float y) { }

  public abstract String getLinkAt(float x, float y);

  public abstract void setSelection(String text);

  public abstract String formatText(String text);

  public int hitTestPoint(float x, float y) {
    return -1;
  }

  public abstract String getChapterName();

  public abstract float getProgress();

  public abstract void nextPage();
}
