/*
 * Dialog button handler that passes the downloaded package at ApkPaths.APKPATH to the system
 * installer through a file URI.
 */
package cn.velvinor.paymgr.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.velvinor.paymgr.download.ApkPaths;
import cn.velvinor.paymgr.download.StreamUtil;

class ApkInstallListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    private final Context context;

    ApkInstallListener(IydpayActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The mode is opened to 777 first so that the installer, which runs as another app, can
        // read the file behind the file URI.
        StreamUtil.chmod("777", ApkPaths.APKPATH);
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the activity is started from the stored Context, which need
        // not be an Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type is what makes ACTION_VIEW resolve to the installer.
        install.setDataAndType(Uri.parse("file://" + ApkPaths.APKPATH), "application/vnd.android.package-archive");
        context.startActivity(install);
    }
}
