/*
 * Builds the reading-progress menu in one of two modes, chosen by whether the book is a PDF.
 * Percent mode drives the book view through a 0–10000 seek bar and two typed percent fields, with
 * confirm, cancel and undo buttons. Page mode drives the shared MuPDF document view page by page
 * and shows chapter titles from its outline. onCreateView finds every view before updateMenu wires
 * them up, and the listener classes read and write this fragment's package-private fields
 * directly. An enabled undo button marks a pending change, and savedPosition, savedPercent and
 * savedPage hold the spot it returns to.
 */
package cn.velvinor.iyd.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.bookcity.BookFileFormat;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.OutlineActivityData;
import cn.velvinor.mupdf.OutlineItem;
import cn.velvinor.ui.XSeekBar;

import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.BookView;

import java.text.DecimalFormat;

public class ProgressMenuFragment extends BaseFragment {

	ReaderActivity readerActivity;

	private LinearLayout rootLayout;
	private LinearLayout percentPanel;
	private LinearLayout topBar;
	private LinearLayout pagePanel;
	private LinearLayout actionPanel;
	TextView titleView;
	private TextView chapterView;
	TextView pageCountView;

	EditText integerInput;
	EditText decimalInput;
	Button undoButton;
	private Button okButton;
	private Button cancelButton;

	XSeekBar progressBar;

	/**
	 * Percent-mode return point for undo and cancel; both are set when the menu opens, and
	 * savedPercent is set again when a drag starts while undo is disabled.
	 */
	Annotation savedPosition;
	/**
	 * True for PDF books; it selects page mode and the MuPDF-based helpers.
	 */
	private boolean pagedMode;
	float savedPercent;
	private int currentPage;
	int pageCount;
	/**
	 * Page-mode return point read by RestorePageClickListener.
	 */
	public long savedPage;

	private OutlineItem[] mItems;

	BookView bookView;
	private BookFileFormat bookConfig = null;

	/**
	 * Does nothing in percent mode.
	 */
	final void setPageIndex(int index) {
		if (pagedMode)
			MuPDFActivity.mDocView.setDisplayedViewIndex(index);
	}

	final String getChapterTitle(int index) {
		if (pagedMode)
			return findChapterTitle(index);
		else
			return null;
	}

	/**
	 * Finds the outline entry whose range, from its page up to the next entry's page, holds index:
	 * with entry pages 0, 5 and 12, index 7 gives the second title and index 15 the last. An index
	 * before the first entry, or a missing outline, gives the no-chapter string. The outline is
	 * also stored in the shared OutlineActivityData.
	 */
	private String findChapterTitle(int index) {
		OutlineItem[] outline = MuPDFActivity.core.getOutline();
		if (outline != null) {
			OutlineActivityData.get().items = outline;
			mItems = OutlineActivityData.get().items;
			for (int i = 0; i < mItems.length; i++) {
				// At the final i the left test of the else branch repeats this one and is false,
				// so mItems[i + 1] is never read past the end.
				if (index >= mItems[mItems.length - 1].page) {
					return mItems[mItems.length - 1].title;
				} else if (index >= mItems[i].page && index < mItems[i + 1].page) {
					return mItems[i].title;
				}
			}
			return getString(R.string.str_reader_menu_notchapt);
		} else {
			return getString(R.string.str_reader_menu_notchapt);
		}
	}

	final String getBookTitle() {
		return bookView.getTitle();
	}

