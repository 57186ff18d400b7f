/*
 * Shows a long toast with the message fixed at construction. MemberBookOpener.showToast runs it on
 * the UI thread through runOnUiThread.
 */
package cn.velvinor.ui.member;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ToastRunnable
    implements Runnable
{

    final MemberBookOpener outer;
    final String message;

    ToastRunnable(MemberBookOpener bookOpener, String message)
    {
        super();
        outer = bookOpener;
        this.message = message;
    }

    public void run()
    {
        CustomToast.makeText(message, Toast.LENGTH_LONG).show();    
    }
}
