package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.velvinor.service.client.HttpRequester;

/**
 * Bottom input bar that posts the typed text as "content" to the subclass's url and, on success,
 * lets the subclass run the page script that reloads the list. defaultText names the kind of
 * input (topic_comment, knowledge_reply ...).
 */
public abstract class InputPopup {
	Context mContext;
	String defaultText;
	EditText inputField;
	PopupWindow popup;
	LoadingDialog loadingDialog;
	HttpRequester syncTask;
	InputMethodManager inputMethodManager;
	private final Handler handler = new Handler();

	public InputPopup(Context context, String defaultText) {
		this.mContext = context;
		this.defaultText = defaultText;
		this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View layout = LayoutInflater.from(context).inflate(R.layout.input_popup, null);
		inputField = (EditText) layout.findViewById(R.id.comment_edit);
		inputField.setOnTouchListener(new InputTouchListener(this));
		inputField.setOnKeyListener(new InputKeyListener(this));
		layout.findViewById(R.id.comment_button).setOnClickListener(new SubmitClickListener(this));
		popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new PaintDrawable(0));
		popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		loadingDialog = LoadingDialog.createWithListener(context,
				context.getString(R.string.str_billing_sending_wait), new ProgressCallback(this));
		syncTask = new HttpRequester(context, new PopupHandler(this));
	}

	/** Shows the bar at the bottom of the anchor view, y pixels up, and opens the keyboard. */
	public void show(int y) {
		View anchor = getAnchorView();
		if (anchor != null) {
			popup.showAtLocation(anchor, Gravity.BOTTOM, 0, y);
			inputField.requestFocus();
			scheduleShowKeyboard();
		}
	}

	final void scheduleShowKeyboard() {
		handler.postDelayed(new ShowKeyboardRunnable(this), 100);
	}

	final void hideKeyboard() {
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
		}
	}

	final String buildUrl() {
		return getBaseUrl();
	}

	/** Called after a successful post with the page script to run. */
	public abstract void onSubmit(String script);

	public abstract String getBaseUrl();

	public abstract View getAnchorView();
}
