package cn.velvinor.bookcity.comment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Shows how many of the 140 characters are left.
 */
public class WordCountWatcher implements TextWatcher {
    final TextView countView;

    public WordCountWatcher(TextView countView) {
        this.countView = countView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts UTF-16 chars of the whole text. Nothing here caps the input, so 150 chars shows
        // -10.
        countView.setText(String.valueOf(140 - s.length()));
    }
}
