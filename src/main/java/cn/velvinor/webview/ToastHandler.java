/*
 * Shows download status toasts on the handler's thread. what=0 shows msg.obj as toast text, and
 * what=1 also refreshes the current bookshelf view when one exists. Other values do nothing, and
 * any exception, such as one from an obj that is not a String, is dropped.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.CustomToast;

/*
* 下载状态弹出提示
*/
class ToastHandler extends Handler {

    final WebPageView page;

    ToastHandler(WebPageView page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0: {
                    CustomToast.makeText((String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1: {
                    CustomToast.makeText((String) msg.obj, Toast.LENGTH_SHORT).show();
                    // BookShelfView.current is checked for null because the shelf view may not
                    // exist when the download finishes.
                    if (BookShelfView.current != null) {
                        BookShelfView.current.refreshShelfAndEdit();
                    }
                    break;
                }
            }
        } catch (Exception e) {

        }
    }
}
