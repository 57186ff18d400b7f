/*
 * Handles a tap on a suggestion by looking up the tapped book in the text view's adapter. For a
 * book flagged new it reruns filtering on the current text. Otherwise it stops the rotating
 * suggestions, puts the book's name in the field and opens the search page for that name.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.maintab.view.MainTabWebPage;
import cn.velvinor.provider.bookrecord.BookRecord;

class SuggestItemClickListener implements AdapterView.OnItemClickListener {
    final SearchAutoCompleteTextView textView;
    private Context context;
    public SuggestItemClickListener(SearchAutoCompleteTextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // getBook returns null when the adapter has no display list, and the tap is then ignored.
        BookRecord book = textView.adapter.getBook(position);

        if (book != null) {
            if (book.isNew) {
                textView.performFiltering(textView.getText(), 0);
            } else {
                textView.stopSearch();
                if (!TextUtils.isEmpty(book.bookname)) {
                    CharSequence text = book.bookname;
                    // make sure we keep the caret at the end of the text view
                    if (text instanceof Spannable) {
                        Spannable spannable = (Spannable) text;
                        Selection.setSelection(spannable, text.length());
                    }
                    textView.setText(text);
                }
                // The search page opens for any non-null book not flagged new, even one whose name
                // is empty.
                MainTabWebPage.openSearchPage(context, book.bookname);
            }
        }
    }
}
