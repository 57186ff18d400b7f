/*
 * Adapter for the shelf's three-column menu grid, where each item is a HashMap with string values
 * under tag, imgRes, title and subTitle. The count is padded to whole rows, and padded positions
 * get a freshly inflated but unfilled cell. Red points, dividers and enabled state depend on the
 * item's tag, on flags of the static ComBinedBookShelfView.current2 and on the user's
 * subscription.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;

public class ShelfGridAdapter extends BaseAdapter {
   private LayoutInflater inflater = null;
   /**
    * Stored as given, not copied, so later changes to the caller's list show on the next layout.
    */
   private ArrayList items = null;

   public ShelfGridAdapter(Context context, ArrayList items) {
      this.inflater = LayoutInflater.from(context);
      this.items = items;
   }

   // Pads the count up to a multiple of 3 so the last grid row is complete.
   @Override
   public int getCount() {
      // Example: 7 items give 3 - 1 + 7 = 9 cells, so two blank cells close the last row; a null
      // list gives 0.
      return this.items != null?(this.items.size() % 3 == 0?this.items.size():3 - this.items.size() % 3 + this.items.size()):0;
   }

   @Override
   public Object getItem(int position) {
      // Padded positions at or beyond items.size() throw IndexOutOfBoundsException here.
      return this.items == null?null:(HashMap)this.items.get(position);
   }

   @Override
   public long getItemId(int position) {
      return position;
   }

   @Override
   public View getView(int position, View view, ViewGroup parent) {
      view = this.inflater.inflate(R.layout.shelf_grid_menu_item, null);
      // Only real items are filled in; with current2 null, or on padded positions, the plain
      // layout is returned.
      if(ComBinedBookShelfView.current2 != null && this.items != null && position < this.items.size()) {
         View redPoint = view.findViewById(R.id.redpoint);
         HashMap item;
         if(this.items != null && this.items.get(position) != null) {
            item = (HashMap) this.items.get(position);
         } else {
            item = null;
         }

         // The tag is stored as a String and parsed: tag 2 shows the red point when
         // showActivityRedPoint is set, tag 1 only when showMemberRedPoint is set and the user is
         // not subscribed.
         if(Integer.parseInt((String) item.get("tag")) == 2 && ComBinedBookShelfView.current2.showActivityRedPoint) {
            redPoint.setVisibility(View.VISIBLE);
         } else if(Integer.parseInt((String) item.get("tag")) == 1 && ComBinedBookShelfView.current2.showMemberRedPoint && !SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            redPoint.setVisibility(View.VISIBLE);
         } else {
            redPoint.setVisibility(View.GONE);
         }

         ImageView icon = (ImageView)view.findViewById(R.id.iv_shelf_gv_item);
         // imgRes holds a drawable resource id as a string.
         icon.setBackgroundResource(Integer.valueOf((String) item.get("imgRes")));
         ((TextView)view.findViewById(R.id.tv_title_shelf_gv_item)).setText((CharSequence) item.get("title"));
         ((TextView)view.findViewById(R.id.tv_subtitle_shelf_gv_item)).setText((CharSequence) item.get("subTitle"));
         ImageView rightDivider = (ImageView)view.findViewById(R.id.divider_gridview_item);
         ImageView bottomDivider = (ImageView)view.findViewById(R.id.divider_bottom_gridview_item);
         // Every cell gets a right divider except the last in each row, positions 2, 5, 8 and so
         // on.
         if((position + 1) % 3 != 0) {
            rightDivider.setBackgroundResource(R.drawable.shelf_grid_divider);
         }

         // Bottom dividers go on cells that are not in the last row. Example with 7 items:
         // remainder 1, so positions 0 to 5 pass 7 - position - 1 >= 1 and position 6 does not;
         // with 6 items only positions 0 to 2 pass.
         int remainder = this.items.size() % 3;
         if(remainder == 0) {
            if(this.items.size() - 3 >= position + 1 || position + 1 > this.items.size()) {
               bottomDivider.setBackgroundResource(R.drawable.shelf_grid_divider);
            }
         } else if(this.items.size() >= position + 1 && this.items.size() - position - 1 >= remainder) {
            bottomDivider.setBackgroundResource(R.drawable.shelf_grid_divider);
         }
      }

      return view;
   }

   @Override
   public boolean isEnabled(int position) {
      // Cells are disabled while current2 is in edit mode, and padded positions are disabled at
      // all times.
      return ComBinedBookShelfView.current2 != null && ComBinedBookShelfView.current2.editMode?false:(position < this.items.size()?super.isEnabled(position):false);
   }
}
