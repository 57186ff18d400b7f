/*
 * Background thread that hands a favorites list and sync version to the owner's saveFavorites, so
 * that call runs off the starting thread.
 */
package cn.velvinor.cloud;

import java.util.ArrayList;

class FavoriteSaveThread extends Thread {
    final FavoriteSync owner;
    final ArrayList favorites;
    final int syncVersion;

    FavoriteSaveThread(FavoriteSync owner, ArrayList favorites, int syncVersion) {
        this.owner = owner;
        this.favorites = favorites;
        this.syncVersion = syncVersion;
    }

    @Override
    public void run() {
        this.owner.saveFavorites(favorites, syncVersion);
    }
}
