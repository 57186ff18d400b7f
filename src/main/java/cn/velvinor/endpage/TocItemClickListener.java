package cn.velvinor.endpage;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.Annotation;

/**
 * Handles the option dialog's action: in list mode 1 it opens the chapter in the web reader,
 * otherwise it shows the chosen note in the book view.
 */
class TocItemClickListener
  implements View.OnClickListener
{
  final ChapterNotePanel tocPopup;

  TocItemClickListener(ChapterNotePanel paramChapterNotePanel)
  {
    this.tocPopup = paramChapterNotePanel;
  }

  public void onClick(View paramView)
  {
    this.tocPopup.optionDialog.dismiss();
    if (this.tocPopup.listMode == 1)
    {
      this.tocPopup.optionDialog.dismiss();
      Intent localIntent4 = new Intent();
      // Any failure here, such as a bad pendingIndex, is swallowed and no activity starts, but the
      // refresh below still runs.
      try
      {
        localIntent4.putExtra("chapterid", this.tocPopup.chapterAdapter.getEntryAt(this.tocPopup.pendingIndex).getChapterId());
        localIntent4.putExtra("percent", this.tocPopup.chapterAdapter.getEntryAt(this.tocPopup.pendingIndex).getPercent());
        localIntent4.putExtra("work_dir", 0);
        localIntent4.putExtra("webreader_bookid", this.tocPopup.chapterAdapter.getEntryAt(this.tocPopup.pendingIndex).getBookId());
        localIntent4.setClass(this.tocPopup.context, WebReaderActivity.class);
        this.tocPopup.context.startActivity(localIntent4);
      }
      catch (Exception localException)
      {
      }
    }
    else
    {
      Annotation localAnnotation = this.tocPopup.noteAdapter.getNoteAt(this.tocPopup.pendingIndex);
      if (this.tocPopup.bookView != null)
      {
        this.tocPopup.bookView.jumpTo(localAnnotation, true);
        this.tocPopup.bookView.setNeedRedraw(true);
        this.tocPopup.bookView.postInvalidate();
      }
      this.tocPopup.optionDialog.dismiss();
    }
    ((IydBaseActivity)this.tocPopup.context).refreshFragment("fragment_toc");
  }
}
