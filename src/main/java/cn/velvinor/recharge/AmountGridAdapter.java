/*
 * Grid adapter that shows the products of the currently selected channel option as radio buttons
 * and records the chosen index in the activity's selectedAmount. The buttons are built once in the
 * constructor and returned from getView, so a change of channel or option needs a new adapter.
 * Checking one button unchecks the others by hand and puts that product's title and promotion
 * title in the activity's tip label.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

class AmountGridAdapter extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener {

    final RechargeActivityQuick activity;
    RadioButton[] radioButtons;
    /**
     * Taken from the activity's cardTipText at construction; if it is null the label update is
     * skipped.
     */
    TextView priceLabel;

    public AmountGridAdapter(RechargeActivityQuick rca) {
        this.activity = rca;
        this.priceLabel = activity.cardTipText;

        ChannelItem selected = activity.getOption(activity.selectedChannel, activity.selectedOption);
        if (selected != null && selected.products != null && selected.products.length > 0) {
            radioButtons = new RadioButton[selected.products.length];
            for (int i = 0; i < radioButtons.length; i++) {
                radioButtons[i] = new RadioButton(activity);
                // Each button's id is its product index, which onCheckedChanged uses to index
                // products.
                radioButtons[i].setId(i);
                try {
                    radioButtons[i].setText(selected.products[i].price + selected.products[i].unit);
                } catch (Exception e) {
                }
                radioButtons[i].setTextColor(0xFF292828);
                radioButtons[i].setButtonDrawable(R.drawable.all_settings_check);
                radioButtons[i].setOnCheckedChangeListener(this);
            }
            if (radioButtons.length > 0) {
                activity.selectedAmount = 0;
                // The listener is already attached, so this fires onCheckedChanged, which sets
                // selectedAmount to 0 again and fills the tip label for the first product.
                radioButtons[0].setChecked(true);
            }
        }
    }

    @Override
    public int getCount() {
        int ret = 0;
        try {
            ret = activity.getOption(activity.selectedChannel, activity.selectedOption).products.length;
        } catch (Exception e) {
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the option had no products the array stays null and no view is returned.
        if (radioButtons != null && position < radioButtons.length) {
            return radioButtons[position];
        }
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // The buttons are separate grid cells, not a RadioGroup, so exclusivity is kept here:
            // with three buttons, checking id 2 unchecks ids 0 and 1, whose callbacks arrive with
            // isChecked false and are ignored.
            for (int i = 0; i < radioButtons.length; i++) {
                if (buttonView.getId() == radioButtons[i].getId()) {
                    continue;
                }
                radioButtons[i].setChecked(false);
            }
            activity.selectedAmount = buttonView.getId();
            if (priceLabel != null) {
                try {
                    Product product = activity.getOption(activity.selectedChannel, activity.selectedOption).products[activity.selectedAmount];
                    priceLabel.setText(
                            product.title + " " + product.promoTitle);
                } catch (Exception e) {
                }
            }
        }
    }
}
