/*
 * Dispatches taps on the shelf's grid entries. Each gridItems entry is a HashMap whose "tag"
 * string is parsed as an int and chosen in a switch. Tag 1 leads to ShelfFragment or the recharge
 * page, 2 to the gift-center web screen, 8 to the code scanner and 6 to a book-list popup. Any
 * other tag opens ShelfFragment with the entry's tag and title.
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
import cn.velvinor.ui.BookListPopup;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.zxing.MipcaActivityCapture;
import cn.velvinor.zxing.ZxingUtil;

import java.util.HashMap;

class ShelfItemClickListener4 implements AdapterView.OnItemClickListener {
	final NewGridViewShelf shelf;
	final Context context;

	ShelfItemClickListener4(NewGridViewShelf ngvShelf, Context context1) {
		this.shelf = ngvShelf;
		this.context = context1;
	}

	/**
	 * Builds the fixed screen description passed to CustomClientToWeb under the "jsonInfo" extra.
	 */
	private String getGiftCenterJson() {
		String JSON = "{\"screenId\":\"normal\",\"ref\":\"\",\"title\":\"赠点中心\",\"buttons\":[],\"screenDel\":\"none\",\"closeConf\":\"false\",\"screenType\":\"button\",\"closeStr\":\"\",\"url\":\"http://gifts.example/mobile/webview/activity\"}";
		return JSON;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions outside gridItems and entries with no tag are ignored. A tag must be a decimal
		// integer string for Integer.valueOf.
		if (position < shelf.gridItems.size() && position >= 0) {
			String tag = (String) ((HashMap) shelf.gridItems.get(position)).get("tag");
			if (tag != null) {
				switch (Integer.valueOf(tag)) {
				case 1:
					// The flag defaults to true, so the first tap clears it and triggers one shelf
					// refresh; later taps skip this.
					if (ReadingJoyApp.sysInfo.getBoolean("showMemberShelfRedPoint", true)) {
						ReadingJoyApp.sysInfo.putBoolean("showMemberShelfRedPoint", false);
						ShelfUtils.notifyShelfRefresh(shelf.mContext, false);
					}
					SubscriptionInfo subscriptionInfo = SubscriptionManager
							.readSubscription(UserPrefs.getUSER());
					// Subscribers get the jump fragment with the same tag. A null or unsubscribed
					// record leads to the recharge page.
					if (subscriptionInfo != null
							&& subscriptionInfo.subscribed) {
						Bundle bundle2 = new Bundle();
						bundle2.putInt("jumptag", Integer.valueOf((String) ((HashMap) shelf.gridItems
								.get(position)).get("tag")));
						((IydBaseActivity) shelf.mContext).replaceFragment(
								ShelfFragment.class, "shelfjumpfragment", true,
								bundle2);
					} else {
						ShelfUtils.openRechargePage(shelf.mContext);
						
					}
					break;
				case 2:
					String jsonInfo = getGiftCenterJson();
					Intent giftIntent = new Intent();
					Bundle giftBundle = new Bundle();
					giftBundle.putString("jsonInfo", jsonInfo);
					giftIntent.putExtras(giftBundle);
					giftIntent.setClass(shelf.mContext, CustomClientToWeb.class);
					shelf.mContext.startActivity(giftIntent);
					break;
				case 8:
					ZxingUtil.recordEntryStatistics(context, "bookshelf_scan_code");
					// The scanner is started for result with request code 32 only when the shelf's
					// context is a MainTab.
					if (shelf.mContext instanceof MainTab) {
						MainTab mainTab = (MainTab) context;
						Intent intent = new Intent(mainTab,
								MipcaActivityCapture.class);
						mainTab.startActivityForResult(intent,
								32);
					}
					break;
				case 6:
					BookListPopup popup = new BookListPopup(shelf.mContext);
					popup.showAtBottom(view, 0);
					break;
				default:
					// Other tags open ShelfFragment with the tag as "jumptag" and the entry's
					// "title" as "sortname".
					Bundle bundle = new Bundle();
					bundle.putInt("jumptag", Integer.valueOf((String) ((HashMap) shelf.gridItems
							.get(position)).get("tag")));
					bundle.putString("sortname", (String) ((HashMap) shelf.gridItems.get(
							position)).get("title"));
					((IydBaseActivity) shelf.mContext).replaceFragment(
							ShelfFragment.class, "shelfjumpfragment", true,
							bundle);
				}
			}
		}
	}
}
