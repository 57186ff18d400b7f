package cn.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button only while the card number field is non-empty; it is INVISIBLE
 * otherwise, so the layout does not shift.
 */
class FirstFieldWatcher implements TextWatcher {
    final RechargeActivityInput inputActivity;

    FirstFieldWatcher(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if(this.inputActivity.cardNumberInput.getText().toString() != null && !this.inputActivity.cardNumberInput.getText().toString().equals("")) {
            this.inputActivity.clearNumberButton.setVisibility(View.VISIBLE);
        } else {
            this.inputActivity.clearNumberButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
