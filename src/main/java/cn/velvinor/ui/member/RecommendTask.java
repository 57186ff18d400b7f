/*
 * Friend-selection bridge for the shelf-wide recommend action. TitleClickListener builds it with
 * the recommend popup host, and its getUrl always returns the fixed recommend endpoint.
 */
package cn.velvinor.ui.member;

import android.app.Activity;

import cn.velvinor.ui.FriendSelectBridge;
import cn.velvinor.ui.PopupHost;

class RecommendTask extends FriendSelectBridge {
    final TitleClickListener owner;

    RecommendTask(TitleClickListener titleClickListener, Activity activity, PopupHost popupHost) {
        super(activity, popupHost);
        this.owner = titleClickListener;
    }

    @Override
    public String getUrl() {
        return "http://s.bookshelf.example/mobile/reader/bs/recommend";
    }
}
