/*
 * Handles the dialog's open button for the row saved in panel.currentPage, after dismissing the
 * dialog. Mode 1 starts WebReaderActivity with the same extras a tap in the chapter list sends.
 * Mode 3 looks up the outline entry only when both an outline adapter and a MuPDFActivity instance
 * exist. Any other mode jumps the panel's bookView to the bookmark when both the bookmark adapter
 * and bookView are set. Every mode ends with a request to refresh the "meber_fragment_toc"
 * fragment.
 */
package cn.velvinor.ui.member.toc;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.ui.WebReaderActivity;
import com.velvinor.readeriyd.Annotation;

class GotoClickListener implements View.OnClickListener {
    final TocPanel panel;

    GotoClickListener(TocPanel panel) {
        this.panel = panel;
    }

    public void onClick(View view) {
        this.panel.dialog.dismiss();
        if (this.panel.mode == 1) {
            Intent intent = new Intent();
            intent.putExtra("chapterid", ((NoteItem) this.panel.noteList.get(this.panel.currentPage)).getChapterId());
            intent.putExtra("percent", ((NoteItem) this.panel.noteList.get(this.panel.currentPage)).getPercent());
            intent.putExtra("work_dir", 1);
            intent.putExtra("webreader_bookid", ((NoteItem) this.panel.noteList.get(this.panel.currentPage)).getBookId());
            intent.setClass(this.panel.context, WebReaderActivity.class);
            this.panel.context.startActivity(intent);
            ((IydBaseActivity) this.panel.context).refreshFragment("meber_fragment_toc");
        } else if (this.panel.mode == 3) {
            if (this.panel.outlineListAdapter != null && MuPDFActivity.instance != null) {
                this.panel.outlineListAdapter.getBookmark(this.panel.currentPage);
            }
            ((IydBaseActivity) this.panel.context).refreshFragment("meber_fragment_toc");
        } else if (!(this.panel.bookmarkListAdapter == null || this.panel.bookView == null)) {
            Annotation bookmark = this.panel.bookmarkListAdapter.getBookmark(this.panel.currentPage);
            System.out.println("bookmarkGoto2=" + bookmark.anchor);
            // Applies the same jump-and-redraw sequence as a tap in the bookmark list, but to the
            // long-pressed row.
            this.panel.bookView.jumpTo(bookmark, true);
            this.panel.bookView.setNeedRedraw(true);
            this.panel.bookView.postInvalidate();
        }
        ((IydBaseActivity) this.panel.context).refreshFragment("meber_fragment_toc");
    }
}
