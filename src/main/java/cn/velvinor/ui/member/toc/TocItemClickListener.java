/*
 * Table-of-contents click handler that opens WebReaderActivity at the tapped chapter of the
 * panel's book, then refreshes the table-of-contents fragment.
 */
package cn.velvinor.ui.member.toc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.book.ChapterItem;
import cn.velvinor.webreader.ui.WebReaderActivity;

class TocItemClickListener implements AdapterView.OnItemClickListener {
    final MemberTocPanel panel;
    
    TocItemClickListener(MemberTocPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Same offset as the outline list: position 0 or 1 gives chapter 0, position 5 gives
        // chapter 4.
        int index = position < 1 ? 0 : position - 1;
        Intent intent = new Intent();
        // The book id goes in under two keys, "bookid" and "webreader_bookid".
        intent.putExtra("bookid", panel.bookId);
        intent.putExtra("webreader_bookid", panel.bookId);
        ChapterItem item = panel.tocAdapter.getChapterAt(index);
        String chapterId = null;
        // If the adapter returns no chapter at that index, "chapterid" is still put, with a null
        // value.
        if (item != null) chapterId = item.chapterId;
        intent.putExtra("chapterid", chapterId);
        intent.putExtra("work_dir", 1);
        intent.setClass(panel.context, WebReaderActivity.class);
        // panel.context launches the reader and must also be an IydBaseActivity for the refresh
        // that follows.
        panel.context.startActivity(intent);
        ((IydBaseActivity)panel.context).refreshFragment("meber_fragment_toc");
    }
}
