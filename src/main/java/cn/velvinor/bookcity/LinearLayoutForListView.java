/*
 * Lays out every row of an adapter as a direct child of a LinearLayout rather than a scrolling
 * list. Each bind method stores the adapter and registers a data-set observer that receives this
 * layout, a Handler and the click listeners. It then adds one child view per item. The handler is
 * created on the calling thread, so binding must happen on a thread with a Looper, normally the UI
 * thread.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {


    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    public LinearLayoutForListView(Context context) {
        super(context);

    }

    BookGatherAdapter gatherAdapter;

    BookListAdapter bookAdapter;

    private View.OnClickListener itemClickListener = null;

    public void bindGatherAdapter(BookGatherAdapter gatherAdapter,
                            View.OnClickListener[] mListeners) {
        this.gatherAdapter = gatherAdapter;
        Handler mHandler = new Handler();

        gatherAdapter.registerDataSetObserver(new AdapterChangeObserverAlt(this,mHandler,mListeners));

        addGatherViews(mListeners);
    }

    public void bindBookAdapter(BookListAdapter bookAdapter,
                                 View.OnClickListener[] mListeners) {
        this.bookAdapter = bookAdapter;
        Handler mHandler = new Handler();

        bookAdapter.registerDataSetObserver(new AdapterChangeObserver(this,mHandler,mListeners));

        addBookViews(mListeners);
    }

    /**
     * mListeners must hold at least one listener per item, indexed by position, or the loop throws
     * ArrayIndexOutOfBoundsException. Each row is built fresh with no recycled view, and inserting
     * at index puts the rows before any children already present.
     */
    public void addBookViews(View.OnClickListener[] mListeners) {
        int count = bookAdapter.getCount();
        for (int index = 0; index < count; index++) {
            View item = bookAdapter.getView(index, null,null);
            item.setOnClickListener(mListeners[index]);
            addView(item, index);
        }

        Log.v("countTAG", "" + count);
    }

    /**
     * Same rules as addBookViews, applied to the collection adapter.
     */
    public void addGatherViews(View.OnClickListener[] mListeners) {
        int count = gatherAdapter.getCount();
        for (int index = 0; index < count; index++) {
            View item = gatherAdapter.getView(index, null,null);
            item.setOnClickListener(mListeners[index]);
            addView(item, index);
        }

        Log.v("countTAG", "" + count);
    }

}
