/*
 * Builds the reading layout settings panel over the reader page: it inflates the panel, wires six
 * 0–100 spacing and margin sliders, three display toggles and the option buttons, then restores
 * their look from stored preferences. Slider listeners call back into the onXChanged methods,
 * which persist each value through ReaderPrefs and ask the BookView to redraw. Header, footer and
 * status flags live in ReadingJoyApp.sysInfo and reach the page or window only through
 * toggleHeader, toggleFooter and applyWindowFlags. The static getters and setters only read and
 * write storage, so any caller must redraw itself. applySettings pushes a whole LayoutStyle at
 * once, and a touch landing outside the panel layout closes the page.
 */
package cn.velvinor.iyd.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderCallbacks;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.webreader.menu.WebReaderMenuFragment;
import cn.velvinor.webreader.menu.style.LayoutStyle;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

// 排版设置
public class LayoutSettingsFragment extends BaseFragment {
	/**
	 * Set in onCreateView by casting getActivity(); applyWindowFlags uses it, so that method works
	 * only after the view has been created.
	 */
	ReaderActivity activity;
	/**
	 * Taken from the host on view creation and may be null; every redraw path checks it first.
	 */
	private BookView bookView;
	private ImageButton optionButton1, optionButton2, optionButton3,
			optionButton4, optionButton5, optionButton6, optionButton7,
			optionButton8, optionButton9, optionButton10, optionButton11,
			optionButton12;
	private FrameLayout spacingFrame, marginFrame, colorFrame;
	ScrollView scrollView;
	LinearLayout panelLayout;
	/**
	 * Package-visible so the slider listeners can rewrite their text while a thumb moves.
	 */
	TextView lineSpacingLabel, paragraphSpacingLabel, charSpacingLabel,
			topMarginLabel, bottomMarginLabel, sideMarginLabel;
	private TextView titleLabel, headerLabel, footerLabel, statusLabel;
	/**
	 * Each runs 0 to 100 once onCreateView sets its maximum; progress is the raw stored value with
	 * no scaling.
	 */
	SeekBar lineSpacingBar, paragraphSpacingBar, charSpacingBar,
			topMarginBar, bottomMarginBar, sideMarginBar;
	private Button resetButton;
	private LinearLayout optionsLayout;
	/**
	 * Selected state mirrors the stored header, footer and status flags; hiddenToggle is set GONE
	 * on creation.
	 */
	ImageButton headerToggle, footerToggle, statusToggle, hiddenToggle;

	/**
	 * These three setters only store a flag under a fixed key; nothing on screen changes until
	 * toggleHeader, toggleFooter or applyWindowFlags reads it back.
	 */
	public static void setHeaderStyle(boolean show) {
		ReadingJoyApp.sysInfo.putBoolean("LayoutStyleHeader", show);
	}

	public static void setFooterStyle(boolean show) {
		ReadingJoyApp.sysInfo.putBoolean("LayoutStyleFooter", show);
	}

	public static void setStatusStyle(boolean show) {
		ReadingJoyApp.sysInfo.putBoolean("LayoutStyleStatus", show);
	}

	/**
	 * Forces header and footer on and the status bar off, then stores the style's six spacing
	 * values. Each flag is stored before the method that reads it runs, and the sliders are
	 * refreshed only after every value is saved so they show the new style. Unlike a slider drag,
	 * this path leaves the font size button number alone.
	 */
	void applySettings(LayoutStyle style) {
		setHeaderStyle(true);
		headerToggle.setSelected(true);
		toggleHeader();
		setFooterStyle(true);
		footerToggle.setSelected(true);
		toggleFooter();
		setStatusStyle(false);
		statusToggle.setSelected(false);
		applyWindowFlags();
		setLineSpacing(style.lineGap);
		setParagraphSpacing(style.paragraphGap);
		setCharSpacing(style.letterGap);
		setTopMargin(style.paddingTop);
		setBottomMargin(style.paddingBottom);
		setSideMargin(style.paddingSide);
		// Moving the bars here only fires their label updates; the values were already saved by
		// the setters above.
		updateSeekBarLabels();
		refreshBookView();
	}

	// 左右边距
	public static void setSideMargin(int sideMarginProgress) {
		ReaderPrefs.setLeftBlank(sideMarginProgress);
	}

	// 行间距
	final void onLineSpacingChanged(int lineSpacingProgress) {
		ReaderPrefs.setFontSizeButtonNum(5);
		setLineSpacing(lineSpacingProgress);
		refreshBookView();
	}

	// 段间距
	final void onParagraphSpacingChanged(int paragraphSpacingProgress) {
		ReaderPrefs.setFontSizeButtonNum(5);
		setParagraphSpacing(paragraphSpacingProgress);
		refreshBookView();
	}

