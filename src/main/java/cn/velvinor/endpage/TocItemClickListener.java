/*
 * Acts on a choice from a ChapterNotePanel's option dialog for the entry at pendingIndex: in list
 * mode 1 it opens WebReaderActivity at that chapter, otherwise it moves the book view to that
 * note. Either way it dismisses the dialog and asks the host activity to refresh "fragment_toc",
 * which requires the panel's context to be an IydBaseActivity.
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.Annotation;

class TocItemClickListener
  implements View.OnClickListener
{
  final ChapterNotePanel tocPopup;

  TocItemClickListener(ChapterNotePanel panel)
  {
    this.tocPopup = panel;
  }

  public void onClick(View view)
  {
    this.tocPopup.optionDialog.dismiss();
    if (this.tocPopup.listMode == 1)
    {
      this.tocPopup.optionDialog.dismiss();
      Intent intent = new Intent();
      // Any exception while reading the entry or starting the activity is swallowed, and the
      // refresh below still runs.
      try
      {
        intent.putExtra("chapterid", this.tocPopup.chapterAdapter.getEntryAt(this.tocPopup.pendingIndex).getChapterId());
        intent.putExtra("percent", this.tocPopup.chapterAdapter.getEntryAt(this.tocPopup.pendingIndex).getPercent());
        intent.putExtra("work_dir", 0);
        intent.putExtra("webreader_bookid", this.tocPopup.chapterAdapter.getEntryAt(this.tocPopup.pendingIndex).getBookId());
        intent.setClass(this.tocPopup.context, WebReaderActivity.class);
        this.tocPopup.context.startActivity(intent);
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      Annotation note = this.tocPopup.noteAdapter.getNoteAt(this.tocPopup.pendingIndex);
      if (this.tocPopup.bookView != null)
      {
        // The jump happens only when a book view exists; otherwise the click just closes the
        // dialog.
        this.tocPopup.bookView.jumpTo(note, true);
        this.tocPopup.bookView.setNeedRedraw(true);
        this.tocPopup.bookView.postInvalidate();
      }
      this.tocPopup.optionDialog.dismiss();
    }
    ((IydBaseActivity)this.tocPopup.context).refreshFragment("fragment_toc");
  }
}
