/*
 * Grid adapter that lists each option of the selected channel as a radio button labelled with the
 * card name for that option's type. Picking a button stores its index in the activity's
 * selectedOption and asks the activity to show that option's detail. The button count comes from
 * getAmountCount, read by both the constructor and getCount, and the buttons are built only once,
 * here.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

class CardGridAdapter extends BaseAdapter implements
        CompoundButton.OnCheckedChangeListener {

    final RechargeActivityQuick activity;
    RadioButton[] radioButtons;

    public CardGridAdapter(RechargeActivityQuick rca) {
        this.activity = rca;

        int count = activity.getAmountCount(activity.selectedChannel);

        if (count > 0) {
            radioButtons = new RadioButton[count];
            for (int i = 0; i < radioButtons.length; i++) {
                radioButtons[i] = new RadioButton(activity);
                // Ids equal option indexes, so onCheckedChanged can store the id directly as
                // selectedOption.
                radioButtons[i].setId(i);
                try {
                    radioButtons[i].setText(
                            activity.getCardName(activity.getOption(activity.selectedChannel, i).type)
                    );
                } catch (Exception e) {
                }
                radioButtons[i].setTextColor(0xFF292828);
                radioButtons[i].setButtonDrawable(R.drawable.all_settings_check);
                radioButtons[i].setOnCheckedChangeListener(this);
            }
            if (radioButtons.length > 0) {
                // Checking the first button fires onCheckedChanged, which sets selectedOption to
                // 0, before the detail for option 0 is shown.
                radioButtons[0].setChecked(true);
                activity.showOptionDetail(0);
            }
        }
    }

    @Override
    public int getCount() {
        return activity.getAmountCount(activity.selectedChannel);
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
        if (radioButtons != null && position < radioButtons.length) {
            return radioButtons[position];
        }
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Exclusivity is kept by hand; unchecking the other buttons triggers callbacks with
            // isChecked false, which do nothing.
            for (int i = 0; i < radioButtons.length; i++) {
                if (buttonView.getId() == radioButtons[i].getId()) {
                    continue;
                }
                radioButtons[i].setChecked(false);
            }
            activity.selectedOption = buttonView.getId();
            activity.showOptionDetail(activity.selectedOption);
        }
    }
}
