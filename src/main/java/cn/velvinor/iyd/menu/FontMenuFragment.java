/*
 * Builds a reader's font menu with five tab buttons, a text-size seek bar and a font list, and
 * pushes the choices to the open book view. onCreateView inflates the layout and calls
 * restoreState, which calls applyTheme, which calls setupViews to find the buttons, rebuild the
 * font list and attach listeners. A tab click goes through selectStyle: it marks the button,
 * stores the index in ReaderPrefs, loads that preset's size into currentValue and savedProgress,
 * applies the preset through the static textSettings, then calls refresh. applyTextSize later
 * reads the stored index back, so that index must be saved before it runs.
 */
package cn.velvinor.iyd.menu;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.iyd.ReaderStyleHelper;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.XSeekBar;

import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FontMenuFragment extends BaseFragment  {

	private final int downloadMessageWhat = 999;
	/**
	 * Passed to HttpRequester in setupViews, so download messages from that service arrive on this
	 * fragment's handler.
	 */
	private Handler handler = new FontDownloadHandler(this);
	private View view;
	private ReaderStyleHelper tempSettings;
	/**
	 * Seek bar position that applyTheme restores; set from a preset's size or from the saved text
	 * size, truncated to int.
	 */
	int savedProgress;
	Button secondTabButton;
	Button thirdTabButton;
	Button fourthTabButton;
	private ListView fontList;
	FontAdapter fontAdapter = null;
	TextView sizeLabel;
	private TextView titleText;
	Button firstTabButton;

	private LinearLayout rootLayout;
	private Button fifthTabButton;
	XSeekBar sizeSeekBar;
	HttpRequester downloadService;
	List fontItems = null;
	/**
	 * Static, so it is shared by every instance of this fragment; setupViews replaces it on each
	 * run.
	 */
	private static ReaderStyleHelper textSettings;
	private TextView hintText;
	boolean loaded = false;
	ReaderActivity readerActivity;
	BookView bookView;
	private static final String[] fontNames = {"系统默认","方正兰亭黑","方正新书宋"};
	LinearLayout settingsLayout;

	/** reset thumb view */
	private void setThumbDrawable(XSeekBar seekBar, Drawable drawable) {

		// The thumb is swapped only on API 14 and later; on older versions the seek bar keeps its
		// thumb.
		if (android.os.Build.VERSION.SDK_INT >= 14) {

			Rect newRect = XSeekBar.thumbDrawable.getBounds();
			// A negative top is clamped to zero so the new thumb is not centred above the bar.
			if (newRect.top < 0) {
				newRect.top = 0;
			}
			final int drawableHeight = drawable.getIntrinsicHeight();
			final int drawableWidth = drawable.getIntrinsicWidth();
			// Centres the new drawable on the old thumb: with bounds left 10, right 50 and a width
			// of 20, left is (10+50-20)/2 = 20, so it spans 20 to 40 around the same centre of 30.
			int left = (newRect.left + newRect.right - drawableWidth) / 2;
			int top = (newRect.bottom + newRect.top - drawableHeight) / 2;
			drawable.setBounds(new Rect(left, top, left + drawableWidth, top
					+ drawableHeight));
			seekBar.setThumb(drawable);
			seekBar.setThumbOffset(0);
		}

	}

	final void updateSelection(int selection) {
		// All five are cleared first, so at most one stays selected; an index of 4 or one outside
		// 0-3 and 5 leaves none selected.
		firstTabButton.setSelected(false);
		secondTabButton.setSelected(false);
		thirdTabButton.setSelected(false);
		fourthTabButton.setSelected(false);
		fifthTabButton.setSelected(false);

		switch (selection) {
		case 0:
			firstTabButton.setSelected(true);
			break;
		case 1:
			secondTabButton.setSelected(true);
			break;
		case 2:
			thirdTabButton.setSelected(true);
			break;
		case 3:
			fourthTabButton.setSelected(true);
			break;
		case 5:
			fifthTabButton.setSelected(true);
			break;
		}
	}

	final void selectStyle(final int selection) {

		updateSelection(selection);
		// Saving the index here is what makes later applyTextSize calls use this preset.
		ReaderPrefs.setFontSizeButtonNum(selection);
		// For index 5, loadSettingValue does nothing, so currentValue keeps its previous value and
		// no preset is applied below.
		loadSettingValue(selection);
		switch (selection) {
		case 0:
			textSettings.applyFirstPreset();
			break;
		case 1:
			textSettings.applySecondPreset();
			break;
		case 2:
			textSettings.applyThirdPreset();
			break;
		case 3:
			textSettings.applyFourthPreset();
			break;
		case 5:
			break;

		}

		refresh();
	}

	private void loadSettingValue(int num) {
		// Only indexes 0 to 3 have preset sizes; the cast truncates, so a size of 18.7 gives 18.
		if (num >= 0
				&& num <= 3) {
			tempSettings = new ReaderStyleHelper(readerActivity);
			currentValue = (int) tempSettings.getStyleTextSize(num);
			savedProgress = currentValue;
		}
	}

	final void restoreState() {
		// applyTheme runs setupViews, so the buttons exist before updateSelection touches them.
		applyTheme();
		float value = getTextSize();
		updateSelection(ReaderPrefs.getFontSizeButtonNum());
		currentValue = (int) value;
		savedProgress = (int) value;
	}

	private void applyTheme() {
		int textColor;
		Drawable drawable;

		// Mode 1 picks the light text colour and the light seek bar background; any other value
		// picks the dark ones.
		if(ReaderPrefs.getDayNightMode(readerActivity) == 1){
			textColor = ReaderMenuFragment.lightTextColor;
			drawable = getActivity().getResources().getDrawable(R.drawable.font_menu_light_bg);
		}else {
			textColor = ReaderMenuFragment.darkTextColor;
			drawable = getActivity().getResources().getDrawable(R.drawable.font_menu_dark_bg);
		}


		// The buttons are looked up in setupViews, so it must run before any button is styled
		// here; each call also rebuilds the font list and its listeners.
		setupViews();
		firstTabButton.setBackgroundResource(R.drawable.btn_read_shape_right);
		secondTabButton.setBackgroundResource(R.drawable.btn_read_shape);
		thirdTabButton.setBackgroundResource(R.drawable.btn_read_shape);
		fourthTabButton.setBackgroundResource(R.drawable.btn_read_shape);
		fifthTabButton.setBackgroundResource(R.drawable.btn_read_shape_left);

		settingsLayout.setBackgroundResource(R.drawable.btn_read_shape_right);

		firstTabButton.setTextColor(textColor);
		secondTabButton.setTextColor(textColor);
		thirdTabButton.setTextColor(textColor);
		fourthTabButton.setTextColor(textColor);
		fourthTabButton.setVisibility(View.GONE);
		fifthTabButton.setTextColor(textColor);
		hintText.setTextColor(textColor);
		titleText.setTextColor(textColor);


		// The new progress drawable takes the old one's bounds, so it draws in the same area
		// before the next layout pass.
		drawable.setBounds(sizeSeekBar.getProgressDrawable().getBounds());
		sizeSeekBar.setProgressDrawable(drawable);
		setThumbDrawable(sizeSeekBar, getResources().getDrawable(
				R.drawable.seekbar_thumb_left));
		// refresh thumb drawable
		sizeSeekBar.setProgress(0);
		sizeSeekBar.setProgress(savedProgress);
		sizeSeekBar.setMax(100);

	}

	private void setupViews() {
		firstTabButton = (Button) view.findViewById(R.id.firstTabButton);
		secondTabButton = (Button) view.findViewById(R.id.secondTabButton);
		thirdTabButton = (Button) view.findViewById(R.id.thirdTabButton);
		fourthTabButton = (Button) view.findViewById(R.id.fourthTabButton);
		fifthTabButton = (Button) view.findViewById(R.id.fifthTabButton);
		fontList = (ListView) view.findViewById(R.id.font_list);
		int textColor;
		if (ReaderPrefs.getDayNightMode(readerActivity) == 1){
			textColor=ReaderMenuFragment. lightTextColor;
		}else {
			textColor=ReaderMenuFragment. darkTextColor ;
		}


		firstTabButton.setTextColor(textColor);
		secondTabButton.setTextColor(textColor);
		thirdTabButton.setTextColor(textColor);
		fourthTabButton.setTextColor(textColor);
		fifthTabButton.setTextColor(textColor);
		sizeLabel = (TextView) view.findViewById(R.id.readerSizeLabel);
		sizeSeekBar = (XSeekBar) view.findViewById(R.id.readerSizeSeekBar);
		settingsLayout = (LinearLayout) view.findViewById(R.id.settings_layout);
		downloadService = new HttpRequester(getActivity(),handler);
		// Replaces the shared static helper; selectStyle and applyTextSize use it afterwards.
		textSettings = new ReaderStyleHelper(readerActivity);

		// The old list is emptied and dropped, so repeated setupViews calls do not add the same
		// fonts twice.
		if(fontItems!=null){
			fontItems.clear();
			fontItems=null;
		}
		fontItems = new ArrayList();
		
		// The first entry has an empty filePath and uses the first name in fontNames.
		FontItem item = new FontItem(this);
		item.name=fontNames[0];
		item.filePath="";
		fontItems.add(item);
		
		FontItem item1 = new FontItem(this);
		item1.name=fontNames[1];
		// filePath holds the local file when that font has already been downloaded, and a remote
		// address otherwise, so list code must handle both kinds of value.
		File file  = new File(BookManager.fontDownloadDir+"fzlth.TTF");
		if(file.exists()){
			//字体已下载
			item1.filePath = BookManager.fontDownloadDir+"fzlth.TTF";
		}else{
			item1.filePath = "http://fonts.example/mobile/reader/bs/getFont?fontid=3";
		}
		fontItems.add(item1);
		
		
		FontItem item2 = new FontItem(this);
		item2.name=fontNames[2];
		File file2 = new File(BookManager.fontDownloadDir+"fzst_GBK.ttf");
		if(file2.exists()){
			//字体已下载
			item2.filePath = BookManager.fontDownloadDir+"fzst_GBK.ttf";
		}else{
			item2.filePath = "http://fonts.example/mobile/reader/bs/getFont?fontid=2";
		}
		fontItems.add(item2);
		
		// listFiles returns null when the directory is missing or cannot be read, and the null
		// check skips the scan in that case.
		File[] files = new File(BookManager.fontDir).listFiles();
		File fontFile = null;
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				fontFile = files[i];
				// The match ignores case, so "A.TTF" is listed too, with its full file name as the
				// display name.
				if (fontFile.isFile()
						&& fontFile.getPath().toLowerCase().endsWith(".ttf")) {
					FontItem downloadItem = new FontItem(this);
					downloadItem.name = fontFile.getName();
					downloadItem.filePath = fontFile.getPath();
					fontItems.add(downloadItem);
				}
			}
		}
		
		fontAdapter = new FontAdapter(this, fontItems);
		// Kept in a static holder that onDestroy clears.
		DataSetAdapterHolder.setAdapter(fontAdapter);
		fontList.setAdapter(fontAdapter);

		fontList.setOnItemClickListener(new FontItemClickListener(this));

		firstTabButton.setOnClickListener(new FirstTabClickListener(this));
		secondTabButton.setOnClickListener(new SecondTabClickListener(this));
		thirdTabButton.setOnClickListener(new ThirdTabClickListener(this));
		fourthTabButton.setOnClickListener(new FourthTabClickListener(this));
		fifthTabButton.setOnClickListener(new FifthTabClickListener(this));
		sizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
	}


	final void applyTextSize(float fontSize) {

		if(textSettings==null){
			textSettings = new ReaderStyleHelper(readerActivity);
		}
		// The stored tab index decides the outcome: indexes 0 to 3 apply their preset and ignore
		// fontSize, and only index 5 saves fontSize as the text size.
		switch (ReaderPrefs.getFontSizeButtonNum()) {
		case 0:
			textSettings.applyFirstPreset();
			break;
		case 1:
			textSettings.applySecondPreset();
			break;
		case 2:
			textSettings.applyThirdPreset();
			break;
		case 3:
			textSettings.applyFourthPreset();
			break;
		case 5:
			ReaderPrefs.setTextSize(fontSize);
			break;

		}
	}


	/** reflect change */
	public final void refresh() {
		// Without a book view this does nothing; otherwise the view is flagged for redraw, and
		// postInvalidate may be called from any thread.
		if(bookView!=null){
			bookView.setNeedRedraw(true);
			bookView.postInvalidate();
		}

	}

	public boolean hasCustomFont() {
		// True only while a fragment tagged "TxtReaderFont" is attached to the activity's support
		// fragment manager.
		return getActivity().getSupportFragmentManager().findFragmentByTag(
				"TxtReaderFont") != null;
	}

	public float getTextSize() {
		return ReaderPrefs.getTextSize();
	}

	public void setTextSize(float s) {
		ReaderPrefs.setTextSize(s);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ReaderActivity; its book view is the one that refresh redraws.
        readerActivity = (ReaderActivity) getActivity();
		bookView = readerActivity.getBookView();
		tempSettings = new ReaderStyleHelper(readerActivity);
		if (getActivity() == null) {
			return null;
		}
		// The layout is inflated with no parent, so it is not attached to container here.
		view =  getActivity().getLayoutInflater().inflate(R.layout.a_fragment_readmenufont,null);
		hintText =  (TextView) view.findViewById(R.id.hintText);
		titleText =  (TextView) view.findViewById(R.id.mymenu_font_title);
		rootLayout = (LinearLayout) view.findViewById(R.id.menu_font_menu);
		rootLayout.setBackgroundResource(R.drawable.reader_line_skin);
		rootLayout.setOnTouchListener(new ConsumeTouchListener2(this));

		
		restoreState();
		view.setOnTouchListener(new BackTouchListener(this));
		return  view;
	}

	/**
	 * Size of the selected preset, or the saved text size after restoreState, truncated to int.
	 */
	int currentValue;

	  @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Clears the static holder so it no longer holds this fragment's adapter after
	        // destruction.
	        DataSetAdapterHolder.setAdapter(null);
	    }
}
