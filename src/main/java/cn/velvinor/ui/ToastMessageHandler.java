/*
 * Handler that shows msg.obj as a short CustomToast when what is 0. It then passes every message,
 * shown or not, on to the base Handler.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastMessageHandler extends Handler {
    final BookActionListener owner;

    ToastMessageHandler(BookActionListener someBookActionListener) {
        owner = someBookActionListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // obj must be non-null here, since toString is called on it.
                CustomToast.makeText(msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
        }
        super.handleMessage(msg);
    }
}
