/*
 * Holds the widgets of one shelf row, together with its category tag and owning adapter. The
 * constructor sets only the adapter. Every widget field starts null and must be assigned by the
 * code that builds the row before it is read.
 */
package cn.velvinor.ui.member;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.ui.shelf.CircleProgressBar;

class ItemViewHolder
{
    /**
     * The row's tag data, kept beside its views rather than in the widgets.
     */
    BookTagFlag category;
    ImageView leftIcon;
    CheckBox checkBox;
    ImageView coverImage;
    ImageButton recommendButton;
    ImageView statusIcon;
    LinearLayout starLayout;
    FrameLayout itemContainer;
    ImageView favorIcon;
    TextView titleView;
    TextView nameView;
    TextView authorView;
    ImageView recommendIcon;
    TextView extraView;
    TextView updateNumView;
    ImageButton titleMoreButton;
    TextView totalView;
    ImageView star1;
    TextView sizeView;
    TextView titleNameView;
    TextView titleExtraView;
    TextView recommendNameView;
    TextView recommendExtraView;
    TextView uploadTextView;
    ImageView star2;
    ImageView star3;
    CircleProgressBar progressBar;
    FrameLayout progressLayout;
    ImageView star4;
    TextView uploadSubView;
    TextView helpTextView;
    ImageView star5;
    final BookListAdapter adapter;

    ItemViewHolder(BookListAdapter bookListAdapter)
    {
        this.adapter = bookListAdapter;
    }
}
