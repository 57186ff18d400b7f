/*
 * Applies chapter-loading progress messages to the panel on the handler's thread. A what of 0
 * shows the loading indicator, 1 and 4 deliver a chapter list, and 2, 3, 5 and 6 only end loading;
 * other codes are ignored.
 */
package cn.velvinor.ui.member.toc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

public class LoadResultHandler extends Handler {
    final MemberTocPanel panel;

    public LoadResultHandler(MemberTocPanel panel) {
        this.panel = panel;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.panel.showLoading();
                return;
            case 1:
            case 4:
                // A null payload keeps the adapter's current rows; the list replaces the empty
                // views only when the adapter then has rows.
                if (message.obj != null) {
                    this.panel.chapterAdapter.setItems((List) message.obj);
                }
                if (this.panel.chapterAdapter.getCount() != 0) {
                    this.panel.chapterList.setVisibility(View.VISIBLE);
                    this.panel.emptyScroll.setVisibility(View.GONE);
                    this.panel.emptyLayout.setVisibility(View.GONE);
                }
            // Cases 1 and 4 fall through to here, so a delivered list also dismisses the loading
            // indicator.
            case 2:
            case 3:
            case 5:
            case 6:
                this.panel.dismissLoading();
                return;
            default:
                return;
        }
    }
}
