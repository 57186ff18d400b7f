/*
 * Builds a small popup that lists two note types through ColorListAdapter, with
 * NoteMenuItemClickListener handling picks. The popup is created once in the constructor and
 * exposed through getPopupWindow, so the caller decides where to show it. On older platforms,
 * reflection swaps the popup's internal scroll listener for a NotePopupScrollListener that wraps
 * the original.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NotePopupMenu
{

    private ListView listView;
    Context mContext;
    private ColorListAdapter adapter;
    PopupWindow popupWindow;
    /**
     * Row order matters: the item listener looks up the picked position here and treats the first
     * string specially.
     */
    ArrayList noteTypes;

    public NotePopupMenu(Context context)
    {
        noteTypes = new ArrayList();
        mContext = context;
        init();
    }

    // Below API 14, wrap the popup's scroll listener so it only runs while the anchor is still referenced.
    private void attachScrollFix(PopupWindow popupwindow)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            try
            {
                // Any failure in these reflective steps is printed and leaves the popup's original
                // listener in place. The wrapper keeps the listener read from this instance and
                // forwards to it.
                Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
                anchorField.setAccessible(true);
                Field scrollListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                scrollListenerField.setAccessible(true);
                ViewTreeObserver.OnScrollChangedListener onscrollchangedlistener = (ViewTreeObserver.OnScrollChangedListener)scrollListenerField.get(popupwindow);
                scrollListenerField.set(popupwindow, new NotePopupScrollListener(this, anchorField, popupwindow, onscrollchangedlistener));
                return;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    private void init()
    {
        noteTypes = new ArrayList();
        noteTypes.add("会员笔记");
        noteTypes.add("非会员笔记");
        adapter = new ColorListAdapter(this, noteTypes);
        View view = View.inflate(mContext, R.layout.note_popup_menu, null);
        listView = (ListView)view.findViewById(R.id.sortListview);
        listView.setAdapter(adapter);
        listView.setBackgroundResource(R.drawable.note_popup_menu_bg);
        listView.setOnItemClickListener(new NoteMenuItemClickListener(this));
        // Both dimensions wrap the content; the true argument makes the popup focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        attachScrollFix(popupWindow);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        listView.setDividerHeight(0);
    }

    public PopupWindow getPopupWindow()
    {
        return popupWindow;
    }
}
