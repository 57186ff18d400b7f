/*
 * Opens the selected entry of NotePanel's list. In view mode 1 it reads the chapter id, percent
 * and book id from the entry at owner.count and starts WebReaderActivity; otherwise it jumps the
 * existing book view to the annotation at that position and forces a redraw. Both paths dismiss
 * the dialog and refresh the fragment tagged meber_fragment_toc.
 */
package cn.velvinor.ui.member.toc;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.Annotation;

class TocClickListener implements View.OnClickListener {
    final NotePanel owner;

    TocClickListener(NotePanel notePanel) {
        this.owner = notePanel;
    }

    @Override
    public void onClick(View view) {
        this.owner.dialog.dismiss();
        if (this.owner.viewMode == 1) {
            this.owner.dialog.dismiss();
            Intent intent = new Intent();
            // An exception while reading the entry or starting the activity is caught, so the
            // click then only closes the dialog and refreshes the fragment.
            try {
                intent.putExtra("chapterid", this.owner.bookmarkAdapter.getNote(this.owner.count).getChapterId());
                intent.putExtra("percent", this.owner.bookmarkAdapter.getNote(this.owner.count).getPercent());
                intent.putExtra("work_dir", 1);
                intent.putExtra("webreader_bookid", this.owner.bookmarkAdapter.getNote(this.owner.count).getBookId());
                intent.setClass(this.owner.context, WebReaderActivity.class);
                this.owner.context.startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            Annotation annotation = this.owner.noteAdapter.getBookmark(this.owner.count);
            // Without a book view the jump is skipped, and only the dialog is closed.
            if (this.owner.bookView != null) {
                this.owner.bookView.jumpTo(annotation, true);
                // Marking the view for redraw and then calling postInvalidate makes it repaint at
                // the new position; postInvalidate may be called from any thread.
                this.owner.bookView.setNeedRedraw(true);
                this.owner.bookView.postInvalidate();
            }
            this.owner.dialog.dismiss();
        }
        ((IydBaseActivity) this.owner.context).refreshFragment("meber_fragment_toc");
    }
}
