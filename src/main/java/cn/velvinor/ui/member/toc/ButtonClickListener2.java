/*
 * Click listener that keeps the TocMessageHandler it was built with and, on click, reads that
 * handler's panel's bookChapterLoader.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;

class ButtonClickListener2 implements View.OnClickListener {
    final TocMessageHandler handler;
    
    ButtonClickListener2(TocMessageHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public void onClick(View view) {
        if (handler.panel.bookChapterLoader != null) {
        }
    }
}
