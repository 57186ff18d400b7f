/*
 * Builds a centered loading dialog with a rotating spinner and a message, plus a cancel button and
 * percent and size display depending on the DialogFlags value. create and createWithListener both
 * end in createWithFlag with COMMON_FLAG. The views are kept in static fields, so they refer to
 * the views of the dialog built most recently. setProgress on any instance therefore writes to
 * that dialog's percent text. show and dismiss catch and ignore any exception from the platform
 * dialog.
 */
package cn.velvinor.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.iyd.ScreenUtil;

public class LoadingDialog extends Dialog {
	/**
	 * Set on every create call and read later by startLoading to load the spinner animation.
	 */
	private static Context mContext;
	private static TextView percentText = null;
	private static TextView messageText = null;
	private static TextView sizeText=null;
	private static TextView unitText=null;
	private static ImageButton cancelButton=null;
	private static FrameLayout barContainer = null;
	private static ImageView spinnerIcon = null;

	private LoadingDialog(Context context) {
		super(context, R.style.LoadingDialog);
	}

	public static LoadingDialog create(Context context, String message) {
		mContext = context;
		return createWithListener(context, message, null);
	}

	public static LoadingDialog createWithListener(Context context,
			String message, OnDismissListener listener) {
		return createWithFlag(context, message, listener,
				DialogFlags.COMMON_FLAG);
	}

	@SuppressWarnings("deprecation")
	public static LoadingDialog createWithFlag(Context context,
			String message, OnDismissListener listener,
			final DialogFlags flag) {

		mContext = context;

		final LoadingDialog dialog = new LoadingDialog(context);
		dialog.setContentView(R.layout.loading_dialog);
		FrameLayout frame = (FrameLayout) dialog
				.findViewById(R.id.loading_dialog_root);
		ViewGroup.LayoutParams lp = frame.getLayoutParams();
		ScreenUtil.init(context);
		// With a known screen width the box is half the width plus 50 px; 1080 px gives 590.
		// Otherwise it uses 200 dp converted to px, or a raw 200 when that conversion gives 0.
		if (ScreenUtil.getScreenWidth() == 0) {
			if (ScreenUtil.dpToPx(200) == 0)
				lp.width = 200;
			else
				lp.width = ScreenUtil.dpToPx(200);
		} else
			lp.width = ScreenUtil.getScreenWidth() / 2 + 50;
		frame.setLayoutParams(lp);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams windowParams = dialogWindow.getAttributes();
		windowParams.gravity = Gravity.CENTER;
		messageText = (TextView) dialog.findViewById(R.id.loading_margin_top);
		percentText = (TextView) dialog.findViewById(R.id.loading_progress_percent);
		sizeText = (TextView)dialog.findViewById(R.id.loading_progress_size);
        unitText = (TextView)dialog.findViewById(R.id.loading_progress_unit);
        cancelButton = (ImageButton) dialog.findViewById(R.id.loading_progress_cancel);
        // The cancel button first reports to the listener passed in, if any, and then dismisses
        // the dialog.
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onDismiss(dialog);
				if(dialog!=null)
					dialog.dismiss();
			}
		});
		messageText.setText(message);
		spinnerIcon = (ImageView) dialog.findViewById(R.id.loading_spinner);
		barContainer = (FrameLayout) dialog
				.findViewById(R.id.loading_progress_container);
		spinnerIcon.setBackgroundResource(R.drawable.spinner);
		Animation operatingAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.rotate_spinner);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		spinnerIcon.setAnimation(operatingAnim);
		// Must come after percentText is found, because setProgress writes to that static field;
		// every dialog starts at 0%.
		dialog.setProgress(0);
		// FORBID_CANCEL_FLAG cannot be cancelled at all and hides every progress control; the bar
		// is INVISIBLE, so it keeps its space. DOWNLOAD_FILE_FLAG shows all controls. Any other
		// flag shows only the cancel button. Those two both allow back-key cancel but not outside
		// touches.
		if (flag == DialogFlags.FORBID_CANCEL_FLAG) {
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			cancelButton.setVisibility(View.GONE);
			percentText.setVisibility(View.GONE);
			sizeText.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
			barContainer.setVisibility(View.INVISIBLE);
		} else if (flag == DialogFlags.DOWNLOAD_FILE_FLAG){
			cancelButton.setVisibility(View.VISIBLE);
			percentText.setVisibility(View.VISIBLE);
			sizeText.setVisibility(View.VISIBLE);
            unitText.setVisibility(View.VISIBLE);
			barContainer.setVisibility(View.VISIBLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
		} else{
			cancelButton.setVisibility(View.VISIBLE);
			percentText.setVisibility(View.GONE);
			sizeText.setVisibility(View.GONE);
            unitText.setVisibility(View.GONE);
			barContainer.setVisibility(View.INVISIBLE);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
		}

		return dialog;

	}

	/**
	 * message is a string resource id. The static messageText is pointed at this dialog's view
	 * before it is set.
	 */
	public void setMessage(LoadingDialog dialog, int message) {
		if (dialog != null) {
			messageText = (TextView) dialog
					.findViewById(R.id.loading_margin_top);
			messageText.setText(message);
		}
	}

	/**
	 * Finds this dialog's spinner again and restarts its rotation. It returns early if finding the
	 * spinner fails, and errors while loading the animation are ignored.
	 */
	public void startLoading(LoadingDialog dialog) {
		if (dialog != null) {
			try {
				spinnerIcon = (ImageView) dialog
						.findViewById(R.id.loading_spinner);
				spinnerIcon.setBackgroundResource(R.drawable.spinner);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				Animation operatingAnim = AnimationUtils.loadAnimation(
						mContext, R.anim.rotate_spinner);
				LinearInterpolator lin = new LinearInterpolator();
				operatingAnim.setInterpolator(lin);
				spinnerIcon.setAnimation(operatingAnim);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {

		}
	}

	/**
	 * Clamps to 0..100 before display, so 150 shows "100%" and -5 shows "0%".
	 */
	public void setProgress(int progress) {
		if (progress > 100)
			progress = 100;
		else if (progress < 0)
			progress = 0;
		percentText.setText(progress + "%");
	}
	
	@Override
	public void show() {
		try {
			super.show();
		} catch (Exception e) {

		}
	}

}
