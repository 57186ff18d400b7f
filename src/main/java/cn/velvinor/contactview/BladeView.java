/*
 * Draws a vertical index strip of "#" and A to Z and maps touches on it to a letter, which it
 * reports to a LetterChangeListener. The touch's y position picks the entry, and the chosen entry
 * is redrawn in a highlight color. When the popup is enabled, a centered PopupWindow shows the
 * letter until a PopupDismisser posted 800 ms later closes it. Text and popup sizes come from
 * UserPrefs display height bands, and the handler for the popup is taken from
 * BookShelfView.current, or created, on first need.
 */
package cn.velvinor.contactview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.user.UserPrefs;
import com.velvinor.reader.book706741.R;

public class BladeView extends View {

	/**
	 * Index 0 is "#" and index n is the nth letter, which showLetter relies on when it rebuilds
	 * the text from the position.
	 */
	String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };

	/**
	 * -1 means nothing is selected; finger up resets it so the next touch on the same letter fires
	 * again.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();
	PopupWindow popupWindow;
	boolean touching = false;

	private boolean popupEnabled = false;
	private Handler handler;
	private LetterChangeListener letterListener;

	private TextView popupText;

	public BladeView(Context context) {
		super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * One shared instance, so the removeCallbacks in showLetter cancels the same task that
	 * scheduleDismiss queues.
	 */
	Runnable dismissTask = new PopupDismisser(this);

	private void showLetter(int position) {
		// The handler is resolved once and then reused; BookShelfView.current must be non-null on
		// the first call.
		if (handler == null) {
			if (BookShelfView.current.getHandler() != null) {
				handler = BookShelfView.current.getHandler();
			} else {
				handler = new Handler();
			}
		}
		// Built once on first use; any queued dismiss is cancelled before creation.
		if (popupWindow == null) {
			handler.removeCallbacks(dismissTask);
			popupText = new TextView(getContext());
			popupText.setTextColor(getContext().getResources().getColor(
					R.color.theme_text_common_up));

			if (UserPrefs.getDisplayHeight() >= 1280) {
				popupText.setTextSize(40);
			} else if (UserPrefs.getDisplayHeight() >= 800
					&& UserPrefs.getDisplayHeight() < 1280) {
				paint.setTextSize(25);
			} else if (UserPrefs.getDisplayHeight() >= 480
					&& UserPrefs.getDisplayHeight() < 800) {
				paint.setTextSize(15);
			} else if (UserPrefs.getDisplayHeight() >= 320
					&& UserPrefs.getDisplayHeight() < 480) {
				paint.setTextSize(10);
			}

			popupText.setGravity(Gravity.CENTER);
			// Popup size follows the same height bands, 144, 90, 48 or 36 pixels square; below a
			// height of 320 popupWindow stays null, so every later call rebuilds the TextView and
			// shows nothing.
			if (UserPrefs.getDisplayHeight() >= 1280) {
				popupWindow = new PopupWindow(popupText, 144, 144);
			} else if (UserPrefs.getDisplayHeight() >= 800
					&& UserPrefs.getDisplayHeight() < 1280) {
				popupWindow = new PopupWindow(popupText, 90, 90);
			} else if (UserPrefs.getDisplayHeight() >= 480
					&& UserPrefs.getDisplayHeight() < 800) {
				popupWindow = new PopupWindow(popupText, 48, 48);
			} else if (UserPrefs.getDisplayHeight() >= 320
					&& UserPrefs.getDisplayHeight() < 480) {
				popupWindow = new PopupWindow(popupText, 36, 36);
			}
		}

		String text = "";
		// Position 0 maps to "#"; otherwise 64 plus the position gives the char code, e.g. 1 gives
		// 65, "A", and 26 gives "Z".
		if (position == 0) {
			text = "#";
		} else {
			text = Character.toString((char) (64 + position));
		}
		popupText.setText(text);
		// A popup already on screen is refreshed in place rather than shown again.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.update();
			} else if (getRootView() != null) {
				popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
			}
		}
	}

	private void selectLetter(int selectedIndex) {
		// Without a listener nothing is reported and no popup appears, though dispatchTouchEvent
		// still updates the highlight.
		if (letterListener != null) {
			letterListener.onLetterChanged(letters[selectedIndex]);
			if (popupEnabled) {
				showLetter(selectedIndex);
			}
		}
	}

	private void scheduleDismiss() {
		if (handler == null) {
			if (BookShelfView.current.getHandler() != null) {
				handler = BookShelfView.current.getHandler();
			} else {
				handler = new Handler();
			}
		}
		// Each call queues another dismiss 800 ms later; the popup closes when the first of them
		// runs.
		handler.postDelayed(dismissTask, 800);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		// Scales y across all 27 entries, e.g. height 540 and y 110 give (110/540)*27 = 5.5,
		// truncated to 5, "E"; out-of-range results from touches past the ends are ignored by the
		// checks below.
		final int newSelectedIndex = (int) ((y / getHeight()) * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// Only a change of entry notifies the listener, so holding still on one letter fires
			// once.
			if (oldSelectedIndex != newSelectedIndex
					&& newSelectedIndex >= 0
					&& newSelectedIndex < letters.length) {
				selectLetter(newSelectedIndex);
				selectedIndex = newSelectedIndex;
				invalidate();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != newSelectedIndex
					&& newSelectedIndex >= 0
					&& newSelectedIndex < letters.length) {
				selectLetter(newSelectedIndex);
				selectedIndex = newSelectedIndex;
				invalidate();
			}
			// Queued on every move event, whether or not the popup is enabled.
			scheduleDismiss();
			break;

		case MotionEvent.ACTION_UP:
			if (popupEnabled) {
				scheduleDismiss();
			}
			touching = false;
			selectedIndex = -1;
			invalidate();
			break;
		}
		// Every event is consumed and super is never called, so the View's own touch dispatch does
		// not run.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touching) {
			canvas.drawColor(Color.parseColor("#00000000"));
		}

		int height = getHeight();
		int width = getWidth();
		// Integer division splits the height into 27 equal slots, e.g. 540 gives 20; each baseline
		// sits at the bottom of its slot, so index 5 is drawn at y 120, centered by its measured
		// width.
		int singleHeight = height / letters.length;

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.GRAY);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true);
			// Below a display height of 320 no size is set, so the reset paint keeps its default
			// text size.
			if (UserPrefs.getDisplayHeight() >= 1280) {
				paint.setTextSize(24);
			} else if (UserPrefs.getDisplayHeight() >= 800
					&& UserPrefs.getDisplayHeight() < 1280) {
				paint.setTextSize(12);
			} else if (UserPrefs.getDisplayHeight() >= 480
					&& UserPrefs.getDisplayHeight() < 800) {
				paint.setTextSize(9);
			} else if (UserPrefs.getDisplayHeight() >= 320
					&& UserPrefs.getDisplayHeight() < 480) {
				paint.setTextSize(6);
			}
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Resetting after each letter keeps the highlight color from reaching the next one,
			// which is why every paint setting is reapplied at the top of the loop.
			paint.reset();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
