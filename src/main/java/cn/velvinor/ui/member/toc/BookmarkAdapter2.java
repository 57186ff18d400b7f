/*
 * Lists a panel's bookmarks and turns taps into navigation. The adapter keeps no list of its own:
 * it reads TocPanel.bookmarkList, which its constructor fills, on every call, so replacing that
 * field and calling notifyDataSetChanged is enough to show new data. A tap jumps the panel's
 * bookView to the bookmark. A long press fills the panel's shared dialog and stores the row in
 * panel.currentPage, where the dialog's button listeners read it. Both handlers end by asking the
 * hosting IydBaseActivity to refresh the "meber_fragment_toc" fragment.
 */
package cn.velvinor.ui.member.toc;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import com.velvinor.readeriyd.Annotation;

import java.util.List;

final class BookmarkAdapter2 extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final TocPanel panel;

    /**
     * Registers itself as both the click and the long-click listener, so the instance that
     * supplies rows also handles taps on them. The list passed in replaces whatever
     * panel.bookmarkList held before.
     */
    BookmarkAdapter2(TocPanel panel, ListView listView, List<Annotation> list) {
        this.panel = panel;
        panel.bookmarkList = list;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    public boolean isEnabled(int i) {
        return true;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * bookmarkList must be non-null here, since size() is called on it without a check.
     */
    public int getCount() {
        return this.panel.bookmarkList.size();
    }

    /**
     * A negative index yields null instead of an exception, while an index at or past the end
     * still throws from List.get.
     */
    public Annotation getBookmark(int i) {
        return i >= 0 ? (Annotation) this.panel.bookmarkList.get(i) : null;
    }

    public Object getItem(int i) {
        return getBookmark(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * When panel.bookView is null nothing is jumped to, but the fragment refresh below still runs.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Annotation bookmark = getBookmark(i);
        if (this.panel.bookView != null) {
            System.out.println("bookmarkGoto=" + bookmark.anchor);
            this.panel.bookView.jumpTo(bookmark, true);
            this.panel.bookView.setNeedRedraw(true);
            this.panel.bookView.postInvalidate();
        }
        ((IydBaseActivity) this.panel.context).refreshFragment("meber_fragment_toc");
    }

    /**
     * Labels the dialog buttons for open, delete and delete all, titles the dialog with the
     * pressed bookmark's chapter, then stores the row index. Returning true consumes the press, so
     * onItemClick does not also run.
     */
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.panel.firstButton.setText(R.string.str_reader_open_bookmark);
        this.panel.secondButton.setText(R.string.str_reader_delete_bookmark);
        this.panel.thirdButton.setText(R.string.str_reader_delete_all);
        this.panel.titleView.setText(((Annotation) this.panel.bookmarkList.get(i)).chapterTitle);
        this.panel.dialog.show();
        this.panel.currentPage = i;
        return true;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bookmark_list_item, viewGroup, false);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.bookmark_item_icon);
        TextView textView = (TextView) view.findViewById(R.id.bookmark_item_text);
        TextView textView2 = (TextView) view.findViewById(R.id.bookmark_item_text1);
        TextView textView3 = (TextView) view.findViewById(R.id.bookmark_item_percent);
        TextView textView4 = (TextView) view.findViewById(R.id.bookmark_item_booktitle);
        Annotation bookmark = getBookmark(i);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.first_row_layout);
        // A lone row gets the single drawable, row 0 the middle one, the final row the last one,
        // and any other row the first one. With 3 rows that gives middle, first, last.
        if (getCount() == 1) {
            view.setBackgroundResource(R.drawable.list_item_single_bg);
        } else if (i == 0) {
            view.setBackgroundResource(R.drawable.list_item_middle_bg);
        } else if (i == getCount() - 1) {
            view.setBackgroundResource(R.drawable.list_item_last_bg);
        } else {
            view.setBackgroundResource(R.drawable.list_item_first_bg);
        }
        // A null bookmark, which getBookmark returns only for a negative index, renders a centered
        // row with the bookmark icon and the current-bookmark label, and hides the other three
        // text views.
        if (bookmark == null) {
            imageView.setVisibility(View.GONE);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            linearLayout.setGravity(Gravity.CENTER);
            float density = this.panel.context.getResources().getDisplayMetrics().density;
            textView.setText(R.string.str_reader_bookmark_current);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookmark_item_icon, 0, 0, 0);
            // Converts 5 dp to pixels, rounded to nearest. At density 2.0 this is 5 * 2.0 + 0.5 =
            // 10.5, truncated to 10 px.
            textView.setCompoundDrawablePadding((int) ((density * 5.0f) + 0.5));
            textView.setTextColor(-11098880);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
            textView4.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
        } else {
            // A real bookmark undoes the centered layout a recycled row may carry and drops the
            // icon. It shows the chapter title left-aligned and the desc in the book-title view,
            // with the percent and second text views hidden.
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            linearLayout.setGravity(Gravity.LEFT);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            textView.setTextColor(-11098880);
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            imageView.setVisibility(View.GONE);
            textView.setText(bookmark.chapterTitle);
            textView.setVisibility(View.VISIBLE);
            textView3.setVisibility(View.GONE);
            textView.setTextColor(-9998732);
            textView3.setTextColor(-11098880);
            textView2.setVisibility(View.GONE);
            textView4.setVisibility(View.VISIBLE);
            textView4.setText(bookmark.desc);
            textView4.setTextColor(-4342339);
        }
        return view;
    }
}
