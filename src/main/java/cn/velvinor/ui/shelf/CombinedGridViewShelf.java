/*
 * Builds a three-column shelf screen inside a FrameLayout. It inflates the shelf layout, wires a
 * letter side bar and a help panel, binds a ShelfAdapter to the books list, and then starts a
 * background load. loadBooks reads the tag currently selected in UserPrefs and queries the
 * matching book list; for several tags it also puts fixed tiles, such as a notes or import entry,
 * at the head. refresh reads the same tag to toggle the side bar and the empty image, redraws the
 * adapter, and scrolls to the top when the tag differs from lastCategory. openBook maps a position
 * to a BookListInfo and hands it to ShelfUtils with memberHost and dataSource.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.cache.DrawableCache;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.DataHost;
import cn.velvinor.ui.DialogFlags;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.member.MemberBookOpener;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网格版 我的书架
 */
public class CombinedGridViewShelf extends FrameLayout {
    Context mContext;
    private TextView sideBarHint;
    private SideBar sideBar;

    // 页面控件
    ListView listView;

    // 图书集合
    List books;
    /**
     * Set only by the three-argument constructor. The two XML constructors leave this field and
     * memberHost null, and both are passed on as they stand when a book is opened.
     */
    private BookActionListener dataSource;
    private MemberBookOpener memberHost;

    /**
     * Wraps the same list object held in books, so later changes to books appear once refresh
     * calls notifyDataSetChanged.
     */
    ShelfAdapter gridAdapter;
    DataHost shelfListener;
    private ImageView emptyImage = null;

    // 标识当前分类
    private String lastCategory;

    // 帮助页面控件
    private LinearLayout helpLayout;
    private TextView helpTitleView;
    private TextView helpContentView;

    CloudSyncPanel addBookPopup;
    LoadingDialog loadingDialog;

    /**
     * Created during field initialization, after super and before any constructor body runs, and
     * given this view.
     */
    Handler mHandler = new CombinedShelfHandler(this);

    public CombinedGridViewShelf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CombinedGridViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Stores the collaborators before initView, because initView starts loading and installs the
     * listeners.
     */
    public CombinedGridViewShelf(Context context, BookActionListener dataSource,MemberBookOpener memberHost) {
        super(context);
        this.dataSource = dataSource;
        this.memberHost = memberHost;
        initView(context);
    }

    /**
     * 网格书架初始化
     */
    private void initView(Context context) {
        // Order matters here. removeAllViews comes first so a repeated call does not stack a
        // second layout. The adapter is bound to the still-empty books list before the layout is
        // attached, loadData starts only after addView, and the item listeners go onto the adapter
        // last.
        mContext = context;

        // 先清除容器内的视图
        this.removeAllViews();

        // 加载书架布局
        View view = View.inflate(mContext, R.layout.shelf, null);

        // 加载空页面
        emptyImage = (ImageView) view.findViewById(R.id.page_bg);

        // 书架列表
        listView = (ListView) view.findViewById(R.id.content_view);

        // 侧边栏快速字母定位
        sideBarHint = (TextView) view.findViewById(R.id.sidebar_hint_tv);
        sideBar = (SideBar) view.findViewById(R.id.sidebar_sb);
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setHintView(sideBarHint);
        sideBar.setHintColor();

        // 绑定适配清单数据
        books = new ArrayList();
        gridAdapter = new ShelfAdapter(mContext, books);
        // The grid shows three books per row.
        gridAdapter.setNumColumns(3);
        // Created here with FORBID_CANCEL_FLAG but not shown by this method.
        loadingDialog = LoadingDialog.createWithFlag(mContext,
                "获取数据中,请稍候...", null,
                DialogFlags.FORBID_CANCEL_FLAG);

        // 快速字母定位监听
        sideBar.setOnLetterChangedListener(new ShelfSectionListener(this));

        listView.setAdapter(gridAdapter);

        // 初始化帮助界面
        initHelpViews(mContext, view);

        addView(view);

        loadData();

        gridAdapter.setOnItemClickListener(new ShelfItemClickListener(this, context));
        gridAdapter.setOnItemLongClickListener(new ShelfItemLongClickListener(this, context));
    }

