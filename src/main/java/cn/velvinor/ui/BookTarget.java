/*
 * Lets a popup read a book id, hand one back, and find its anchor view.
 */
package cn.velvinor.ui;

import android.view.View;

public interface BookTarget {
   public abstract void applyBookId(String bookId);

   public abstract String getBookId();

   public abstract View getAnchorView();
}
