/*
 * Click handler for the scan entry. It records the "jingxuan_scan_code" statistic and then, only
 * when the owner's context is a MainTab, starts the capture activity from that MainTab with
 * request code 32. Under any other context only the statistic is recorded.
 */
package cn.velvinor.maintab.view;

import android.content.Intent;
import android.view.View;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.zxing.MipcaActivityCapture;
import cn.velvinor.zxing.ZxingUtil;

class ScanClickListener implements View.OnClickListener {

    ScanClickListener(MainTabWebPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ZxingUtil.recordEntryStatistics(owner.context, "jingxuan_scan_code");
        if (owner.context instanceof MainTab) {
            MainTab parent = (MainTab) owner.context;
            Intent intent = new Intent(parent, MipcaActivityCapture.class);
            parent.startActivityForResult(intent, 32);
        }
    }
    final MainTabWebPage owner;
}
