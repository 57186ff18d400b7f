/*
 * Handles a tap on a sort option: it closes the popup, then starts a ScanController built from
 * this listener and the tapped position.
 */
package cn.velvinor.scan;

import android.view.View;
import android.widget.AdapterView;

class SortItemClickListener implements AdapterView.OnItemClickListener
{
	final SortPopupDialog owner;
	
	SortItemClickListener(SortPopupDialog sortPopupDialog)
	{
		owner = sortPopupDialog;
	}

	public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
	{
		owner.dismiss();
		
		new ScanController(this, pos).start();
	}
}
