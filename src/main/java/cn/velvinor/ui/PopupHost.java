/*
 * Supplies a book id and an anchor view to a popup that needs them.
 */
package cn.velvinor.ui;

import android.view.View;

public interface PopupHost {
   public abstract String getBookId();

   public abstract View getAnchorView();
}
