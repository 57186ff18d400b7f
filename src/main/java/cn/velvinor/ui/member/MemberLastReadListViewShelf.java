/*
 * Shows the member's recently read books in a ListView, with a sort bar, a header made of the
 * member card and a note entry, and a footer that is attached when the user has more than 50
 * books. initListView inflates the layout, stacks both header views into one container, decides
 * the first footer state, hands the empty bookList to SocialSelectHelper and starts
 * LoadLastReadThread. refreshBooks later recounts the user's books, keeps the footer and empty
 * hint in step with that count, and then notifies the adapter, the header and
 * MemberShelfView.current.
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
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class MemberLastReadListViewShelf extends FrameLayout {
    Context mContext;
    private ListView listView;
    /**
     * Created with itemCallback. That is why the click-callback constructor assigns the callback
     * before initListView.
     */
    private MemberNoteEntryView lastReadHeader;
    List bookList;
    MemberCardPage headerView;
    private TextView emptyHint;

    private View footerView;
    private TextView footerLabel;

    LinearLayout hiddenLayout;
    Button recentButton;
    Button titleButton;
    Button authorButton;
    Button statusButton;

    //图书manager
    MemberBookManager shelfListener;
    /**
     * Holds the same bookList instance that initListView creates.
     */
    SocialSelectHelper lastReadAdapter;

    Handler mHandler = new ShelfUpdateHandler(this);

    //点击书籍时处理的接口
    private MemberBookOpener itemCallback;

    //参数构造器
    public MemberLastReadListViewShelf(Context context, AttributeSet attrs) {
        // Used for XML inflation. itemCallback stays null, so both item clicks and the note entry
        // get no callback.
        super(context, attrs);
        initListView(context);
    }

    public MemberLastReadListViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListView(context);
    }

    /**
     * The callback must be assigned before initListView, because MemberNoteEntryView receives it
     * while being constructed.
     */
    public MemberLastReadListViewShelf(Context context, MemberBookOpener callbackListener) {
        super(context);
        itemCallback = callbackListener;
        initListView(context);
    }

    /**
     * Finds, labels and highlights the four sort buttons. Each one gets its own LastRead listener.
     * selectSortButton runs only after all four are assigned.
     */
    private void initButtons(Context context, View view) {
        hiddenLayout = (LinearLayout) view.findViewById(R.id.publishing_highlight_layout);
        hiddenLayout.setVisibility(View.GONE);
        recentButton = (Button) view.findViewById(R.id.order_recent_sort);
        titleButton = (Button) view.findViewById(R.id.order_title_sort);
        authorButton = (Button) view.findViewById(R.id.order_author_sort);
        statusButton = (Button) view.findViewById(R.id.order_status_sort);

        recentButton.setText(context.getText(R.string.recentread));
        titleButton.setText(context.getText(R.string.orderByTitle));
        authorButton.setText(context.getText(R.string.orderByAuthor));
        statusButton.setText(context.getText(R.string.orderByStatus));
        selectSortButton(context);
        recentButton.setOnClickListener(new LastReadFilterOneListener(this, context));
        titleButton.setOnClickListener(new LastReadFilterTwoListener(this, context));
        authorButton.setOnClickListener(new LastReadShelfClickListener(this, context));
        statusButton.setOnClickListener(new LastReadShelfAltClickListener(this, context));
    }

    /**
     * Last-read tag goes to recentButton, title to titleButton, upload tag to authorButton and
     * status to statusButton. Any other value, or null, falls back to recentButton.
     */
    private void selectSortButton(final Context context) {
        String sortMode = UserPrefs.getCurMemberSelTag();
        if (context.getString(R.string.str_shelf_tag_last_read).equals(sortMode)) {
            highlightSortButton(context, recentButton);
        } else {
            if (context.getString(R.string.orderByTitle).equals(sortMode)) {
                highlightSortButton(context, titleButton);
            } else {
                if (context.getString(R.string.str_shelf_tag_upload).equals(sortMode)) {
                    highlightSortButton(context, authorButton);
                } else {
                    if (context.getString(R.string.orderByStatus)
                            .equals(sortMode))
                        highlightSortButton(context, statusButton);
                    else
                        highlightSortButton(context, recentButton);
                }
            }
        }
    }

    //最近阅读书籍展示模块的初始化
    private void initListView(Context context) {
        mContext = context;
        // Clears earlier children, so a repeated init does not add a second layout.
        removeAllViews();
        View buttonsLayout = View.inflate(context,R.layout.member_book_grid_list, null);
        listView = (ListView) buttonsLayout.findViewById(R.id.gridview);
        emptyHint = (TextView) buttonsLayout.findViewById(R.id.emptyhint);

        //初始化list外层的按钮
        initButtons(context, buttonsLayout);

        // The card and the note entry are stacked in one vertical container, so the ListView gets
        // a single header view for both.
        LinearLayout parents = new LinearLayout(mContext);
        parents.setOrientation(LinearLayout.VERTICAL);

        headerView = new MemberCardPage(context);
        parents.addView(headerView);
        lastReadHeader = new MemberNoteEntryView(context, itemCallback);
        parents.addView(lastReadHeader);

        listView.addHeaderView(parents);

        // Unlike refreshBooks, this creates the footer on every init. It is attached straight away
        // if the user has more than 50 books, before setAdapter is called.
        footerView = createFooterView();

        int count = 0;
        // A synchronous database count on the constructing thread. A null result counts as 0. For
        // example, 51 books adds the footer, and 50 does not.
        List bs = new BookDao2().getBooksByUser(mContext, UserPrefs.getUSER());
        count = (bs == null) ? 0 : bs.size();
        if (count > 50) {
            listView.addFooterView(footerView);
        }

        // The adapter starts with an empty list, which loadBooks fills.
        bookList = new ArrayList();
        lastReadAdapter = new SocialSelectHelper(context, bookList);

        listView.setAdapter(lastReadAdapter);
        addView(buttonsLayout);

        // 重新加载书架
        loadBooks();

        // Click handling is attached to the ListView itself, after the adapter and the load are in
        // place.
        listView.setOnItemClickListener(new LastReadItemClickListener(this));
        listView.setOnItemLongClickListener(new LastReadItemLongClickListener(this));
    }


    /**
     * item 点击回调
     *
     * @param pos 点击的位置
     */
    final void onItemSelected(int pos) {
        // Ignores out-of-range positions and a null callback. For example, with 2 books, pos 2 or
        // -1 does nothing.
        if (pos >= 0 && bookList.size() > pos && itemCallback != null) {
            itemCallback.handleBookClick((BookListInfo) bookList.get(pos));
        }
    }

    /**
     * 未订阅时弹出提示窗
     *
     * @return 是否弹出了提示窗
     */
    final boolean checkLoginRequired() {
        // If the current user is not subscribed, it shows a recharge prompt with a title and
        // message and returns true. Otherwise it returns false and shows nothing.
        if (!SubscriptionManager.readSubscription(UserPrefs
                .getUSER()).subscribed) {
            String title = mContext.getString(R.string.RechargeNotSubscription);
            String msg = mContext.getString(R.string.RechargeNotSubscriptionTips);

            ContinueReadRechargeListener svcreDialog = new ContinueReadRechargeListener(
                    this, mContext, this, title, msg, false, false, null);
            svcreDialog.show(0);
            return true;
        }
        return false;
    }

    /**
     * Keeps the title view in footerLabel and sends a click on the footer to OpenAllBooksListener.
     */
    private View createFooterView() {
        View mFooterLayout = View.inflate(mContext, R.layout.sc_shelf_footview, null);
        footerLabel = (TextView) mFooterLayout.findViewById(R.id.sc_shelf_foot_title);
        footerLabel.setTextColor(getResources().getColor(R.color.searchtab_text_selected));
        mFooterLayout.setOnClickListener(new OpenAllBooksListener(this));
        return mFooterLayout;
    }

    /**
     * Re-enables and resets the colours on all four buttons. It then disables and recolours the
     * chosen one, which must be a Button.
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
        recentButton.setTextColor(context.getResources().getColor(R.color.book_label));
        titleButton.setTextColor(context.getResources().getColor(R.color.book_label));
        authorButton.setTextColor(context.getResources().getColor(R.color.book_label));
        statusButton.setTextColor(context.getResources().getColor(R.color.book_label));

        button.setEnabled(false);

        button.setBackgroundColor(mContext.getResources().getColor(R.color.book_bg_colored));
        ((Button) button).setTextColor(context.getResources().getColor(R.color.violet));
    }

    public void setShelfListener(MemberBookManager listener) {
        shelfListener = listener;
    }

    /**
     * Recreates the footer if it is missing, then recounts the user's books. With an empty or null
     * bookList, the footer is removed and the empty hint shown. Otherwise the hint is hidden, the
     * footer is added when the count is above 50 and none is attached, and removed when the count
     * is 50 or less and one is attached. Example: count 51, no footer gives add. Count 40 with a
     * footer gives remove.
     */
    public void refreshBooks() {
        if (footerView == null) {
            footerView = createFooterView();
        }
        int count = 0;
        List bs = new BookDao2().getBooksByUser(mContext, UserPrefs.getUSER());
        count = (bs == null) ? 0 : bs.size();
        if (bookList == null || bookList.size() == 0) {
            // 刷新 listview 的 footView;
            if (listView.getFooterViewsCount() > 0)
                listView.removeFooterView(footerView);

            emptyHint.setVisibility(View.VISIBLE);
        } else {
            if (count > 50 && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
                emptyHint.setVisibility(View.GONE);
            } else if (count <= 50 && listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
                emptyHint.setVisibility(View.GONE);
            } else {
                emptyHint.setVisibility(View.GONE);

                if (bookList.size() > 0 && listView.getFooterViewsCount() == 0
                        && count > 50) {
                    listView.addFooterView(footerView);
                }
            }
        }

        // Notifies the adapter, refreshes the card header and tells MemberShelfView.current, in
        // that order.
        lastReadAdapter.notifyDataSetChanged();
        refreshHeader();
        MemberShelfView.current.onDataChanged();
    }

    /**
     * Starts a new loader thread on every call.
     */
    public void loadBooks() {
        LoadLastReadThread lt = new LoadLastReadThread(this);
        lt.start();
    }

    /**
     * Does the same as refreshHeader: it updates the card name only when the header exists.
     */
    public void refreshHeaderOnly() {
        if (headerView != null)
            headerView.refreshName();
    }

    public void refreshHeader() {
        if (headerView != null) {
            headerView.refreshName();
        }
    }

    public SocialSelectHelper getLastReadAdapter() {
        return lastReadAdapter;
    }
}
