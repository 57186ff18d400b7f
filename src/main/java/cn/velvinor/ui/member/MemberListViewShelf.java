/*
 * Shows the member's books in a plain ListView, with a sort bar, an optional member card header
 * and a letter side bar. initView inflates the layout, wires the buttons and side bar, hands the
 * empty bookList to ShelfBookAdapter and starts BookListLoadThread. refreshBooks only notifies the
 * adapter, refreshes the header and side bar, and tells MemberShelfView.current. There is no
 * footer or empty-hint handling.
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
import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.shelf.SideBar;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class MemberListViewShelf extends FrameLayout {
    Context mContext;
    ListView listView;
    MemberCardPage headerView;

    private TextView sideLabel;// side字母导航指示prompt
    private SideBar sideBar;// side导航


    /**
     * This same instance is passed to ShelfBookAdapter in initView, and onItemSelected indexes it.
     */
    List bookList;

    Button recentButton;
    Button titleButton;
    Button authorButton;
    Button statusButton;

    LinearLayout hiddenLayout;


    //图书manager
    MemberBookManager shelfListener;
    ShelfBookAdapter listAdapter;

    /**
     * Built during field initialisation, before the constructor body, and bound to this view.
     */
    Handler mHandler = new ShelfHandler(this);

    private MemberBookOpener itemCallback;

    //参数构造器
    public MemberListViewShelf(Context context, AttributeSet attrs) {
        // Used for XML inflation. itemCallback stays null, so onItemSelected does nothing. The
        // header is shown.
        super(context, attrs);
        initView(context, false);
    }

    public MemberListViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, false);
    }

    /**
     * The callback is set before initView. If hideHeader is true, headerView stays null.
     */
    public MemberListViewShelf(Context context,MemberBookOpener callbackListener, boolean hideHeader) {
        super(context);
        itemCallback = callbackListener;
        initView(context, hideHeader);
    }

    /**
     * All four buttons are assigned before selectSortButton runs, because highlightSortButton
     * touches each of them.
     */
    private void initButtons(Context context, View view) {
        hiddenLayout = (LinearLayout) view.findViewById(R.id.publishing_highlight_layout);
        hiddenLayout.setVisibility(View.GONE);
        recentButton = (Button) view.findViewById(R.id.order_recent_sort);
        titleButton = (Button) view.findViewById(R.id.order_title_sort);
        authorButton = (Button) view.findViewById(R.id.order_author_sort);
        statusButton = (Button) view.findViewById(R.id.order_status_sort);

        //上方的标题
        recentButton.setText(context.getText(R.string.recentread));
        titleButton.setText(context.getText(R.string.orderByTitle));
        authorButton.setText(context.getText(R.string.orderByAuthor));
        statusButton.setText(context.getText(R.string.orderByStatus));

        //按钮选择的绑定
        selectSortButton(context);

        recentButton.setOnClickListener(new ListShelfClickListener(this, context));
        titleButton.setOnClickListener(new ShelfFirstPlanClickListener(this, context));
        authorButton.setOnClickListener(new ShelfSecondPlanClickListener(this, context));
        statusButton.setOnClickListener(new ShelfThirdPlanClickListener(this, context));

    }

    /**
     * Last-read tag goes to recentButton, title to titleButton, upload tag to authorButton and
     * status to statusButton. Any other value, or null, highlights recentButton.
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

    private void initView(Context context, boolean disableHeader) {
        mContext = context;
        // Removes earlier children, so re-running init does not duplicate the layout.
        removeAllViews();
        View buttonsLayout = View.inflate(context,R.layout.member_book_grid_list, null);

        initButtons(context, buttonsLayout);
        listView = (ListView) buttonsLayout.findViewById(R.id.gridview);
        // Without a header, headerView stays null. refreshHeader and refreshHeaderAndSideBar check
        // for that.
        if (!disableHeader) {
            headerView = new MemberCardPage(context);
            listView.addHeaderView(headerView);
        }
        // The side bar shows the selected letter in sideLabel. Its letter changes go to
        // SectionIndexListener2.
        sideLabel = (TextView) buttonsLayout.findViewById(R.id.sideLabel);
        sideBar = (SideBar) buttonsLayout.findViewById(R.id.sidrbar);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setHintView(sideLabel);
        sideBar.setHintColor();

        // The adapter starts empty, and loadBooks fills bookList afterwards.
        bookList = new ArrayList();
        listAdapter = new ShelfBookAdapter(context, bookList);

        sideBar.setOnLetterChangedListener(new SectionIndexListener2(this));
        listView.setAdapter(listAdapter);
        addView(buttonsLayout);
        // 重新加载书架
        loadBooks();

        // Click and long-click handling is set on the ListView after the load has started.
        listView.setOnItemClickListener(new ShelfItemClickListener(this));
        listView.setOnItemLongClickListener(new ShelfItemLongClickListener(this));
    }

    /**
     * item 点击回调
     * @param pos 点击的位置
     */
    final void onItemSelected(int pos) {
        // Ignores negative or out-of-range positions and a null callback. For example, with 4
        // books, pos 4 does nothing.
        if (pos >= 0 && bookList.size() > pos && itemCallback != null) {
            itemCallback.handleBookClick((BookListInfo) bookList.get(pos));
        }
    }

    /**
     * If the current user is not subscribed, it shows a recharge prompt and returns true, so the
     * caller can stop. Otherwise it returns false.
     */
    final boolean checkLoginRequired() {
        if (!SubscriptionManager.readSubscription(UserPrefs
                .getUSER()).subscribed) {
            String title = mContext.getString(R.string.RechargeNotSubscription);
            String msg = mContext.getString(R.string.RechargeNotSubscriptionTips);

            ShelfRechargeListener svcreDialog = new ShelfRechargeListener(
                    this, mContext, this, title, msg, false, false, null);
            svcreDialog.show(0);
            return true;
        }
        return false;
    }


    /**
     * Resets all four buttons to enabled, white and label-coloured. It then disables and recolours
     * the chosen one, which must be a Button.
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
     * Does no footer or database work. It only redraws the adapter, refreshes the header and side
     * bar, and notifies MemberShelfView.current.
     */
    public void refreshBooks() {
        listAdapter.notifyDataSetChanged();
        refreshHeaderAndSideBar();
        MemberShelfView.current.onDataChanged();
    }

    /**
     * Starts a new loader thread on every call.
     */
    public void loadBooks() {
        BookListLoadThread ld = new BookListLoadThread(this);
        ld.start();
    }

    public void refreshHeader() {
        if (headerView != null) {
            headerView.refreshName();
        }
    }


    /**
     * Sets a 21dp top margin, converted to pixels. The cast needs FrameLayout parameters.
     */
    public void adjustSideBarMargin() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)sideBar.getLayoutParams();
        params.topMargin = DensityUtil.dip2px(mContext, 21.0F);
        sideBar.setLayoutParams(params);
    }

    /**
     * Each part is refreshed only if it exists. headerView is null when the header was hidden.
     */
    public void refreshHeaderAndSideBar() {
        if (headerView != null) {
            headerView.refreshName();
        }
        if(sideBar != null){
            sideBar.reset();
        }
    }

    public ShelfBookAdapter getListAdapter(){
        return listAdapter;
    }

}
