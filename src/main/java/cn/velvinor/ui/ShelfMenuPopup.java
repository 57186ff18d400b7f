/*
 * Bottom popup menu with a title header and a two-column grid of two actions, delete and edit. The
 * constructor builds the whole window through initPopup, createView, initGrid and loadMenuItems,
 * in that order. Choosing delete opens a ConfirmPopup3 with this menu as its host. Choosing edit
 * opens a PopupMenu web popup whose host is a ShelfMenuAnchor. In both cases the menu closes after
 * the new popup is shown. The title, recommend URL, book id and anchor view come from this class's
 * own methods, which return null here.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;

import cn.velvinor.bookcity.ActionInfo;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.webview.BasePopupWebView;

import java.util.ArrayList;

public class ShelfMenuPopup implements BookTarget {
   private ScrollTextView titleText;
   private View headerView;
   private GridView gridView;
   /**
    * Filled by loadMenuItems. It must be created in createView before initGrid runs.
    */
   ArrayList menuItems;
   private SourceListAdapter adapter;
   private PopupWindow popupWindow;
   private Context mContext;
   /**
    * Equal to the grid position of the delete action, which onMenuItemSelected matches as the
    * literal 0.
    */
   private final int deleteItem = 0;
   /**
    * Equal to the grid position of the edit action, which onMenuItemSelected matches as the
    * literal 1.
    */
   private final int editItem = 1;
   private BasePopupWebView webView = null;
   private ConfirmPopup3 confirmPopup;

   public ShelfMenuPopup(Context context) {
      mContext = context;
      initPopup();
   }

   /**
    * Any position other than 0 or 1 does nothing.
    */
   final void onMenuItemSelected(int position) {
      switch (position) {
      case 0:
         // This menu becomes the confirmation's host, so a confirmed OK ends in this class's
         // applyBookId.
         confirmPopup = new ConfirmPopup3(mContext, this);
         confirmPopup.show(0);
         popupWindow.dismiss();
         break;
      case 1:
         // The web popup reads its URL from getRecommendUrl and its anchor through
         // ShelfMenuAnchor, which asks this menu for the anchor view.
         webView = new PopupMenu(this, MainTab.instance,
               new ShelfMenuAnchor(this));
         webView.showAt(getAnchorView(), 0);
         popupWindow.dismiss();
         break;
      }
   }

   private void initPopup() {
      View view = createView();
      // If no view is built, popupWindow stays null, and show then does nothing.
      if (view != null) {
         popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
               LayoutParams.WRAP_CONTENT, true);
         popupWindow.setAnimationStyle(R.style.PopupAnimation);
         popupWindow.setOutsideTouchable(true);
         popupWindow.setBackgroundDrawable(new PaintDrawable(0));
         // Opens the dismiss listener on this menu's window; its callback is empty.
         popupWindow.setOnDismissListener(new ShelfMenuDismissListener(this));
      }
   }

   private void initGrid() {
      titleText.setTextColor(mContext.getResources().getColor(R.color.read_interval_text_color));
      titleText.setText(getTitle());
      loadMenuItems();
      adapter = new SourceListAdapter(menuItems, mContext, null);
      gridView.setAdapter(adapter);
      gridView.setOnItemClickListener(new ShelfMenuItemClickListener(this));
      // Two columns, so the two actions sit side by side in one row.
      gridView.setNumColumns(2);
   }

   private void loadMenuItems() {
      // The drawable ids and labels are parallel arrays paired by index. Each drawable id is
      // stored in statusCode.
      int[] logoes = new int[]{R.drawable.delete_ic, R.drawable.edit_ic};
      String[] photoText = new String[]{"删除","编辑"};
      for (int i = 0; i < logoes.length; i++) {
         int logo = logoes[i];
         ActionInfo info = new ActionInfo();
         info.statusCode = logo;
         info.actionText = photoText[i];
         menuItems.add(info);
      }
   }

   /**
    * Receives the book id confirmed in ConfirmPopup3; here it ignores it.
    */
   @Override
   public void applyBookId(String s) {
   }

   @Override
   public String getBookId() {
      return null;
   }

   /**
    * show and ConfirmPopup3.show both display only when this returns a view.
    */
   @Override
   public View getAnchorView() {
      return null;
   }

   /**
    * Besides returning the inflated view, this stores the header, title and grid views in fields
    * and fills the grid.
    */
   public View createView() {
      LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View v = inflater.inflate(R.layout.recommend_listlayout1, null);
      v.setBackgroundColor(mContext.getResources().getColor(R.color.popup_parent_bg));
      headerView = v.findViewById(R.id.book_list_header);
      headerView.setBackgroundColor(mContext.getResources().getColor(R.color.popup_background));
      titleText = (ScrollTextView) v.findViewById(R.id.book_list_header_text);
      titleText.setVisibility(View.VISIBLE);
      gridView = (GridView) v.findViewById(R.id.authorbooklist);
      menuItems = new ArrayList();
      initGrid();
      return v;
   }
   
   /**
    * Sets the header text in initGrid; returns null here.
    */
   public String getTitle(){
   return null;
   }

   /**
    * PopupMenu loads this address as its page; returns null here.
    */
   public String getRecommendUrl() {
      return null;
   }

   /**
    * Despite its name, the parameter is the upward offset from the bottom of the anchor's window
    * and not a gravity value.
    */
   public void show(int gravity) {
      if (popupWindow != null && getAnchorView() != null) {
         popupWindow.showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, gravity);
      }
   }
}
