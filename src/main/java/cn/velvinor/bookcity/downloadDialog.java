/*
 * Activity styled as a dialog for paying or recharging before a download. The "flag" extra chooses
 * the layout: 0 fills in the payment popup, 1 the recharge popup, and any other value uses the
 * plain pay_dialog with two buttons. The outcome is broadcast by finishWithResult with action
 * "action.cn.iyd.pay", carrying the pay info, request code and result code, and is also set as the
 * activity result. Any key press cancels. The static current field points at the most recently
 * created instance.
 */
package cn.velvinor.bookcity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.order.PayInfo;
import cn.velvinor.recharge.ActionOverlay;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.user.UserPrefs;

public class downloadDialog extends IydBaseActivity {

	/**
	 * -1, also the default when the extra is missing, selects the plain pay_dialog layout.
	 */
	private int flag = -1;
	private String message;
	private String from;
	private String to;
	private int size;
	private String point;
	private String remain;
	private String popType;
	private String packType;
	private String bookname;
	String position="";
	private PayInfo payInfo;
	private int requestCode=0;

	private TextView titleView;
	private TextView messageView;
	private Button cancelButton;
	private Button confirmButton;
	
	private LinearLayout rowBook;
	private LinearLayout rowAmount;
	private LinearLayout rowPoint;
	private TextView userView;
	private TextView bookNameView;
	
	private TextView headerView;
	private TextView payTypeView;
	private TextView remainView;
	private TextView amountView;
	private TextView pointView;
	private TextView hintView;
	private Button primaryButton;
	private Button secondaryButton;
	
	public static downloadDialog current;
	
