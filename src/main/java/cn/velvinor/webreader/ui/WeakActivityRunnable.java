/*
 * Releases the activity's wake lock when run. It holds the activity only weakly, so a posted
 * runnable does not keep it alive, and it does nothing once the activity has been collected.
 */
package cn.velvinor.webreader.ui;

import java.lang.ref.WeakReference;

class WeakActivityRunnable implements Runnable {
    private WeakReference activityRef;

    public WeakActivityRunnable(WebReaderActivity realActivity) {
        super();
        if (realActivity != null) {
            activityRef = new WeakReference(realActivity);
        }
    }

    public void run() {
        if (activityRef.get() != null)
        {
            ((WebReaderActivity)activityRef.get()).releaseWakeLock();
        }
    }
}