    /**
     * 初始化帮助界面
     */
    private void initHelpViews(Context context, View view) {
        // The help text has two labelled methods. The first resource is a format string filled
        // with the current user from UserPrefs; the second and third resources are appended as
        // they are, separated by blank lines.
        helpLayout = (LinearLayout) view.findViewById(R.id.help_layout);
        helpTitleView = (TextView) view.findViewById(R.id.help_title);
        helpContentView = (TextView) view.findViewById(R.id.help_content);

        Resources res = context.getResources();
        String title = res.getString(R.string.menu_gird_shelf);
        StringBuffer sb = new StringBuffer();
        sb.append("如何上传文件？\r\n\r\n");
        sb.append("方法一：\r\n");
        sb.append(String.format(res.getString(R.string.shelf_import_content1),
                UserPrefs.getUSER()));
        sb.append("\n\n");
        sb.append("方法二：\n");
        sb.append(res.getString(R.string.shelf_import_content2));
        sb.append("\n\n\t");
        sb.append(res.getString(R.string.shelf_import_content3));
        helpTitleView.setText(title);
        helpContentView.setText(sb.toString());

        // Touches on the help layout go to a listener bound to this shelf.
        helpLayout.setOnTouchListener(new ShelfTouchBlocker(this));
    }

    // 打开页面中指定位置图书
    final void openBook(int position) {

        // Positions at or beyond getItemCount are ignored, and a null adapter skips the open
        // entirely.
        if (gridAdapter != null && position < gridAdapter.getItemCount()) {
            BookListInfo book = (BookListInfo) gridAdapter.getItem(position);

            // An IndexOutOfBoundsException raised while opening is caught and only printed, so the
            // click does not propagate it.
            try {

                ShelfUtils.openBookOrMemberCheck(mContext,this, book,memberHost,dataSource);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    // 按当前分类从数据库加载书籍
    final List loadBooks() {

        // The selected tag picks one of seven branches. Any tag the first six do not match is
        // treated as a user tag and passed to getBooksByTag as the query key.
        String tag = UserPrefs.getCurSelTag();

        // 创建数据结构作为绑定模型
        List contents = new ArrayList();

        BookDao bookDao = new BookDao();
        // 从数据库加载出当前页应显示的书籍
        if (mContext.getResources().getString(R.string.notereading).equals(tag)) {
            // 取出数据
            contents = ShelfUtils.getShelfPreviewBooks(mContext);
            // Fixed tiles use date Long.MAX_VALUE and sortLetter "A", and each is inserted at
            // index 0, after any sort. Each insertion is skipped when the query returned null.
            BookListInfo book1 = new BookListInfo();
            book1.bookId = "iydnote";
            book1.date = Long.MAX_VALUE;
            book1.name = "阅读笔记";
            book1.extraInfoC = "aiyuedushuzai";
            book1.sortLetter = "A";
            book1.icon = DrawableCache.getDrawableUri("gridshelf_iydbiji");
            if (contents != null)
                contents.add(0, book1);
            // Inserted after book1, so it ends up first. For this tag the list reads: add-book
            // tile, notes tile, then the preview books.
            BookListInfo book2 = new BookListInfo();
            book2.bookId = "iydadd";
            book2.date = Long.MAX_VALUE;
            book2.name = "添加新图书";
            book2.extraInfoC = "tianjiaxintushu";
            book2.sortLetter = "A";
            book2.icon = DrawableCache.getDrawableUri("add_book_cover");
            if (contents != null)
                contents.add(0, book2);
            for (BookListInfo s : (List<BookListInfo>) contents) {
                Log.e("date", s.date + "...." + s.name);
            }
        } else if (mContext.getResources().getString(R.string.IYDbookshelf).equals(tag)) {
            contents = ShelfUtils.getMergedBookList(mContext);
            // System.setProperty changes a process-wide property, so it stays set for every later
            // sort, not just this one.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(contents, new BookTitleComparator());
        } else if (mContext.getString(R.string.systemImport).equalsIgnoreCase(tag)) {
            // The imported books are sorted by title first, then the help tile goes to index 0
            // ahead of them.
            contents = bookDao.getImportedBooks(mContext, UserPrefs.getUSER());
            Collections.sort(contents, new BookTitleComparator());
            BookListInfo book3 = new BookListInfo();
            book3.bookId = "iydhelp";
            book3.date = Long.MAX_VALUE;
            book3.name = "网络上传帮助";
            book3.extraInfoC = "wangshanghelp";
            book3.sortLetter = "A";
            book3.icon = DrawableCache.getDrawableUri("gridshelf_helpbook");
            if (contents != null)
                contents.add(0, book3);
        } else if ("本地导入".equalsIgnoreCase(tag)) {
            // Unlike the other query branches, this list is left unsorted; the import tile still
            // goes to index 0.
            contents = bookDao.getLocalBooks(mContext, UserPrefs.getUSER());
            BookListInfo book4 = new BookListInfo();
            book4.bookId = "iydimport";
            book4.date = Long.MAX_VALUE;
            book4.name = "本地导入";
            book4.extraInfoC = "bendidaoru";
            book4.sortLetter = "A";
            book4.icon = DrawableCache
                    .getDrawableUri("import_gridview_button_bg");
            if (contents != null)
                contents.add(0, book4);
        } else if ("网盘导入".equalsIgnoreCase(tag)) {
            contents = bookDao.getNetDiskBooks(mContext, UserPrefs.getUSER());
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(contents, new BookTitleComparator());
            BookListInfo book5 = new BookListInfo();
            // Uses the same bookId as the local-import tile; only name and extraInfoC differ.
            book5.bookId = "iydimport";
            book5.date = Long.MAX_VALUE;
            book5.name = "网盘导入";
            book5.extraInfoC = "wangpandaoru";
            book5.sortLetter = "A";
            book5.icon = DrawableCache
                    .getDrawableUri("import_gridview_button_bg");
            if (contents != null)
                contents.add(0, book5);
        } else if ("会员".equalsIgnoreCase(tag)) {
            contents = ShelfUtils.getBookCityList(mContext);
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(contents, new BookTitleComparator());
        }

        else {
            // Fallback branch: the raw tag is the query key for the current user.
            contents = bookDao.getBooksByTag(mContext, UserPrefs.getUSER(), tag);
            Collections.sort(contents, new BookTitleComparator());
        }

        return contents;
    }

    // 更新书架
    public void refresh() {
        // Reads the tag fresh instead of relying on lastCategory. The side bar is hidden only for
        // "最近阅读".
        String tag = UserPrefs.getCurSelTag();

        if ("最近阅读".equalsIgnoreCase(tag)) {
            if (sideBar != null) {
                sideBar.setVisibility(View.GONE);
            }
        } else {
            if (sideBar != null) {
                sideBar.setVisibility(View.VISIBLE);
            }
        }


        // For these two tags a list of size 1 counts as empty, because loadBooks prepends one
        // import tile for each. For example, a net-disk query with no books yields just the tile,
        // size 1, so net_shelf_empty is shown.
        if ("本地导入".equals(tag)) {

            if (books != null && books.size() > 1) {
                emptyImage.setVisibility(GONE);
            } else {
                emptyImage.setVisibility(VISIBLE);
                emptyImage.setBackgroundResource(R.drawable.local_shelf_empty);
            }
        } else if ("网盘导入".equals(tag)) {

            if (books != null && books.size() > 1) {
                emptyImage.setVisibility(GONE);
            } else {
                emptyImage.setVisibility(VISIBLE);
                emptyImage.setBackgroundResource(R.drawable.net_shelf_empty);
            }
        } else {
            emptyImage.setVisibility(GONE);
        }

        gridAdapter.notifyDataSetChanged();

        // A null or empty lastCategory is taken as "最近阅读". So a first refresh with tag "本地导入"
        // finds the tags different, jumps to row 0, and then stores "本地导入".
        if (TextUtils.isEmpty(lastCategory)) {
            lastCategory = "最近阅读";
        }

        // 当切换分类时滑动到列表顶部
        if (!lastCategory.equals(tag)) {
            listView.setSelection(0);
        }

        lastCategory = tag;
        // The sync dialog is dismissed only when the static current2 exists, and only after the
        // list has been redrawn.
        if (ComBinedBookShelfView.current2 != null)
            ComBinedBookShelfView.current2.dismissSyncDialog();
    }

    /**
     * 从数据库加载数据
     */
    public void loadData() {
        // Starts a new thread on each call. Construction does not wait for it, and two calls can
        // run at the same time.
        new LoadShelfThread(this).start();
    }

    public ShelfAdapter getGridAdapter()
    {
        return gridAdapter;
    }


}
