/*
 * Handler for two network message codes: 0 for a chapter list update and 5445 for a CM chapter
 * update. A message counts as successful only when arg1 is 1 and obj is non-null; anything else
 * just ends the refresh state and closes the progress dialog. Successful messages go to the
 * catalog view's matching handler method.
 */
package cn.velvinor.endpage;

import android.os.Handler;
import android.os.Message;

class ChapterUpdateHandler extends Handler {
    final CatalogView catalogView;

    ChapterUpdateHandler(CatalogView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                CatalogView.logMessage("netHandler: UPDATE_CHAPTER");
                if (message.arg1 != 1 || message.obj == null) {
                    this.catalogView.onRefreshComplete();
                    if (this.catalogView.progressDialog != null) {
                        this.catalogView.progressDialog.dismiss();
                    }
                    break;
                }
                // Exceptions from chapter list handling are caught and end the loading state the
                // same way a failed request does.
                try {
                    this.catalogView.handleChapterListMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.catalogView.onRefreshComplete();
                    if (this.catalogView.progressDialog != null) {
                        this.catalogView.progressDialog.dismiss();
                    }
                }
                break;
            case 5445:
                CatalogView.logMessage("netHandler: TAG_UPDATE_CM_CHAPTERS");
                if (message.arg1 != 1 || message.obj == null) {
                    this.catalogView.onRefreshComplete();
                    if (this.catalogView.progressDialog != null) {
                        this.catalogView.progressDialog.dismiss();
                    }
                    break;
                }
                this.catalogView.handleUpdateCmChapterMessage(message);
                break;
            default:
                break;
        }
        // Every code, handled or not, still passes to the base handler.
        super.handleMessage(message);
    }
}
