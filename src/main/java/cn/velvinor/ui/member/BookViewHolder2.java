/*
 * Caches the child views of one shelf cell so SocialSelectHelper.getView can rebind a recycled row
 * without new lookups; findItemViews fills the fields and the holder is kept as the row's tag.
 */
package cn.velvinor.ui.member;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.velvinor.ui.shelf.CircleProgressBar;

class BookViewHolder2 {
    ImageView coverImage;
    ImageView downloadIcon;
    ImageView favorIcon;
    ImageView recommendIcon;
    TextView titleView;
    TextView authorView;
    TextView unreadCountView;
    CheckBox checkBox;
    CircleProgressBar progressBar;
    FrameLayout progressContainer;
    FrameLayout backgroundView;
    FrameLayout memberContainer;
    RatingBar ratingBar;

    BookViewHolder2() {
    }
}
