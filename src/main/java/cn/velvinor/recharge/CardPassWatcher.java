/*
 * Text watcher that keeps the card submit button visible only while the card password field holds
 * text, reading the field itself after every edit.
 */
package cn.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class CardPassWatcher implements TextWatcher {

    final RechargeActivityQuick activity;

    CardPassWatcher(RechargeActivityQuick rca) {
        this.activity = rca;
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (activity.cardPassInput.getText().toString() == null || activity.cardPassInput.getText().toString().equals("")) {

            // Only afterTextChanged acts; an empty field, including one cleared by
            // CardPassListener, hides the button while keeping its space.
            activity.cardSubmitButton.setVisibility(View.INVISIBLE);

        } else {

            activity.cardSubmitButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
