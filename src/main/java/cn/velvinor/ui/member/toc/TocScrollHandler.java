package cn.velvinor.ui.member.toc;

import android.os.Handler;
import android.os.Message;

/**
 * Runs page actions on the handler's thread: 0 reports a failed picture, 1 a started one, 2 the
 * picture at sharePicUrl, and 3 scrolls by arg1 pixels.
 */
class TocScrollHandler extends Handler {
    final NoteWebPage panel;

    TocScrollHandler(NoteWebPage panel) {
        this.panel = panel;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.panel.onPictureFailed();
                return;
            case 1:
                this.panel.onPictureStart();
                return;
            case 2:
                // Reads sharePicUrl when the message is handled, not when it was sent.
                this.panel.onPictureGenerated(this.panel.sharePicUrl);
                return;
            case 3:
                this.panel.webView.scrollBy(0, message.arg1);
                return;
            default:
                return;
        }
    }
}
