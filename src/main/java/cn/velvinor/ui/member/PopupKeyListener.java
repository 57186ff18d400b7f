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

    public boolean onKey(View view, int i, KeyEvent keyevent)
    {
        // Action 0 is ACTION_DOWN and key 4 is KEYCODE_BACK. Only Back closes the popup; other
        // keys pass through.
        if(keyevent.getAction() == 0 && i == 4)
        {
            popupWindow.dismiss();
            return true;
        } else
        {
            return false;
        }
  }
}
