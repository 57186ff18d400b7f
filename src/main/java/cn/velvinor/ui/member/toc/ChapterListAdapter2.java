/*
 * Shows the panel's notes as a list of labels and opens the reader on a tap. Rows come from
 * TocPanel.noteList, which the constructor sets and every call reads, so replacing that field and
 * calling notifyDataSetChanged refreshes the list. A tap starts WebReaderActivity at the note's
 * chapter and percent. A long press opens the panel's shared dialog and stores the row in
 * panel.currentPage for its button listeners.
 */
package cn.velvinor.ui.member.toc;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.List;

final class ChapterListAdapter2 extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final TocPanel panel;

    ChapterListAdapter2(TocPanel panel, ListView listView, List<NoteItem> list) {
        this.panel = panel;
        panel.noteList = list;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    public int getCount() {
        // A null noteList counts as empty, so the list shows no rows instead of failing.
        return this.panel.noteList == null ? 0 : this.panel.noteList.size();
    }

    /**
     * Unlike getCount, this does no null check, and List.get throws on an index out of range.
     */
    public NoteItem getChapter(int i) {
        return (NoteItem) this.panel.noteList.get(i);
    }

    public Object getItem(int i) {
        return getChapter(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The extras carry the note's chapter id, percent and book id, with work_dir fixed at 1.
        // The activity is started before the fragment refresh is requested.
        Intent intent = new Intent();
        intent.putExtra("chapterid", ((NoteItem) this.panel.noteList.get(i)).getChapterId());
        intent.putExtra("percent", ((NoteItem) this.panel.noteList.get(i)).getPercent());
        intent.putExtra("work_dir", 1);
        intent.putExtra("webreader_bookid", ((NoteItem) this.panel.noteList.get(i)).getBookId());
        intent.setClass(this.panel.context, WebReaderActivity.class);
        this.panel.context.startActivity(intent);
        ((IydBaseActivity) this.panel.context).refreshFragment("meber_fragment_toc");
    }

    /**
     * Returning true consumes the long press after the dialog is shown and the row is stored.
     */
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.panel.firstButton.setText(R.string.str_reader_open_bookmark);
        this.panel.secondButton.setText(R.string.str_reader_delete_bookmark);
        this.panel.thirdButton.setText(R.string.str_reader_delete_all);
        this.panel.titleView.setText(((NoteItem) this.panel.noteList.get(i)).getLabel());
        this.panel.dialog.show();
        this.panel.currentPage = i;
        return true;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chapter_list_item, viewGroup, false);
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_bg);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        // The default background is always replaced below. Row 0 gets single when it is the only
        // row and middle otherwise, the last row gets last, and the rest get first. With 4 rows
        // that is middle, first, first, last.
        linearLayout.setBackgroundResource(R.drawable.list_item_default_bg);
        textView.setText(((NoteItem) this.panel.noteList.get(i)).getLabel());
        if (i == 0) {
            if (getCount() == 1) {
                linearLayout.setBackgroundResource(R.drawable.list_item_single_bg);
            } else {
                linearLayout.setBackgroundResource(R.drawable.list_item_middle_bg);
            }
        } else if (i == getCount() - 1) {
            linearLayout.setBackgroundResource(R.drawable.list_item_last_bg);
        } else {
            linearLayout.setBackgroundResource(R.drawable.list_item_first_bg);
        }
        return view;
    }
}
