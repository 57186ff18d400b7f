/*
 * Shows the shelf as a standard list with a letter SideBar. A ShelfHost header is shown only when
 * the current tag equals the upload-tag string. A fixed 50dp spacer sits at the bottom, and an
 * empty-shelf help panel appears under that same tag when there are no items. setupView builds the
 * view and starts BookLoadThread, which is given this view. refreshShelf re-reads the tag for the
 * header, notifies the adapter, refreshes the header (which also resets the side bar) and switches
 * between the empty panel and the side bar. Item clicks go through openShelfItem, which indexes
 * into shelfItems.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView书架视图
 * 书架的标准列表视图版本，带字母侧边栏
 */
public class ListViewShelf extends FrameLayout {

    // 布局元素
    private LinearLayout emptyLayout;     // 空状态提示布局
    private TextView emptyTextView;       // 空书架提示文本

    /** 书架头部视图 */
    private ShelfHost headerView;

    /** 侧边栏选中项的提示文本 */
    private TextView titleView;

    /** 书架列表视图 */
    ListView listView;

    /** 侧边栏 */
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

    /** 列表适配器（管理列表视图的数据和显示） */
    ListShelfAdapter listAdapter;

    /** 书架消息处理器 */
    Handler mHandler = new ListShelfHandler(this);
    /** 上下文 */
    Context mContext;

    /**
     * 构造函数
     * @param context 上下文
     * @param bookActionListener 书籍操作监听器
     */
    public ListViewShelf(Context context, cn.velvinor.ui.BookActionListener bookActionListener) {
        super(context);
        this.bookActionListener = bookActionListener;
        // The XML constructors never set bookActionListener, so openShelfItem does nothing for
        // views built that way.
        setupView(context);
    }

