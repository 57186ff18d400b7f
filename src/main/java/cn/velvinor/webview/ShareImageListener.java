/*
 * Callback for uploading a shared image. On state 134 it takes "url" from the JSON upload result
 * and calls the page function named by web.jsCallback with that url and a base64 data URI of the
 * image. States 67 and 320 only close the popup, and other states leave it open.
 */
package cn.velvinor.webview;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;

class ShareImageListener implements TaskCallback {
    final CustomClientToWeb web;
    final String imageBase64;

    ShareImageListener(CustomClientToWeb customClientToWeb, String imageData) {
        web=customClientToWeb;
        imageBase64 = imageData;
    }

    @Override
    public void onTaskAdded(DownloadTask arg0) {

        int result=arg0.getTaskState();
        if ( result== 134) {
            String now= arg0.getUploadResult();

            try {
                JSONObject object=new JSONObject(now);
                now=object.getString("url");
                // Argument order is the server url first, then the data URI, the reverse of
                // SetLogoListener's setLogo call. Base64 has no quotes, so only the url needs
                // toJsString.
                web.runScript("javascript:" + web.jsCallback + "(" + toJsString(now) + ", 'data:image/jpg;base64," + imageBase64 + "')");
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The dialog may be null or already hidden, so it is checked before dismissing; this
            // also runs when the JSON could not be read.
            if (web.popupDialog != null && web.popupDialog.isShowing()) {
                web.popupDialog.dismiss();
            }
        } else if (result == 67 || result == 320) {
            if (web.popupDialog != null && web.popupDialog.isShowing()) {
                web.popupDialog.dismiss();
            }
        }
    }

    @Override
    public void onTaskChanged(DownloadTask arg0) {

    }

    @Override
    public boolean canHandleTask(DownloadTask arg0) {
        return false;
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }
}
