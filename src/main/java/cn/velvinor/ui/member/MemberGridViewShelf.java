/*
 * Builds the member's bookshelf as a three-column list, with a four-button sort bar, an optional
 * member card header, a letter side bar and a footer that is attached only when the user has many
 * books. initView inflates the layout, wires the sort buttons and side bar, hands the empty
 * bookList to a MemberShelfAdapter, then starts LoadGridShelfThread. refreshBooks is the update
 * step: it recounts the user's books from BookDao2, adds or removes the footer, notifies the
 * adapter and refreshes the header. Which sort button is highlighted comes from the tag stored in
 * UserPrefs.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.shelf.SideBar;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class MemberGridViewShelf extends FrameLayout {
    /**
     * Set first in initView, so createFooterView and checkLoginRequired can read it.
     */
    Context mContext;
    ListView listView;
    MemberCardPage headerView;
    private TextView emptyHint;

    private TextView sideLabel;// side字母导航指示prompt
    private SideBar sideBar;// side导航

    private View footerView;

    /**
     * The same list instance is given to the adapter in initView. onItemSelected and refreshBooks
     * read its size.
     */
    List bookList;

    Button recentButton;
    Button titleButton;
    Button authorButton;
    Button statusButton;

    LinearLayout hiddenLayout;

    // 图书manager
    MemberBookManager shelfListener;

    MemberShelfAdapter gridAdapter;

    /**
     * Built during field initialisation, before any constructor body runs, and bound to this view.
     */
    Handler mHandler = new ShelfDataHandler(this);

    //点击书籍时处理的接口
    private MemberBookOpener itemCallback;

    /**
     * Used for inflation from XML. No click callback is set, so onItemSelected does nothing. The
     * header is always shown.
     */
    public MemberGridViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, false);
    }

    public MemberGridViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, false);
    }

    /**
     * The callback is stored before initView runs, so it is in place for any click. If hideHeader
     * is true, headerView stays null.
     */
    public MemberGridViewShelf(Context context,MemberBookOpener callbackListener, boolean hideHeader) {
        super(context);
        itemCallback = callbackListener;
        initView(context, hideHeader);
    }

    /**
     * Finds the four sort buttons in the inflated layout, labels them and highlights the one for
     * the stored tag. Each button gets its own listener. selectSortButton runs only after all four
     * fields are assigned, because highlightSortButton touches every one of them.
     */
    private void initButtons(Context context, View buttonsLayout) {
        hiddenLayout = (LinearLayout) buttonsLayout
                .findViewById(R.id.publishing_highlight_layout);
        hiddenLayout.setVisibility(View.GONE);
        recentButton = (Button) buttonsLayout
                .findViewById(R.id.order_recent_sort);
        titleButton = (Button) buttonsLayout.findViewById(R.id.order_title_sort);

        authorButton = (Button) buttonsLayout.findViewById(R.id.order_author_sort);
        statusButton = (Button) buttonsLayout.findViewById(R.id.order_status_sort);
        recentButton.setText(context.getText(R.string.recentread));
        titleButton.setText(context.getText(R.string.orderByTitle));
        authorButton.setText(context.getText(R.string.orderByAuthor));
        statusButton.setText(context.getText(R.string.orderByStatus));
        selectSortButton(context);

        //最近阅读按钮的监听器
        recentButton.setOnClickListener(new ChangeCategoryClickListener(this, context));

        titleButton.setOnClickListener(new ChangeCategoryAndNotifyClickListener(this, context));

        authorButton.setOnClickListener(new ChangeCategoryThirdClickListener(this, context));
        statusButton.setOnClickListener(new GridShelfClearListener(this, context));

    }

    /**
     * Maps the stored tag to a button: last-read goes to recentButton, title to titleButton,
     * upload tag to authorButton, and status to statusButton. Any other value, null included,
     * falls back to recentButton, because equals on a resource string returns false for null.
     */
    private void selectSortButton(final Context context) {
        String sortMode = UserPrefs.getCurMemberSelTag();
        if (context.getString(R.string.str_shelf_tag_last_read).equals(sortMode))
            highlightSortButton(context, recentButton);
        else {
            if (context.getString(R.string.orderByTitle).equals(sortMode))
                highlightSortButton(context, titleButton);
            else {
                if (context.getString(R.string.str_shelf_tag_upload).equals(sortMode))
                    highlightSortButton(context, authorButton);
                else {
                    if (context.getString(R.string.orderByStatus).equals(
                            sortMode))
                        highlightSortButton(context, statusButton);
                    else
                        highlightSortButton(context, recentButton);
                }
            }
        }
    }

    private void initView(Context context, boolean disableHeader) {
        mContext = context;
        // Clears any earlier child views, so that running init again does not stack a second
        // layout.
        removeAllViews();
        View buttonsLayout = View.inflate(context,R.layout.member_book_grid_list, null);

        initButtons(context, buttonsLayout);

        listView = (ListView) buttonsLayout.findViewById(R.id.gridview);
        //空书架提示
        emptyHint = (TextView) buttonsLayout.findViewById(R.id.emptyhint);

        // When the header is disabled, headerView stays null. refreshBooks and refreshHeader check
        // for null before using it.
        if (!disableHeader) {
            headerView = new MemberCardPage(context);
            listView.addHeaderView(headerView);
        }
        // 创建尾视图
        footerView = createFooterView();

        // 侧边栏hint view
        sideLabel = (TextView) buttonsLayout.findViewById(R.id.sideLabel);
        // 侧边栏
        sideBar = (SideBar) buttonsLayout.findViewById(R.id.sidrbar);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setHintView(sideLabel);
        sideBar.setHintColor();

        // The adapter starts empty. Books arrive later through loadBooks.
        bookList = new ArrayList();
        gridAdapter = new MemberShelfAdapter(context, bookList);

        // Sets the adapter to three books per row.
        gridAdapter.setNumColumns(3);

        sideBar.setOnLetterChangedListener(new SectionIndexListener(this));
        listView.setAdapter(gridAdapter);
        // The inflated layout must be attached before loading starts, so the load can find a live
        // view.
        addView(buttonsLayout);
        // 重新加载书架
        loadBooks();

        //书籍操作接口
        gridAdapter.setOnItemClickListener(new GridItemClickListener(this));
        // 书籍操作接口
        gridAdapter.setOnItemLongClickListener(new GridItemLongClickListener(this));
    }

    /**
     * item 点击回调
     * @param pos 点击的位置
     */
    final void onItemSelected(int pos) {
        // Ignores negative or out-of-range positions and a missing callback. For example, with 3
        // books, pos 3 does nothing.
        if (pos >= 0 && bookList.size() > pos && itemCallback != null) {
            itemCallback.handleBookClick((BookListInfo) bookList.get(pos));
        }
    }

    /**
     * 未订阅时弹出提示窗
     * @return 是否弹出了提示窗
     */
    final boolean checkLoginRequired() {
        // Reads the subscription of the current user. If not subscribed, it shows a recharge
        // dialog and returns true, so the caller can stop the action. Otherwise it returns false.
        if (!SubscriptionManager.readSubscription(UserPrefs
                .getUSER()).subscribed) {
            String title = mContext.getString(R.string.RechargeNotSubscription);
            String msg = mContext.getString(R.string.RechargeNotSubscriptionTips);

            RechargeContinueDialog svcreDialog = new RechargeContinueDialog(
                    this, mContext, this, title, msg, false, false, null);
            svcreDialog.show(0);
            return true;
        }
        return false;
    }

    /**
     * Inflates the footer row, recolours its title and background, and makes a click on the whole
     * row go to ShowAllClickListener.
     */
    private View createFooterView() {
        View mFooterLayout = View.inflate(
                mContext, R.layout.sc_shelf_footview, null);
        ((TextView) mFooterLayout.findViewById(R.id.sc_shelf_foot_title))
                .setTextColor(getResources().getColor(R.color.searchtab_text_selected));
        ((FrameLayout) mFooterLayout.findViewById(R.id.sc_shelf_unsubscribe_fostitle)).setBackgroundColor(mContext.getResources().getColor(R.color.bookshelf_store_bg));
        mFooterLayout.setOnClickListener(new ShowAllClickListener(this));
        return mFooterLayout;
    }

    /**
     * First resets all four buttons to enabled, white and label-coloured. Then it disables and
     * colours only the chosen one, so the current sort cannot be clicked again. The button passed
     * in must be a Button, because of the cast below.
     */
    public void highlightSortButton(final Context context, View button) {
        recentButton.setEnabled(true);
        titleButton.setEnabled(true);
        authorButton.setEnabled(true);
        statusButton.setEnabled(true);

        recentButton.setBackgroundColor(Color.WHITE);
        titleButton.setBackgroundColor(Color.WHITE);
        authorButton.setBackgroundColor(Color.WHITE);
        statusButton.setBackgroundColor(Color.WHITE);
        recentButton.setTextColor(context.getResources().getColor(
                R.color.book_label));
        titleButton.setTextColor(context.getResources().getColor(
                R.color.book_label));
        authorButton.setTextColor(context.getResources().getColor(
                R.color.book_label));
        statusButton.setTextColor(context.getResources().getColor(
                R.color.book_label));

        button.setEnabled(false);

        button.setBackgroundColor(mContext.getResources().getColor(R.color.book_bg_colored));
        ((Button) button).setTextColor(context.getResources().getColor(
                R.color.violet));

    }

    public void setShelfListener(MemberBookManager listener) {
        shelfListener = listener;
    }

    /**
     * 刷新书架
     */
    public void refreshBooks() {
        // The footer and empty-hint logic runs only when the stored tag equals this fixed literal.
        // For any other tag, the footer is simply removed.
        if ("\u6700\u8fd1\u9605\u8bfb".equalsIgnoreCase(UserPrefs.getCurMemberSelTag())) {
            if (sideBar != null) {
                sideBar.setVisibility(View.GONE);
                // The empty hint shows when bookList has exactly one entry, and is hidden for any
                // other size.
                if (bookList.size() == 1) {
                    emptyHint.setVisibility(View.VISIBLE);
                } else {
                    emptyHint.setVisibility(View.GONE);
                }
            } else {
                sideBar.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
            }
            sideBar.reset();

            // Counts all of the user's books from the database on the calling thread. A null
            // result counts as 0.
            List bs = new BookDao2().getBooksByUser(mContext, UserPrefs.getUSER());

            int count = (bs == null) ? 0 : bs.size();
            // Adds the footer when the count is above 50, no footer is attached yet and bookList
            // is not empty. It is removed when the count is below 50 and a footer is attached, or
            // when bookList is empty. Example: count 60, no footer, 10 books gives add. Count
            // exactly 50 with books leaves the footer as it is.
            if (count > 50
                    && listView.getFooterViewsCount() <= 0
                    && bookList.size() > 0) {
                if (footerView == null) {
                    footerView = createFooterView();
                }
                listView.addFooterView(footerView);

            } else if ((count < 50 && listView.getFooterViewsCount() > 0 || bookList
                    .size() <= 0)
                    && footerView != null) {
                listView.removeFooterView(footerView);
            }
        } else {
            listView.removeFooterView(footerView);
        }

        // After the data change, the adapter redraws, the header name updates, and the shared
        // MemberShelfView is told if one is set.
        gridAdapter.notifyDataSetChanged();
        if (headerView != null) {
            headerView.refreshName();
        }
        if (MemberShelfView.current != null) {
            MemberShelfView.current.onDataChanged();
        }
    }

    /**
     * Each call starts a new thread. Two calls run two loads at the same time.
     */
    public void loadBooks() {
        LoadGridShelfThread ld = new LoadGridShelfThread(this);
        ld.start();
    }

    public MemberShelfAdapter getGridAdapter() {
        return gridAdapter;
    }

    public void refreshHeader() {
        if (headerView != null) {
            headerView.refreshName();
        }
    }

    /**
     * Sets a top margin of 21dp, converted to pixels. The cast needs the side bar's parent to be a
     * FrameLayout.
     */
    public void adjustSideBarMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)sideBar.getLayoutParams();
        params.topMargin = DensityUtil.dip2px(mContext, 21.0F);
        sideBar.setLayoutParams(params);
    }

}