	// 字间距
	final void onCharSpacingChanged(int charSpacingProgress) {
		ReaderPrefs.setFontSizeButtonNum(5);
		setCharSpacing(charSpacingProgress);
		refreshBookView();
	}

	// 上边距
	final void onTopMarginChanged(int topMarginProgress) {
		ReaderPrefs.setFontSizeButtonNum(5);
		setTopMargin(topMarginProgress);
		refreshBookView();
	}

	// 下边距
	final void onBottomMarginChanged(int bottomMarginProgress) {
		ReaderPrefs.setFontSizeButtonNum(5);
		setBottomMargin(bottomMarginProgress);
		refreshBookView();
	}

	// 左右边距
	final void onSideMarginChanged(int sideMarginProgress) {
		ReaderPrefs.setFontSizeButtonNum(5);
		setSideMargin(sideMarginProgress);
		refreshBookView();
	}

	// 保存行间距
	public static void setLineSpacing(int lineSpacing) {
		ReaderPrefs.setLineSpace(lineSpacing);
	}

	// 保存段间距
	public static void setParagraphSpacing(int paragraphSpacing) {
		ReaderPrefs.setParaSpace(paragraphSpacing);
	}

	// 保存字间距
	public static void setCharSpacing(int charSpacing) {
		ReaderPrefs.setCharSpace(charSpacing);
	}

	// 保存上边距
	public static void setTopMargin(int topMargin) {
		ReaderPrefs.setTopBlank(topMargin);
	}

	// 保存下边距
	public static void setBottomMargin(int bottomMargin) {
		ReaderPrefs.setBottomBlank(bottomMargin);
	}

	/**
	 * Read back what the setters stored; updateSeekBarLabels feeds these straight into the 0–100
	 * bars.
	 */
	public static int getTopMargin() {
		return ReaderPrefs.getTopBlank();
	}

	public static int getBottomMargin() {
		return ReaderPrefs.getBottomBlank();
	}

	public static int getSideMargin() {
		return ReaderPrefs.getLeftBlank();
	}

	private void applyTextColors() {
		// Theme mode 1 gets gray labels and a red reset button, and any other mode gets white for
		// all of them. Both branches set the same eleven views, so none keeps a colour from the
		// other theme.
		if (WebReaderActivity.getThemeMode() == 1) {
			titleLabel.setTextColor(WebReaderMenuFragment.grayColor);
			headerLabel.setTextColor(WebReaderMenuFragment.grayColor);
			footerLabel.setTextColor(WebReaderMenuFragment.grayColor);
			statusLabel.setTextColor(WebReaderMenuFragment.grayColor);
			lineSpacingLabel.setTextColor(WebReaderMenuFragment.grayColor);
			paragraphSpacingLabel.setTextColor(WebReaderMenuFragment.grayColor);
			charSpacingLabel.setTextColor(WebReaderMenuFragment.grayColor);
			topMarginLabel.setTextColor(WebReaderMenuFragment.grayColor);
			bottomMarginLabel.setTextColor(WebReaderMenuFragment.grayColor);
			sideMarginLabel.setTextColor(WebReaderMenuFragment.grayColor);
			// Reads a colour resource through getActivity(), so the fragment must be attached when
			// this runs.
			resetButton.setTextColor(getActivity().getResources().getColor(R.color.red_color));
		} else {
			headerLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			footerLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			statusLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			titleLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			lineSpacingLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			paragraphSpacingLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			charSpacingLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			topMarginLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			bottomMarginLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			sideMarginLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			resetButton.setTextColor(WebReaderMenuFragment.whiteColor);
		}
	}

	private void updateToggleStates() {
		// Only syncs the buttons' look with storage; it applies nothing to the page or the window.
		if (isHeaderShown()) {
			headerToggle.setSelected(true);
		} else {
			headerToggle.setSelected(false);
		}
		if (isFooterShown()) {
			footerToggle.setSelected(true);
		} else {
			footerToggle.setSelected(false);
		}
		if (isStatusShown()) {
			statusToggle.setSelected(true);
		} else {
			statusToggle.setSelected(false);
		}
	}

