/*
 * On click it applies the colour picker's saved selectors, writes the fragment's snapshot back
 * into the AppPaths globals, and persists the selected index, the picture flag and the text colour
 * under the current styleIndex. It then records savedStyleIndex, refreshes the style buttons and
 * redraws the book view when there is one.
 */
package cn.velvinor.iyd.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.velvinor.readeriyd.AppPaths;

class SaveStyleClickListener implements View.OnClickListener {
    final ReaderCustomStyleFragment owner;

    SaveStyleClickListener(ReaderCustomStyleFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.colorPicker != null) {
            owner.colorPicker.applySavedSelectors();
        }

        // These five globals take back the values captured in initStyle, replacing any change made
        // since.
        AppPaths.bgBitmap = owner.savedBgColor;
        AppPaths.bgColor = owner.savedBgColorAlt;
        AppPaths.textColor = owner.savedTextColor;
        AppPaths.bgIndex = owner.savedBgIndex;
        AppPaths.bgStyle = owner.savedBgStyle;

        SharedPreferences.Editor e = owner.getHostActivity().getSharedPreferences("customstyle", Context.MODE_PRIVATE).edit();
        e.putInt("buttonSelectedIndex", owner.buttonSelectedIndex);
        e.putBoolean("isPicBg" + ReaderCustomStyleFragment.styleIndex, owner.isPicBg);
        // The colour stored is the snapshot value just restored, under a key such as "fontColor0".
        e.putInt("fontColor" + ReaderCustomStyleFragment.styleIndex, AppPaths.textColor);
        e.commit();
        ReaderCustomStyleFragment.savedStyleIndex = ReaderCustomStyleFragment.styleIndex;
        owner.refreshStyleButtons();
        // Cleared before the redraw is requested, so the next draw sees it at 0.
        AppPaths.bgRefreshFlag = 0;
        if (owner.bookView != null) {
            owner.bookView.setNeedRedraw(true);
            owner.bookView.postInvalidate();
        }
    }
}
