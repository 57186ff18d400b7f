package cn.velvinor.ui.member.toc;

import android.os.Handler;
import android.os.Message;

/**
 * Runs page actions on the handler's thread: 0 refreshes, 1 reloads, 2 loads pendingContent, and 3
 * scrolls by arg1 pixels.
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
                this.panel.refreshPage();
                return;
            case 1:
                this.panel.reloadPage();
                return;
            case 2:
                // Reads pendingContent when the message is handled, not when it was sent.
                this.panel.loadContent(this.panel.pendingContent);
                return;
            case 3:
                this.panel.contentView.scrollBy(0, message.arg1);
                return;
            default:
                return;
        }
    }
}
