/*
 * Toggles the end-page fragment. If one is already added under its class-name tag, it is removed;
 * otherwise one is shown with the current book's id and the activity's workMode, but only when a
 * book with a non-empty id is open. Any exception during the toggle is caught and ignored.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.velvinor.endpage.EndPageFragment;

class ShowFragmentRunnable implements Runnable {
    final DelayedReceiver outer;
    
	ShowFragmentRunnable(DelayedReceiver dr) {
		outer = dr;
	}

	@Override
    public void run() {
    	try {
        	Fragment endpageFragment = outer.activity.getSupportFragmentManager().findFragmentByTag(EndPageFragment.class.getName());
        	android.support.v4.app.FragmentManager fm = outer.activity.getSupportFragmentManager();
            if (endpageFragment != null && endpageFragment.isAdded()) {
            	fm.beginTransaction().remove(endpageFragment).commit();
    		} else if (outer.activity.currentBook != null && !TextUtils.isEmpty(outer.activity.currentBook.getBookId())){
    			Bundle data = new Bundle();
    			data.putString("bookid", outer.activity.currentBook.getBookId());
    			data.putInt("work_dir", outer.activity.workMode);
    			outer.activity.replaceFragment(EndPageFragment.class, EndPageFragment.class.getName(), true, data);
    		}
    	} catch (Exception e) {
    	}
    }
}
