package cn.velvinor.webview;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * The send button is enabled only while the input holds text.
 */
class InputTextWatcher implements TextWatcher {
    final CustomClientToWeb web;
    private final Button sendButton;

    InputTextWatcher(CustomClientToWeb web, Button sendButton) {
        this.web = web;
        this.sendButton = sendButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        sendButton.setEnabled(!TextUtils.isEmpty(s));
    }
}