	// 更新seek bar
	private void updateSeekBarLabels() {
		// For each slider: read the stored value, write the label as name, two spaces, then
		// value/100, then move the thumb. A stored 40 shows as 40/100 with the thumb at 40
		// percent. setProgress also fires the listener's label update with the same text, but it
		// stores nothing, since saving happens only on touch release.
		int lineSpacing = getLineSpacing();
		lineSpacingLabel.setText("行间距  " + lineSpacing + "/100");
		lineSpacingBar.setProgress(lineSpacing);
		int paragraphSpacing = getParagraphSpacing();
		paragraphSpacingLabel.setText("段间距  " + paragraphSpacing + "/100");
		paragraphSpacingBar.setProgress(paragraphSpacing);
		int charSpacing = getCharSpacing();
		charSpacingLabel.setText("字间距  " + charSpacing + "/100");
		charSpacingBar.setProgress(charSpacing);
		int topMargin = getTopMargin();
		topMarginLabel.setText("上边距  " + topMargin + "/100");
		topMarginBar.setProgress(topMargin);
		int bottomMargin = getBottomMargin();
		bottomMarginLabel.setText("下边距  " + bottomMargin + "/100");
		bottomMarginBar.setProgress(bottomMargin);
		int sideMargin = getSideMargin();
		sideMarginLabel.setText("左右边距  " + sideMargin + "/100");
		sideMarginBar.setProgress(sideMargin);
	}

	/**
	 * Sets the redraw flag before posting the invalidate, so the draw it queues sees the flag;
	 * postInvalidate only queues a draw and may be called off the UI thread. With no book view,
	 * nothing happens.
	 */
	private void refreshBookView() {
		if (this.bookView != null) {
			this.bookView.setNeedRedraw(true);
			bookView.postInvalidate();
		}
	}

	// 显示或隐藏页眉
	final void toggleHeader() {
		// This does not flip anything: it copies the stored preference, inverted, into the global
		// hidden flag, so repeated calls give the same result. A stored true leaves headerHidden
		// false.
		AppPaths.headerHidden = isHeaderShown() ? false : true;
		if (this.bookView != null) {
			this.bookView.setNeedRedraw(true);
			bookView.postInvalidate();
		}
	}

	// 显示或隐藏页脚
	final void toggleFooter() {
		// Copies the stored footer flag into the global progress bar switch, then queues a redraw
		// if a book view exists.
		ReaderCallbacks.showProgressBar = isFooterShown();
		if (this.bookView != null) {
			bookView.postInvalidate();
		}
	}

