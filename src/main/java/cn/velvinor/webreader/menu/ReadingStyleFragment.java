/*
 * Builds the reading-style panel for the reader activity, keeps its toggles and six seek bars in
 * step with settings saved in ReadingJoyApp.sysInfo, and pushes changes to the reader view.
 * onCreateView binds the views and attaches the sibling listener classes, which call back into the
 * package-private on*Changed handlers. Each handler applies its value to
 * readerActivity.readerView, saves it, then reopens the current chapter through refreshReader.
 * Static getters fall back to the medium LayoutStyle when nothing is saved, and applyStyleSettings
 * overwrites the saved values from a preset. The instance methods rely on readerActivity and on
 * view fields set in onCreateView.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.menu.style.LayoutStyle;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.ui.WebReaderActivity;

/**
 * 阅读样式设置面板。
 */
public class ReadingStyleFragment extends BaseFragment {

	/**
	 * Set only in onCreateView, and only when the host is a WebReaderActivity; every on*Changed
	 * handler and refreshReader dereference it, so they must not run before the view is created.
	 */
	WebReaderActivity readerActivity;

	// Main views
	LinearLayout panelLayout;
	/**
	 * Shown and sized by onCreateView and again by the expand handler in StyleMenuButtonListener;
	 * the non-private view fields in this class are read and changed directly by the listener
	 * classes in this package.
	 */
	ScrollView settingsScroll;
	private LinearLayout expandedPanelLayout;
	/**
	 * Whole-row containers for the header, footer and status toggles; a click on a row is handled
	 * exactly like a click on its toggle button.
	 */
	private FrameLayout frameHeaderContainer;
	private FrameLayout frameFooterContainer;
	private FrameLayout frameStatusContainer;

	// Labels & seek bars
	private TextView tabLabel;
	private TextView headerLabel;
	private TextView footerLabel;
	private TextView statusLabel;
	/**
	 * Each label and seek bar pair shows one setting on a 0 to 100 scale; the label text is
	 * rewritten as name plus "  N/100" by the seek listeners, the step buttons and
	 * updateSeekBarLabels alike.
	 */
	TextView lineSpacingLabel;
	SeekBar lineSpacingSeek;
	TextView paragraphSpacingLabel;
	SeekBar paragraphSpacingSeek;
	TextView letterSpacingLabel;
	SeekBar letterSpacingSeek;
	TextView topMarginLabel;
	SeekBar topMarginSeek;
	TextView bottomMarginLabel;
	SeekBar bottomMarginSeek;
	TextView sideMarginLabel;
	SeekBar sideMarginSeek;

	// Toggle buttons
	ImageButton headerToggleButton;
	/**
	 * Toggle selection mirrors the saved visibility flags: updateToggleStates sets all three from
	 * storage, and the top and bottom margin handlers reselect the header and footer toggles.
	 */
	ImageButton footerToggleButton;
	ImageButton statusToggleButton;
	ImageButton expandButton;
	
	// Button
	private Button resetButton;
	
	// Step buttons for spacing and margins
	private ImageButton topMarginMinusButton;
	/**
	 * Minus and plus buttons step their setting by one within 0 to 100; StyleMenuButtonListener
	 * tells them apart only by view id.
	 */
	private ImageButton bottomMarginMinusButton;
	private ImageButton sideMarginMinusButton;
	private ImageButton lineSpacingMinusButton;
	private ImageButton paragraphSpacingMinusButton;
	private ImageButton letterSpacingMinusButton;
	private ImageButton topMarginPlusButton;
	private ImageButton bottomMarginPlusButton;
	private ImageButton sideMarginPlusButton;
	private ImageButton lineSpacingPlusButton;
	private ImageButton paragraphSpacingPlusButton;
	private ImageButton letterSpacingPlusButton;
	
	// ---- Saved setting readers ----

	public static boolean isHeaderVisible() {
		// Header and footer default to shown when nothing is saved; applyStyleSettings writes back
		// these same defaults.
		return ReadingJoyApp.sysInfo.getBoolean("LayoutStyleHeader", true);
	}

