package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import cn.velvinor.ui.CustomToast;

/*
* 下载状态弹出提示
*/
class PageToastHandler extends Handler {

    final WebViewPage page;

    PageToastHandler(WebViewPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && msg.obj != null) {
            CustomToast.makeText((String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    }
}
