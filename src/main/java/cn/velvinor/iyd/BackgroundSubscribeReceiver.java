/*
 * Hands a received broadcast intent to the reader activity for background subscription. It does so
 * only when the stored status of the activity's current book, for the current user, equals
 * BookTransformer's serialized marker.
 */
package cn.velvinor.iyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserPrefs;

class BackgroundSubscribeReceiver extends BroadcastReceiver {
    final ReaderActivity activity;
    BackgroundSubscribeReceiver(ReaderActivity reader) {
        this.activity = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.logDebug("BackgroundSubscribe onReceive start ");
        BookDao dao = new BookDao();
        String status = dao.getBookStatus(ReadingJoyApp.app, activity.bookId, UserPrefs.getUSER());
        // A null status skips the subscription just as a non-matching one does. The null check
        // comes first, so equals is never called on null.
        if (status != null && status.equals(BookTransformer.serializedMarker)) {
            activity.logDebug("BackgroundSubscribe onReceive MEBUtil.CMBookSerialized ");
            activity.subscribeInBackground(intent);
        }
    }
}
