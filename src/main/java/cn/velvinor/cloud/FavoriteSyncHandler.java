/*
 * Handler that passes message payloads to the owner's favorite-response handling.
 */
package cn.velvinor.cloud;

import android.os.Handler;
import android.os.Message;

class FavoriteSyncHandler extends Handler {
    final FavoriteSync owner;

    FavoriteSyncHandler(FavoriteSync owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // Only what 0 with arg1 equal to 1 and a non-null obj is handled; obj is turned
                // into a string, and other messages are dropped.
                if (message.arg1 == 1 && message.obj != null) {
                    String data = message.obj.toString();
                    this.owner.handleFavoriteResponse(data);
                }
        }
    }
}
