/*
 * Closes the update popup on a Back key press and consumes that event, so it does not also reach
 * the activity. Returning false lets the Back release and every other key continue to default
 * handling.
 */
package cn.velvinor.ui.member;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupKeyListener
    implements android.view.View.OnKeyListener
{

    final MemberBookOpener outer;
    final PopupWindow popupWindow;

    PopupKeyListener(MemberBookOpener bookOpener, PopupWindow popupwindow)
    {
        super();
        outer = bookOpener;
        popupWindow = popupwindow;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // Only Back closes the popup; other keys pass through.
        if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
        {
            popupWindow.dismiss();
            return true;
        } else
        {
            return false;
        }
  }
}
