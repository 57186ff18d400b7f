/*
 * Click handler for the list shelf's menu grid: it reads the clicked entry from shelf.gridData,
 * parses its string tag and routes on it. Tag 1 opens the member shelf fragment for subscribed
 * users and the recharge page otherwise, tag 2 opens a web screen described by fixed JSON, tag 6
 * shows a book list popup and tag 8 starts the scanner. Any other tag opens the shelf fragment
 * with its tag and title.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.BookListPopup;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.zxing.MipcaActivityCapture;
import cn.velvinor.zxing.ZxingUtil;

import java.util.HashMap;

class ShelfItemClickListener5 implements AdapterView.OnItemClickListener {
   final Context context;
   final NewListViewShelf shelf;

   ShelfItemClickListener5(NewListViewShelf shelf, Context context) {
      this.shelf = shelf;
      this.context = context;
   }

   /**
    * Fixed screen description handed to CustomClientToWeb under the jsonInfo key.
    */
   private String giftCenterJson() {
      return "{\"screenId\":\"normal\",\"ref\":\"\",\"title\":\"\u8d60\u70b9\u4e2d\u5fc3\",\"buttons\":[],\"screenDel\":\"none\",\"closeConf\":\"false\",\"screenType\":\"button\",\"closeStr\":\"\",\"url\":\"http://s.readerapp.example/mobile/webview/activity\"}";
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      Bundle bundle;
      BookListPopup bookListPopup;
      // Positions outside gridData and entries without a tag are ignored; a tag that is not an
      // integer makes valueOf throw NumberFormatException.
      if(position < this.shelf.gridData.size() && position >= 0 && ((HashMap) this.shelf.gridData.get(position)).get("tag") != null) {
         switch(Integer.valueOf((String)((HashMap) this.shelf.gridData.get(position)).get("tag")).intValue()) {
         case 1:
            SubscriptionInfo subscription;
            // The member red point is cleared once: the first click stores false under
            // showMemberShelfRedPoint and calls notifyShelfRefresh with false, and later clicks
            // skip both steps.
            if(ReadingJoyApp.sysInfo.getBoolean("showMemberShelfRedPoint", true)) {
               ReadingJoyApp.sysInfo.putBoolean("showMemberShelfRedPoint", false);
               ShelfUtils.notifyShelfRefresh(this.shelf.mContext, false);
            }

            subscription = SubscriptionManager.readSubscription(UserPrefs.getUSER());
            // A null subscription is treated the same as not subscribed.
            if(subscription != null && subscription.subscribed) {
               bundle = new Bundle();
               // jumptag tells ShelfFragment which entry opened it, here always 1.
               bundle.putInt("jumptag", Integer.valueOf((String)((HashMap) this.shelf.gridData.get(position)).get("tag")).intValue());
               ((IydBaseActivity)this.shelf.mContext).replaceFragment(ShelfFragment.class, "shelfjumpfragment", true, bundle);
            } else {
               ShelfUtils.openRechargePage(this.shelf.mContext);
            }
            break;
         case 2:
            String jsonInfo = this.giftCenterJson();

            Intent intent = new Intent();
            bundle = new Bundle();
            bundle.putString("jsonInfo", jsonInfo);
            intent.putExtras(bundle);
            intent.setClass(this.shelf.mContext, CustomClientToWeb.class);
            this.shelf.mContext.startActivity(intent);
            break;
         case 6:
            bookListPopup = new BookListPopup(this.shelf.mContext);
            bookListPopup.showAtBottom(view, 0);
            break;
         case 8:
            // The statistic is recorded even when no scan starts because the context is not a
            // MainTab.
            ZxingUtil.recordEntryStatistics(this.context, "bookshelf_scan_code");
            if(this.shelf.mContext instanceof MainTab) {
               MainTab mainTab = (MainTab)this.context;
               Intent scanIntent = new Intent(mainTab, MipcaActivityCapture.class);
               // 32 is the request code that will come back with the scan result in the activity's
               // onActivityResult.
               mainTab.startActivityForResult(scanIntent, 32);
            }
            break;
         default:
            // Example: an entry with tag "3" opens ShelfFragment with jumptag 3 and its title as
            // sortname.
            bundle = new Bundle();
            bundle.putInt("jumptag", Integer.valueOf((String)((HashMap) this.shelf.gridData.get(position)).get("tag")).intValue());
            bundle.putString("sortname", (String)((HashMap) this.shelf.gridData.get(position)).get("title"));
            ((IydBaseActivity)this.shelf.mContext).replaceFragment(ShelfFragment.class, "shelfjumpfragment", true, bundle);
         }
      }

   }
}
