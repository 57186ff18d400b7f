/*
 * Lists a PDF's outline entries and reports the chosen page back to the hosting activity. Entries
 * live in TocPanel.outlineList, which the constructor sets and every call reads, so replacing that
 * field and notifying refreshes the rows. A tap sets the activity result to the entry's
 * startOffset while a MuPDFActivity instance exists. A long press fills the panel's shared dialog
 * and stores the row in panel.currentPage for the dialog's listeners. Both handlers refresh the
 * "meber_fragment_toc" fragment.
 */
package cn.velvinor.ui.member.toc;

import android.app.Activity;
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
import cn.velvinor.mupdf.MuPDFActivity;
import com.velvinor.readeriyd.Annotation;

import java.util.List;

final class PdfBookmarkAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    final TocPanel panel;

    PdfBookmarkAdapter(TocPanel panel, ListView listView, List<Annotation> list) {
        this.panel = panel;
        panel.outlineList = list;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    public boolean isEnabled(int i) {
        return true;
    }

    public boolean areAllItemsEnabled() {
        return true;
    }

    public int getCount() {
        // outlineList must be non-null, as size() is called on it without a check.
        return this.panel.outlineList.size();
    }

    /**
     * A negative index gives null, and an index past the end throws from List.get.
     */
    public Annotation getBookmark(int i) {
        return i >= 0 ? (Annotation) this.panel.outlineList.get(i) : null;
    }

    public Object getItem(int i) {
        return getBookmark(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Annotation bookmark = getBookmark(i);
        // The page is passed as the result code, with the long startOffset narrowed to int.
        // Nothing is set when no MuPDFActivity instance exists, though the refresh still runs.
        if (MuPDFActivity.instance != null) {
            ((Activity) this.panel.context).setResult((int) bookmark.startOffset);
        }
        ((IydBaseActivity) this.panel.context).refreshFragment("meber_fragment_toc");
    }

    /**
     * Labels the dialog's three buttons and titles it with the entry's chapterTitle before storing
     * the row. Returning true consumes the press, so no tap follows.
     */
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.panel.firstButton.setText(R.string.str_reader_open_bookmark);
        this.panel.secondButton.setText(R.string.str_reader_delete_bookmark);
        this.panel.thirdButton.setText(R.string.str_reader_delete_all);
        this.panel.titleView.setText(((Annotation) this.panel.outlineList.get(i)).chapterTitle);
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
        // Uses the same mapping as the bookmark list: single for a lone row, middle for row 0,
        // last for the final row, first otherwise.
        if (getCount() == 1) {
            view.setBackgroundResource(R.drawable.list_item_single_bg);
        } else if (i == 0) {
            view.setBackgroundResource(R.drawable.list_item_middle_bg);
        } else if (i == getCount() - 1) {
            view.setBackgroundResource(R.drawable.list_item_last_bg);
        } else {
            view.setBackgroundResource(R.drawable.list_item_first_bg);
        }
        // A null entry, which getBookmark returns only for a negative index, draws a centered
        // current-bookmark row with the icon and 5 dp padding, and hides the other text views.
        if (bookmark == null) {
            imageView.setVisibility(View.GONE);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            linearLayout.setGravity(Gravity.CENTER);
            float density = this.panel.context.getResources().getDisplayMetrics().density;
            textView.setText(R.string.str_reader_bookmark_current);
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bookmark_item_icon, 0, 0, 0);
            textView.setCompoundDrawablePadding((int) ((density * 5.0f) + 0.5));
            textView.setTextColor(-11098880);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
            textView4.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
        } else {
            // An entry shows its desc as the main text, its chapterTitle in the second text view
            // and a page label below. Unlike the null branch, it leaves layout params, gravity and
            // icon as the view already has them.
            imageView.setVisibility(View.GONE);
            textView.setText(bookmark.desc);
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(-9998732);
            textView3.setVisibility(View.GONE);
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(bookmark.chapterTitle);
            textView4.setVisibility(View.VISIBLE);
            // The label shows startOffset plus one, so an entry with startOffset 4 reads as page
            // 5.
            textView4.setText("第" + (bookmark.startOffset + 1L) + "页");
            textView4.setTextColor(-4342339);
        }
        return view;
    }
}