	// 显示或隐藏系统状态栏
	final void applyWindowFlags() {
		// The mask is FLAG_FULLSCREEN, so only the full screen bit is changed, and showing the
		// status bar clears it.
		if (isStatusShown()) {
			this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * With nothing stored yet, header and footer count as shown and the status bar as hidden.
	 */
	public static boolean isHeaderShown() {
		return ReadingJoyApp.sysInfo.getBoolean("LayoutStyleHeader", true);
	}

	public static boolean isFooterShown() {
		return ReadingJoyApp.sysInfo.getBoolean("LayoutStyleFooter", true);
	}

	public static boolean isStatusShown() {
		return ReadingJoyApp.sysInfo.getBoolean("LayoutStyleStatus", false);
	}

	public static int getLineSpacing() {
		return ReaderPrefs.getLineSpace();
	}

	public static int getParagraphSpacing() {
		return ReaderPrefs.getParaSpace();
	}

	public static int getCharSpacing() {
		return ReaderPrefs.getCharSpace();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Throws ClassCastException if the host is not a ReaderActivity; activity and bookView
		// must be set before the calls below use them.
		this.activity = (ReaderActivity) getActivity();
		this.bookView = activity.getBookView();
		// Inflated without a parent; the fragment framework attaches the returned view to the
		// container afterwards.
		View view = getActivity().getLayoutInflater().inflate(R.layout.panel_layout, null);

		// 获取ID
		scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		panelLayout = (LinearLayout) view.findViewById(R.id.panelLayout);
		// A clickable panel with a no-op listener keeps taps inside it from reaching the root's
		// dismiss listener set at the end.
		panelLayout.setOnClickListener(new LayoutClickListener(this));
		// Integer arithmetic multiplies before dividing: a 1920-pixel display gives 1920*2/3 =
		// 1280, and 1000 gives 666, whereas dividing first would give 2/3 = 0.
		ViewGroup.LayoutParams layoutParams = panelLayout.getLayoutParams();
		// 高度设为屏幕高度的2/3
		layoutParams.height = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight() * 2 / 3;
		panelLayout.setLayoutParams(layoutParams);

		spacingFrame = (FrameLayout) view.findViewById(R.id.spacing_frame);
		marginFrame = (FrameLayout) view.findViewById(R.id.margin_frame);
		colorFrame = (FrameLayout) view.findViewById(R.id.color_frame);
		optionsLayout = (LinearLayout) view.findViewById(R.id.options_layout);
		titleLabel = (TextView) view.findViewById(R.id.titleLabel);
		headerLabel = (TextView) view.findViewById(R.id.headerLabel);
		footerLabel = (TextView) view.findViewById(R.id.footerLabel);
		statusLabel = (TextView) view.findViewById(R.id.statusLabel);
		lineSpacingLabel = (TextView) view.findViewById(R.id.lineSpacingLabel);
		paragraphSpacingLabel = (TextView) view
				.findViewById(R.id.paragraphSpacingLabel);
		charSpacingLabel = (TextView) view
				.findViewById(R.id.charSpacingLabel);
		topMarginLabel = (TextView) view.findViewById(R.id.topMarginLabel);
		bottomMarginLabel = (TextView) view
				.findViewById(R.id.bottomMarginLabel);
		sideMarginLabel = (TextView) view.findViewById(R.id.sideMarginLabel);
		lineSpacingBar = (SeekBar) view.findViewById(R.id.lineSpacingBar);
		paragraphSpacingBar = (SeekBar) view
				.findViewById(R.id.paragraphSpacingBar);
		charSpacingBar = (SeekBar) view.findViewById(R.id.charSpacingBar);
		topMarginBar = (SeekBar) view.findViewById(R.id.topMarginBar);
		bottomMarginBar = (SeekBar) view.findViewById(R.id.bottomMarginBar);
		sideMarginBar = (SeekBar) view.findViewById(R.id.sideMarginBar);
		headerToggle = (ImageButton) view.findViewById(R.id.headerToggle);
		footerToggle = (ImageButton) view.findViewById(R.id.footerToggle);
		statusToggle = (ImageButton) view.findViewById(R.id.statusToggle);
		hiddenToggle = (ImageButton) view.findViewById(R.id.saveImage);
		resetButton = (Button) view.findViewById(R.id.resetButton);
		optionButton1 = (ImageButton) view.findViewById(R.id.optionButton1);
		optionButton2 = (ImageButton) view.findViewById(R.id.optionButton2);
		optionButton3 = (ImageButton) view.findViewById(R.id.optionButton3);
		optionButton4 = (ImageButton) view.findViewById(R.id.optionButton4);
		optionButton5 = (ImageButton) view.findViewById(R.id.optionButton5);
		optionButton6 = (ImageButton) view.findViewById(R.id.optionButton6);
		optionButton7 = (ImageButton) view.findViewById(R.id.optionButton7);
		optionButton8 = (ImageButton) view.findViewById(R.id.optionButton8);
		optionButton9 = (ImageButton) view.findViewById(R.id.optionButton9);
		optionButton10 = (ImageButton) view.findViewById(R.id.optionButton10);
		optionButton11 = (ImageButton) view.findViewById(R.id.optionButton11);
		optionButton12 = (ImageButton) view.findViewById(R.id.optionButton12);
		// 设置显示
		hiddenToggle.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);

		// Every frame, toggle, the reset button and each option button gets its own
		// LayoutPanelClickListener bound to this fragment, and what a click does is decided there.
		spacingFrame.setOnClickListener(new LayoutPanelClickListener(this));
		marginFrame.setOnClickListener(new LayoutPanelClickListener(this));
		colorFrame.setOnClickListener(new LayoutPanelClickListener(this));
		optionsLayout.setOnClickListener(new LayoutPanelClickListener(this));
		headerToggle.setOnClickListener(new LayoutPanelClickListener(this));
		footerToggle.setOnClickListener(new LayoutPanelClickListener(this));
		statusToggle.setOnClickListener(new LayoutPanelClickListener(this));
		hiddenToggle.setOnClickListener(new LayoutPanelClickListener(this));
		resetButton.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton1.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton2.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton3.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton4.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton5.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton6.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton7.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton8.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton9.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton10.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton11.setOnClickListener(new LayoutPanelClickListener(this));
		optionButton12.setOnClickListener(new LayoutPanelClickListener(this));

		// 设置最大值
		lineSpacingBar.setMax(100);
		paragraphSpacingBar.setMax(100);
		charSpacingBar.setMax(100);
		topMarginBar.setMax(100);
		bottomMarginBar.setMax(100);
		sideMarginBar.setMax(100);

		// 设置监听器
		lineSpacingBar
				.setOnSeekBarChangeListener(new LineSpacingListener(this));
		paragraphSpacingBar
				.setOnSeekBarChangeListener(new ParagraphSpacingListener(this));
		charSpacingBar
				.setOnSeekBarChangeListener(new CharSpacingListener(this));
		topMarginBar.setOnSeekBarChangeListener(new TopMarginListener(this));
		bottomMarginBar
				.setOnSeekBarChangeListener(new BottomMarginListener(this));
		sideMarginBar.setOnSeekBarChangeListener(new SideMarginListener(this));

		//还原显示 
		updateToggleStates();
		updateSeekBarLabels();
		applyTextColors();

		// 点击隐藏
		view.setOnTouchListener(new TouchDismissListener(this));
		return view;
	}

}
