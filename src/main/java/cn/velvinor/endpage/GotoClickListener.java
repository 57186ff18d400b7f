/*
 * Handles the dialog's go-to button by moving the matching reader to the bookmark at
 * panel.selectedIndex. The web reader is started with the bookmark's chapter and percent, the PDF
 * viewer receives the bookmarked page through setResult, and the book view jumps to the annotation
 * and redraws. Every mode ends by asking the host activity to refresh "fragment_toc".
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.Annotation;

class GotoClickListener implements android.view.View.OnClickListener{

    final TocBookmarkPanel panel;

    @Override
    public void onClick(View v) {
        panel.dialog.dismiss();
        if (panel.mode == 1) {
            // 网页模式
            Intent intent = new Intent();
            // These are the same extras ChapterListAdapter2.onItemClick sends, so a tap and the
            // dialog's go-to open the same place.
            intent.putExtra("chapterid", ((NoteItem) panel.webBookmarks.get(panel.selectedIndex)).getChapterId());
            intent.putExtra("percent", ((NoteItem) panel.webBookmarks.get(panel.selectedIndex)).getPercent());
            intent.putExtra("work_dir", 0);
            intent.putExtra("webreader_bookid", ((NoteItem) panel.webBookmarks.get(panel.selectedIndex)).getBookId());
            intent.setClass(panel.context, WebReaderActivity.class);
            panel.context.startActivity(intent);
            ((IydBaseActivity) panel.context).refreshFragment("fragment_toc");
        } else if (panel.mode == 3) {
            // MuPDFActivity.instance is a static field that can be null; in that case only the
            // fragment refresh runs.
            if(panel.pdfAdapter != null && MuPDFActivity.instance != null){
             Annotation bookmark = panel.pdfAdapter.getBookmarkAt(panel.selectedIndex);
             // For PDF bookmarks, addPdfBookmark stores the displayed page index in startOffset;
             // it is narrowed to int here for setResult.
             MuPDFActivity.instance.setResult((int)bookmark.startOffset);
            }
            ((IydBaseActivity) panel.context).refreshFragment("fragment_toc");
        } else {
            if(panel.readerAdapter != null && panel.bookView != null){

                Annotation bookmark = panel.readerAdapter.getBookmarkAt(panel.selectedIndex);
                System.out.println("bookmarkGoto2=" + bookmark.anchor);
                // After the jump, the view is reset and then redrawn; postInvalidate schedules the
                // redraw on the UI thread.
                panel.bookView.jumpTo(bookmark, true);
                panel.bookView.resetView(true);
                panel.bookView.postInvalidate();
            }
        }
        ((IydBaseActivity) panel.context).refreshFragment("fragment_toc");
        
    }

    GotoClickListener(TocBookmarkPanel tocbookmarkpanel) {
        super();
        panel = tocbookmarkpanel;
    }
}
