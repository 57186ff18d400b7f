/*
 * Shows the panel's message dialog and requests the chapter list, but only once BookManager is
 * available; otherwise the run does nothing.
 */
package cn.velvinor.ui.member.toc;

import cn.velvinor.app.BookManager;

class ShowPanelTask implements Runnable {
    final MemberTocPanel panel;

    ShowPanelTask(MemberTocPanel panel) {
        this.panel = panel;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (BookManager.isAvailable()) {
            this.panel.messageDialog.show();
            this.panel.requestChapterList();
        }
    }
}
