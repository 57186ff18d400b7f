/*
 * Routes the three entries of the add-book popup menu to fragments on the hosting activity and
 * then closes the menu. The host panel supplies both the context, which must be an IydBaseActivity
 * for the casts to succeed, and the menuWindow that each handled entry dismisses. Positions other
 * than 0, 1 and 2 do nothing and leave the menu open.
 */
package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.scan.LocalScanFragment;
import cn.velvinor.cloud.download.CloudDiskFragment;
import cn.velvinor.ui.LoginHintFragment;
import cn.velvinor.user.UserPrefs;

class AddBookMenuListener implements AdapterView.OnItemClickListener {
    final CloudSyncPanel host;

    AddBookMenuListener(CloudSyncPanel cloudSyncPanel) {
        this.host = cloudSyncPanel;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                Bundle infos = new Bundle();
                // The local file picker is limited to these four extensions. It starts from the
                // last folder saved for the current user and falls back to the SD card root when
                // none is stored.
                infos.putString("filter", ".pdf,.txt,.epub,.umd");
                infos.putString("pathRoot", ReadingJoyApp.sysInfo.getString("bookcity_" + UserPrefs.getUSER() + "lastpath", BookManager.SDCARD_PATH));
                infos.putString("search", "true");
                ((IydBaseActivity) this.host.mContext).replaceFragment(LocalScanFragment.class, "file_selector", true, infos);
                this.host.menuWindow.dismiss();
                break;
            case 1:
                ((IydBaseActivity) this.host.mContext).replaceFragment(LoginHintFragment.class, "fragment_bookupload_help", true, null);
                this.host.menuWindow.dismiss();
                break;
            case 2:
                ((IydBaseActivity) this.host.mContext).replaceFragment(CloudDiskFragment.class, "disk_list_fragment", true, null);
                this.host.menuWindow.dismiss();
                break;
            default:
        }
    }
}