	/**
	 * Percent mode captures the current annotation and percent as the undo point and shows the
	 * action panel. Page mode sizes the bar to pageCount - 1, so progress equals the zero-based
	 * page index, and hides the action panel.
	 */
	private void updateMenu() {
		int dayNightMode = ReaderPrefs.getDayNightMode(readerActivity);
		if (!pagedMode) { // percent-based navigation

			topBar.setVisibility(View.VISIBLE);
			percentPanel.setVisibility(View.VISIBLE);
			pagePanel.setVisibility(View.GONE);
			progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
			if (bookView != null) {
				titleView.setText(getBookTitle());
				// The book name replaces the title set just above.
				titleView.setText(bookView.getBookName());
				savedPosition = bookView.getCurrentAnnotation();
				float currentPercent = bookView.getPercent();
				savedPercent = currentPercent;
				progressBar.setMax(10000);
				progressBar.setProgress(0);

				// For example, 37.25% becomes progress 3725.
				progressBar.setProgress((int) (currentPercent * 100));
				showPercent(currentPercent);
				if (dayNightMode == 1) {
					undoButton.setBackgroundResource(R.drawable.undo_button_night);
				} else {
					undoButton.setBackgroundResource(R.drawable.undo_button_day);
				}
				undoButton.setText("");
				undoButton.setEnabled(false);
				undoButton.setOnClickListener(new ResetProgressClickListener(this));
				okButton.setOnClickListener(new ConfirmJumpClickListener(this));
				cancelButton.setOnClickListener(new CancelJumpClickListener(this));
				actionPanel.setVisibility(View.VISIBLE);
			}
		} else {
			if (pagedMode) {
				titleView.setText(MuPDFActivity.mFileName);
			} else {
				titleView.setText("");
			}
			topBar.setVisibility(View.VISIBLE);
			currentPage = getCurrentPageIndex();
			pageCount = getPageCount();
			percentPanel.setVisibility(View.GONE);
			pagePanel.setVisibility(View.VISIBLE);
			chapterView.setText(getChapterTitle(currentPage));
			pageCountView.setText(String.format("%d/%d", currentPage + 1, pageCount));
			progressBar.setMax(pageCount - 1);
			progressBar.setProgress(0);
			progressBar.setProgress(currentPage);
			savedPage = currentPage;
			// The chapter title replaces the file name set above.
			titleView.setText(getChapterTitle(getCurrentPageIndex()));
			progressBar.setOnSeekBarChangeListener(new PageSeekListener(this));
			undoButton.setEnabled(false);
			if (dayNightMode == 1) {
				undoButton.setBackgroundResource(R.drawable.undo_button_night);
			} else {
				undoButton.setBackgroundResource(R.drawable.undo_button_day);
			}
			undoButton.setOnClickListener(new RestorePageClickListener(this));
			actionPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns -1 in percent mode.
	 */
	final int getCurrentPageIndex() {
		return pagedMode ? MuPDFActivity.mDocView.getDisplayedViewIndex() : -1;
	}

	/**
	 * Returns -1 in percent mode and 0 when no MuPDF core is loaded.
	 */
	private int getPageCount() {
		return pagedMode ? MuPDFActivity.core != null ? MuPDFActivity.core.countPages() : 0 : -1;
	}

	private void updateTitleColor() {
		if (ReaderPrefs.getDayNightMode(readerActivity) == 1) {
			titleView.setTextColor(ReaderMenuFragment.darkTextColor);
		} else {
			titleView.setTextColor(ReaderMenuFragment.lightTextColor);
		}
	}

	/**
	 * Splits percent into the two fields with two decimals: 7.5 shows "07" and "50", and 45.678
	 * shows "45" and "68". Exactly 100 is shown as 99.99.
	 */
	final void showPercent(float percent) {
		DecimalFormat decimalFormat = new DecimalFormat("##0.00");
		String charSequenceOverfix = decimalFormat.format(percent);
		int integer = (int) percent;
		String integerPart = integer + "";
		String decimalPart = charSequenceOverfix.substring(charSequenceOverfix.indexOf(".") + 1);
		if (integer < 10) {
			integerInput.setText("0" + integerPart);
			decimalInput.setText(decimalPart);
			integerInput.setSelection(integerPart.length());
			decimalInput.setSelection(decimalPart.length());
		} else if (integer == 100) {
			integerInput.setText("99");
			decimalInput.setText("99");
			integerInput.setSelection(2);
			decimalInput.setSelection(2);
		} else {
			integerInput.setText(integerPart);
			decimalInput.setText(decimalPart);
			integerInput.setSelection(integerPart.length());
			decimalInput.setSelection(decimalPart.length());
		}
	}

	public boolean isTxtJumpShown() {
		return getActivity().getSupportFragmentManager().findFragmentByTag("TxtReaderJump") != null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		readerActivity = (ReaderActivity) getActivity();
		bookView = readerActivity.getBookView();
		bookConfig = BookFileFormat.getInstance(readerActivity);
		pagedMode = bookConfig.isPdf();

		View layout;
		if (getActivity() == null)
			layout = null;
		else {
			// Every lookup must finish before updateTitleColor and updateMenu, which use these
			// fields; layout stays null when there is no activity.
			layout = getActivity().getLayoutInflater().inflate(R.layout.progress_menu, null);
			rootLayout = (LinearLayout) layout.findViewById(R.id.progress_menu_root_layout);
			// The panel swallows touches, so only taps outside it reach the dismiss listener set
			// below.
			rootLayout.setOnTouchListener(new ConsumeTouchListener(this));
			titleView = (TextView) layout.findViewById(R.id.progress_menu_title);
			integerInput = (EditText) layout.findViewById(R.id.progress_integer_input);
			integerInput.setSelectAllOnFocus(true);
			decimalInput = (EditText) layout.findViewById(R.id.progress_decimal_input);
			decimalInput.setSelectAllOnFocus(true);
			percentPanel = (LinearLayout) layout.findViewById(R.id.progress_percent_layout);
			topBar = (LinearLayout) layout.findViewById(R.id.progress_menu_top_bar);
			pagePanel = (LinearLayout) layout.findViewById(R.id.progress_page_layout);
			chapterView = (TextView) layout.findViewById(R.id.progress_chapter_name);
			pageCountView = (TextView) layout.findViewById(R.id.progress_page_count);
			progressBar = (XSeekBar) layout.findViewById(R.id.progress_seek);
			undoButton = (Button) layout.findViewById(R.id.progress_menu_undo_button);
			okButton = (Button) layout.findViewById(R.id.progress_dialog_ok);
			cancelButton = (Button) layout.findViewById(R.id.progress_dialog_cancel);
			actionPanel = (LinearLayout) layout.findViewById(R.id.progress_menu_action_panel);
			updateTitleColor();
			updateMenu();

			layout.setOnTouchListener(new MenuDismissTouchListener(this));
		}
		return layout;
	}
}
