/*
 * Presents payment choices as radio buttons, built from either a list of ChannelItem objects or an
 * array of Product objects. All buttons are created in the constructor with their index as view
 * id, and getView hands back the prebuilt button instead of inflating a view. Because the buttons
 * share no RadioGroup, onCheckedChanged unchecks the others itself and then tells the handler
 * which index was picked.
 */
package cn.velvinor.recharge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.List;

public class PaymentOptionAdapter extends BaseAdapter implements
		CompoundButton.OnCheckedChangeListener {
	Context context;
	Handler handler;
	List items;
	RadioButton[] radioButtons;
	Product[] products;

	PaymentOptionAdapter(final Context context,
			final Handler handler, final List items) {
		this.items = items;
		this.context = context;
		this.handler = handler;

		// items must be non-null here; one button is made per entry and its id equals its
		// position, which onCheckedChanged later reports as arg1.
		radioButtons = new RadioButton[items.size()];
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i] = new RadioButton(context);
			radioButtons[i].setId(i);
			radioButtons[i]
					.setButtonDrawable(R.drawable.payment_radio_button);
			String label = labelForType(((ChannelItem) items
					.get(i)).type);
			// Types without a fixed label fall back to the channel's own title.
			if (label == null) {
				label = ((ChannelItem) items.get(i)).title;
			}
			radioButtons[i].setText(label);
			radioButtons[i].setTextColor(0xff292828);
			radioButtons[i].setOnCheckedChangeListener(this);
		}
		// The listener is already attached, so checking the first button here runs
		// onCheckedChanged and sends a selection message for index 0 during construction.
		if (radioButtons.length > 0) {
			radioButtons[0].setChecked(true);
		}
	}

	PaymentOptionAdapter(final Context context,
			final Handler handler, final Product[] products) {
		this.products = products;
		this.context = context;
		this.handler = handler;

		radioButtons = new RadioButton[products.length];
		for (int i = 0; i < radioButtons.length; i++) {
			radioButtons[i] = new RadioButton(context);
			radioButtons[i].setId(i);
			radioButtons[i]
					.setButtonDrawable(R.drawable.payment_radio_button);
			// The label joins price and unit, so a price of 10 with unit 元 reads 10元.
			radioButtons[i].setText(products[i].price
					+ products[i].unit);
			radioButtons[i].setTextColor(0xff292828);
			radioButtons[i].setOnCheckedChangeListener(this);
		}
		if (radioButtons.length > 0) {
			radioButtons[0].setChecked(true);
		}
	}

	/**
	 * Maps three type codes to fixed Chinese labels and returns null for any other type, which
	 * makes the constructor use the channel title.
	 */
	String labelForType(final String type) {
		String result = null;
		if (type.equals("easyown")) {
			result = "移动"; // 移动
		} else if (type.equals("cucard")) {
			result = "联通"; // 联通
		} else if (type.equals("ctcard")) {
			result = "电信"; // 电信
		}
		return result;
	}

	@Override
	public int getCount() {
		// The products array takes priority; only the Product constructor fills it, and only the
		// list constructor fills items.
		return (products != null) ? products.length
				: (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(final int position) {
		return (products != null) ? products[position]
				: (items != null) ? items.get(position) : null;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		// convertView is ignored, and a position past the prebuilt buttons yields null.
		return (radioButtons != null && radioButtons.length > position) ? radioButtons[position]
				: null;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		// Unchecking another button below calls back here with false, and this early return keeps
		// those calls from sending extra messages.
		if (!isChecked) {
			return;
		}
		for (int i = 0; i < radioButtons.length; i++) {
			if (buttonView.getId() != radioButtons[i].getId()) {
				radioButtons[i].setChecked(false);
			}
		}
		// 201 is sent in product mode and 202 in channel mode, each with the chosen index in arg1.
		if (products != null) {
			final Message msgLandscape = new Message();
			msgLandscape.what = 201;
			msgLandscape.arg1 = buttonView.getId();
			handler.sendMessage(msgLandscape);
		} else if (items != null) {
			final Message msgLandscape = new Message();
			msgLandscape.what = 202;
			msgLandscape.arg1 = buttonView.getId();
			handler.sendMessage(msgLandscape);
		}
	}
}
