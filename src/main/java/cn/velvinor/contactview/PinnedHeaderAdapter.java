/*
 * Contract PinnedHeaderListView uses to read section state and style its pinned header.
 */
package cn.velvinor.contactview;

import android.view.View;

public interface PinnedHeaderAdapter {
	
	public int getSectionState(int position);
	
	public void setHeaderState(View headerView, int position, int alpha);
	
}