	/**
	 * Broadcasts the outcome with the pay info and request code, then closes. A cancel also
	 * carries status 11. The bookId extra is added only when payInfo is present.
	 */
	final void finishWithResult(boolean success) {
		// This constructor first sets the action to the package name; setAction then replaces it.
		Intent intent = new Intent(this.getPackageName());
		intent.setAction("action.cn.iyd.pay");
		intent.putExtra("BookDownloadPayInfo", payInfo);
		intent.putExtra("requestCode", requestCode);
		if (payInfo != null) {
			intent.putExtra("bookId", payInfo.bookId);
		}
		if (success) {
			intent.putExtra("resultCode", Activity.RESULT_OK);
		} else {
			intent.putExtra("resultCode", Activity.RESULT_CANCELED);
			intent.putExtra("status", 11);
		}
		this.sendBroadcast(intent);

		// setResult comes before finish so the result reaches a caller that used
		// startActivityForResult.
		this.setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key cancels, not only Back. Returning true consumes the event.
		finishWithResult(false);
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Display display = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();

		// The width becomes 90% of the display, for example 972 pixels on a 1080-pixel display.
		// This is set only on a configuration change.
		params.width = (int) (display.getWidth() * 0.9) ;
		
		this.getWindow().setAttributes(params);
		this.getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	protected void onCreate(Bundle savedinstance) {
		current = this;
		super.onCreate(savedinstance);
		// Must come before setContentView, which runs below on either branch.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = this.getIntent();
		if (null != intent) {
			Bundle extras = intent.getExtras();
			flag = extras.getInt("flag", -1);
			message = extras.getString("message");
			from = extras.getString("from");
			to = extras.getString("to");
			size = extras.getInt("size");
			point = extras.getString("point");
			remain = extras.getString("remain");
			popType = extras.getString("pop");
			packType = extras.getString("packtype");
			bookname = extras.getString("bookname");
			position=extras.getString("position");
			payInfo = (PayInfo) intent
					.getSerializableExtra("BookDownloadPayInfo");
			requestCode = intent.getIntExtra("requestCode", 0);
		}
		// The plain layout has its views and listeners set up here, but the switch below fills in
		// no text for it.
		if (flag!= 1 && flag!= 0) {
			setContentView(R.layout.pay_dialog);
			titleView = (TextView) this.findViewById(R.id.dialog_title);
			messageView = (TextView) this.findViewById(R.id.dialog_message);
			cancelButton = (Button) this.findViewById(R.id.cancel_alt);
			confirmButton = (Button) this.findViewById(R.id.confirm_alt);
		    
			cancelButton.setOnClickListener(new DialogConfirmAltListener(this));
			confirmButton.setOnClickListener(new DialogCancelAltListener(this));
		} else {
			// Entering from "endpage" uses a fade-in; finish plays the matching exit animation.
			if(position!=null && "endpage".equals(position)){
				this.overridePendingTransition(R.anim.fade_in,R.anim.bg_black_to_trans);
			}
			setContentView(R.layout.pay_pop_dialog);
			userView = (TextView) this.findViewById(R.id.account_user);
			bookNameView = (TextView) this.findViewById(R.id.account_bookname);
			
			headerView = (TextView) this.findViewById(R.id.account_header);
			remainView = (TextView) this.findViewById(R.id.account_remain);
			amountView = (TextView) this.findViewById(R.id.pack_amount);
			pointView = (TextView) this.findViewById(R.id.pay_amount);
			payTypeView = (TextView) this.findViewById(R.id.account_pay_way);
			
			hintView = (TextView) this.findViewById(R.id.hint_text);
			rowBook = (LinearLayout) this.findViewById(R.id.row_book);
			rowAmount = (LinearLayout) this.findViewById(R.id.row_amount);
			rowPoint = (LinearLayout) this.findViewById(R.id.row_point);
			primaryButton = (Button) this.findViewById(R.id.primary_button);
			primaryButton.setOnClickListener(new DialogConfirmListener(this));
			
			secondaryButton = (Button) this.findViewById(R.id.secondaryButton);
			
			// The secondary button shows only when pay info exists and is marked paid.
			if (payInfo!=null && payInfo.paid) {
				secondaryButton.setVisibility(View.VISIBLE);
			} else {
				secondaryButton.setVisibility(View.GONE);
			}
			
			secondaryButton.setOnClickListener(new RechargeClickListener(this));
			
			new ActionOverlay(this).setButtonListener(new DialogCancelListener(this));
		}

		switch (flag) {
		case 0:
			bindPaymentView();
			break;
		case 1:
			bindRechargeView();
			break;
		default:
			break;
		}
	}

	private void bindPaymentView() {

		// Shows the account name when the nickname is empty, otherwise the nickname.
		if (UserPrefs.getNickName().equals("")) {
			userView.setText(UserPrefs.getUSER());
		} else {
			userView.setText(UserPrefs.getNickName());
		}

		remainView.setText(remain);
		bookNameView.setText(bookname);

		// With no "from" range the dialog shows a low-balance message: the book, amount and point
		// rows are hidden and the hint shows the message extra. Only in this case is the header
		// set.
		if (from == null) {
			rowBook.setVisibility(View.GONE);
			rowAmount.setVisibility(View.GONE);
			rowPoint.setVisibility(View.GONE);
			headerView.setText(R.string.no_enough_title);
			hintView.setText(message);
			primaryButton.setText(R.string.dialog_recharge);

		} else {

			primaryButton.setText(R.string.dialog_recharge);
			hintView.setText(R.string.account_hint);
			// A "full" pack hides the chapter-count row. Any other pack shows it. For example,
			// size 5, from "3" and to "7" give the formatted count followed by "(3-7)".
			if ("full".equals(packType)) {
				payTypeView.setText(R.string.account_paway);
				rowAmount.setVisibility(View.GONE);
			} else {
				payTypeView.setText(R.string.account_paway_int);
				rowAmount.setVisibility(View.VISIBLE);
				String amountText = FormatUtils.stringSprintf(getResources()
						.getString(R.string.chapter_amount), size);
				amountView.setText(amountText + "(" + from + "-" + to + ")");
			}
			pointView.setText(point);
		}
	}

	private void bindRechargeView() {

		if (UserPrefs.getNickName().equals("")) {
			userView.setText(UserPrefs.getUSER());
		} else {
			userView.setText(UserPrefs.getNickName());
		}

		remainView.setText(remain);
		bookNameView.setText(bookname);
		hintView.setText(R.string.account_hint);

		if ("full".equals(packType)) {
			payTypeView.setText(getResources().getString(R.string.account_paway));
			rowAmount.setVisibility(View.GONE);
		} else {
			payTypeView.setText(getResources().getString(R.string.account_paway_int));
			rowAmount.setVisibility(View.VISIBLE);
			String amountText = FormatUtils.stringSprintf(getResources()
					.getString(R.string.chapter_amount), size);
			amountView.setText(amountText + "(" + from + "-" + to + ")");
		}
		// Concatenation turns a null point into the text "null".
		pointView.setText(point + "");

		// popType sets only the primary button label; any other value leaves the layout's default.
		if ("ucRecharge".equals(popType)) {
			remainView.setText(remain);
			primaryButton.setText(R.string.uc_recharge);

		} else if ("expressRecharge".equals(popType)) {
			remainView.setText(remain);
			primaryButton.setText(R.string.dialog_recharge);
		}
		pointView.setText(point+"");
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is applied after super.finish, and only for the popup layouts opened
		// from "endpage".
		if ((flag == 1 || flag == 0)&& position!=null && "endpage".equals(position)) {
			this.overridePendingTransition(R.anim.bg_trans_to_black, R.anim.fade_out);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
