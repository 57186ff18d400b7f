/*
 * Text watcher for the input activity's password field that updates its clear button after each
 * edit; the other two callbacks do nothing.
 */
package cn.velvinor.recharge;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button only while the password field is non-empty; it is INVISIBLE otherwise.
 */
class SecondFieldWatcher implements TextWatcher {
    final RechargeActivityInput inputActivity;

    SecondFieldWatcher(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The field's text is read again rather than taken from the editable argument. The button
        // is INVISIBLE for "" and VISIBLE for any other text, even a single space.
        if(this.inputActivity.cardPassInput.getText().toString() != null && !this.inputActivity.cardPassInput.getText().toString().equals("")) {
            this.inputActivity.clearPassButton.setVisibility(View.VISIBLE);
        } else {
            this.inputActivity.clearPassButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
