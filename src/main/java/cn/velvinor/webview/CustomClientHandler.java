/*
 * Main-thread handler that turns integer codes sent by CustomClientToWeb's helpers into UI
 * changes. Depending on the code it shows network-error, upload-done or upload-progress popups,
 * calls showPopup with null, or makes the current tab's WebView run its reloadData() and scroll()
 * functions. DelayedMessageTask sends code 100, and DataLoadListener sends 199998 after a finished
 * task.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class CustomClientHandler extends Handler {
    final CustomClientToWeb web;

    CustomClientHandler(CustomClientToWeb customClientToWeb) {
        web=customClientToWeb;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Code -1 shows the network-error text, then calls scheduleHide. Any exception, such
            // as a missing resource, is only printed and the handler goes on.
            case -1: {
                try {
                    String errorMessage = web.getResources().getString(R.string.str_neterror);
                    web.showPopup(errorMessage);
                    web.scheduleHide();

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
            break;
            case 1: {

                try {
                    String picMessage = web.getResources().getString(R.string.str_common_uploadingsuc);
                    web.showPopup(picMessage);
                    web.scheduleHide();

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
            break;
            case 2: {
                // arg1 carries the upload percent. At 100 the plain uploading text is shown;
                // otherwise the number and a percent sign are appended, so arg1 = 42 shows the
                // waiting text followed by "42%".
                if (msg.arg1 == 100) {
                    String picMessage = web.getResources().getString(R.string.str_usercenter_uploading);
                    web.showPopup(picMessage);
                } else {
                    String picMessage = web.getResources().getString(R.string.str_usercenter_uploadinglater);
                    web.showPopup(picMessage + msg.arg1 + "%");
                }
            }
            break;
            case 100: {
                // Code 100 is what DelayedMessageTask posts when its timer fires.
                web.showPopup(null);
            }
            break;
            case 199998:
                // The reloadData() call is issued before scroll(), so scrolling is requested after
                // the reload call.
                web.tabManager.getCurrentPage().getWebView().loadUrl("javascript:reloadData()");
                web.tabManager.getCurrentPage().getWebView().loadUrl("javascript:scroll()");
                break;
            case 199999:
                // Code 199999 is the code the chat send listeners pass to
                // uploadHelper.sendRequest. The loading dialog closes first; arg1 == 1 then
                // reloads and scrolls like 199998, and any other value shows the send-failed
                // toast.
                web.loadingDialog.dismiss();
                if (msg.arg1 != 1) {
                    CustomToast.makeTextFromRes(R.string.readgroup_send_msg_faild, Toast.LENGTH_SHORT).show();
                } else if (msg.arg1 == 1) {
                    web.tabManager.getCurrentPage().getWebView().loadUrl("javascript:reloadData()");
                    web.tabManager.getCurrentPage().getWebView().loadUrl("javascript:scroll()");
                }
                break;
            default:
                break;
        }

    }
}