    /**
     * 构造函数（XML布局）
     * @param context 上下文
     * @param attrs 属性集
     */
    public ListViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * 构造函数（XML布局，带默认样式）
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyle 默认样式资源
     */
    public ListViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    /**
     * 初始化视图
     * 加载布局、设置ListView、加载书数据
     * @param context 上下文
     */
    private void setupView(Context context) {
        this.mContext = context;
        // 移除所有之前的视图
        removeAllViews();
        // 加载列表视图布局
        View view = View.inflate(mContext, R.layout.shelf_listview, null);
        listView = (ListView) view.findViewById(R.id.shelf_listview);
        headerView = new ShelfHost(context);
        // The header's shown or hidden state is decided from the saved tag before the header is
        // added to the list.
        updateHeaderState();
        listView.addHeaderView(headerView);
        // 列表底部留出50dp空白
        LinearLayout linearLayout = new LinearLayout(context);
        // This cast requires the application context to be the app's own Application class; 50 dp
        // is converted to pixels through its dpToPx helper.
        int dp = ((ReadingJoyApp)mContext.getApplicationContext()).dpToPx(50.0F);
        // Views added to a list need AbsListView.LayoutParams; this one fills the width at the
        // computed height.
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, dp));
        // The spacer is added before setAdapter and is never removed, so the last row can scroll
        // clear of the bottom.
        listView.addFooterView(linearLayout);
        // 初始化侧边栏提示文本
        titleView = (TextView) view.findViewById(R.id.title_text);
        // 初始化侧边栏
        sideBar = (SideBar) view.findViewById(R.id.ss_sidebar);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setHintView(titleView);
        sideBar.setHintColor();

        shelfItems = new ArrayList<BookListInfo>();
        listAdapter = new ListShelfAdapter(mContext, shelfItems);
        // Fast scroll is turned off; jumping by letter is left to the side bar.
        listView.setFastScrollEnabled(false);
        // 侧边栏选中项变化监听
        sideBar.setOnLetterChangedListener(new SectionIndexListener(this));

        listView.setAdapter(listAdapter);
        // 初始化空书架提示
        bindEmptyViews(mContext, view);
        // 将书架布局添加到容器
        addView(view);
        loadShelfData();
        listView.setOnItemClickListener(new ListItemClickListener2(this));
        // A long press is handled by ShelfPopupOwner, which is given this view.
        listView.setOnItemLongClickListener(new ShelfPopupOwner(this));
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
        // The first help string is a format pattern, filled with the current user id.
        stringBuffer.append(String.format(res.getString(R.string.str_shelf_help01), UserPrefs.getUSER()));
        stringBuffer.append("\n\n");
        stringBuffer.append("方法二：\n");
        stringBuffer.append(res.getString(R.string.str_shelf_help02));
        stringBuffer.append("\n\n\t");
        stringBuffer.append(res.getString(R.string.str_shelf_help03));
        this.emptyTitleView.setText(title);
        this.emptyTextView.setText(stringBuffer.toString());

        // ConsumeTouchListener is attached to the empty panel and is given this view.
        this.emptyLayout.setOnTouchListener(new ConsumeTouchListener(this));
    }

    /**
     * 打开指定位置的书籍
     * @param position 书籍索引
     */
    final void openShelfItem(int position) {
        // Negative or out-of-range positions are ignored, as is a null listener.
        if (position >= 0 && shelfItems.size() > position) {
            if(bookActionListener!=null){
            	bookActionListener.openBook((BookListInfo) shelfItems.get(position));
            }
        }
    }

    /**
     * 更新头部状态
     * 根据当前选中标签显示/隐藏头部
     */
    private void updateHeaderState() {
        String sortMode = mContext.getString(R.string.str_shelf_tag_upload);
        String curMode = UserPrefs.getCurSelTag();
        // The tags are compared with plain equals, which is case-sensitive, unlike the literal
        // compare in the grid shelf.
        if (sortMode.equals(curMode)) {
            this.headerView.onShow();
        } else {
            this.headerView.onHide();
        }
    }

    /**
     * 更新空视图
     * 在该标签下且书架为空时显示空提示，否则显示侧边栏
     */
    private void updateEmptyView() {
        String sortMode = mContext.getString(R.string.str_shelf_tag_upload);
        String curMode = UserPrefs.getCurSelTag();
        // There are three cases. Under any other tag, the side bar is shown and the help hidden.
        // Under the upload tag with a null or empty list, the help is shown and the side bar
        // hidden. Under the upload tag with items, the side bar is shown again.
        if (!sortMode.equals(curMode)) {
            this.sideBar.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            this.emptyTitleView.setVisibility(View.GONE);
            this.emptyTextView.setVisibility(View.GONE);
        } else if (shelfItems == null || shelfItems.size() == 0) {
            this.sideBar.setVisibility(View.GONE);
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.emptyTitleView.setVisibility(View.VISIBLE);
            this.emptyTextView.setVisibility(View.VISIBLE);
        } else {
            this.sideBar.setVisibility(View.VISIBLE);
            this.emptyLayout.setVisibility(View.GONE);
            this.emptyTitleView.setVisibility(View.GONE);
            this.emptyTextView.setVisibility(View.GONE);
        }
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
        headerView.setHandler(handler);
    }

    /**
     * 刷新书架
     * 更新头部状态和空视图显示
     */
    public void refreshShelf() {
        // The header state is refreshed first, so a tag change is reflected before the list
        // redraws.
        updateHeaderState();
        listAdapter.notifyDataSetChanged();
        refreshHeader();
        updateEmptyView();
        // BookShelfView.current is dereferenced without a check here.
        BookShelfView.current.dismissSyncDialog();
    }

    /**
     * 加载书架数据
     * 启动后台线程加载书籍数据
     */
    public void loadShelfData() {
        // Each call starts a fresh thread; nothing here waits for or stops an earlier one.
        BookLoadThread bookListCreater = new BookLoadThread(this);
        bookListCreater.start();
    }

    /**
     * 刷新头部视图
     * 更新ShelfHost，并重置SideBar
     */
    public void refreshHeader() {
        if (headerView != null) {
            headerView.refreshHeader();
        }

        if (sideBar != null) {
            // The side bar is reset whenever the header is refreshed, including on every
            // refreshShelf.
            sideBar.reset();
        }
    }

    /**
     * 获取列表适配器
     * @return 列表适配器
     */
    public ListShelfAdapter getListAdapter() {
        return listAdapter;
    }
}