	public static boolean isFooterVisible() {
		return ReadingJoyApp.sysInfo.getBoolean("LayoutStyleFooter", true);
	}
    
	public static void saveHeaderVisible(boolean visible) {
		ReadingJoyApp.sysInfo.putBoolean("LayoutStyleHeader", visible);
	}

	public static void saveFooterVisible(boolean visible) {
		ReadingJoyApp.sysInfo.putBoolean("LayoutStyleFooter", visible);
	}

	public static boolean isStatusVisible() {
		// Unlike header and footer, the status flag defaults to false.
		return ReadingJoyApp.sysInfo.getBoolean("LayoutStyleStatus", false);
	}

	public static void saveStatusVisible(boolean visible) {
		ReadingJoyApp.sysInfo.putBoolean("LayoutStyleStatus", visible);
	}

	/**
	 * The six CustomStyle*Progress keys hold, in order, line gap, paragraph gap, letter gap, top,
	 * bottom and side padding; each getter falls back to the matching field of the medium style
	 * for the given activity, so an unsaved setting shows the medium preset value.
	 */
	public static int getCustomStyleOneProgress(WebReaderActivity context) {
		return ReadingJoyApp.sysInfo.getInt("CustomStyleOne_Progress",
				LayoutStyle.getWebMediumStyle(context).lineGap);
	}

	public static void saveCustomStyleOneProgress(int progress) {
		// Stored as given with no range check; callers pass seek bar progress or a LayoutStyle
		// field.
		ReadingJoyApp.sysInfo.putInt("CustomStyleOne_Progress", progress);
	}

	public static int getCustomStyleTwoProgress(WebReaderActivity context) {
		return ReadingJoyApp.sysInfo.getInt("CustomStyleTwo_Progress",
				LayoutStyle.getWebMediumStyle(context).paragraphGap);
	}

	public static void saveCustomStyleTwoProgress(int progress) {
		ReadingJoyApp.sysInfo.putInt("CustomStyleTwo_Progress", progress);
	}

	public static int getCustomStyleThreeProgress(WebReaderActivity context) {
		return ReadingJoyApp.sysInfo.getInt("CustomStyleThree_Progress",
				LayoutStyle.getWebMediumStyle(context).letterGap);
	}

	public static void saveCustomStyleThreeProgress(int progress) {
		ReadingJoyApp.sysInfo.putInt("CustomStyleThree_Progress", progress);
	}

	public static int getCustomStyleForeProgress(WebReaderActivity context) {
		return ReadingJoyApp.sysInfo.getInt("CustomStyleFore_Progress",
				LayoutStyle.getWebMediumStyle(context).paddingTop);
	}

	public static void saveCustomStyleForeProgress(int progress) {
		ReadingJoyApp.sysInfo.putInt("CustomStyleFore_Progress", progress);
	}

	public static int getCustomStyleFiveProgress(WebReaderActivity context) {
		return ReadingJoyApp.sysInfo.getInt("CustomStyleFive_Progress",
				LayoutStyle.getWebMediumStyle(context).paddingBottom);
	}

	public static void saveCustomStyleFiveProgress(int progress) {
		ReadingJoyApp.sysInfo.putInt("CustomStyleFive_Progress", progress);
	}

	public static int getCustomStyleSixProgress(WebReaderActivity context) {
		return ReadingJoyApp.sysInfo.getInt("CustomStyleSix_Progress",
				LayoutStyle.getWebMediumStyle(context).paddingSide);
	}

	public static void saveCustomStyleSixProgress(int progress) {
		ReadingJoyApp.sysInfo.putInt("CustomStyleSix_Progress", progress);
	}

