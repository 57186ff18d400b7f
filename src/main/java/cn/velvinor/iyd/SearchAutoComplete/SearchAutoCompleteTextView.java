/*
 * Book-search text field whose suggestion list comes from SuggestionAdapter and whose item taps go
 * to SuggestItemClickListener. While the searching flag is on, a Timer runs SuggestTimerTask,
 * which steps through bookList from a random start and posts each name into the field on the UI
 * thread. updateSearching seeds currentIndex, and nextBookName advances it from the timer thread.
 * The rotation ends through stopSearch, which both the click listener and SuggestPostRunnable
 * call.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import cn.velvinor.iyd.R;
import cn.velvinor.provider.bookrecord.BookRecord;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchAutoCompleteTextView extends AutoCompleteTextView {
    SuggestionAdapter adapter = null;
    private List suggestionList = null;
    private List bookList = null;
    private List backupList = null;

    private Timer timer = null;
    private TimerTask timerTask = null;

    private boolean searching = false;
    private int currentIndex = -1;
    private boolean autoFillEnabled = true;

    /**
     * Choosing a drop-down item leaves the field text alone; SuggestItemClickListener sets the
     * text itself.
     */
    @Override
    protected void replaceText(CharSequence text) {
      // do nothing
    }

    public SearchAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SearchAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Acts only when the requested state differs from the current one, so repeated calls do
     * nothing. Turning off cancels and drops both the task and the timer. Turning on with a null
     * or empty book list resets the flag to false at once.
     */
    private void updateSearching(boolean set) {
        if (isSearching() != set) {
            setSearching(set);
            if (!isSearching()) {
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else {
                if (bookList != null && bookList.size() > 0) {
                    currentIndex = randomBookIndex();
                    timer = new Timer();
                    timerTask = new SuggestTimerTask(this);
                    // first suggestion after 100 ms, then every 5 s
                    timer.schedule(timerTask, 100L, 5000L);
                } else {
                    setSearching(false);
                }
            }
        }
    }

    /**
    * stop search
    */
    final void stopSearch() {
        updateSearching(false);
    }

    /**
    * Moves to the next book and returns its name, or null if there are no books.
    */
    final String nextBookName() {
        String name = null;
        if (bookList != null && !bookList.isEmpty()) {
            // The index advances before the read, so the first name shown is the one after the
            // random start: with 3 books and a start of 2, the index wraps to 0.
            currentIndex++;
            if (currentIndex >= bookList.size()) {
                currentIndex = 0;
            }
            name = ((BookRecord)bookList.get(currentIndex)).bookname;
        }
        return name;
    }

    // random start index into the book list, or -1 if there are no books
    private int randomBookIndex() {
        int index = -1;
        if (bookList != null && !bookList.isEmpty()) {
            int size = bookList.size();
            // Takes an integer from 0 to 999 modulo the list size; for example, 742 with 5 books
            // gives 2.
            index = ((int)(1000 * Math.random())) % (size);
        }
        return index;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    private void init(Context c) {
        Context context = c;
        // enoughToFilter below always returns true, so this threshold does not gate filtering.
        this.setThreshold(1);
        setDropDownBackgroundResource(R.drawable.autocomplet_dropdown_bg);
        adapter = new SuggestionAdapter(context);

        setOnItemClickListener(new SuggestItemClickListener(this, context));
    }

    // re-declared so the item click listener in this package can call it
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        super.performFiltering(text, keyCode);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    public boolean isAutoFillEnabled() {
        return autoFillEnabled;
    }

    public boolean isSearching() {
        return searching;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
}
