/*
 * Confirms a rename from the book action popup. It checks the text, restores the normal header,
 * stores the name with a pinyin key and an index letter, refreshes the shelf and closes the popup.
 */
package cn.velvinor.ui.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.ui.CustomToast;

class RenameClickListener implements View.OnClickListener {
        final BookActionPopup actionPopup;

        RenameClickListener(BookActionPopup l) {
            this.actionPopup = l;
        }

        @Override
        public void onClick(View v) {
            String name = actionPopup.nameEdit.getEditableText().toString();
            // An empty name shows a toast and leaves the editor open.
            if (TextUtils.isEmpty(name)) {
                CustomToast.makeTextFromRes(R.string.book_name_empty,
                        Toast.LENGTH_SHORT).show();
            } else {
                // These visibility changes undo the ones made by EditModeClickListener.
                actionPopup.confirmButton.setVisibility(View.GONE);
                actionPopup.titleView.setVisibility(View.VISIBLE);
                actionPopup.editLayout.setVisibility(View.GONE);
                actionPopup.contentLayout.setVisibility(View.VISIBLE);
                actionPopup.editButton.setVisibility(View.VISIBLE);
                String pinyin = PinyinUtil.toPinyin(name, 100);
                String first;
                // The index prefix is the first pinyin letter in upper case, so "shu..." gives
                // "S". An empty pinyin, or one that starts with a non-letter such as a digit,
                // gives "#".
                if (!pinyin.isEmpty()) {
                    first = pinyin.substring(0, 1).toUpperCase();
                } else {
                    first = "#";
                }
                if (!first.matches("[A-Z]")) {
                    first = "#";
                } else {
                    first = first.toUpperCase();
                }
                actionPopup.saveBook(name, pinyin, first, actionPopup.book.bookId);
                MemberUtil.notifyShelfRefresh(actionPopup.mContext, true);
                actionPopup.titleView.setText(name);
                // This popup was given SoftKeyboardHider as its dismiss listener in initPopup.
                actionPopup.popup.dismiss();
            }
        }
    }