	/**
	 * Saves the given preset and resets the header, footer and status toggles.
	 */
	public static void applyStyleSettings(LayoutStyle style) {
		// These match the getters' defaults, so a reset leaves header and footer shown and the
		// status bar hidden whatever the toggles held before.
		saveHeaderVisible(true);
		saveFooterVisible(true);
		saveStatusVisible(false);
		
		// Only saves the values; callers must refresh the panel views and the reader themselves,
		// as the reset handler does with updateToggleStates, updateSeekBarLabels and
		// reopenCurrent.
		saveCustomStyleOneProgress(style.lineGap);
		saveCustomStyleTwoProgress(style.paragraphGap);
		saveCustomStyleThreeProgress(style.letterGap);
		saveCustomStyleForeProgress(style.paddingTop);
		saveCustomStyleFiveProgress(style.paddingBottom);
		saveCustomStyleSixProgress(style.paddingSide);
	}

	// ---- Seek bar changed handlers ----

	final void onLineSpacingChanged(int progress) {
		// Applies the value to the live reader view, then persists it, then reflows; every handler
		// below follows the same three steps.
		this.readerActivity.readerView.setLineSpacing(progress);
		saveCustomStyleOneProgress(progress);
		refreshReader();
	}

	final void onParagraphSpacingChanged(int progress) {
		this.readerActivity.readerView.setParagraphSpacing(progress);
		saveCustomStyleTwoProgress(progress);
		refreshReader();
	}

	final void onLetterSpacingChanged(int progress) {
		this.readerActivity.readerView.setLetterSpacing(progress);
		saveCustomStyleThreeProgress(progress);
		refreshReader();
	}

	final void onTopMarginChanged(int progress) {
		// Ties the header toggle to the top margin: a margin below the medium preset's paddingTop
		// turns the header off and saves that, otherwise it is turned on and saved. Say paddingTop
		// is 20: progress 19 deselects the toggle, 20 or 35 selects it.
		if (progress < LayoutStyle.getWebMediumStyle(this.readerActivity).paddingTop) {
			headerToggleButton.setSelected(false);
			saveHeaderVisible(false);
		} else {
			headerToggleButton.setSelected(true);
			saveHeaderVisible(true);
		}
		this.readerActivity.readerView.setUpPadding(progress);
		saveCustomStyleForeProgress(progress);
		refreshReader();
	}

	final void onBottomMarginChanged(int progress) {
		// Same rule for the footer against the medium preset's paddingBottom; the footer toggle
		// click relies on it by passing either 0 or that exact paddingBottom.
		if (progress < LayoutStyle.getWebMediumStyle(this.readerActivity).paddingBottom) {
			footerToggleButton.setSelected(false);
			saveFooterVisible(false);
		} else {
			footerToggleButton.setSelected(true);
			saveFooterVisible(true);
		}
		this.readerActivity.readerView.setDownPadding(progress);
		saveCustomStyleFiveProgress(progress);
		refreshReader();
	}

	final void onSideMarginChanged(int progress) {
		// The side margin has no visibility toggle tied to it, unlike the top and bottom margins.
		this.readerActivity.readerView.setHorizontalPadding(progress);
		saveCustomStyleSixProgress(progress);
		refreshReader();
	}

	// ---- View update helpers ----

	private void updateTextColors() {
		// Theme mode 1 gives gray text and any other mode white. Every label and the reset button
		// must already be bound, which is why this runs at the end of onCreateView.
		boolean isDay = WebReaderActivity.getThemeMode() == 1;
		if (isDay) {
			headerLabel.setTextColor(WebReaderMenuFragment.grayColor);
			footerLabel.setTextColor(WebReaderMenuFragment.grayColor);
			statusLabel.setTextColor(WebReaderMenuFragment.grayColor);
			tabLabel.setTextColor(WebReaderMenuFragment.grayColor);
			lineSpacingLabel.setTextColor(WebReaderMenuFragment.grayColor);
			paragraphSpacingLabel.setTextColor(WebReaderMenuFragment.grayColor);
			letterSpacingLabel.setTextColor(WebReaderMenuFragment.grayColor);
			topMarginLabel.setTextColor(WebReaderMenuFragment.grayColor);
			bottomMarginLabel.setTextColor(WebReaderMenuFragment.grayColor);
			sideMarginLabel.setTextColor(WebReaderMenuFragment.grayColor);
			resetButton.setTextColor(R.color.reading_menu_item_reset_color);
		} else {
			headerLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			footerLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			statusLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			tabLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			lineSpacingLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			paragraphSpacingLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			letterSpacingLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			topMarginLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			bottomMarginLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			sideMarginLabel.setTextColor(WebReaderMenuFragment.whiteColor);
			resetButton.setTextColor(WebReaderMenuFragment.whiteColor);			
		}
	}

