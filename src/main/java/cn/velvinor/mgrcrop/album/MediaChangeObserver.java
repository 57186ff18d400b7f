/*
 * Forwards every media-store change as message 22 to the given handler; the third argument is the
 * handler whose thread receives onChange itself.
 */
package cn.velvinor.mgrcrop.album;

import android.database.ContentObserver;
import android.os.Handler;

class MediaChangeObserver extends ContentObserver {
	 final CropAlbumActivity activity;
	 final Handler handler;
	 MediaChangeObserver(CropAlbumActivity activity, Handler handler, Handler h) {
			super(h);
			this.activity = activity;
			this.handler  = handler;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			 handler.sendEmptyMessage(22);
		}
	   
   }
