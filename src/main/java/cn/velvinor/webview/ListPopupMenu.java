/*
 * Base class for list popups. The constructor stores the context and item list, then init inflates
 * the menu layout. It attaches PopupMenuAdapter for the rows and PopupItemClickListener, which
 * calls onItemSelected and then dismisses. Because init calls getLocation during construction, a
 * subclass override runs before that subclass's own fields are assigned. The popup wraps its
 * content, is focusable and outside-touchable, and has a transparent background; callers show it
 * with show or through getPopup.
 */
package cn.velvinor.webview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 通用菜单类实现
 */
public abstract class ListPopupMenu {

	PopupWindow popup;
	ArrayList items;
    Context mContext;
    private ListView listView;

    public ListPopupMenu(Context context, ArrayList items) {
        this.mContext = context;
        this.items = items;
        init();
    }

    /**
     * Only below ICE_CREAM_SANDWICH: reads PopupWindow's private anchor and scroll-listener fields
     * by reflection. It swaps the listener for a ScrollChangedWrapper, which calls the original
     * only while the anchor is still held. Any reflection error is printed, and the original
     * listener stays in place.
     */
    private void fixAnchorScroll(PopupWindow p) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
                anchorField.setAccessible(true);
                Field scrollListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                scrollListenerField.setAccessible(true);
                ViewTreeObserver.OnScrollChangedListener original = (ViewTreeObserver.OnScrollChangedListener) scrollListenerField.get(p);
                ViewTreeObserver.OnScrollChangedListener modified = new ScrollChangedWrapper(this, anchorField, p, original);

                scrollListenerField.set(p, modified);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ColorStateList takes the first matching row: pressed maps to press, enabled to disable,
     * focused to select, window-focused to defaultColor and anything else to normal. E.g. an
     * enabled, unpressed row shows the disable color.
     */
    final ColorStateList createColorStates(Context context, int normal, int press, int select, int disable, int defaultColor) {
        final int[] colors = new int[]{press,
                disable,
                select,
                defaultColor,
                normal};
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_window_focused},
                new int[]{}
        };
        return new ColorStateList(states, colors);
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.webview_popup_menu, null);
        listView = (ListView) layout.findViewById(R.id.webview_popup_menu);
        listView.setAdapter(new PopupMenuAdapter(this));
        listView.setOnItemClickListener(new PopupItemClickListener(this));
		if ("left".contentEquals(getLocation())) { 
			listView.setBackgroundResource(R.drawable.webview_menu_left_bg);
		} else {
			listView.setBackgroundResource(R.drawable.webview_menu_right_bg);
		}
        popup = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        fixAnchorScroll(popup);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new PaintDrawable(0));
    }

    /**
     * Any exception from showAsDropDown is swallowed, so a failed show leaves the popup hidden
     * without notice.
     */
    public void show(View parent) {
        try {
            popup.showAsDropDown(parent);
        } catch (Exception e) {
        	// ignored
        }
    }

    public abstract void onItemSelected(int position);

	/**
	 * Read by init during construction; "left" picks the left menu background.
	 */
	public String getLocation() {
		return "left";
	}

	public PopupWindow getPopup() {
		return popup;
	}
}
