/*
 * Group click listener that returns false, so the ExpandableListView applies its default expand or
 * collapse toggle to any tapped folder header.
 */
package cn.velvinor.scan;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickIgnorer implements ExpandableListView.OnGroupClickListener {

    final GroupListUpdater parent;

    GroupClickIgnorer(GroupListUpdater parent) {
        this.parent = parent;
    }

    @Override
    public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
        return false;
    }
}
