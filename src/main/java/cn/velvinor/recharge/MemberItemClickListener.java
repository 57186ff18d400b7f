/*
 * List item handler: takes the ChannelGroup at the tapped position from the activity's list view
 * and hands it to routeToActivity; the cast requires every adapter item to be a ChannelGroup.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final RechargeActivityMember activity;

    MemberItemClickListener(RechargeActivityMember activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ChannelGroup group = (ChannelGroup)activity.listView.getItemAtPosition(position);
        activity.routeToActivity(group);
    }
}
