/*
 * Callback for a logo image upload. When the task reaches state 134, it reads "url" from the JSON
 * upload result and runs the page's setLogo with a base64 data URI of the local image and that
 * url. It then closes the popup dialog; other states are ignored.
 */
package cn.velvinor.webview;

import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;

class SetLogoListener implements TaskCallback {
    final CustomClientToWeb web;
    final String imageBase64;

    SetLogoListener(CustomClientToWeb customClientToWeb, String imageData) {
        web=customClientToWeb;
        imageBase64 = imageData;
    }

    @Override
    public void onTaskAdded(DownloadTask arg0) {
        if ( arg0.getTaskState()== 134) {
            String now= arg0.getUploadResult();
            try {
                JSONObject object=new JSONObject(now);
                now=object.getString("url");
                // Base64 text contains no quote characters, so it can sit inside single quotes
                // directly, while the server url goes through toJsString.
                web.runScript("javascript:setLogo('" + "data:image/jpg;base64," + imageBase64 + "'," + toJsString(now) + ")");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even when the result is not JSON or lacks "url", so the dialog still closes
            // without setLogo.
            web.popupDialog.dismiss();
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
