/*
 * Lists the web reader's bookmarks, held as NoteItem objects, in the panel's ListView. A tap
 * reopens the web reader at the bookmark, and a long press opens the panel's action dialog for
 * that row. The adapter keeps no list of its own: it reads panel.webBookmarks for every call, so a
 * caller that reassigns that field and then calls notifyDataSetChanged changes what is shown. A
 * long press stores the row in panel.selectedIndex, which the dialog's go-to and delete listeners
 * read afterwards.
 */
package cn.velvinor.endpage;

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

/**
 * 书签列表内容适配器
 */
final class ChapterListAdapter2 extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    final TocBookmarkPanel panel;

    /**
     * Registers this adapter as the list view's click and long-click listener, and stores the
     * given list in the panel rather than in the adapter.
     */
    ChapterListAdapter2(TocBookmarkPanel tocbookmarkpanel, ListView lv, List ic) {
        super();
        panel = tocbookmarkpanel;
        tocbookmarkpanel.webBookmarks = ic;
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
    }

    public NoteItem getChapter(int position) {
        return (NoteItem) panel.webBookmarks.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing instead of failing.
        return panel.webBookmarks != null ? panel.webBookmarks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getChapter(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // Inflates only when the list view offers no recycled row; a recycled row is re-bound
        // below like a new one.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.layout_epub_listitem, parent, false);
        }
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.action_dialog);
        TextView txt = (TextView) v.findViewById(R.id.dialogTitle);
        layout.setBackgroundResource(R.drawable.fork_content_bg);
        txt.setText(((NoteItem) panel.webBookmarks.get(position)).getLabel());
        // Picks the row background by position so the rows look like one grouped block. With three
        // rows, row 0 gets the top background, row 1 the divide background and row 2 the middle
        // background; a single row gets the bottom background.
        if (position == 0) {
            if (getCount() == 1) {
                layout.setBackgroundResource(R.drawable.fork_content_bottom_bg);
            } else {
                layout.setBackgroundResource(R.drawable.fork_content_top_bg);
            }
        } else if (position == getCount() - 1) {
            layout.setBackgroundResource(R.drawable.fork_content_middle_bg);
        } else {
            layout.setBackgroundResource(R.drawable.fork_content_divide_bg);
        }
        return v;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {

        // Reopens the web reader at the bookmark's chapter and percent. panel.context must be an
        // IydBaseActivity, because it is cast for the refresh call after the activity starts.
        Intent intent = new Intent();
        intent.putExtra("chapterid", ((NoteItem) panel.webBookmarks.get(position)).getChapterId());
        intent.putExtra("percent", ((NoteItem) panel.webBookmarks.get(position)).getPercent());
        intent.putExtra("work_dir", 0);
        intent.putExtra("webreader_bookid", ((NoteItem) panel.webBookmarks.get(position)).getBookId());
        intent.setClass(panel.context, WebReaderActivity.class);
        panel.context.startActivity(intent);
        ((IydBaseActivity) panel.context).refreshFragment("fragment_toc");
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The dialog is shared by all modes, so its button labels are set again for bookmarks on
        // every long press.
        panel.gotoButton.setText(R.string.goto_bookmark);
        panel.deleteButton.setText(R.string.delete_bookmark);
        panel.deleteAllButton.setText(R.string.delete_all_bookmark);
        panel.dialogTitle.setText(((NoteItem) panel.webBookmarks.get(position)).getLabel());
        panel.dialog.show();
        // GotoClickListener and DeleteClickListener read this to find the row the dialog acts on;
        // returning true consumes the long press so onItemClick does not also run.
        panel.selectedIndex = position;
        return true;
    }

}
