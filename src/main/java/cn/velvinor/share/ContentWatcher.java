package cn.velvinor.share;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many of the 140 characters are left.
 */
class ContentWatcher implements TextWatcher {
    final ShareFragment fragment;

    ContentWatcher(ShareFragment shareFragment) {
        this.fragment = shareFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.fragment.countView.setText(String.valueOf(140 - s.length()));
    }
}
