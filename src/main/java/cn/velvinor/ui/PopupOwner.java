package cn.velvinor.ui;

import cn.velvinor.app.BaseFragment;

/**
 * The page a popup belongs to; DelayedRefreshRunnable refreshes it once the popup is done.
 */
class PopupOwner {
    final BaseFragment target;

    /**
     * target is final, so this owner always refers to the same page.
     */
    PopupOwner(BaseFragment target) {
        this.target = target;
    }
}
