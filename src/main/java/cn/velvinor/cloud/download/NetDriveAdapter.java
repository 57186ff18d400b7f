/*
 * Passes each checked count from FileListAdapter.toggleChecked to the owning NetDriveFragment,
 * which then updates its download button and select-all label.
 */
package cn.velvinor.cloud.download;

import android.content.Context;

import java.util.List;

class NetDriveAdapter extends FileListAdapter {

	final NetDriveFragment fragment;
	
    NetDriveAdapter(NetDriveFragment fragment, Context context, List items, String platform) {
        super(context, items, platform);
    	this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(int selectNumber) {
    	fragment.updateActionButtons(selectNumber);
    }
}
