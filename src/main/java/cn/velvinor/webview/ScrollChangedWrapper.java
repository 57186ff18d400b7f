/*
 * Wraps PopupWindow's own scroll-changed listener so it runs only while the anchor still refers to
 * a view. The anchor is read as a WeakReference through a field made accessible by ListPopupMenu.
 */
package cn.velvinor.webview;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class ScrollChangedWrapper implements ViewTreeObserver.OnScrollChangedListener {
	
	final ListPopupMenu owner;
	final Field anchorField;
	final PopupWindow popup;
	final ViewTreeObserver.OnScrollChangedListener listener;
	
	ScrollChangedWrapper(ListPopupMenu owner, Field anchorField, PopupWindow p, ViewTreeObserver.OnScrollChangedListener original) {
		this.owner = owner;
		this.anchorField = anchorField;
		this.popup = p;
		this.listener = original;
	}

	@Override
	public void onScrollChanged() {
		WeakReference ref;
		try {
			ref = (WeakReference) anchorField.get(popup);
			// When the reference is null or cleared, the scroll event is dropped.
			if (ref != null && ref.get() != null) {
			    listener.onScrollChanged();
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
}
