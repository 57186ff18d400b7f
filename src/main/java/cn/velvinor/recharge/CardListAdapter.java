/*
 * Adapts a list of ChannelGroup objects for a ListView and renders each group as one row built
 * from the first product of the group's first ChannelItem. getView inflates a new row or reuses a
 * recycled one, keeping the row's child views in a CardViewHolder stored as the row's tag. It then
 * fills in the title, icon, discount and struck-through original price. isCardCategory decides
 * whether the title starts with the group name or with the product title, and rows without a
 * discount hide both the discount and the original price.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends BaseAdapter {
    /**
     * Holds its own copy of the list passed to the constructor, so later adds or removes on the
     * caller's list do not show until a new adapter is built.
     */
    List items = new ArrayList();
    Context context;
    private float density;

    CardListAdapter(Context context, List list) {
        this.items.clear();
        this.items.addAll(list);
        this.context = context;
        // The context must be an Activity or this cast throws ClassCastException; density converts
        // the 15 dp title padding below into pixels.
        this.density = ((Activity)this.context).getResources().getDisplayMetrics().density;
    }

    /**
     * Compares by value, so an equal string built at run time also matches.
     */
    public boolean isCardCategory(ChannelGroup group) {
        return "recharge_cards".equals(group.listType) || "digital_cards".equals(group.listType);
    }

    @Override
    public int getCount() {
        return this.items != null?this.items.size():0;
    }

    @Override
    public Object getItem(int position) {
        // position must lie in 0..getCount()-1, otherwise the list throws
        // IndexOutOfBoundsException.
        return this.items != null?this.items.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to a group only while the list is
        // unchanged.
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(this.items != null) {
            ChannelGroup group = (ChannelGroup)this.items.get(position);
            if(group != null) {
                String originalPrice;
                String title;
                String discount;
                // Both branches read products[0] of items.get(0), so each group needs at least one
                // item with at least one product. Card categories put the group name before the
                // price; other groups use the product's own title.
                if(this.isCardCategory(group)) {
                    String name = group.name;
                    String price = ((ChannelItem)group.items.get(0)).products[0].price;
                    String listPrice = ((ChannelItem)group.items.get(0)).products[0].listPrice;
                    String unit = ((ChannelItem)group.items.get(0)).products[0].unit;
                    discount = ((ChannelItem)group.items.get(0)).products[0].discount;
                    // For name "Card ", price "50" and unit "yuan", the title is "Card 50yuan",
                    // and a listPrice of "60" gives the original price "60yuan"; a null part would
                    // appear as "null".
                    title = name + price + unit;
                    originalPrice = listPrice + unit;
                } else {
                    String productTitle = ((ChannelItem)group.items.get(0)).products[0].title;
                    String price = ((ChannelItem)group.items.get(0)).products[0].price;
                    String listPrice = ((ChannelItem)group.items.get(0)).products[0].listPrice;
                    String unit = ((ChannelItem)group.items.get(0)).products[0].unit;
                    discount = ((ChannelItem)group.items.get(0)).products[0].discount;
                    title = productTitle + price + unit;
                    originalPrice = listPrice + unit;
                }

                CardViewHolder holder;
                // Only a freshly inflated row looks up its child views. A recycled row reuses the
                // holder from its tag and keeps whatever properties are not set again below.
                if(convertView == null) {
                    // Inflated without a parent, so the row root's layout_* attributes are not
                    // turned into layout params.
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.recharge_card_list_item, (ViewGroup)null);
                    holder = new CardViewHolder(this);
                    holder.iconView = (ImageView)convertView.findViewById(R.id.img_type);
                    holder.titleText = (TextView)convertView.findViewById(R.id.sctv_type);
                    holder.subtitleText = (TextView)convertView.findViewById(R.id.tv_promo);
                    holder.discountText = (TextView)convertView.findViewById(R.id.tv_promo3);
                    holder.originalPriceText = (TextView)convertView.findViewById(R.id.tv_promo4);
                    holder.leftContainer = (FrameLayout)convertView.findViewById(R.id.user_bill_FrameLayout01);
                    holder.rightContainer = (FrameLayout)convertView.findViewById(R.id.user_bill_FrameLayout02);
                    holder.leftBadge = (ImageView)convertView.findViewById(R.id.tv_mid);
                    holder.rightBadge = (ImageView)convertView.findViewById(R.id.tv_up);
                    convertView.setTag(holder);
                } else {
                    holder = (CardViewHolder)convertView.getTag();
                }

                // An iconRes of -1 means there is no resource icon: a bitmap icon is used if
                // present, otherwise the icon is hidden, and that visibility later decides how the
                // title is aligned.
                if(group.iconRes == -1) {
                    if(group.icon != null) {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageBitmap(group.icon);
                    } else {
                        holder.iconView.setVisibility(View.GONE);
                    }
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(group.iconRes);
                }

                holder.titleText.setText(title);
                holder.originalPriceText.setText(originalPrice);
                // The "折" suffix is added even when discount is empty or null. TextUtils.isEmpty
                // treats both as empty, so the text "折" or "null折" is hidden just below.
                holder.discountText.setText(discount + "折");
                if(TextUtils.isEmpty(discount)) {
                    // INVISIBLE keeps the badge containers' space, so rows keep the same layout
                    // whether or not they carry a discount.
                    holder.leftContainer.setVisibility(View.INVISIBLE);
                    holder.rightContainer.setVisibility(View.INVISIBLE);
                    holder.discountText.setVisibility(View.GONE);
                } else {
                    holder.leftContainer.setVisibility(View.VISIBLE);
                    holder.rightContainer.setVisibility(View.VISIBLE);
                    holder.leftBadge.setVisibility(View.VISIBLE);
                    holder.rightBadge.setVisibility(View.INVISIBLE);
                    holder.discountText.setVisibility(View.VISIBLE);
                }

                if(TextUtils.isEmpty(discount)) {
                    holder.originalPriceText.setVisibility(View.GONE);
                } else {
                    holder.originalPriceText.setVisibility(View.VISIBLE);
                    // strike through the original price
                    holder.originalPriceText.setPaintFlags(holder.originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // This method never sets subtitleText's visibility, so these checks depend on its
                // state from the layout or from earlier use of the row.
                if(holder.iconView.getVisibility() == View.GONE && holder.subtitleText.getVisibility() == View.GONE) {
                    holder.titleText.setGravity(Gravity.CENTER);
                }

                if(holder.iconView.getVisibility() == View.GONE && holder.subtitleText.getVisibility() == View.VISIBLE) {
                    // Converts 15 dp to pixels with rounding: at density 2.0 the value is
                    // 15*2.0+0.5 = 30.5, cut to 30; at 1.5 it is 23.0, giving 23.
                    holder.titleText.setPadding((int)(this.density * 15.0F + 0.5), 0, 0, 0);
                }
            }
        }

        // When items or the entry is null, convertView is returned as passed in, which can be
        // null.
        return convertView;
    }
}
