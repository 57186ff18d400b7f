/*
 * Wraps a PopupWindow's scroll-change listener. On each scroll event it reads the popup's anchor
 * reference through a reflected field, and passes the event to the wrapped listener only while
 * that reference still holds a view. The field, the popup and the original listener are fixed at
 * construction.
 */
package cn.velvinor.ui;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class AnchorScrollListener implements ViewTreeObserver.OnScrollChangedListener
{
    final ViewTreeObserver.OnScrollChangedListener delegate;
    final Field anchorField;
    final PopupWindow popupWindow;
    final ReadHistoryPopup menu;

    AnchorScrollListener(ReadHistoryPopup labelmenu, Field field, PopupWindow popupwindow, ViewTreeObserver.OnScrollChangedListener onscrollchangedlistener)
    {
        menu = labelmenu;
        anchorField = field;
        popupWindow = popupwindow;
        delegate = onscrollchangedlistener;
    }

    // Forwards the scroll event only while the popup's anchor is still referenced.
    public void onScrollChanged()
    {
        try
        {
            // Reads the reflected field on this popup instance, so a null or cleared reference
            // drops the event. An IllegalAccessException is printed and the event is dropped too.
            WeakReference weakreference = (WeakReference)anchorField.get(popupWindow);
            if (weakreference != null && weakreference.get() != null)
            {
                delegate.onScrollChanged();
            }
            return;
        }
        catch (IllegalAccessException illegalaccessexception)
        {
            illegalaccessexception.printStackTrace();
        }
    }
}
