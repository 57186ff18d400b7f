/*
 * Confirms the text typed into a BookActionPopup's edit field. An empty entry only shows a prompt.
 * Otherwise the popup's views switch from editing back to display, the text is stored through
 * addToShelf with a pinyin key and an index letter, the shelf is refreshed and the popup closes.
 */
package cn.velvinor.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.ui.shelf.ShelfUtils;

class ConfirmClickListener2
  implements View.OnClickListener
{
  final BookActionPopup owner;

  ConfirmClickListener2(BookActionPopup owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    String str = this.owner.remarkEdit.getEditableText().toString();
    if (TextUtils.isEmpty(str))
    {
      CustomToast.makeTextFromRes(R.string.str_shelf_no_bookname_tip, Toast.LENGTH_SHORT).show();
      return;
    }
    this.owner.confirmButton.setVisibility(View.GONE);
    this.owner.titleText.setVisibility(View.VISIBLE);
    this.owner.editLayout.setVisibility(View.GONE);
    this.owner.progressContainer.setVisibility(View.VISIBLE);
    this.owner.editButton.setVisibility(View.VISIBLE);
    // The key's first character, upper-cased, picks the group: "xiyouji" gives "X", "3d" gives
    // "#", an empty result gives "#".
    String pinyin = PinyinUtil.toPinyin(str, 100);
    String groupFlag;
    if (!pinyin.isEmpty())
      groupFlag = pinyin.substring(0, 1).toUpperCase();
    else
      groupFlag = "#";
    // only Latin initials form their own group, everything else goes under "#"
    String sortKey = groupFlag.matches("[A-Z]") ? groupFlag.toUpperCase() : "#";
    this.owner.addToShelf(str, pinyin, sortKey, this.owner.bookInfo.bookId);
    ShelfUtils.notifyShelfRefresh(this.owner.mContext, true);
    this.owner.titleText.setText(str);
    this.owner.dismissPopup();
  }
}
