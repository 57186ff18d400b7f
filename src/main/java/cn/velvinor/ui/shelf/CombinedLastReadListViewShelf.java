/*
 * Builds the recent-reading list screen. A ListView carries one vertical header holding two header
 * views, an optional select-all footer, and a ShelfBookAdapter over the books list; initView
 * starts a background load. refresh redraws the adapter, updates the status header's name, and
 * re-checks the footer against the user's total book count from BookDao, then dismisses the sync
 * dialog on BookShelfView.current. openBook reads straight from books and passes the item to
 * ShelfUtils.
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
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.DataHost;
import cn.velvinor.ui.member.MemberBookOpener;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表版 最新阅读界面
 */
public class CombinedLastReadListViewShelf extends FrameLayout {
    Context mContext;
    private MemberBookOpener memberHost;
    private BookActionListener dataSource;
    private ListView listView;

    // 页面控件
    private ShelfHeaderView recentHeaderView; // 书目表头
    private ShelfHeaderView2 statusHeaderView;

    // 图书集合
    List books;
    ShelfBookAdapter adapter;
    DataHost shelfListener;
    private View footerView;

    Handler mHandler = new ShelfDataHandler(this);

    public CombinedLastReadListViewShelf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CombinedLastReadListViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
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

        // Both header views sit in one vertical LinearLayout, so the list receives them as a
        // single header, with the status view above the recent view.
        LinearLayout headerLinearLayout = new LinearLayout(context);
        headerLinearLayout.setOrientation(LinearLayout.VERTICAL);
        statusHeaderView = new ShelfHeaderView2(context);
        headerLinearLayout.addView(statusHeaderView);
        recentHeaderView = new ShelfHeaderView(context, dataSource);
        headerLinearLayout.addView(recentHeaderView);
        listView.addHeaderView(headerLinearLayout);

        footerView = createFooterView();
        // At setup the footer is attached only when the user's whole library holds more than 50
        // books. The local list here shadows the books field.
        BookDao bookDao = new BookDao();
        List books = bookDao.getAllBooks(mContext,UserPrefs.getUSER());
        int count = books == null ? 0 : books.size();
        if (count > 50) {
            listView.addFooterView(footerView);
        }

        // 绑定适配清单数据
        this.books = new ArrayList();
        adapter = new ShelfBookAdapter(mContext, this.books);

        listView.setAdapter(adapter);
        addView(view);
        loadData();
        listView.setOnItemClickListener(new ShelfItemClickListener2(this));
        listView.setOnItemLongClickListener(new ShelfItemLongClickListener2(this, context));
    }

    // 打开页面中指定位置图书
    final void openBook(int position) {
        // Indexes books, not the adapter; positions outside 0 to size minus 1 are ignored.
        if (position >= 0) {
            if (books.size() > position) {
                BookListInfo book = (BookListInfo) books.get(position);
                // 打开书籍
                ShelfUtils.openBookOrMemberCheck(mContext, this, book,memberHost,dataSource);
            }
        }
    }

    private View createFooterView() {
        View selectAllView = View.inflate(mContext, R.layout.shelf_editmode, null);
        TextView selectAllButton = (TextView) selectAllView.findViewById(R.id.select_all_btn);
        selectAllButton.setTextColor(getResources().getColor(R.color.cremin));
        selectAllView.setOnClickListener(new SelectAllClickListener(this));
        return selectAllView;
    }

    // 更新书架
    public void refresh() {
        // The adapter is redrawn first, then the header and the footer, and the sync dialog is
        // dismissed last.
        adapter.notifyDataSetChanged();
        refreshHeader();
        updateFooter();
        BookShelfView.current.dismissSyncDialog();
    }

    /**
     * 从数据库加载数据
     */
    public void loadData() {
        new LoadShelfThread2(this).start();
    }

    public void refreshHeader() {
        if (statusHeaderView != null) {
            statusHeaderView.refreshName();
        }
    }

    public void updateFooter() {
        BookDao bookDao = new BookDao();
        List books = bookDao.getAllBooks(mContext, UserPrefs.getUSER());
        int count = books == null ? 0 : books.size();
        // The footer is added when the library has more than 50 books, no footer is attached, and
        // books is non-empty. It is removed when the count is under 50 with a footer attached, or
        // when books is empty. At exactly 50 with books non-empty, neither branch runs and the
        // footer stays as it was. For example, 51 books and 3 loaded items add it once; later
        // calls see one footer and skip.
        if (count > 50 && listView.getFooterViewsCount() <= 0 && this.books.size() > 0) {
            if (footerView == null) {
                footerView = createFooterView();
            }
            listView.addFooterView(footerView);
        } else if ((count < 50 && listView.getFooterViewsCount() > 0 || this.books.size() <= 0) && footerView != null) {
            listView.removeFooterView(footerView);
        }
    }

}
