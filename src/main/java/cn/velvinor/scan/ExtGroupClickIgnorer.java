/*
 * Group click listener that returns false, so the ExpandableListView applies its default expand or
 * collapse toggle to any tapped group header.
 */
package cn.velvinor.scan;

import android.view.View;
import android.widget.ExpandableListView;

class ExtGroupClickIgnorer implements ExpandableListView.OnGroupClickListener {

    final ExtGroupUpdater parent;

    ExtGroupClickIgnorer(ExtGroupUpdater updater) {
        parent = updater;
    }

    @Override
    public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
        return false;
    }
}
