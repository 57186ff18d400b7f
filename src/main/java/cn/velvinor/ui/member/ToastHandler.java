/*
 * Shows a short toast with the message object's text when what is 0 and ignores other codes. It
 * then passes every message to the base Handler; obj must be non-null for code 0.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class ToastHandler extends Handler {
    final MemberBookOpener outer;

    ToastHandler(MemberBookOpener memberbookopener)
    {
        super();
        outer = memberbookopener;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
            CustomToast.makeText(message.obj.toString(), Toast.LENGTH_SHORT).show();
            break;
        }
        super.handleMessage(message);
    }
}
