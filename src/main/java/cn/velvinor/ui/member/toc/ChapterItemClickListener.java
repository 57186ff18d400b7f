/*
 * Handles taps in the plain chapter list by mapping the tapped row to a chapter, moving the
 * reader's current annotation there, redrawing, and asking the activity to refresh the
 * table-of-contents fragment.
 */
package cn.velvinor.ui.member.toc;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

import com.velvinor.readeriyd.Annotation;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    final MemberTocPanel panel;
    
    ChapterItemClickListener(MemberTocPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The panel adds a header row to this list, so rows 0 and 1 both map to chapter 0 and row
        // 3 maps to chapter 2.
        int index = position < 1 ? 0 : position - 1;
        com.velvinor.readeriyd.Chapter chapter = panel.chapterAdapter.getItemAt(index);
        Log.d("qqqq", "44444555511old");
        if (panel.context != null && panel.bookView != null && chapter != null) {
            Annotation ann = panel.bookView.getCurrentAnnotation();
            if (ann == null) {
                return;
            }
            ann.startOffset = chapter.endPos;
            panel.bookView.jumpTo(ann);
            panel.bookView.setNeedRedraw(false);
            panel.bookView.postInvalidate();
            ((IydBaseActivity)panel.context).refreshFragment("meber_fragment_toc");
        }
    }
}
