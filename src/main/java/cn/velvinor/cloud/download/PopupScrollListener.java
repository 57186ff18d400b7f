/*
 * Wraps another scroll listener for a SortMenuPopup window and forwards scroll changes only while
 * the window still holds a live anchor view. The anchor is read by reflection through the Field
 * passed in, which must be an accessible WeakReference<View> field of PopupWindow. A null
 * reference, or a view that has been collected, skips forwarding.
 */
package cn.velvinor.cloud.download;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {
	
	final SortMenuPopup outer;
	
	final ViewTreeObserver.OnScrollChangedListener listener;
	final PopupWindow window;
	final Field field;
	
	PopupScrollListener(SortMenuPopup popup, 
			Field outerField, PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener scrollListener) {
		outer=popup;
		field=outerField;
		window=popupWindow;
		listener=scrollListener;
	}

	@Override
	public void onScrollChanged() {
		try {
			WeakReference<View> anchorReference=(WeakReference<View>) field.get(window);
			View anchroView=null;
			if (anchorReference!=null) {
				anchroView=anchorReference.get();
				if (anchroView!=null) listener.onScrollChanged();
			}
		} catch (IllegalAccessException e) {
			// An inaccessible field is only logged, and that scroll event is not forwarded.
			e.printStackTrace();
		}
	}

}
