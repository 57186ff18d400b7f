/*
 * Turns the result of a post into a toast on the handler's thread, and handles only what=0. When
 * arg1 is 1 and obj is present, it shows the "msg" field of obj parsed as JSON. If obj is not JSON
 * or has no "msg", it shows a fixed success text instead, and any other result shows a fixed
 * failure text.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

import org.json.JSONException;
import org.json.JSONObject;

class PostResultHandler extends Handler {

    final WebPageView page;
    PostResultHandler(WebPageView page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // For example, arg1=1 with obj {"msg":"ok"} shows "ok", while arg1=0 or a null obj
                // shows the failure text.
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String text = json.getString("msg");
                        CustomToast.makeText(text, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomToast.makeText("发表成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CustomToast.makeText("发表失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // The base Handler runs for every message, including the ones handled above.
        super.handleMessage(msg);
    }
}
