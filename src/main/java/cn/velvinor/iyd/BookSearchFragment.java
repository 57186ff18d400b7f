/*
 * Hosts the in-book keyword search screen. It reads the work_dir argument, picks a search type
 * from the host reader's book format, and wires submit, result-click and back listeners to its
 * views. Results live in the static ChapterSearcher.results list, so reopening the fragment shows
 * the last search without running it again. SearchHandler calls showResults or showMessage when a
 * search finishes. The static keyword and selectedPosition also outlive each instance, letting the
 * adapter highlight matches and the list restore its scroll position.
 */
package cn.velvinor.iyd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.bookcity.BookFileFormat;
import cn.velvinor.service.book.ChapterSearcher;
import cn.velvinor.ui.LoadingDialog;

import com.velvinor.readeriyd.BookView;

public class BookSearchFragment extends BaseFragment {
	
	BookView bookView;
	/**
	 * Shared across instances. The result-click listener sets it to the tapped row and the submit
	 * listener resets it to 0; showResults scrolls back to it.
	 */
	static int selectedPosition = 0;
	/**
	 * Last submitted keyword, already trimmed. The adapter uses its length for the highlight span
	 * and the result-click listener highlights it in the book view.
	 */
	static String keyword = "";
	private LinearLayout backLayout;
	private TextView resultCountText;
	private TextView messageText;
	private ImageButton searchButton;
	private LoadingDialog progressDialog;
	private LinearLayout messageLayout;
	private LinearLayout resultLayout;
	private ListView resultList;
	EditText searchInput;
	private SearchResultAdapter adapter = null;
	/**
	 * Search type handed to ChapterSearcher.startSearch: 0 for txt books, 1 when the format
	 * reports epub or umd, 2 otherwise.
	 */
	int type = 0;
	ReaderActivity readerActivity = null;
	/**
	 * 0 when there are no arguments or no work_dir key; passed on to the searcher.
	 */
	int workDir;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null)
			workDir = args.getInt("work_dir", 0);
		else
			workDir = 0;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Assumes the host is a ReaderActivity, since the cast throws otherwise; the cached
		// bookView is what the listeners act on.
		readerActivity = (ReaderActivity)getHostActivity();
		bookView = readerActivity.getBookView();
		
		View v = inflater.inflate(R.layout.search_result, container, false);
		
		resultCountText = (TextView)v.findViewById(R.id.result_count_text);
		messageText = (TextView)v.findViewById(R.id.prompt_text);
		searchButton = (ImageButton)v.findViewById(R.id.search_btn);
		searchInput = (EditText)v.findViewById(R.id.search_input);
		resultLayout = (LinearLayout)v.findViewById(R.id.book_tab_content);
		messageLayout = (LinearLayout)v.findViewById(R.id.msg_container);
		backLayout = (LinearLayout)v.findViewById(R.id.header);
		resultList = (ListView)v.findViewById(R.id.search_result_list);
		progressDialog = LoadingDialog.create(getActivity(), "搜索中，请稍候...");
		
		// the header acts as the back button
		backLayout.setBackgroundResource(R.drawable.general_header_back_selector);
		backLayout.setOnClickListener(new SearchBackClickListener(this));
		
		if (bookView.isTxtBook())
			type = 0;
		else
		{
			BookFileFormat bfp = BookFileFormat.getInstance(readerActivity);
			if(bfp.isEpubOrUmd())
			{
				type = 1;
			}
			else
			{
				type = 2;
			}
		}
			
		// Created here on the main thread, so search completion messages are handled on that
		// thread.
		final SearchHandler searchHandler = new SearchHandler(this);
		
		// show data
		if (ChapterSearcher.results == null || ChapterSearcher.results.size() == 0) {
			showMessage("请您尽量输入更精确的词汇，减少搜索时间");
		} else
			showResults(ChapterSearcher.results.size());
		
		searchButton.setOnClickListener(new SearchSubmitClickListener(this, searchHandler));
		
		//单击列表
		resultList.setOnItemClickListener(new SearchResultClickListener(this));

		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (bookView == null)
			closePage();
		else
		{
			// A null bookView closes the page instead of starting the dialog's loading state.
			if ( progressDialog != null ) progressDialog.startLoading(progressDialog);
		}
	}

	final void showResults(int resultCount) {
		// The adapter copies the shared list at this moment, so a new search needs another
		// showResults call to show new hits.
		adapter = new SearchResultAdapter(this, ChapterSearcher.results);
		resultList.setAdapter(adapter);
		resultLayout.setVisibility(View.VISIBLE);
		messageLayout.setVisibility(View.GONE);
		resultCountText.setText("当前已找到 " + resultCount + " 个结果");
		// Restores the row last tapped, or row 0 after a new submit.
		resultList.setSelection(selectedPosition);
	}

	final void showMessage(String msg) {
		resultLayout.setVisibility(View.GONE);
		messageLayout.setVisibility(View.VISIBLE);
		messageText.setText(msg);
	}

	final void hideProgress() {
		// Dismisses only while the dialog is showing, so a call when nothing is shown does
		// nothing.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	final void showProgress() {
		// Unlike hideProgress there is no null check here; it relies on onCreateView having
		// created the dialog.
		progressDialog.show();
	}
}
