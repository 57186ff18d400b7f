/*
 * Handles a tap on a row of the read-history list. The row's label is turned back into a bare tag
 * through titleMap and saved as the selected tag. Then the sync dialog is shown, the current shelf
 * leaves edit mode and is marked busy, the listener is told the tag, and the popup closes.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.user.UserPrefs;

class ReadHistoryItemClickListener implements AdapterView.OnItemClickListener {
   final ReadHistoryPopup history;

   ReadHistoryItemClickListener(ReadHistoryPopup readHistoryPopup) {
      history = readHistoryPopup;
   }

   @Override
   public void onItemClick(AdapterView prt, View view, int pos, long id) {
      // titles holds what the row shows, such as a tag with "(共5本)" appended; titleMap maps that
      // label back to the bare tag.
      String tag = (String) history.titles.get(pos);
      tag = (String) history.titleMap.get(tag);
      UserPrefs.setCurSelTag(tag);
      history.shelfView.showSyncDialog();
      BookShelfView current = BookShelfView.current;
      current.editMode = false;
      history.shelfView.setBusy(true);
      if (history.listener != null) {
         history.listener.onSelect(tag);
      }
      history.popupWindow.dismiss();
   }
}
