/*
 * Plain holder with package-visible fields for the text, image, checkbox, progress and container
 * views of one shelf book item; it has no behaviour of its own.
 */
package cn.velvinor.ui.shelf;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class BookItemHolder {
    TextView titleView;

    TextView unreadBadge;

    ImageView typeIcon;

    ImageView stateIcon;

    FrameLayout actionContainer;

    FrameLayout checkBoxContainer;

    FrameLayout downloadContainer;

    FrameLayout coverContainer;

    ImageView coverView;

    CheckBox checkBox;

    CircleProgressBar progressBar;

    ImageView iconOne;

    ImageView iconTwo;

    ImageView iconThree;
}
