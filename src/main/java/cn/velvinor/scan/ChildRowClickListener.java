/*
 * Forwards a tap on a child row's container to the adapter's onChildRowClicked, with the group and
 * child positions captured when the row was bound.
 */
package cn.velvinor.scan;

import android.view.View;

class ChildRowClickListener implements View.OnClickListener
{
	final CheckableGroupAdapter owner;
	private int groupIndex;
	private int childIndex;

	public ChildRowClickListener(CheckableGroupAdapter owner, int groupIndex, int childIndex)
	{
		this.owner = owner;
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}

	public void onClick(View v)
	{
		owner.onChildRowClicked(groupIndex, childIndex);
	}
}
