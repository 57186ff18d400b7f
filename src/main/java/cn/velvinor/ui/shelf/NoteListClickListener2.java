/*
 * Click handler for the shelf's note entry, branching on the current user's subscription.
 * Subscribed users get a NotePopupMenu dropped down under the shelf's memberEntry view; everyone
 * else is sent to the note list fragment, so the shelf's context must be an IydBaseActivity.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.NotePopupMenu;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.NoteListActivity;

class NoteListClickListener2 implements View.OnClickListener {
   final NewListViewShelf shelf;

   NoteListClickListener2(NewListViewShelf shelf) {
      this.shelf = shelf;
   }

   @Override
   public void onClick(View view) {
      SubscriptionInfo subscription = SubscriptionManager.readSubscription(UserPrefs.getUSER());
      if(subscription.subscribed) {
         NotePopupMenu menu = new NotePopupMenu(this.shelf.mContext);

         // Any exception while showing the popup is caught and ignored, so a failed show leaves
         // the screen as it was.
         try {
            menu.getPopupWindow().showAsDropDown(this.shelf.memberEntry);
         } catch (Exception e) {
            ;
         }
      } else {
         ((IydBaseActivity)this.shelf.getContext()).replaceFragment(NoteListActivity.class, "fragment_note_list", true, null);
      }

   }
}