	/**
	 * Reads the three saved flags and selects each toggle to match; called at creation and after a
	 * reset.
	 */
	final void updateToggleStates() {
		if (isHeaderVisible())
			headerToggleButton.setSelected(true);
		else
			headerToggleButton.setSelected(false);
		if (isFooterVisible())
			footerToggleButton.setSelected(true);
		else
			footerToggleButton.setSelected(false);
		if (isStatusVisible())
			statusToggleButton.setSelected(true);
		else
			statusToggleButton.setSelected(false);
	}

	/**
	 * Loads each saved value, or the medium preset when none is saved, into its label and seek
	 * bar. setProgress may fire onProgressChanged, which only rewrites the same label; the reader
	 * is not reopened, because only onStopTrackingTouch commits a value.
	 */
	final void updateSeekBarLabels() {
		int spacing = getCustomStyleOneProgress(this.readerActivity);
		lineSpacingLabel.setText("行间距  " + spacing + "/100");
		lineSpacingSeek.setProgress(spacing);

		int paraSpacing = getCustomStyleTwoProgress(this.readerActivity);
		paragraphSpacingLabel.setText("段间距  " + paraSpacing + "/100");
		paragraphSpacingSeek.setProgress(paraSpacing);

		int letterSpacing = getCustomStyleThreeProgress(this.readerActivity);
		letterSpacingLabel.setText("字间距  " + letterSpacing + "/100");
		letterSpacingSeek.setProgress(letterSpacing);

		int topMargin = getCustomStyleForeProgress(this.readerActivity);
		topMarginLabel.setText("上边距  " + topMargin + "/100");
		topMarginSeek.setProgress(topMargin);

		int bottomMargin = getCustomStyleFiveProgress(this.readerActivity);
		bottomMarginLabel.setText("下边距  " + bottomMargin + "/100");
		bottomMarginSeek.setProgress(bottomMargin);

		int sideMargin = getCustomStyleSixProgress(this.readerActivity);
		sideMarginLabel.setText("左右边距  " + sideMargin + "/100");
		sideMarginSeek.setProgress(sideMargin);
	}

	private void refreshReader() {
		// Hands the current chapter back as the pending chapter before reopenCurrent, so the
		// reopen is given the position being read; every on*Changed handler ends here, so each
		// committed change reopens the reader once.
		NoteItem bookmark = this.readerActivity.readerView.getCurrentChapter();
		this.readerActivity.readerView.setPendingChapter(bookmark);
		this.readerActivity.readerView.reopenCurrent();
	}

