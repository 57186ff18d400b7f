package cn.velvinor.scan;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/*
 * A CheckBox beside a child file item has this OnClickListener instance.
 */

class ChildCheckClickListener implements View.OnClickListener
{
	final CheckableGroupAdapter owner;
	private int groupIndex;
	private int childIndex;

	public ChildCheckClickListener(CheckableGroupAdapter owner, int groupIndex, int childIndex)
	{
		this.owner = owner;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}

	public void onClick(View v)
	{
		// After the chosen child is toggled, the group is marked checked only if every child in it
		// is now checked.
		boolean allChecked = true;

		ArrayList childList =
				(ArrayList) owner.childStates.get(groupIndex);

		// Retrieve child checked info form childStates list of HashMaps.

		Map childPair =
				(Map) childList.get(childIndex);

		// Invert the current checked state.

		childPair.put(owner.childCheckKey,
				!(Boolean) childPair.get(owner.childCheckKey));

		for (Object aChildList : childList)
		{
			childPair = (Map) aChildList;

			if ((Boolean) childPair.get(owner.childCheckKey) == false)
				allChecked = false;
		}

		Map groupPair =
				(Map) owner.groupStates.get(groupIndex);

		groupPair.put(owner.groupCheckKey, allChecked);

		// The count and redraw run after both the child and group states are updated, so listeners
		// see consistent values.
		owner.updateGroupState();

		owner.notifyDataSetChanged();

	}
}
