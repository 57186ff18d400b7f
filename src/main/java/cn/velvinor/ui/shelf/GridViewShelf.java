/*
 * Shows the user's books as a three-column grid inside a ListView, with a ShelfHost header, a
 * letter SideBar and a select-all footer that is attached only when needed. setupView builds the
 * whole view tree once per constructor and then starts a BookListLoader thread, which is handed
 * this view. refreshShelf then re-reads the current tag from UserPrefs, shows or hides the side
 * bar and footer, notifies the adapter, and scrolls to the top when the tag has changed since the
 * last refresh. shelfItems is the list the adapter is built on, and openShelfItem indexes into it
 * to hand a book to the BookActionListener.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 三列网格书架视图
 * 非"最近阅读"模式时显示字母侧边栏
 */
public class GridViewShelf extends FrameLayout {

    // 布局元素
    private LinearLayout emptyLayout;     // 空状态提示布局
    private View footerView;             // 底部视图
    private TextView emptyTextView;       // 空书架提示文本

    /** 书架头部视图 */
    private ShelfHost headerView;

    /** 侧边栏选中项的提示文本 */
    private TextView titleView;

    /** 书架列表视图 */
    ListView listView;

    CloudSyncPanel cloudSyncPanel;

    /** 上次排序模式（记录，用于判断是否发生切换） */
    private String lastSortMode;

    /** 侧边栏，非最近阅读模式时显示 */
    private SideBar sideBar;

    /** 书架项目列表（BookListInfo） */
    List shelfItems;
    /** 空书架提示标题 */
    private TextView emptyTitleView;

    /** 书架监听器 */
    cn.velvinor.ui.DataHost shelfListener;

    /** 父Handler（传给头部视图） */
    private Handler handler;

    /** 书籍操作监听器（用于打开书籍） */
    private cn.velvinor.ui.BookActionListener bookActionListener;

    /** 网格适配器（管理网格视图的数据和显示） */
    GridShelfAdapter gridAdapter;

    /** 书架消息处理器 */
    Handler mHandler = new ShelfHandler2(this);
    /** 上下文 */
    Context mContext;

    /**
     * 构造函数
     * @param context 上下文
     * @param bookActionListener 书籍操作监听器
     */
    public GridViewShelf(Context context, cn.velvinor.ui.BookActionListener bookActionListener) {
        super(context);
        this.bookActionListener = bookActionListener;
        setupView(context);
    }

    /**
     * 构造函数（XML布局）
     * @param context 上下文
     * @param attrs 属性集
     */
    public GridViewShelf(Context context, AttributeSet attrs) {
        // The XML constructors never set bookActionListener, so openShelfItem opens nothing for
        // views built this way.
        super(context, attrs);
        setupView(context);
    }

    /**
     * 构造函数（XML布局，带默认样式）
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyle 默认样式资源
     */
    public GridViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    /**
     * 初始化视图
     * 加载布局、初始化组件、设置监听器
     * @param context 上下文
     */
    private void setupView(Context context) {
        // mContext must be assigned first, because createFooterView, bindEmptyViews and the
        // adapter below all read it.
        this.mContext = context;
        // 移除所有之前的视图
        removeAllViews();
        // 加载书架布局
        View view = View.inflate(mContext, R.layout.shelf_listview, null);

        listView = (ListView) view.findViewById(R.id.shelf_listview);

        headerView = new ShelfHost(context);
        // The header is added before setAdapter; on older platform versions ListView rejects
        // header additions once an adapter is set.
        listView.addHeaderView(headerView);
        // 初始化侧边栏提示文本
        titleView = (TextView) view.findViewById(R.id.title_text);
        // 初始化侧边栏
        sideBar = (SideBar) view.findViewById(R.id.ss_sidebar);
        // The side bar starts out visible; refreshShelf hides it in the recent-read mode.
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setHintView(titleView);
        sideBar.setHintColor();

        // In this class, shelfItems is assigned only here, so later updates work by changing this
        // list and calling notifyDataSetChanged.
        shelfItems = new ArrayList<BookListInfo>();
        gridAdapter = new GridShelfAdapter(mContext, shelfItems);
        gridAdapter.setNumColumns(3);

        // The footer is built up front but not attached; refreshShelf decides whether it belongs
        // in the list.
        footerView = createFooterView();
        // 侧边栏选中项变化监听
        sideBar.setOnLetterChangedListener(new SectionSelectListener(this));

        listView.setAdapter(gridAdapter);
        // 初始化空书架提示
        bindEmptyViews(mContext, view);
        // 将书架布局添加到容器
        addView(view);
        // This runs after addView so the loader thread starts against a fully built view.
        loadShelfData();

        gridAdapter.setOnItemClickListener(new ShelfItemClickListener3(this, mContext));
        gridAdapter.setOnItemLongClickListener(new ShelfItemLongClickListener3(this, mContext));
    }

    /**
     * 初始化空书架提示
     * @param context 上下文
     * @param view 父视图
     */
    private void bindEmptyViews(Context context, View view) {
        this.emptyLayout = ((LinearLayout) view.findViewById(R.id.emptylayout));
        this.emptyTitleView = ((TextView) view.findViewById(R.id.empty_title));
        this.emptyTextView = ((TextView) view.findViewById(R.id.empty_text));

        Resources res = context.getResources();
        // 拼接提示字符串
        String title = res.getString(R.string.str_shelf_upload_title);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("如何上传文件？\r\n\r\n");
        stringBuffer.append("方法一：\r\n");
        // The first help string is a format pattern, filled with the current user id from
        // UserPrefs.
        stringBuffer.append(String.format(res.getString(R.string.str_shelf_help01), UserPrefs.getUSER()));
        stringBuffer.append("\n\n");
        stringBuffer.append("方法二：\n");
        stringBuffer.append(res.getString(R.string.str_shelf_help02));
        stringBuffer.append("\n\n\t");
        stringBuffer.append(res.getString(R.string.str_shelf_help03));

        this.emptyTitleView.setText(title);
        this.emptyTextView.setText(stringBuffer.toString());

        this.emptyLayout.setOnTouchListener(new ShelfTouchListener2(this));
    }

