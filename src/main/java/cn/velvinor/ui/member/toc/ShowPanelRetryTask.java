/*
 * When BookManager reports it is available, shows the panel's message dialog and asks the panel to
 * load chapters; otherwise it does nothing.
 */
package cn.velvinor.ui.member.toc;

import cn.velvinor.app.BookManager;

class ShowPanelRetryTask implements Runnable {
    final MemberTocPanel panel;

    ShowPanelRetryTask(MemberTocPanel panel) {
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
