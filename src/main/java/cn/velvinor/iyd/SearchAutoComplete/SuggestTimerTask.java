/*
 * Timer-thread task that takes the next book name from the text view and posts it to the view's UI
 * thread; a null name, meaning no books, posts nothing.
 */
package cn.velvinor.iyd.SearchAutoComplete;

import java.util.TimerTask;

class SuggestTimerTask extends TimerTask {
    final SearchAutoCompleteTextView textView;
    SuggestTimerTask(SearchAutoCompleteTextView view) {
        this.textView = view;
    }

    @Override
    public void run() {
        final String bn = textView.nextBookName();
        if (bn != null) {
            textView.post(new SuggestPostRunnable(this, bn));
        }
    }
}
