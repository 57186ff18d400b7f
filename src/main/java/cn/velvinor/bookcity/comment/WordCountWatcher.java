package cn.velvinor.bookcity.comment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many of the 140 characters are left.
 */
class WordCountWatcher implements TextWatcher {
    final CommentWriteFragment owner;

    WordCountWatcher(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.wordCount.setText(String.valueOf(140 - s.length()));
    }
}
