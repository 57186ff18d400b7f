/*
 * Full-screen, title-less dialog that asks whether to download a book. Confirm hands off to
 * DownloadClickListener, which broadcasts a request for bookId. Cancel hands off to
 * DismissClickListener, and every touch on the view is consumed. setBookId must be called before
 * confirm is pressed, or confirm only closes the dialog.
 */
package cn.velvinor.app;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public class BookDialogFragment extends DialogFragment {
	
	/**
	 * Read by DownloadClickListener when confirm is clicked; null or empty means no download
	 * broadcast is sent.
	 */
	String bookId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		Dialog dialog = super.onCreateDialog(bundle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_book_dialog, container, false);
		Button confirm = (Button) view.findViewById(R.id.confirm);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		confirm.setOnClickListener(new DownloadClickListener(this));
		cancel.setOnClickListener(new DismissClickListener(this));

		// disable touch from passing to underlying layer
		view.setOnTouchListener(new ConsumeTouchListener(this));
		return view;
	}
	
	/** Closes the dialog and drops the fragment even after the activity saved its state. */
	public void dismissAllowingStateLoss() {
		// Each step is null-checked, so calling this before the dialog exists or after the
		// fragment is detached does not throw.
		if (getDialog() != null)
			getDialog().dismiss();
		if (getFragmentManager() != null)
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	public void setBookId(String bookId){
		this.bookId=bookId;
	}
}
