/*
 * Handler for a WebViewPage that reports publish results as toasts. Code 0 shows success or
 * failure, code 1000009 shows a given text as is, and other codes do nothing here. The base
 * Handler's handleMessage runs afterwards for every message.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.ui.CustomToast;

class PublishResultHandler extends Handler {
    final WebViewPage owner;

    PublishResultHandler(WebViewPage webViewPage) {
        owner = webViewPage;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Success needs arg1 == 1 and a non-null reply, and the reply's "msg" field is
                // shown. If the reply is not JSON or lacks "msg", the fixed "published" text is
                // shown instead, so a success always produces a toast.
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        String s = obj.getString("msg");
                        CustomToast.makeText(s, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        String publish_success = "发表成功";
                        CustomToast.makeText(publish_success,
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Any other arg1, or a null obj, shows the fixed "publish failed" text.
                    String publish_false = "发表失败";
                    CustomToast.makeText(publish_false, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 1000009: {
                // obj must be a String for this code. A null or empty result shows nothing.
                String result = (String) msg.obj;
                if (!TextUtils.isEmpty(result)) {
                    CustomToast.makeText(result, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
