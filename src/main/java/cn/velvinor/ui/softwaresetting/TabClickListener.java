/*
 * Click listener bound to one tab of SoftwareSettingFragment. It remembers its tab index and
 * context and forwards each click to the fragment's selectTab.
 */
package cn.velvinor.ui.softwaresetting;

import android.content.Context;
import android.view.View;

class TabClickListener implements android.view.View.OnClickListener{
    final SoftwareSettingFragment fragment;
    final Context context;
    final int i;
    TabClickListener(SoftwareSettingFragment softwarefragment, int j, Context context)
    {
    	fragment = softwarefragment;
        this.context = context;
        i = j;
    }
    
	public void onClick(View view) {
		fragment.selectTab(i,context);
	}
}
