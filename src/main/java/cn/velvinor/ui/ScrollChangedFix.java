/*
 * Wraps a PopupWindow's existing scroll-changed listener so the listener is called only when the
 * window's mAnchor field holds a non-null WeakReference whose view is still alive. ShelfMenu
 * installs it by reflection, passing the accessible field and the original listener.
 */
package cn.velvinor.ui;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class ScrollChangedFix implements ViewTreeObserver.OnScrollChangedListener {
    final ShelfMenu shelfMenu;
    final Field anchorField;
    final PopupWindow window;
    final ViewTreeObserver.OnScrollChangedListener originalListener;

    ScrollChangedFix(ShelfMenu shelfMenu, Field field, PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        this.shelfMenu = shelfMenu;
        this.anchorField = field;
        this.window = popupWindow;
        this.originalListener = onScrollChangedListener;
    }

    public void onScrollChanged() {
        try {
            // A null reference or a cleared anchor skips the call for this event. An
            // IllegalAccessException is printed and also skips it.
            WeakReference weakRef = (WeakReference) this.anchorField.get(this.window);
            if (weakRef != null && weakRef.get() != null) {
                this.originalListener.onScrollChanged();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
