/*
 * Pull-edge test for the member list view: bottom is never reported, while top is reported when
 * the list is empty, or row 0 is the first visible row and its top edge is not scrolled above the
 * view.
 */
package cn.velvinor.recharge;

import cn.velvinor.ui.EdgeCondition;

class MemberListTopChecker implements EdgeCondition {

    final RechargeActivityMember activity;

    MemberListTopChecker(RechargeActivityMember activity) {
        this.activity = activity;
    }

    @Override
    public boolean isAtBottom() {
        return false;
    }

    @Override
    public boolean isAtTop() {
        return activity.listView.getCount() == 0 ||
                activity.listView.getFirstVisiblePosition() == 0 &&
                        activity.listView.getChildAt(0) != null && activity.listView.getChildAt(0).getTop() >= 0;
    }
}