	// ---- Fragment lifecycle ----

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Stays null, so the fragment has no view, when the host is not a WebReaderActivity;
		// readerActivity is then never set.
		View panelView = null;
		if (getHostActivity() instanceof WebReaderActivity) {
			this.readerActivity = (WebReaderActivity) getHostActivity();
			// Inflated with no parent; the height set below applies to panelLayout, a child inside
			// this root, which does have layout params.
			panelView = getHostActivity().getLayoutInflater().inflate(
					R.layout.reading_status_panel, null);

			settingsScroll = (ScrollView) panelView
					.findViewById(R.id.reading_style_scroll);
			panelLayout = (LinearLayout) panelView
					.findViewById(R.id.reading_layout_style_panel);
			// The click listener makes the inner panel clickable, so touches inside it are
			// consumed there and do not reach the dismiss listener set on panelView at the end.
			panelLayout.setOnClickListener(new ConsumeClickListener(this));
			ViewGroup.LayoutParams params = panelLayout.getLayoutParams();
			// Two thirds of the display height in pixels, multiplied before the integer division:
			// a 1920-pixel display gives 1920 * 2 / 3 = 1280.
			params.height = getHostActivity().getWindowManager()
					.getDefaultDisplay().getHeight() * 2 / 3;
			panelLayout.setLayoutParams(params);
			frameHeaderContainer = (FrameLayout) panelView
					.findViewById(R.id.frame_header_container);
			frameFooterContainer = (FrameLayout) panelView
					.findViewById(R.id.frame_footer_container);
			frameStatusContainer = (FrameLayout) panelView
					.findViewById(R.id.frame_status_bar_container);
			expandedPanelLayout = (LinearLayout) panelView
					.findViewById(R.id.reading_style_expanded_panel);
			headerLabel = (TextView) panelView
					.findViewById(R.id.header_label);
			footerLabel = (TextView) panelView
					.findViewById(R.id.footer_label);
			statusLabel = (TextView) panelView
					.findViewById(R.id.status_bar_label);
			tabLabel = (TextView) panelView
					.findViewById(R.id.tab_label);
			lineSpacingLabel = (TextView) panelView
					.findViewById(R.id.reading_style_line_spacing_label);
			paragraphSpacingLabel = (TextView) panelView
					.findViewById(R.id.reading_style_paragraph_spacing_label);
			letterSpacingLabel = (TextView) panelView
					.findViewById(R.id.reading_style_letter_spacing_label);
			topMarginLabel = (TextView) panelView
					.findViewById(R.id.reading_style_top_margin_label);
			bottomMarginLabel = (TextView) panelView
					.findViewById(R.id.reading_style_bottom_margin_label);
			sideMarginLabel = (TextView) panelView
					.findViewById(R.id.reading_style_side_margin_label);
			lineSpacingSeek = (SeekBar) panelView
					.findViewById(R.id.reading_style_line_spacing_seek_bar);
			paragraphSpacingSeek = (SeekBar) panelView
					.findViewById(R.id.reading_style_paragraph_spacing_seek_bar);
			letterSpacingSeek = (SeekBar) panelView
					.findViewById(R.id.reading_style_letter_spacing_seek_bar);
			topMarginSeek = (SeekBar) panelView
					.findViewById(R.id.reading_style_top_margin_seek_bar);
			bottomMarginSeek = (SeekBar) panelView
					.findViewById(R.id.reading_style_bottom_margin_seek_bar);
			sideMarginSeek = (SeekBar) panelView
					.findViewById(R.id.reading_style_side_margin_seek_bar);
			headerToggleButton = (ImageButton) panelView
					.findViewById(R.id.header_toggle);
			footerToggleButton = (ImageButton) panelView
					.findViewById(R.id.footer_toggle);
			statusToggleButton = (ImageButton) panelView
					.findViewById(R.id.status_bar_toggle);
			expandButton = (ImageButton) panelView
					.findViewById(R.id.reading_style_expand_panel_button);
			resetButton = (Button) panelView.findViewById(R.id.reading_style_reset_panel_button);
			lineSpacingMinusButton = (ImageButton) panelView.findViewById(R.id.reading_style_line_spacing_minus_button);
			paragraphSpacingMinusButton = (ImageButton) panelView.findViewById(R.id.reading_style_paragraph_spacing_minus_button);
			letterSpacingMinusButton = (ImageButton) panelView.findViewById(R.id.reading_style_letter_spacing_minus_button);
			topMarginMinusButton = (ImageButton) panelView.findViewById(R.id.reading_style_top_margin_minus_button);
			bottomMarginMinusButton = (ImageButton) panelView.findViewById(R.id.reading_style_bottom_margin_minus_button);
			sideMarginMinusButton = (ImageButton) panelView.findViewById(R.id.reading_style_side_margin_minus_button);
			lineSpacingPlusButton = (ImageButton) panelView.findViewById(R.id.reading_style_line_spacing_plus_button);
			paragraphSpacingPlusButton = (ImageButton) panelView.findViewById(R.id.reading_style_paragraph_spacing_plus_button);
			letterSpacingPlusButton = (ImageButton) panelView.findViewById(R.id.reading_style_letter_spacing_plus_button);
			topMarginPlusButton = (ImageButton) panelView.findViewById(R.id.reading_style_top_margin_plus_button);
			bottomMarginPlusButton = (ImageButton) panelView.findViewById(R.id.reading_style_bottom_margin_plus_button);
			sideMarginPlusButton = (ImageButton) panelView.findViewById(R.id.reading_style_side_margin_plus_button);
			// Hide expand button, show full settings
			expandButton.setVisibility(View.GONE);
			settingsScroll.setVisibility(View.VISIBLE);

			// Register click listeners
			frameHeaderContainer.setOnClickListener(new StyleMenuButtonListener(this));
			frameFooterContainer.setOnClickListener(new StyleMenuButtonListener(this));
			frameStatusContainer.setOnClickListener(new StyleMenuButtonListener(this));
			expandedPanelLayout.setOnClickListener(new StyleMenuButtonListener(this));
			headerToggleButton.setOnClickListener(new StyleMenuButtonListener(this));
			footerToggleButton.setOnClickListener(new StyleMenuButtonListener(this));
			statusToggleButton.setOnClickListener(new StyleMenuButtonListener(this));
			expandButton.setOnClickListener(new StyleMenuButtonListener(this));
			resetButton.setOnClickListener(new StyleMenuButtonListener(this));
			lineSpacingMinusButton.setOnClickListener(new StyleMenuButtonListener(this));
			paragraphSpacingMinusButton.setOnClickListener(new StyleMenuButtonListener(this));
			letterSpacingMinusButton.setOnClickListener(new StyleMenuButtonListener(this));
			topMarginMinusButton.setOnClickListener(new StyleMenuButtonListener(this));
			bottomMarginMinusButton.setOnClickListener(new StyleMenuButtonListener(this));
			sideMarginMinusButton.setOnClickListener(new StyleMenuButtonListener(this));
			lineSpacingPlusButton.setOnClickListener(new StyleMenuButtonListener(this));
			paragraphSpacingPlusButton.setOnClickListener(new StyleMenuButtonListener(this));
			letterSpacingPlusButton.setOnClickListener(new StyleMenuButtonListener(this));
			topMarginPlusButton.setOnClickListener(new StyleMenuButtonListener(this));
			bottomMarginPlusButton.setOnClickListener(new StyleMenuButtonListener(this));
			sideMarginPlusButton.setOnClickListener(new StyleMenuButtonListener(this));
			
			// Fixes every range at 0 to 100, the same bound the plus buttons check and the labels
			// display.
			lineSpacingSeek.setMax(100);
			paragraphSpacingSeek.setMax(100);
			letterSpacingSeek.setMax(100);
			topMarginSeek.setMax(100);
			bottomMarginSeek.setMax(100);
			sideMarginSeek.setMax(100);
			lineSpacingSeek.setOnSeekBarChangeListener(new LineSpacingSeekListener(
					this));
			paragraphSpacingSeek
					.setOnSeekBarChangeListener(new ParagraphSpacingSeekListener(
							this));
			letterSpacingSeek
					.setOnSeekBarChangeListener(new LetterSpacingSeekListener(
							this));
			topMarginSeek
					.setOnSeekBarChangeListener(new TopMarginSeekListener(
							this));
			bottomMarginSeek
					.setOnSeekBarChangeListener(new BottomMarginSeekListener(
							this));
			sideMarginSeek
					.setOnSeekBarChangeListener(new SideMarginSeekListener(
							this));

			// Must come after all the findViewById calls above, since these helpers dereference
			// the bound views; none of the three reads what another writes, so their order among
			// themselves is free.
			updateToggleStates();
			updateSeekBarLabels();
			updateTextColors();

			// Attached last so a touch released outside the clickable inner panel closes the panel
			// and pops the back stack.
			panelView.setOnTouchListener(new PanelTouchDismissListener(this));
		}
		return panelView;
	}
}
