/*
 * A broadcast receiver that closes the bookinfo activity it was given at construction whenever any
 * broadcast it is registered for arrives.
 */
package com.velvinor.bookcity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseReceiver extends BroadcastReceiver {
    
    final bookinfo bookInfoActivity;
    
    CloseReceiver(bookinfo bookInfoActivity) {
        this.bookInfoActivity = bookInfoActivity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        bookInfoActivity.finish();
    }
}
