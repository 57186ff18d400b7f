/*
 * Builds a focusable popup menu of sort options. init inflates the menu layout, fills its ListView
 * through a StringListAdapter, wraps the view in a PopupWindow and attaches a
 * FileListItemClickListener to handle choices. The constructor runs init, so popupWindow exists
 * before showAtBottom places it near the bottom-right corner of the window.
 */
package cn.velvinor.cloud.download;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;

public class SortMenuPopup {
    PopupWindow popupWindow;

    Context mContext;

    private ListView listView;

    /**
     * Three option labels: two orders by time and one by file name.
     */
    String[] sortItems = new String[]{"按时间（正序）", "按时间（倒序）", "按文件名称"};


    public SortMenuPopup(Context context) {
        this.mContext = context;
        init();
    }

    // On devices before API 14, replaces PopupWindow's internal scroll listener with a wrapper
    private void hookScrollListener(final PopupWindow popupWindow) {
        // On API 14 and above, the popup keeps its own scroll listener untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                final Field anchorField = PopupWindow.class
                        .getDeclaredField("mAnchor");
                anchorField.setAccessible(true);

                final Field mOnScrollChangedListenerField = PopupWindow.class
                        .getDeclaredField("mOnScrollChangedListener");
                mOnScrollChangedListenerField.setAccessible(true);

                // The existing listener is handed to the PopupScrollListener together with the
                // mAnchor field. The wrapper is installed only after both private fields were
                // found; if either lookup or access fails, the catch leaves the popup as it was.
                final OnScrollChangedListener originalListener = (OnScrollChangedListener) mOnScrollChangedListenerField
                        .get(popupWindow);

                OnScrollChangedListener listener = new PopupScrollListener(this, anchorField, popupWindow, originalListener);
                mOnScrollChangedListenerField.set(popupWindow, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {
        View view = View.inflate(mContext, R.layout.sort_menu_popup, null);
        listView = (ListView) view.findViewById(R.id.sortListview);
        StringListAdapter adapter = new StringListAdapter(this);
        listView.setAdapter(adapter);
        // The last argument makes the window focusable, so it takes key and touch focus while
        // open.
        popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        hookScrollListener(popupWindow);
        // An empty BitmapDrawable gives the window a background. On older platforms, PopupWindow
        // needs a non-null background to close on outside touches and on the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        listView.setOnItemClickListener(new FileListItemClickListener(this));
    }

    public void showAtBottom(View v, int offset) {
        if (popupWindow != null && v != null) {
            // With RIGHT|BOTTOM gravity, the offsets count inward from the window's right and
            // bottom edges, and the anchor only supplies the window. For an anchor 48 px tall, the
            // menu sits 24 px from the right edge and 48 px above the bottom.
            popupWindow.showAtLocation(v, Gravity.RIGHT | Gravity.BOTTOM, v.getHeight() / 2, v.getHeight());
        }
    }

}
