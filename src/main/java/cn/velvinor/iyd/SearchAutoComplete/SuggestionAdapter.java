/*
 * List adapter for the search drop-down. SuggestionFilter copies allItems or defaultItems into
 * activeItems under the lock, and its results become displayItems. displayItems alone drives the
 * count, item lookup and row views. Rows are inflated once and reused through a
 * SuggestionViewHolder tag. Books flagged new get a bold, larger title, their own background and a
 * touch listener that consumes touches.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.cloud.ListSorter;
import cn.velvinor.iyd.R;
import cn.velvinor.provider.bookrecord.BookRecord;

import java.util.List;

public class SuggestionAdapter extends ArrayAdapter {
    List allItems;
    List activeItems;
    List defaultItems;
    List displayItems;
    /**
     * Guards the replacement and copying of activeItems that SuggestionFilter does on its
     * filtering thread.
     */
    final Object lock = new Object();
    private SuggestionFilter filter;
    private LayoutInflater inflater;
    private ListSorter helper = null;

    public SuggestionAdapter(Context context) {
        super(context, R.layout.autocomplet_list_item);
        inflater = LayoutInflater.from(context);
        helper = new ListSorter();
    }

    @Override
    public int getCount() {
        // Until the first publishResults, displayItems is null and the adapter reports no rows.
        return displayItems == null ? 0 : displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    public BookRecord getBook(int position) {
        return displayItems == null ? null : (BookRecord) displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a book across different filter results.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder holder;
        if (convertView == null) {
            holder = new SuggestionViewHolder(this);
            convertView = inflater.inflate(R.layout.autocomplet_list_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.text_item1_ac);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }

        // Each bind sets the typeface, size, background and touch listener in both branches, so a
        // recycled row never keeps the styling of a book in the other state.
        holder.titleView.setText(getBook(position).bookname);
        if (getBook(position).isNew) {
            holder.titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            holder.titleView.setTextSize(18);
            holder.container.setBackgroundResource(R.drawable.item_last_chapter_book_bg);
            holder.container.setOnTouchListener(new TouchHighlightListener(this, true));
        } else {
            holder.titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            holder.titleView.setTextSize(16);
            holder.container.setBackgroundResource(R.drawable.item_book_bg);
            holder.container.setOnTouchListener(new TouchHighlightListener(this, false));
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A single filter is created on first request and reused for all later calls.
        if (filter == null) {
            filter = new SuggestionFilter(this);
        }
        return filter;
    }
}
