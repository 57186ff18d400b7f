/*
 * Dialog dismiss listener that calls the panel's cancelRequests whenever the dialog it is attached
 * to closes.
 */
package cn.velvinor.ui.member.toc;

import android.content.DialogInterface;

class DismissListener2 implements DialogInterface.OnDismissListener {
    final MemberTocPanel panel;
    
    DismissListener2(MemberTocPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        panel.cancelRequests();
    }
}
