/*
 * Text watcher that shows the card add button while the card number field holds any text and hides
 * it when the field is empty.
 */
package cn.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class CardNumberWatcher implements TextWatcher {

    final RechargeActivityQuick activity;

    CardNumberWatcher(RechargeActivityQuick rca) {
        this.activity = rca;
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (activity.cardNumberInput.getText().toString() == null || activity.cardNumberInput.getText().toString().equals("")) {

            // INVISIBLE rather than GONE keeps the button's layout space, so the row does not
            // shift as text is typed or cleared.
            activity.cardAddButton.setVisibility(View.INVISIBLE);

        } else {

            activity.cardAddButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
