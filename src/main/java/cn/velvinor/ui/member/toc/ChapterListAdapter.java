/*
 * Feeds chapter titles to a list view for a book open in the reader. The constructor copies the
 * book view's current chapters, starts ChapterLoader with a LoadResultHandler whose messages later
 * reach setItems, and fixes the highlighted row once from the panel's chapterId. getView binds
 * each row to getTitleAt and tints only the row at selectedPosition. setItems replaces the
 * contents and refreshes the list.
 */
package cn.velvinor.ui.member.toc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.book.ChapterLoader;

import com.velvinor.readeriyd.Chapter;

import java.util.ArrayList;
import java.util.List;

final class ChapterListAdapter extends BaseAdapter {
    final MemberTocPanel panel;
    private List items = new ArrayList();
    /**
     * Index of the highlighted row, computed once in the constructor; setItems does not recompute
     * it, so after a reload the same index stays highlighted.
     */
    private int selectedPosition;

    ChapterListAdapter(MemberTocPanel panel) {
        this.panel = panel;
        if (panel.bookView != null) {
            List list = panel.bookView.getChapterList();
            if (list != null) {
                this.items.addAll(list);
                // The loader is started only when a chapter list already exists; with no bookView
                // or a null list the adapter starts empty and nothing is loaded.
                LoadResultHandler loadResultHandler = new LoadResultHandler(panel);
                ChapterLoader.start(panel.readerActivity, loadResultHandler, panel.bookView.filePath);
            }
        }
        // Runs after the copy so the search sees the chapters; with an empty list it yields 0.
        this.selectedPosition = findPosition(panel.chapterId);
    }

    /**
     * Returns the index of the chapter whose path equals chapterPath, or 0 when chapterPath is null or nothing
     * matches, so row 0 is highlighted.
     */
    private int findPosition(String chapterPath) {
        if (chapterPath != null) {
            for (int i = 0; i < this.items.size(); i++) {
                if (chapterPath.equals(((Chapter) this.items.get(i)).path)) {
                    return i;
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Returns null for an index past the end instead of throwing.
     */
    public Chapter getItemAt(int i) {
        if (i < this.items.size()) {
            return (Chapter) this.items.get(i);
        }
        return null;
    }

    public String getTitleAt(int i) {
        return this.items == null ? "" : ((Chapter) this.items.get(i)).title;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        // Hands out the title string, not the Chapter; getItemAt gives the chapter itself.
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
        // Resets the normal color on every bind because a recycled row may still carry the
        // highlight color from another position.
        textView.setTextColor(ReadingJoyApp.app.getResources().getColor(R.color.tv_canread));
        if (this.selectedPosition == i) {
            textView.setTextColor(this.panel.context.getResources().getColor(R.color.theme_text_common_up));
        }
        return view;
    }

    public void setItems(List list) {
        if (list != null) {
            // A null list is ignored and the current rows stay; a non-null list, even an empty
            // one, replaces them.
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }
}
