package cn.velvinor.scan;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/*
 * A CheckBox beside a header group item has this OnClickListener instance.
 */

class GroupCheckClickListener implements View.OnClickListener
{
	final CheckableGroupAdapter owner;
	private int groupIndex;

	public GroupCheckClickListener(CheckableGroupAdapter owner, int groupIndex)
	{
		this.owner = owner;
		this.groupIndex = groupIndex;
	}

	/**
	 * Toggling a group forces every child in that group to the group's new state.
	 */
	public void onClick(View v)
	{
		// Retrieve group checked content form groupStates map list.

		Map groupMap =
				(Map) owner.groupStates.get(groupIndex);

		// Update current group checked state.

		groupMap.put(owner.groupCheckKey,
				!(Boolean) groupMap.get(owner.groupCheckKey));

		ArrayList childList =
				(ArrayList) owner.childStates.get(groupIndex);

		Map childPair;

		// Since group state changes, then children states within this group
		// will
		// all change correspondingly. A little loop will do.

		for (Object aChildList : childList)
		{
			childPair = (Map) aChildList;

			// The Boolean is copied straight from the group's Map, so a missing group value would
			// be copied as null.
			childPair.put(owner.childCheckKey, groupMap.get(owner.groupCheckKey));
		}

		// Update group state...

		owner.updateGroupState();

		owner.notifyDataSetChanged();

	}

}
