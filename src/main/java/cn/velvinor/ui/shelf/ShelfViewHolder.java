/*
 * Groups one shelf item's child views in package-visible fields with no logic: the check, status
 * and progress frames, the cover and badge images, and the text labels.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class ShelfViewHolder {
    FrameLayout checkContainer;
    CheckBox checkBox;
    FrameLayout trailingContainer;
    FrameLayout statusContainer;
    FrameLayout progressContainer;
    ImageView coverImage;
    CircleProgressBar progressBar;
    ImageView downloadIcon;
    TextView titleText;
    TextView subtitleText;
    TextView unreadCount;
    ImageView typeIcon;
    ImageView badgeOne;
    ImageView badgeTwo;
    ImageView badgeThree;
}
