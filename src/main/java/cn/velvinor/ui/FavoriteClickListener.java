package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;

/**
 * Favorite button click listener for the book detail view.
 * Delegates to the member or the regular favorite handler.
 */
class FavoriteClickListener implements android.view.View.OnClickListener {
    final BookDetailFragment owner;

    FavoriteClickListener(BookDetailFragment detailFragment) {
        owner = detailFragment;
    }

    @Override
    public void onClick(View view) {
        // Membership is read at click time, so the path follows the current subscription, not the
        // one at view creation.
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            owner.addToMemberFavorite();
        } else {
            owner.addToFavorite();
        }
    }
}
