/*
 * Binds parallel title and subtitle arrays to a list of channel rows, each with an optional shared
 * icon; the constructor installs the adapter on the given list itself, so callers need no separate
 * setAdapter call.
 */
package cn.velvinor.recharge;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

final class ChannelListAdapter extends BaseAdapter {

    private String[] titles;
    private String[] subtitles;
    private float density;
    private int iconResId;
    final RechargeActivityQuick activity;

    /**
     * The subtitles array, when non-null, must have at least as many entries as titles, since
     * getView indexes both by the same position.
     */
    ChannelListAdapter(RechargeActivityQuick rca, ListView list, String[] titles, String[] subtitles, int iconResId) {
        this.activity = rca;
        this.titles = titles;
        this.subtitles = subtitles;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.iconResId = iconResId;
        list.setAdapter(this);
    }

    public final String getTitle(int position) {
        return titles[position];
    }

    @Override
    public final int getCount() {
        // Row count follows titles alone.
        return titles.length;
    }

    @Override

    public Object getItem(int position) {
        return getTitle(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Only a missing convertView is inflated; recycled rows keep whatever state they had
        // before this call.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.bookcity_common_list_item4, parent, false);
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        TextView titleLabel = (TextView) view.findViewById(R.id.tv_str);
        TextView subtitleLabel = (TextView) view.findViewById(R.id.tv_privileges);
        FrameLayout subtitleLayout = (FrameLayout) view.findViewById(R.id.user_button_FrameLayout01);
        // An icon id of -1 means no icon: the view is removed from layout instead of being left
        // blank.
        if (iconResId == -1) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(iconResId);
        }

        //subtitle 内容为空的处理
        if (subtitles == null || subtitles[position] == null || subtitles[position].equals("")) {
            // A null array, a null entry or an empty string all count as no subtitle, which
            // collapses both subtitle views and centers the title.
            subtitleLayout.setVisibility(View.GONE);
            subtitleLabel.setVisibility(View.GONE);
            titleLabel.setGravity(Gravity.CENTER);
        } else {
            subtitleLayout.setVisibility(View.VISIBLE);
            subtitleLabel.setVisibility(View.VISIBLE);
            subtitleLabel.setText(subtitles[position]);
            // Left padding is 15dp converted to pixels and rounded, e.g. density 2.0 gives 30.5,
            // cast down to 30 px.
            titleLabel.setPadding((int) (density * 15 + 0.5), 0, 0, 0);
        }

        titleLabel.setText(titles[position]);

        return view;
    }
}
