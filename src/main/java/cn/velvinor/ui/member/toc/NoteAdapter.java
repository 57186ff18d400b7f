/*
 * Lists the NoteItem entries held in the owning NotePanel's bookmarks list and handles taps on
 * them. Like the Annotation adapter, it shares the panel's list instead of keeping its own.
 * Reassigning panel.bookmarks and calling notifyDataSetChanged therefore changes what it shows. A
 * tap starts WebReaderActivity at the note's chapter and percent. A long press opens the panel's
 * action dialog and stores the position in panel.count.
 */
package cn.velvinor.ui.member.toc;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.List;

final class NoteAdapter extends BaseAdapter
    implements android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener
{

    final NotePanel panel;

    /**
     * The given list becomes panel.bookmarks. The adapter registers itself as the ListView's click
     * and long-click listener so both gestures reach the methods below.
     */
    NoteAdapter(NotePanel panel, ListView listview, List list)
    {
        super();
        this.panel = panel;
        panel.bookmarks = list;
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
    }

    /**
     * There is no bounds check, so an index outside the list throws from List.get.
     */
    public NoteItem getNote(int i)
    {
        return (NoteItem)panel.bookmarks.get(i);
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows instead of throwing, so getView is not asked for rows
        // before a list exists.
        if (panel.bookmarks == null)
        {
            return 0;
        } else
        {
            return panel.bookmarks.size();
        }
    }

    @Override
    public Object getItem(int i)
    {
        return getNote(i);
    }

    @Override
    public long getItemId(int i)
    {
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        if (view == null)
        {
            view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.bookmark_list_item, viewgroup, false);
        }
        TextView titleText = (TextView)view.findViewById(R.id.bookmark_item_booktitle);
        TextView chapterText = (TextView)view.findViewById(R.id.bookmark_item_text);
        TextView noteText = (TextView)view.findViewById(R.id.bookmark_note_item_comment);
        NoteItem noteitem = (NoteItem)panel.bookmarks.get(i);
        titleText.setText(noteitem.getLabel());
        chapterText.setText(noteitem.getChapterName());
        // The comment line is shown only for a non-null, non-empty note, with a fixed prefix
        // string. Otherwise it is hidden so a recycled row shows no earlier text.
        String note = noteitem.note;
        if (note != null && !note.equals(""))
        {
            noteText.setText((new StringBuilder()).append("\u6CE8\uFF1A").append(note).toString());
            noteText.setVisibility(View.VISIBLE);
        } else
        {
            noteText.setVisibility(View.GONE);
        }
        // The background rule matches the Annotation adapter. One row gets the single background.
        // Otherwise row 0 gets the middle background, the final row the last background and the
        // rest the first background.
        if (i == 0)
        {
            if (getCount() == 1)
            {
                view.setBackgroundResource(R.drawable.list_item_single_bg);
            } else
            {
                view.setBackgroundResource(R.drawable.list_item_middle_bg);
            }
        } else
        if (i == -1 + getCount())
        {
            view.setBackgroundResource(R.drawable.list_item_last_bg);
        } else
        {
            view.setBackgroundResource(R.drawable.list_item_first_bg);
        }
        return view;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Intent intent;
        intent = new Intent();
        // The intent carries the note's chapter id, percent and book id, with work_dir fixed at 1.
        // Any exception while building or starting it is swallowed, and the table-of-contents
        // fragment is refreshed either way.
        try
        {
            intent.putExtra("chapterid", ((NoteItem)panel.bookmarks.get(i)).getChapterId());
            intent.putExtra("percent", ((NoteItem)panel.bookmarks.get(i)).getPercent());
            intent.putExtra("work_dir", 1);
            intent.putExtra("webreader_bookid", ((NoteItem)panel.bookmarks.get(i)).getBookId());
            intent.setClass(panel.context, WebReaderActivity.class);
            panel.context.startActivity(intent);
        }
        catch (Exception exception) { }
        ((IydBaseActivity)panel.context).refreshFragment("meber_fragment_toc");
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        // panel.count is what the delete and delete-all handlers read to pick the note. Returning
        // true consumes the long press, so no click follows it.
        panel.titleView.setText(((NoteItem)panel.bookmarks.get(i)).getLabel());
        panel.dialog.show();
        panel.count = i;
        return true;
    }
}
