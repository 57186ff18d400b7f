/*
 * Supplies chapter rows for a book shown in the web reader. The constructor copies the reader
 * view's chapter list when both the activity and its view exist, and fixes the highlighted row by
 * matching panel.chapterId against each chapter's path. Rows show a prefix followed by the label,
 * and only the row at selectedPosition gets the highlight color. Unlike ChapterListAdapter it
 * starts no loader and has no method to replace its rows.
 */
package cn.velvinor.ui.member.toc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.book.ChapterItem;

import java.util.ArrayList;
import java.util.List;

final class WebChapterListAdapter extends BaseAdapter {
    private List chapters;
    final MemberTocPanel panel;
    /**
     * Set once; 0 when chapterId is null or matches no path, so row 0 is then highlighted.
     */
    private int selectedPosition;

    WebChapterListAdapter(MemberTocPanel panel) {
        this.panel = panel;
        this.chapters = new ArrayList();
        if (panel.webReaderActivity != null && panel.webReaderActivity.readerView != null) {
            List chapterList = panel.webReaderActivity.readerView.getChapterList();
            if (chapterList != null) {
                this.chapters.clear();
                this.chapters.addAll(chapterList);
            }
        }
        this.selectedPosition = findPosition(panel.chapterId);
    }

    private int findPosition(String chapterPath) {
        if (chapterPath != null) {
            for (int i = 0; i < this.chapters.size(); i++) {
                if (chapterPath.equals(((ChapterItem) this.chapters.get(i)).path)) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Returns null past the end instead of throwing.
     */
    public ChapterItem getChapterAt(int i) {
        if (i < this.chapters.size()) {
            return (ChapterItem) this.chapters.get(i);
        }
        return null;
    }

    public String getTitleAt(int i) {
        // A null prefix counts as empty: prefix "1. " with label "Intro" gives "1. Intro", and a
        // null prefix with the same label gives "Intro".
        String str = ((ChapterItem) this.chapters.get(i)).prefix;
        if (str == null) {
            str = "";
        }
        return str + ((ChapterItem) this.chapters.get(i)).label;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        if (this.chapters == null) {
            return 0;
        }
        return this.chapters.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return getTitleAt(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chapter_list_item, viewGroup, false);
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_bg);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(getTitleAt(i));
        // Reset on every bind so a recycled row does not keep the highlight color.
        textView.setTextColor(ReadingJoyApp.app.getResources().getColor(R.color.tv_canread));
        if (this.selectedPosition == i) {
            textView.setTextColor(this.panel.context.getResources().getColor(R.color.theme_text_common_up));
        }
        return view;
    }
}
