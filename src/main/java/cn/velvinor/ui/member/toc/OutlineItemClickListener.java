/*
 * Outline list click handler that hands the tapped entry's page number back as the activity
 * result, then refreshes the table-of-contents fragment.
 */
package cn.velvinor.ui.member.toc;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

class OutlineItemClickListener implements AdapterView.OnItemClickListener {
    final MemberTocPanel panel;
    
    OutlineItemClickListener(MemberTocPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions 0 and 1 both map to item 0, and position 3 maps to index 2.
        int index = position < 1 ? 0 : position - 1;
        // Without items nothing is set, and panel.context must be both an Activity and an
        // IydBaseActivity.
        if (panel.mItems != null) {
            ((Activity) panel.context).setResult(panel.mItems[index].page);
            ((IydBaseActivity)panel.context).refreshFragment("meber_fragment_toc");
        }
    }
}
