/*
 * Caches the child views of one inflated shelf list row. LastReadShelfAdapter looks them up once
 * in bindViews and reuses them through the row's tag on every later bind.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder {
    TextView unreadBadge;
    ImageView favorIcon;
    ImageView recommendIcon;
    ImageView coverImage;
    CircleProgressBar downloadProgress;
    ImageView downloadStatusIcon;
    TextView titleText;
    TextView authorText;
    CheckBox selectCheckBox;
    FrameLayout progressFrame;
    ImageView typeIcon;
    RatingBar ratingBar;
    FrameLayout coverFrame;

    ViewHolder() {

    }
}
