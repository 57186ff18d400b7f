package cn.velvinor.maintab.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

import com.velvinor.reader.book706741.R;

/**
 * Tells the user when the SD card that holds the books goes away (unmounted, removed, ejected).
 */
class MediaMountReceiver extends BroadcastReceiver {

    final MainTab owner;

    MediaMountReceiver(MainTab owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every action except ACTION_MEDIA_MOUNTED shows the toast, so the filter it is registered
        // with decides which events warn.
        if (!Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            CustomToast.makeTextFromRes(R.string.no_sdcard, Toast.LENGTH_SHORT).show();
        }
    }
}
