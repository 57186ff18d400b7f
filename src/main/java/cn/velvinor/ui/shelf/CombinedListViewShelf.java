/*
 * Builds the list version of the shelf: a ListView with a letter side bar, a tag-dependent header
 * row, a 50dp blank footer, a help panel, and a ShelfAdapter2 over the books list. Data is loaded
 * by a thread started from initView. refreshHeader reads the current tag from UserPrefs, adds or
 * removes the single header row and sets its icon and text for the three import tags, then resets
 * the side bar. refresh redraws the adapter and the header and dismisses the sync dialog on
 * ComBinedBookShelfView.current2. openBook takes the item from the adapter and hands it to
 * ShelfUtils with memberHost and dataSource.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.DataHost;
import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.member.MemberBookOpener;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表版 我的书架
 */
public class CombinedListViewShelf extends FrameLayout {
    Context mContext;

    // 页面控件
    ListView listView;

    // 图书集合
    List books;
    DataHost shelfListener;

    LoadingDialog loadingDialog;

    // 帮助页面控件
    private LinearLayout helpLayout;
    private TextView helpTitleView;
    private TextView helpContentView;

    ShelfAdapter2 adapter;

    // 置顶条目
    private View headerView;
    private ImageView iconView;
    private TextView titleView;

    Handler mHandler = new ShelfHandler(this);

    //侧边栏快速字母定位TextView和SideBar View
    private TextView sideBarHint;

    private SideBar  sideBar;

    private BookActionListener dataSource;

    private MemberBookOpener memberHost;



    public CombinedListViewShelf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CombinedListViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Stores the collaborators before initView, so they are already set when loading starts and
     * the listeners are installed.
     */
    public CombinedListViewShelf(Context context,BookActionListener dataSource,MemberBookOpener memberHost) {
        super(context);
        this.dataSource = dataSource;
        this.memberHost = memberHost;
        initView(context);
    }

    // 我的书架初始化
    private void initView(Context context) {
        mContext = context;

        // 先清除容器内的视图
        this.removeAllViews();

        // 加载书架布局
        View view = View.inflate(mContext, R.layout.shelf, null);


        // 书架列表
        listView = (ListView) view.findViewById(R.id.content_view);


        loadingDialog = LoadingDialog.createWithFlag(mContext, "获取数据中,请稍候...", null, DialogFlags.FORBID_CANCEL_FLAG);

        initPlaceholder();
        // The header row is inflated once and reused. refreshHeader only swaps its icon and text,
        // and adds or removes it.
        headerView = View.inflate(context, R.layout.listcell_style, null);
        iconView = (ImageView) headerView.findViewById(R.id.book_icon);
        titleView = (TextView) headerView.findViewById(R.id.book_title);
        // An empty LinearLayout 50dp high, converted with the application's dpToPx, is added as a
        // footer, giving blank space below the last row.
        LinearLayout headerLinearLayout = new LinearLayout(context);
        AbsListView.LayoutParams headerLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ((ReadingJoyApp) context.getApplicationContext()).dpToPx(50.0F));
        headerLinearLayout.setLayoutParams(headerLayoutParams);
        // Runs before sideBar is looked up and before setAdapter. On this first call the null
        // check therefore skips sideBar.reset, and any header is added before the adapter is set.
        refreshHeader();
        listView.addFooterView(headerLinearLayout);

        sideBarHint = (TextView) view.findViewById(R.id.sidebar_hint_tv);
        sideBar = (SideBar) view.findViewById(R.id.sidebar_sb);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setHintView(sideBarHint);
        sideBar.setHintColor();

        // 绑定适配清单数据
        books = new ArrayList();
        adapter = new ShelfAdapter2(mContext, books);
        // Built-in fast scrolling is off; letter jumps go through the side bar's listener.
        listView.setFastScrollEnabled(false);
        sideBar.setOnLetterChangedListener(new SectionScrollListener(this));
        listView.setAdapter(adapter);

        // 初始化帮助界面
        initHelpViews(mContext, view);

        addView(view);
        loadData();
        listView.setOnItemClickListener(new ListItemClickListener(this));
        listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
    }


    /**
     * 初始化帮助界面
     */
    private void initHelpViews(Context context, View view) {
        helpLayout = (LinearLayout) view.findViewById(R.id.help_layout);
        helpTitleView = (TextView) view.findViewById(R.id.help_title);
        helpContentView = (TextView) view.findViewById(R.id.help_content);

        Resources res = context.getResources();
        String title = res.getString(R.string.menu_gird_shelf);
        StringBuffer sb = new StringBuffer();
        sb.append("如何上传文件？\r\n\r\n");
        sb.append("方法一：\r\n");
        // The first help resource is a format string filled with the current user; the other two
        // are appended unchanged.
        sb.append(String.format(res.getString(R.string.shelf_import_content1), UserPrefs.getUSER()));
        sb.append("\n\n");

        sb.append("方法二：\n");
        sb.append(res.getString(R.string.shelf_import_content2));
        sb.append("\n\n\t");
        sb.append(res.getString(R.string.shelf_import_content3));
        helpTitleView.setText(title);
        helpContentView.setText(sb.toString());
        // Touches on the help layout go to a listener bound to this shelf.
        helpLayout.setOnTouchListener(new ShelfTouchBlocker2(this));
    }

    // 打开页面中指定位置图书
    final void openBook(int position) {
        // Positions at or beyond adapter.getCount are ignored, and a null adapter skips the open.
        if (adapter != null && position < adapter.getCount()) {
            BookListInfo book = (BookListInfo) adapter.getItem(position);

            ShelfUtils.openBookOrMemberCheck(mContext, this, book,memberHost,dataSource);
        }
    }

    private void initPlaceholder() {
    }

    // 更新书架
    public void refresh() {
        adapter.notifyDataSetChanged();
        refreshHeader();
        ComBinedBookShelfView.current2.dismissSyncDialog();
    }

    /**
     * 从数据库加载数据
     */
    public void loadData() {
        new LoadListThread(this).start();
    }

    public void refreshHeader() {
        // Headers are checked by count alone: the row is added only when the list has none and
        // removed when it has any, so this method never adds a second header.
        String tag = UserPrefs.getCurSelTag();
        if (mContext.getString(R.string.systemImport).equalsIgnoreCase(tag)) {
            iconView.setImageResource(R.drawable.ada_gridview_icon_wsb);
            titleView.setText("网络上传帮助");

            if (listView != null && listView.getHeaderViewsCount() <= 0) {
                listView.addHeaderView(headerView);
            }
        } else if ("本地导入".equalsIgnoreCase(tag)) {
            iconView.setImageResource(R.drawable.ada_gridview_icon_bddr);
            titleView.setText("添加本地图书");
            if (listView != null && listView.getHeaderViewsCount() <= 0) {
                listView.addHeaderView(headerView);
            }
        } else if ("网盘导入".equalsIgnoreCase(tag)) {
            // Local and net-disk imports share one icon; only the title text differs.
            iconView.setImageResource(R.drawable.ada_gridview_icon_bddr);
            titleView.setText("添加网盘图书");
            if (listView != null && listView.getHeaderViewsCount() <= 0) {
                listView.addHeaderView(headerView);
            }
        } else {
            // Every other tag, including "最近阅读" and user tags, drops the header row.
            if (listView != null && listView.getHeaderViewsCount() > 0) {
                listView.removeHeaderView(headerView);
            }
        }

        // The side bar is reset on every header refresh once it exists.
        if (sideBar != null) {
            sideBar.reset();
        }
    }

    public ShelfAdapter2 getListAdapter() {
        return adapter;
    }


}
