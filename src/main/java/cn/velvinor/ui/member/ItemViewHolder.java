package cn.velvinor.ui.member;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.ui.shelf.CircleProgressBar;

/**
 * Caches the child views of one shelf row so a recycled row does not need to look them up again.
 */
class ItemViewHolder
{
    BookTagFlag bookDetail;
    BookTagFlag bookInfo;
    CheckBox checkBox;
    ImageView cover;
    ImageButton deleteIcon;
    ImageView downloadButton;
    LinearLayout infoLayout;
    FrameLayout menuFrame;
    ImageView menuIcon;
    TextView menuText;
    TextView nameText;
    TextView authorText;
    ImageView statusImage;
    TextView descText;
    TextView updateText;
    ImageButton moreImage;
    TextView countText;
    ImageView playButton;
    TextView sizeText;
    TextView progressText;
    TextView readText;
    TextView noteText;
    TextView lastText;
    TextView timeText;
    ImageView badgeImage;
    ImageView progressIcon;
    CircleProgressBar progressBar;
    FrameLayout progressFrame;
    ImageView tagImage;
    TextView tipText;
    TextView titleText;
    ImageView updateImage;
    /**
     * The owning adapter is fixed for the holder's lifetime.
     */
    final BookListAdapter adapter;

    ItemViewHolder(BookListAdapter bookListAdapter)
    {
        this.adapter = bookListAdapter;
    }
}
