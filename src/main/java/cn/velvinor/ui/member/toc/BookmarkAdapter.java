/*
 * Lists the Annotation objects held in the owning NotePanel's notes list and handles taps on them.
 * The constructor stores the given list in panel.notes and registers itself as the ListView's
 * click and long-click listener. Adapter and panel therefore share one list, and any code that
 * reassigns panel.notes and then calls notifyDataSetChanged changes what getCount and getView
 * return. A tap jumps the panel's BookView to the annotation and refreshes the table-of-contents
 * fragment. A long press opens the panel's action dialog and records the position in panel.count
 * for the dialog's buttons.
 */
package cn.velvinor.ui.member.toc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;

import com.velvinor.readeriyd.Annotation;

import java.util.List;

final class BookmarkAdapter extends BaseAdapter
    implements android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener
{

    final NotePanel panel;

    /**
     * The given list becomes panel.notes instead of a private field. It must not be null, since
     * getCount calls size() on it without a check.
     */
    BookmarkAdapter(NotePanel panel, ListView listview, List list)
    {
        super();
        this.panel = panel;
        panel.notes = list;
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);
    }

    @Override
    public final boolean areAllItemsEnabled()
    {
        return true;
    }

    /**
     * A negative position returns null instead of throwing, which covers
     * AdapterView.INVALID_POSITION (-1). A position at or past the list size still throws from
     * List.get.
     */
    public final Annotation getBookmark(int i)
    {
        if (i >= 0)
        {
            return (Annotation)panel.notes.get(i);
        } else
        {
            return null;
        }
    }

    @Override
    public final int getCount()
    {
        return panel.notes.size();
    }

    @Override
    public Object getItem(int i)
    {
        return getBookmark(i);
    }

    @Override
    public final long getItemId(int i)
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
        ImageView iconView = (ImageView)view.findViewById(R.id.bookmark_item_icon);
        TextView chapterText = (TextView)view.findViewById(R.id.bookmark_item_text);
        TextView extraText = (TextView)view.findViewById(R.id.bookmark_item_text1);
        TextView infoText = (TextView)view.findViewById(R.id.bookmark_item_percent);
        TextView summaryText = (TextView)view.findViewById(R.id.bookmark_item_booktitle);
        TextView noteText = (TextView)view.findViewById(R.id.bookmark_note_item_comment);
        Annotation annotation = getBookmark(i);
        // The background depends on the position. A one-row list gets the single background.
        // Otherwise row 0 gets list_item_middle_bg, the final row gets list_item_last_bg and every
        // other row gets list_item_first_bg, so three rows show middle, first, last.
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
        // The row layout is shared with other lists. Here only the chapter title and the
        // description stay visible, and the icon, percent and extra text views are hidden.
        iconView.setVisibility(View.GONE);
        chapterText.setText(annotation.chapterTitle);
        chapterText.setVisibility(View.VISIBLE);
        chapterText.setTextColor(-9998732);
        infoText.setVisibility(View.GONE);
        extraText.setVisibility(View.GONE);
        summaryText.setVisibility(View.VISIBLE);
        summaryText.setText(annotation.desc);
        summaryText.setTextColor(-4342339);
        // The comment line appears only when annotation.path is non-empty, with a fixed prefix
        // string. Otherwise it is hidden so a recycled row shows no earlier text.
        if (annotation.path == null || annotation.path.length() == 0)
        {
            noteText.setVisibility(View.GONE);
        } else
        {
            noteText.setVisibility(View.VISIBLE);
            noteText.setText((new StringBuilder()).append("\u6CE8\uFF1A").append(annotation.path).toString());
        }
        return view;
    }

    @Override
    public final boolean isEnabled(int i)
    {
        return true;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The jump and redraw are skipped when the panel has no BookView, but the fragment refresh
        // still runs. panel.context must be an IydBaseActivity or the cast throws.
        Annotation annotation = getBookmark(i);
        if (panel.bookView != null)
        {
            panel.bookView.jumpTo(annotation, true);
            panel.bookView.setNeedRedraw(true);
            panel.bookView.postInvalidate();
        }
        ((IydBaseActivity)panel.context).refreshFragment("meber_fragment_toc");
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        // panel.count is set after the dialog is shown. The dialog's delete handlers read it to
        // pick the item. Returning true consumes the long press, so no click follows it.
        panel.titleView.setText(((Annotation)panel.notes.get(i)).chapterTitle);
        panel.dialog.show();
        panel.count = i;
        return true;
    }
}