    /**
     * 打开指定位置的书籍
     * @param position 书籍索引
     */
    final void openShelfItem(int position) {
        // Rejects negative indexes and any index at or past the end; with 3 items, position 3
        // returns here.
        if (position < 0 || shelfItems.size() <= position) {
            return;
        }
        // The catch also covers openBook, so an IndexOutOfBoundsException raised there is
        // swallowed as well, and the tap does nothing.
        try {
            if (bookActionListener != null) {
                bookActionListener.openBook((BookListInfo) shelfItems.get(position));
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * 创建底部视图
     * @return 底部视图
     */
    private View createFooterView() {
        View footer = View.inflate(mContext, R.layout.shelf_select_all_footer, null);
        TextView tvSelectAll = (TextView) footer.findViewById(R.id.tvSelectAll);
        tvSelectAll.setTextColor(getResources().getColor(R.color.tv_common));
        FrameLayout frameLayout = (FrameLayout) footer.findViewById(R.id.select_outter);
        frameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.shelf_bg_default_color));

        // A click on any part of the footer goes to ShelfClickListener, which is given this view.
        footer.setOnClickListener(new ShelfClickListener(this));

        return footer;
    }

    /** 
     * 设置书架监听器
     * @param shelfListener 书架监听器
     */
    public void setShelfListener(cn.velvinor.ui.DataHost shelfListener) {
        this.shelfListener = shelfListener;
    }

    /**
     * 设置父Handler，并传给头部视图
     * @param handler 父Handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        // This forwards to headerView, which exists only after setupView, so it is valid on any
        // constructed instance.
        headerView.setHandler(handler);
    }

    /**
     * 刷新书架
     * 根据当前排序模式显示/隐藏侧边栏，处理底部视图的显示逻辑
     */
    public void refreshShelf() {
        String sortMode = UserPrefs.getCurSelTag();
        // 判断当前排序模式：最近阅读 vs 其他
        if (("最近阅读").equalsIgnoreCase(sortMode)) {
            if (sideBar != null)
                sideBar.setVisibility(View.GONE);
            BookDao bookDao = new BookDao();
            List books = bookDao.getAllBooks(mContext, UserPrefs.getUSER());
            // A null result from getAllBooks counts as zero books. The footer is added only when
            // there are more than 50 books, no footer is attached yet, and the shelf is non-empty.
            // It is removed when there are fewer than 50 books and one is attached, or when the
            // shelf is empty.
            int bookCount = books == null?0:books.size();

            // 最近阅读模式：根据本地书籍数量决定是否显示底部
            if (bookCount > 50 && listView.getFooterViewsCount() <= 0 && shelfItems.size() > 0) {
                // 本地书籍超过50本，添加底部
                if (footerView == null) {
                    footerView = createFooterView();
                }
                // For example, with 60 books and 10 shelf items, the footer is added once, and the
                // footer count check stops later refreshes from adding it again. At exactly 50
                // books with a footer present and a non-empty shelf, neither branch matches and
                // the footer stays.
                listView.addFooterView(footerView);
            } else if (((bookCount < 50 && listView.getFooterViewsCount() > 0) || shelfItems.size() <= 0) && footerView != null) {
                // 本地书籍少于50本或书架为空，移除底部
                listView.removeFooterView(footerView);
            }
        } else {
            // 其他排序模式：显示侧边栏，移除底部
            if (sideBar != null)
                sideBar.setVisibility(View.VISIBLE);
            // In other modes the footer is always dropped if one is attached.
            if (listView.getFooterViewsCount() > 0)
                listView.removeFooterView(footerView);
        }

        // Notify only after the footer change, so the list redraws with its final header and
        // footer set.
        gridAdapter.notifyDataSetChanged();
        // Before the first refresh, the previous mode is taken to be recent-read. A first refresh
        // in any other mode therefore counts as a change and scrolls to the top.
        if (TextUtils.isEmpty(lastSortMode)) {
            lastSortMode = "最近阅读";
        }

        // 排序模式发生变化时滚动到顶部
        if (!lastSortMode.equals(sortMode)) {
            listView.setSelection(0);
        }
        // The mode is stored after the comparison, so the next refresh compares against this one.
        lastSortMode = sortMode;

        if (headerView != null) {
            headerView.refreshHeader();
        }

        // The sync dialog is dismissed through the static BookShelfView.current, and only when it
        // is set.
        if (BookShelfView.current != null) {
            BookShelfView.current.dismissSyncDialog();
        }
    }

    /**
     * 加载书架数据
     * 启动后台线程加载书籍数据
     */
    public void loadShelfData() {
        // Each call starts a fresh thread; nothing here waits for or stops an earlier one.
        BookListLoader bookListCreater = new BookListLoader(this);
        bookListCreater.start();
    }

    /**
     * 获取网格适配器
     * @return 网格适配器
     */
    public GridShelfAdapter getGridAdapter() {
        return gridAdapter;
    }
}
