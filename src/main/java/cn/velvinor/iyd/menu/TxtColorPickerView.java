/*
 * Draws a color picker image with two draggable markers, one choosing the reading background color
 * and one the text color, and applies each pick to the reader. The constructors that take
 * attributes scale the picker to the screen, restore marker positions from the "customstyle"
 * preferences keyed by the style slots in ReaderCustomStyleFragment, and sample the starting
 * colors. Touch handling moves a marker, samples the picker pixel under it and publishes the color
 * to static fields of AppPaths. ACTION_UP then persists colors and coordinates and asks the style
 * fragment and BookView to redraw. Marker positions are view coordinates, and the picker is drawn
 * at (left, top), so a point (x, y) samples picker pixel (x - left, y - top).
 */
package cn.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class TxtColorPickerView extends View {

	/**
	 * Set only when the context is a ReaderActivity; while it is null, dragging, the font-marker
	 * press and most persistence and redraw steps are skipped.
	 */
	ReaderActivity readerActivity;

	private BookView bookView;

	private Paint strokePaint;
	/**
	 * Unscaled source image; only its scaled copy is drawn and sampled.
	 */
	private Bitmap pickerBitmap;


	private Bitmap bgSelectorBitmap;

	private Bitmap fontSelectorBitmap;

	private float density;
	/**
	 * Margin of 13dp rounded to pixels, equal to top; it offsets the drawn picker and every pixel
	 * lookup.
	 */
	private int left;
	private int top;

	/**
	 * Hold the source image size until the scaled copy exists, then its scaled size, which bounds
	 * drags and sizes the view.
	 */
	private int width;
	private int height;

	private int defaultFontX;
	private int defaultFontY;

	/**
	 * Marker positions read from the savedStyleIndex slot, falling back to the defaults;
	 * applySavedSelectors snaps both markers back to them.
	 */
	private int bgSelectorX;
	private int bgSelectorY;

	private int fontSelectorX;
	private int fontSelectorY;

	private int bgColor;
	private int fontColor;

	/**
	 * Live marker positions during a drag; a move is only accepted, and copied into the saved
	 * fields, if it keeps the markers far enough apart.
	 */
	private float currentBgX;
	private float currentBgY;

	private float currentFontX;
	private float currentFontY;

	/**
	 * Last accepted marker positions; these are drawn, sampled and written to preferences.
	 */
	private float savedBgX;
	private float savedBgY;

	private float savedFontX;
	private float savedFontY;

	/**
	 * Set on ACTION_DOWN when the press lands on a marker, cleared on ACTION_UP; both can't be set
	 * by one press because the hit tests are if/else.
	 */
	private boolean isDraggingBgSelector = false;
	private boolean isDraggingFontSelector = false;

	private double selectorDistanceSq;

	private int screenWidth;
	private int screenHeight;

	private float scaleX;
	private float scaleY;

	/**
	 * Picker scaled to fit the screen, never enlarged; it is recycled on detach.
	 */
	private Bitmap scaledPickerBitmap;

	private int defaultBgX;
	private int defaultBgY;

	/**
	 * Only binds the activity and BookView; no bitmaps, sizes or colors are loaded, so the view
	 * draws nothing useful when built this way.
	 */
	public TxtColorPickerView(Context context) {
		super(context);
		if(context instanceof ReaderActivity){
			readerActivity = (ReaderActivity) context;
			bookView = readerActivity.getBookView();
		}
	}

	public TxtColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if(context instanceof ReaderActivity){
			readerActivity = (ReaderActivity) context;
			bookView = readerActivity.getBookView();
		}
		// Stroke paint with width 0 draws hairlines.
		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(0f);

		// Screen size must be read before the scale and default marker positions are computed from
		// it.
		readScreenSize();

		// If decoding runs out of memory, pickerBitmap stays null and the whole setup below is
		// skipped, leaving a view that only logs in onDraw.
		try{
			this.pickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker);
		}catch (OutOfMemoryError e) {
		}
		if (this.pickerBitmap != null) {
			this.bgSelectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_bg_sel);
			this.fontSelectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_font_sel);
			this.density = getResources().getDisplayMetrics().density;
			this.left = ((int)(13.0F * this.density + 0.5F));
			this.top = ((int)(13.0F * this.density + 0.5F));
			Paint paint = new Paint();
			Rect rect = new Rect();
			this.width = this.pickerBitmap.getWidth();
			this.height = this.pickerBitmap.getHeight();
			// Measures the first four characters of set_text_exam with a default Paint; that
			// string must be at least four characters long or this throws.
			paint.getTextBounds(getResources().getString(R.string.set_text_exam), 0, 4, rect);
			int textWidth = rect.width();
			// The picker is fitted to the free width beside the sample text. Example: portrait
			// width 1080, density 3 gives left 39; with text width 100 and image width 900 the
			// scale is (1080 - 78 - 100 - 30) / 900, about 0.969. Landscape uses screenHeight
			// instead.
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				this.scaleX = ((screenWidth - this.left * 2 - textWidth - 30) / (float)width);
				this.scaleY = scaleX;
			}else{
				this.scaleX = ((screenHeight - this.left * 2 - textWidth - 30) / (float)width);
				this.scaleY = scaleX;
			}

			Matrix matrix = new Matrix();
			// Never enlarge the picker image
			if(scaleX > 1){
				scaleX = 1;
				scaleY = 1;
			}
			matrix.postScale(scaleX, scaleY);
			// The last argument turns on bilinear filtering for the scaled copy.
			scaledPickerBitmap = Bitmap.createBitmap(pickerBitmap, 0, 0, width, height, matrix, true);


			// From here width and height describe the scaled image, which onMeasure and the drag
			// bounds rely on.
			width = scaledPickerBitmap.getWidth();

			height = scaledPickerBitmap.getHeight();


			// Default background marker sits a third of the way across the inner screen width on
			// the top edge; the font marker starts at the left edge, picker height down, which
			// samples the picker's row height - top.
			defaultBgX = left+(screenWidth-left*2)/3;
			defaultBgY = top;
			defaultFontX = left;
			defaultFontY = height;


			// Positions resolve in two steps: the savedStyleIndex slot, else the defaults, gives
			// the marker fields; the styleIndex slot, else those, gives the starting positions.
			SharedPreferences prefs = ReadingJoyApp.app.getSharedPreferences("customstyle", Context.MODE_PRIVATE);

			bgSelectorX = prefs.getInt("RXcoordinate"+ReaderCustomStyleFragment.savedStyleIndex,defaultBgX);
			bgSelectorY = prefs.getInt("RYcoordinate"+ReaderCustomStyleFragment.savedStyleIndex,defaultBgY);

			fontSelectorX = prefs.getInt("CXcoordinate"+ReaderCustomStyleFragment.savedStyleIndex,defaultFontX);
			fontSelectorY = prefs.getInt("CYcoordinate"+ReaderCustomStyleFragment.savedStyleIndex,defaultFontY);

			int lastBgX = prefs.getInt("RXcoordinate"+ReaderCustomStyleFragment.styleIndex,bgSelectorX);
			int lastBgY = prefs.getInt("RYcoordinate"+ReaderCustomStyleFragment.styleIndex,bgSelectorY);

			int lastFontX = prefs.getInt("CXcoordinate"+ReaderCustomStyleFragment.styleIndex,fontSelectorX);
			int lastFontY = prefs.getInt("CYcoordinate"+ReaderCustomStyleFragment.styleIndex,fontSelectorY);

			// getPixel throws outside the bitmap; the catch keeps the previous color, which is 0
			// on a fresh view, and a failed background lookup skips the font lookup too.
			try{
				bgColor = scaledPickerBitmap.getPixel(lastBgX - left, lastBgY - top);
				fontColor = scaledPickerBitmap.getPixel(lastFontX - left, lastFontY - top);
			}catch(Exception e){

			}
			// Writes the sampled starting colors under the current style slot at once, with commit
			// blocking until they are stored.
			Editor editor = ReadingJoyApp.app.getSharedPreferences("customstyle", Context.MODE_PRIVATE).edit();
			editor.putInt("bgColor"+ReaderCustomStyleFragment.styleIndex, bgColor);
			editor.putInt("fontColor"+ReaderCustomStyleFragment.styleIndex, fontColor);
			editor.commit();

			// Live and accepted positions start equal, so no drag is in progress.
			currentBgX = lastBgX;
			currentBgY = lastBgY;
			currentFontX = lastFontX;
			currentFontY = lastFontY;

			savedBgX = currentBgX;
			savedBgY = currentBgY;
			savedFontX = currentFontX;
			savedFontY = currentFontY;


		}

	}

	/**
	 * Repeats the two-argument constructor's setup step for step; a change to one must be made in
	 * the other too.
	 */
	public TxtColorPickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(context instanceof ReaderActivity){
			readerActivity = (ReaderActivity) context;
			bookView = readerActivity.getBookView();
		}

		this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.strokePaint.setStyle(Paint.Style.STROKE);
		this.strokePaint.setStrokeWidth(0f);

		readScreenSize();
		try{
			this.pickerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker);
		}catch (OutOfMemoryError e) {
		}
		if (this.pickerBitmap != null) {
			this.bgSelectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_bg_sel);
			this.fontSelectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_font_sel);
			this.density = getResources().getDisplayMetrics().density;
			this.left = ((int)(13.0F * this.density + 0.5F));
			this.top = ((int)(13.0F * this.density + 0.5F));
			Paint paint = new Paint();
			Rect rect = new Rect();
			this.width = this.pickerBitmap.getWidth();
			this.height = this.pickerBitmap.getHeight();
			paint.getTextBounds(getResources().getString(R.string.set_text_exam), 0, 4, rect);
			int textWidth = rect.width();
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				this.scaleX = ((screenWidth - this.left * 2 - textWidth - 30) / (float)width);
				this.scaleY = scaleX;
			}else{
				this.scaleX = ((screenHeight - this.left * 2 - textWidth - 30) / (float)width);
				this.scaleY = scaleX;
			}

			Matrix matrix = new Matrix();
			// Never enlarge the picker image
			if(scaleX > 1){
				scaleX = 1;
				scaleY = 1;
			}
			matrix.postScale(scaleX, scaleY);
			scaledPickerBitmap = Bitmap.createBitmap(pickerBitmap, 0, 0, width, height, matrix, true);



			width = scaledPickerBitmap.getWidth();
			height = scaledPickerBitmap.getHeight();

			defaultBgX = left+(screenWidth-left*2)/3;
			defaultBgY = top;
			defaultFontX = left;
			defaultFontY = height;

			SharedPreferences prefs = ReadingJoyApp.app.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
			bgSelectorX = prefs.getInt("RXcoordinate"+ReaderCustomStyleFragment.savedStyleIndex,defaultBgX);
			bgSelectorY = prefs.getInt("RYcoordinate"+ReaderCustomStyleFragment.savedStyleIndex,defaultBgY);

			fontSelectorX = prefs.getInt("CXcoordinate"+ReaderCustomStyleFragment.savedStyleIndex,defaultFontX);
			fontSelectorY = prefs.getInt("CYcoordinate"+ReaderCustomStyleFragment.savedStyleIndex,defaultFontY);

			int lastBgX = prefs.getInt("RXcoordinate"+ReaderCustomStyleFragment.styleIndex,bgSelectorX);
			int lastBgY = prefs.getInt("RYcoordinate"+ReaderCustomStyleFragment.styleIndex,bgSelectorY);

			int lastFontX = prefs.getInt("CXcoordinate"+ReaderCustomStyleFragment.styleIndex,fontSelectorX);
			int lastFontY = prefs.getInt("CYcoordinate"+ReaderCustomStyleFragment.styleIndex,fontSelectorY);

			try{
				bgColor = scaledPickerBitmap.getPixel(lastBgX - left, lastBgY - top);
				fontColor = scaledPickerBitmap.getPixel(lastFontX - left, lastFontY - top);
			}catch(Exception e){

			}

			Editor editor = ReadingJoyApp.app.getSharedPreferences("customstyle", Context.MODE_PRIVATE).edit();
			editor.putInt("bgColor"+ReaderCustomStyleFragment.styleIndex, bgColor);
			editor.putInt("fontColor"+ReaderCustomStyleFragment.styleIndex, fontColor);
			editor.commit();

			currentBgX = lastBgX;
			currentBgY = lastBgY;
			currentFontX = lastFontX;
			currentFontY = lastFontY;

			savedBgX = currentBgX;
			savedBgY = currentBgY;
			savedFontX = currentFontX;
			savedFontY = currentFontY;

		}

	}

	/**
	 * Reads pixel width and height from the resources' display metrics, which reflect the current
	 * orientation.
	 */
	public void readScreenSize(){
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Snaps both markers back to the positions loaded from the savedStyleIndex slot, applies the
	 * colors under them to the reader, and stores them as the current style slot's settings.
	 */
	public void applySavedSelectors()
	{
		int bgX = this.bgSelectorX;
		int bgY = this.bgSelectorY;
		int fontX = this.fontSelectorX;
		int fontY = this.fontSelectorY;

		this.currentBgX = (this.savedBgX = bgX);
		this.currentBgY = (this.savedBgY = bgY);

		this.currentFontX = (this.savedFontX = fontX);
		this.currentFontY = (this.savedFontY = fontY);
		try {

			// Out-of-range positions throw here; the catch keeps the previous colors, which are
			// still published and saved below.
			bgColor =  scaledPickerBitmap.getPixel(bgX - this.left, bgY - this.top);

			fontColor = scaledPickerBitmap.getPixel(fontX - this.left, fontY - this.top);


		}
		catch (Exception e) {
		}


		postInvalidate();

		AppPaths.textColor = fontColor;
		AppPaths.defaultTextColor = AppPaths.textColor;
		// Keeps the text color's RGB and forces alpha to 0x62: text 0xFF112233 gives highlight
		// 0x62112233.
		AppPaths.highlightColor = (AppPaths.textColor&0x00ffffff)|0x62000000;

		// A custom background image takes priority; the picked color only becomes the background
		// when no image is set.
		if(AppPaths.customBgBitmap == null){
			AppPaths.customBgColor = bgColor;
		}
		Editor editor = ReadingJoyApp.app.getSharedPreferences("customstyle", Context.MODE_PRIVATE).edit();
		editor.putInt("bgColor"+ReaderCustomStyleFragment.styleIndex, bgColor);
		editor.putInt("fontColor"+ReaderCustomStyleFragment.styleIndex, fontColor);
		// The stored selected button index is the style slot plus 9, matching the lastStyleIndex <
		// 9 test in onTouchEvent.
		editor.putInt("buttonSelectedIndex", ReaderCustomStyleFragment.styleIndex+9);
		editor.putBoolean("isSet"+ReaderCustomStyleFragment.styleIndex, true);
		editor.putInt("RXcoordinate"+ReaderCustomStyleFragment.styleIndex,(int) savedBgX);
		editor.putInt("RYcoordinate"+ReaderCustomStyleFragment.styleIndex,(int) savedBgY);
		editor.putInt("CXcoordinate"+ReaderCustomStyleFragment.styleIndex,(int) savedFontX);
		editor.putInt("CYcoordinate"+ReaderCustomStyleFragment.styleIndex,(int) savedFontY);
		editor.commit();

		// Both references are needed before the fragment and book are refreshed; without them only
		// the statics and preferences change.
		if (readerActivity != null && bookView !=null) {
			ReaderCustomStyleFragment.savedStyleIndex = ReaderCustomStyleFragment.styleIndex;
			ReaderCustomStyleFragment readerCustomBg = (ReaderCustomStyleFragment)readerActivity.findFragmentByTag("TxtReaderCustomBg");
			if(readerCustomBg != null) {
				readerCustomBg.refreshStyleButtons();
			}
			postInvalidate();
			AppPaths.customBgState = 0;


			bookView.setNeedRedraw(true);
			bookView.postInvalidate();
		}
	}

	/**
	 * A recycled bitmap can't be drawn or read again, so the view is not meant to be reattached
	 * after this.
	 */
	@Override
	protected void onDetachedFromWindow(){
		if(scaledPickerBitmap != null)
			scaledPickerBitmap.recycle();
		super.onDetachedFromWindow();
	}
	/**
	 * Paints the picker at (left, top), then each marker with its top-left offset by (left, top)
	 * up and left of its accepted position.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Bitmap picker = this.scaledPickerBitmap;

		if (picker != null){

				canvas.drawBitmap(picker, this.left, this.top, null);

		}
		else {
			System.out.println("TextColorPickerView dstbmp is null");
		}

		Bitmap bgSelector = this.bgSelectorBitmap;

		if (bgSelector != null)
			canvas.drawBitmap(bgSelector, this.savedBgX - this.left, this.savedBgY - this.top, null);
		else {
			System.out.println("TextColorPickerView colorPicker_bg_sel is null");
		}

		Bitmap fontSelector = this.fontSelectorBitmap;

		if (fontSelector != null)
			canvas.drawBitmap(fontSelector, this.savedFontX - this.left, this.savedFontY - this.top, null);
		else {
			System.out.println("TextColorPickerView colorPicker_font_sel is null");
		}
	}

	/**
	 * Ignores the measure specs and asks for the scaled picker size plus 45 pixels on each axis.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		Log.i("pick", savedFontX + "  " + savedFontY);
		setMeasuredDimension(this.width + 45, this.height + 45);
	}


	/**
	 * Always returns true, so the view receives the whole gesture, even when ACTION_DOWN misses
	 * both markers.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{

		float curX = event.getX();
		float curY = event.getY();

		int halfSelector;

		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:

				// Hit areas grow with density. Example: density 2 gives left 26 and distScale 30,
				// so the font marker responds within a 56-pixel radius and the background marker
				// within a box reaching 56 pixels each way.
				double touch0DistanceSq = Math.pow(curX - currentFontX, 2) + Math.pow(curY - currentFontY, 2);
				int distScale = (int) (15*density);
				halfSelector = left + distScale;

				// The background marker is tested first and wins where the two hit areas overlap.
				if(((int)curX > currentBgX-left-distScale) && ((int)curX < currentBgX+left+distScale)
						&& ((int)curY > currentBgY-top-distScale) && ((int)curY < currentBgY+top+distScale)){
					isDraggingBgSelector = true;
					try{
						bgColor = scaledPickerBitmap.getPixel((int)currentBgX - left, (int)currentBgY - top);
					}catch(Exception e){

					}
					// Picking a background color clears any custom background image so the color
					// is shown.
					AppPaths.customBgColor = bgColor;
					AppPaths.customBgBitmap = null;
				}else if(touch0DistanceSq < halfSelector * halfSelector){
					isDraggingFontSelector = true;
					try{
						fontColor = scaledPickerBitmap.getPixel((int)currentFontX - left, (int)currentFontY - top);
					}catch(Exception e){

					}
					// Without an activity the font press ends here, skipping the style refresh
					// below.
					if(readerActivity!=null){
						SharedPreferences prefs = ReadingJoyApp.app.getSharedPreferences("customstyle", Context.MODE_PRIVATE);
						Editor editor = prefs.edit();
						// With no stored index the default -1 counts as below 9 and below 4, so a
						// color-filled image is written.
						int lastStyleIndex = prefs.getInt("buttonSelectedIndex", -1);
						if(lastStyleIndex < 9){
							// Writes the current background as a PNG to customBgPath0; if the file
							// can't be opened the case ends early, skipping the text color update.
							File file = new File(ReaderCustomStyleFragment.customBgPath0);
							FileOutputStream fos = null;
							Bitmap bit = null;
							try {
								fos = new FileOutputStream(file);
							} catch (FileNotFoundException e1) {
								e1.printStackTrace();
							}
							if(fos == null){
								break;
							}
							// Indexes up to 3 fill a screen-sized ARGB_4444 bitmap with the
							// current background color; 4 to 8 reuse the custom background image,
							// which may be null, in which case nothing is written.
							if(lastStyleIndex <= 3){
								// Fill a screen-sized bitmap with the current background color
								int[] alphaColor = new int[screenWidth*screenHeight];
								for (int i = 0; i < alphaColor.length; i++) {
									alphaColor[i] = AppPaths.customBgColor;
								}
								bit = Bitmap.createBitmap(alphaColor, screenWidth, screenHeight,Bitmap.Config.ARGB_4444);

							}else if(lastStyleIndex <= 8){
								bit = AppPaths.customBgBitmap;
							}
							if(bit!=null)
								bit.compress(Bitmap.CompressFormat.PNG, 100, fos);
							// The new image, or null, becomes the background image, and the slot
							// is marked as using a picture background.
							AppPaths.customBgBitmap = bit;
							editor.putBoolean("isPicBg"+ReaderCustomStyleFragment.styleIndex, true);
							editor.putBoolean("isSet"+ReaderCustomStyleFragment.styleIndex, true);
							editor.putInt("buttonSelectedIndex", ReaderCustomStyleFragment.styleIndex+9);
							editor.commit();
							ReadingJoyApp.sysInfo.putString("ReaderStyleBgPicbgPicPath0", ReaderCustomStyleFragment.customBgPath0);
						}
						AppPaths.textColor = fontColor;
						AppPaths.defaultTextColor = AppPaths.textColor;
						AppPaths.highlightColor = (AppPaths.textColor&0x00ffffff)|0x62000000;
					}else{
						break;
					}
				}
				// Any press, even one missing both markers, makes the current slot the saved one
				// and sets customBgState to 1; ACTION_UP and applySavedSelectors set it back to 0.
				ReaderCustomStyleFragment.savedStyleIndex = ReaderCustomStyleFragment.styleIndex;
				ReaderCustomStyleFragment readerCustomBg = readerActivity == null ? null : (ReaderCustomStyleFragment)readerActivity.findFragmentByTag("TxtReaderCustomBg");
				if(readerCustomBg != null) {
					readerCustomBg.refreshStyleButtons();
				}
				AppPaths.customBgState = 1;
				break;
			case MotionEvent.ACTION_UP:
				// Live positions are reset to the accepted ones, so a marker left where the
				// distance check failed snaps back.
				Editor editor = ReadingJoyApp.app.getSharedPreferences("customstyle", Context.MODE_PRIVATE).edit();
				if (isDraggingBgSelector) {
					isDraggingBgSelector = false;
					currentBgX = savedBgX;
					currentBgY = savedBgY;
					editor.putBoolean("isPicBg"+ReaderCustomStyleFragment.styleIndex, false);
					editor.putInt("bgColor"+ReaderCustomStyleFragment.styleIndex, bgColor);
				}
				if (isDraggingFontSelector) {
					isDraggingFontSelector = false;
					currentFontX = savedFontX;
					currentFontY = savedFontY;
					// A font-marker drag also stores 2 under isInRectOrCirle.
					editor.putInt("isInRectOrCirle", 2);
					editor.putInt("fontColor"+ReaderCustomStyleFragment.styleIndex, fontColor);
				}
				editor.putInt("buttonSelectedIndex", ReaderCustomStyleFragment.styleIndex+9);
				editor.putBoolean("isSet"+ReaderCustomStyleFragment.styleIndex, true);
				editor.commit();
				// Coordinates are persisted only when an activity is attached.
				if (readerActivity != null) {
					ReaderCustomStyleFragment.savedStyleIndex = ReaderCustomStyleFragment.styleIndex;
					Editor coordinateEditor = ReadingJoyApp.app.getSharedPreferences("customstyle", Context.MODE_PRIVATE).edit();

					coordinateEditor.putInt("RXcoordinate"+ReaderCustomStyleFragment.styleIndex,(int) savedBgX);
					coordinateEditor.putInt("RYcoordinate"+ReaderCustomStyleFragment.styleIndex,(int) savedBgY);
					coordinateEditor.putInt("CXcoordinate"+ReaderCustomStyleFragment.styleIndex,(int) savedFontX);
					coordinateEditor.putInt("CYcoordinate"+ReaderCustomStyleFragment.styleIndex,(int) savedFontY);
					coordinateEditor.commit();

					ReaderCustomStyleFragment readerCustomBg2 = (ReaderCustomStyleFragment)readerActivity.findFragmentByTag("TxtReaderCustomBg");
					if(readerCustomBg2 != null) {
						readerCustomBg2.refreshStyleButtons();
					}
					postInvalidate();

					AppPaths.customBgState = 0;
					if (bookView !=null) {

						bookView.setNeedRedraw(true);
						bookView.postInvalidate();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves are ignored unless a marker was grabbed on ACTION_DOWN and the activity is
				// known.
				if ((isDraggingBgSelector || isDraggingFontSelector)&& (readerActivity != null)) {
					// Positions outside the picker, or on its edges, are dropped, so the live
					// marker stops at the last inside point.
					if (curX > this.left && curX - this.left < this.width
							&& curY > this.top && curY - this.top < this.height) {
						if(isDraggingBgSelector){
							currentBgX = curX;
							currentBgY = curY;
						}
						if(isDraggingFontSelector){
							currentFontX = curX;
							currentFontY = curY;
						}
					}
					// Squared distance between the background position shifted by (left, top) and
					// the font position. Example: background (100, 100), left and top 26, font
					// (170, 126): dx is -44, dy 0, giving 1936, below 3643, so the move is
					// rejected.
					selectorDistanceSq = Math.pow(currentBgX + left - currentFontX, 2) + Math.pow(currentBgY + top - currentFontY, 2);
					// Only accept the move while the two selectors stay far enough apart
					if(selectorDistanceSq >= 3643){
						// Accepting the move copies live positions to the accepted ones and
						// samples the colors there.
						if (isDraggingBgSelector) {
							savedBgX = currentBgX;
							savedBgY = currentBgY;
							try {
								bgColor =  scaledPickerBitmap.getPixel((int) savedBgX - this.left, (int)savedBgY - this.top);
							}catch (Exception e) {

							}
						}
						if (isDraggingFontSelector) {
							savedFontX = currentFontX;
							savedFontY = currentFontY;
							try {
								fontColor = scaledPickerBitmap.getPixel((int)savedFontX - this.left, (int) savedFontY - this.top);
							}	catch (Exception e) {

							}
						}
						// Colors are applied to the reader during the drag, before ACTION_UP
						// persists them.
						AppPaths.textColor = fontColor;
						AppPaths.defaultTextColor = AppPaths.textColor;
						AppPaths.highlightColor = (AppPaths.textColor&0x00ffffff)|0x62000000;
						if(AppPaths.customBgBitmap == null){
							AppPaths.customBgColor = bgColor;
						}
						postInvalidate();
						if(bookView != null)
							bookView.postInvalidate();
						ReaderCustomStyleFragment readerCustomBg3 = (ReaderCustomStyleFragment)readerActivity.findFragmentByTag("TxtReaderCustomBg");
						if(readerCustomBg3 != null) {
							readerCustomBg3.refreshStyleButtons();
						}
					}
				}
				break;
		}
			// Consumes every event, including action types not handled above.
			return true;

	}
}
