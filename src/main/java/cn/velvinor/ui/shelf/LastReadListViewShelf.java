/*
 * Shows the recent-read books as a plain list under a header built from two views: ShelfHost on
 * top and ShelfHeaderView, with its add button, below it. setupView builds the list, attaches a
 * select-all footer when the user has more than 50 local books, and starts LastReadLoadThread to
 * fill shelfItems. refreshShelf then notifies the adapter, refreshes the header, and runs
 * updateFooter again, which also checks whether the shelf is empty. It finally dismisses the sync
 * dialog on BookShelfView.current. There is no side bar in this view.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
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
 * 最近阅读列表书架视图
 */
public class LastReadListViewShelf extends FrameLayout {

    /** 列表视图 */
    private ListView listView;

    /** 书架项目列表（BookListInfo列表） */
    List shelfItems;
    
    /** 书籍操作监听器（用于打开书籍） */
    private cn.velvinor.ui.BookActionListener bookActionListener;

    /** 书架监听器 */
    cn.velvinor.ui.DataHost shelfListener;

    /** 底部视图 */
    private View footerView;

    /** 父Handler（传给头部视图） */
    private Handler handler;

    /** 书架头部视图 */
    private ShelfHost headerView;
    /** 书架适配器 */
    LastReadShelfAdapter shelfAdapter;
    /** 上下文 */
    Context mContext;
    /** 头部布局中的ShelfHeaderView */
    private ShelfHeaderView headerLayout;

    /** 书架消息处理器 */
    Handler mHandler = new LastReadShelfHandler(this);

    /**
     * 构造函数
     * @param context 上下文
     * @param bookActionListener 书籍操作监听器
     */
    public LastReadListViewShelf(Context context, cn.velvinor.ui.BookActionListener bookActionListener) {
        super(context);
        // This must be set before setupView, which passes it to ShelfHeaderView; the XML
        // constructors leave it null in both places.
        this.bookActionListener = bookActionListener;
        setupView(context);
    }

    /**
     * 构造函数（XML布局）
     * @param context 上下文
     * @param attrs 属性集
     */
    public LastReadListViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * 构造函数（XML布局，带默认样式）
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyle 默认样式资源
     */
    public LastReadListViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    /**
     * 初始化视图
     * 加载布局、设置头部、底部、适配器和事件监听器
     * @param mContext 上下文
     */
    private void setupView(Context mContext) {
        this.mContext = mContext;
        removeAllViews();
        View view = View.inflate(mContext, R.layout.shelf_listview, null);
        listView = (ListView) view.findViewById(R.id.shelf_listview);
        // Both header views go into one vertical container, so the list holds them as a single
        // header item.
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // 头部：ShelfHost和ShelfHeaderView
        headerView = new ShelfHost(mContext);
        linearLayout.addView(headerView);
        headerLayout = new ShelfHeaderView(mContext, bookActionListener);
        headerLayout.showAddButton();
        linearLayout.addView(headerLayout);
        
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(linearLayout);
        
        // 底部视图（本地书籍超过50本时显示）
        footerView = createFooterView();
        BookDao bookDao = new BookDao();
        List books = bookDao.getAllBooks(this.mContext, UserPrefs.getUSER());
        int bookCount = books == null?0:books.size();
        // This first check looks only at the book count, because shelfItems is still empty here.
        // With 51 books the footer is attached now, and a later updateFooter removes it if the
        // shelf turns out empty.
        if (bookCount > 50)
            listView.addFooterView(footerView);

        shelfItems = new ArrayList<BookListInfo>();
        shelfAdapter = new LastReadShelfAdapter(mContext, shelfItems);
        listView.setAdapter(shelfAdapter);
        //加载数据
        addView(view);
        // Loading starts only after the view is in the container and the adapter is set.
        loadShelfData();
        // Unlike the grid shelves, clicks here are handled on the ListView itself.
        listView.setOnItemClickListener(new LastReadItemClickListener(this));
        listView.setOnItemLongClickListener(new LastReadItemLongClickListener(this, mContext));
    }
    

    /**
     * 打开指定位置的书籍
     * @param position 书籍索引
     */
    final void openShelfItem(int position) {
        // Out-of-range or negative positions are ignored, as is a missing listener.
        if (position >= 0 && shelfItems.size() > position) {
            if(bookActionListener!=null){
            	bookActionListener.openBook((BookListInfo) shelfItems.get(position));
            }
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

        // A footer click goes to SelectAllClickListener4, which is given this view.
        footer.setOnClickListener(new SelectAllClickListener4(this));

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
        // This forwards to headerView, which is created in setupView.
        headerView.setHandler(handler);
    }

    /**
     * 刷新书架
     * 更新适配器、刷新头部、更新底部、关闭同步对话框
     */
    public void refreshShelf() {
        // The adapter is notified before the footer check, and updateFooter reads
        // shelfItems.size() directly.
        shelfAdapter.notifyDataSetChanged();
        refreshHeader();
        updateFooter();
        // BookShelfView.current is dereferenced without a check here.
        BookShelfView.current.dismissSyncDialog();
    }

    /**
     * 加载书架数据
     * 启动加载线程获取书籍列表
     */
    public void loadShelfData() {
        // Each call starts a new LastReadLoadThread, which is given this view.
        LastReadLoadThread loadThread = new LastReadLoadThread(this);
        loadThread.start();
    }

    /**
     * 刷新头部视图
     */
    public void refreshHeader() {
        if (headerView != null)
            headerView.refreshHeader();
    }

    /**
     * 更新底部视图
     * 本地书籍超过50本且书架不为空时显示，少于50本或书架为空时隐藏
     */
    public void updateFooter() {
        BookDao bookDao = new BookDao();
        List books = bookDao.getAllBooks(mContext, UserPrefs.getUSER());
        // A null book list counts as zero.
        int bookCount = books == null?0:books.size();
        // 判断是否显示底部（本地书籍超过50本）
        if (bookCount > 50 && listView.getFooterViewsCount() <= 0 && shelfItems.size() > 0) {
            if (footerView == null) {
                footerView = createFooterView();
            }
            // For example, with 70 books, no footer attached and 5 items, the footer is added; if
            // footerView had been cleared, it is rebuilt first.
            listView.addFooterView(footerView);
        } else if (((bookCount < 50 && listView.getFooterViewsCount() > 0) || shelfItems.size() <= 0) && footerView != null) {
            // For example, with 30 books and a footer attached, or any count with an empty shelf,
            // the footer is removed. At exactly 50 books on a non-empty shelf, the footer is left
            // as it is.
            listView.removeFooterView(footerView);
        }
    }
    public LastReadShelfAdapter getLastReadAdapter() {
		return shelfAdapter;
	}
}
