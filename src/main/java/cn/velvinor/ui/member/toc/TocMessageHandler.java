/*
 * Runs on the main thread and handles the panel's fee-type resource reply, which setupContent
 * sends with request code 9.
 */
package cn.velvinor.ui.member.toc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.OrderResult;

class TocMessageHandler extends Handler {
    final MemberTocPanel panel;
    
    TocMessageHandler(MemberTocPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9:
                // The notice button appears only when arg1 is 1, the parsed status is 1 and the
                // message is non-empty; it then carries that message as its label.
                if (msg.arg1 == 1 && msg.obj != null) {
                    OrderResult result = BookApiUtils.parseOrderResult(msg.obj.toString());
                    if (result != null && result.message != null 
                        && !result.message.equals("") && result.status == 1) {
                        panel.noticeButton.setText(result.message);
                        panel.noticeButton.setVisibility(View.VISIBLE);
                        panel.noticeButton.setOnClickListener(new ButtonClickListener2(this));
                    }
                }
                break;
        }
    }
}
