/*
 * Builds a popup menu from the shelf_menu string array and shows it at the bottom of the anchor
 * view's window. The constructor reads the items and then calls init. init inflates the list,
 * attaches MenuAdapter and AddBookMenuListener (both are given this panel) and configures a
 * full-width, focusable PopupWindow.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

public class CloudSyncPanel {
	private View anchorView;
	PopupWindow menuWindow;
	String[] menuItems;
	private ListView menuList;
	Context mContext;
	
	public CloudSyncPanel(Context context, View anchorView){
		this.mContext = context;
		menuItems = context.getResources().getStringArray(R.array.shelf_menu);
		this.anchorView = anchorView;
		
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.shelf_popup_menu, null);
		menuList = (ListView) view.findViewById(R.id.shelf_menu_list);
		
		MenuAdapter ma = new MenuAdapter(this);
		menuList.setAdapter(ma);
		menuList.setOnItemClickListener(new AddBookMenuListener(this));
		
		menuWindow = new PopupWindow(view,
		        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		menuWindow.setTouchable(true);
		menuWindow.setOutsideTouchable(true);
		// PopupWindow reacts to outside touches only when it has a background, so a BitmapDrawable
		// wrapping no bitmap is set instead of none.
		menuWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap)null));
		menuWindow.getContentView().setFocusableInTouchMode(true);
		menuWindow.getContentView().setFocusable(true);
		
		menuWindow.setAnimationStyle(R.style.PopupAnimation);
	}
	
	public void show(){
		// The isShowing check keeps repeated calls from showing the same window a second time.
		if(null != menuWindow && !menuWindow.isShowing()){
			menuWindow.showAtLocation(anchorView, Gravity.BOTTOM,  0, 0);
		}
	}
}
