package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

class DelayedReceiver extends BroadcastReceiver {
	final WebReaderActivity activity;
	
	DelayedReceiver(WebReaderActivity a) {
		activity = a;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Show or remove the end page after a short delay
		new Handler().postDelayed(new ShowFragmentRunnable(this), 500);
	}
	

}
