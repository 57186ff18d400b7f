/*
 * List adapter for search hits. It snapshots the results into its own list at construction. Each
 * row shows the hit's position through the book as a percentage plus the surrounding text, with
 * the keyword colored. Percentages divide each hit's offset by ChapterSearcher.bytesOffset, and
 * the highlight length comes from the static BookSearchFragment.keyword.
 */
package cn.velvinor.iyd;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.service.book.ChapterSearcher;
import cn.velvinor.service.book.SearchResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	final BookSearchFragment searchFragment;
	private List<SearchResult> results = new ArrayList<SearchResult>();
	
	public SearchResultAdapter(BookSearchFragment fragment, List<SearchResult> results) {
		searchFragment = fragment;
		// Copies the elements, so later changes to ChapterSearcher.results only show once a new
		// adapter is built; a null list throws here.
		this.results.addAll(results);
	}

	@Override
	public int getCount() {
		return results != null ? results.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are not exposed; the click listener looks up ChapterSearcher.results by
		// position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, and both text views are set again on every call.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
		}

		TextView percentText = (TextView)convertView.findViewById(R.id.result_percent_text);
		TextView contentText = (TextView)convertView.findViewById(R.id.result_detail_text);
		
		long total = results.get(position).offset;
		float percent = 0;
		// E.g. offset 250 with bytesOffset 1000 gives 25.0, shown as 25.00%.
		percent = ((float)total*100)/ChapterSearcher.bytesOffset;
		DecimalFormat df = new DecimalFormat("##0.00");
		percentText.setText(df.format(percent) + "%");
		
		String show = results.get(position).text;
		int index = results.get(position).matchPosition;
		// Setting the plain text first means a failed highlight still replaces a recycled row's
		// old text.
		contentText.setText(show);
		// A negative matchPosition leaves the row as plain text.
		if(index >= 0)
		{
			try
			{
			// The highlight spans the keyword's length from the match position; a span running
			// past the text is dropped by the catch and the row shows the plain text.
			int endIndex =index + BookSearchFragment.keyword.length();

			SpannableStringBuilder style = new SpannableStringBuilder(show);
			//设置指定位置textview的前景色
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#228B22")), index, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			contentText.setText(style);
			}
			catch (Exception e)
			{}
		}
		
		return convertView;
	}
}
