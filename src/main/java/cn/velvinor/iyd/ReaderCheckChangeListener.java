/*
 * Checkbox listener that stores the inverse of the checked state as the per-user
 * need-show-epub-help flag, so a checked box stores false.
 */
package cn.velvinor.iyd;

import android.widget.CompoundButton;

class ReaderCheckChangeListener implements
        CompoundButton.OnCheckedChangeListener {
    final ReaderActivity activity;

    ReaderCheckChangeListener(ReaderActivity readerActivity) {
        activity = readerActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (true == isChecked) {
            ReaderPrefs.setNeedShowEpubHelp(false);
        } else {
            ReaderPrefs.setNeedShowEpubHelp(true);
        }
    }
}
