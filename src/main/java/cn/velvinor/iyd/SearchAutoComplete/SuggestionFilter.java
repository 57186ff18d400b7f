/*
 * Filter behind SuggestionAdapter. A null or empty prefix yields a copy of the default items. Any
 * other prefix scans a copy of all items and keeps each book whose name contains the prefix, or
 * whose last chapter id or book id starts with it. publishResults then puts the result into the
 * adapter's display list and notifies the adapter.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.widget.Filter;

import cn.velvinor.provider.bookrecord.BookRecord;

import java.util.ArrayList;
import java.util.List;

class SuggestionFilter extends Filter {
    final SuggestionAdapter adapter;
    SuggestionFilter(SuggestionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
        // Initiate our results object
        FilterResults results = new FilterResults();
        if (prefix == null || prefix.length() == 0) {
            // No prefix, sending the default list
            synchronized (adapter.lock) {
                // Copies are taken under the adapter lock and the scan runs on its own copy, so
                // replacing activeItems meanwhile does not disturb the loop.
                adapter.activeItems = new ArrayList(adapter.defaultItems);
            }
            List list = null;
            synchronized (adapter.lock) {
                list = new ArrayList(adapter.activeItems);
            }
            results.values = list;
            results.count = list.size();
        } else {
            String bookname = null;
            synchronized (adapter.lock) {
                adapter.activeItems = new ArrayList(adapter.allItems);
            }
            bookname = prefix.toString();
            List list = null;
            synchronized (adapter.lock) {
                list = new ArrayList(adapter.activeItems);
            }
            List values = new ArrayList();
            BookRecord book = null;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                book = (BookRecord) list.get(i);
                // A book is added at most once. With name "Night Sky" and prefix "Sky", the name
                // test matches; with book id "1207" and prefix "12", only the last test does.
                if (book.bookname != null && book.bookname.indexOf(bookname) != -1) {
                    values.add(book);
                } else if (book.lastChapterId != null && book.lastChapterId.startsWith(bookname)) {
                    values.add(book);
                } else if (book.bookId != null && book.bookId.startsWith(bookname)) {
                    values.add(book);
                }
            }
            results.values = values;
            results.count = values.size();
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        if (results != null) {
            adapter.displayItems = (List) results.values;
            // Zero matches invalidate the data set instead of reporting a change, while
            // displayItems still becomes the empty list.
            if (results.count > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
        }
    }
}
