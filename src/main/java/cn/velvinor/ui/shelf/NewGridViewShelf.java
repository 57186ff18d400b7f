/*
 * Shows a category grid above a three-column book grid, plus a title bar with a sync-name label, a
 * text button and an add button. buildGridItems produces the category rows as HashMaps with the
 * keys imgRes, title, tag and, for some rows, subTitle. These come from fixed entries driven by a
 * string array, one row per stored book group with its book count, and a final custom entry. The
 * per-tag counts shown in subtitles live in five string fields that refreshTagCounts fills; they
 * appear only when buildGridItems runs again. loadShelfData starts GridShelfRefreshThread, and
 * refreshShelf updates red-point flags, the empty image, the shelf name and both adapters' views.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 新版网格书架视图
 * 显示分类标签九宫格和书籍列表
 */
public class NewGridViewShelf extends FrameLayout {

    // 布局元素
    private TextView syncTextView;       // 当前书架名称显示
    /**
     * This icon is shown only while shelfItems is null or empty; refreshShelf toggles it.
     */
    private ImageView emptyImage;         // 空书架图标

    /** 书架列表视图 */
    private ShelfListView shelfListView;

    /** 书架项目列表（BookListInfo） */
    List shelfItems;

    /** 侧边栏 */
    private SideBar sideBar;

    /** 标题栏文字按钮 */
    TextView syncButton;
    /** 标题栏右侧图片按钮 */
    ImageView addButton;
    /** 网格头部视图 */
    private View gridHeaderView;
    /** 九宫格分类项 */
    ArrayList gridItems;

    /** 上次排序模式 */
    private String lastSortMode;

    /** 九宫格分类适配器 */
    ShelfGridAdapter categoryAdapter;


    /** 标签0的书籍数 */
    private String zeroTagCount = "0";

    /** 标签1的书籍数 */
    private String oneTagCount = "0";

    /** 标签3的书籍数 */
    private String threeTagCount = "0";

    /** 标签5的书籍数 */
    private String fiveTagCount = "0";

    /** 标签4的书籍数 */
    private String fourTagCount = "0";

    /** 书架监听器 */
    cn.velvinor.ui.DataHost shelfListener;

    /** 父Handler */
    private Handler handler;

    /** 书籍操作监听器（用于打开书籍） */
    private cn.velvinor.ui.BookActionListener bookActionListener;
    
    /** 会员功能助手 */
    private cn.velvinor.ui.member.MemberBookOpener memberHelper;

    /** 网格适配器（管理网格视图的数据和显示） */
    ShelfAdapter4 gridAdapter;

    /** 书架消息处理器 */
    Handler mHandler = new ShelfHandler3(this);
    /** 上下文 */
    Context mContext;

    /**
     * 构造函数
     * @param context 上下文
     * @param bookActionListener 书籍操作监听器
     * @param memberHelper 会员功能助手
     */
    public NewGridViewShelf(Context context, cn.velvinor.ui.BookActionListener bookActionListener, cn.velvinor.ui.member.MemberBookOpener memberHelper) {
        super(context);
        this.bookActionListener = bookActionListener;
        // memberHelper is used only by openShelfItem; the XML constructors leave it and
        // bookActionListener null.
        this.memberHelper = memberHelper;
        setupView(context);
    }

    /**
     * 构造函数（XML布局）
     * @param context 上下文
     * @param attrs 属性集
     */
    public NewGridViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * 构造函数（XML布局，带默认样式）
     * @param context 上下文
     * @param attrs 属性集
     * @param defStyle 默认样式资源
     */
    public NewGridViewShelf(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    /**
     * 初始化视图
     * 加载布局、初始化网格和列表组件、设置监听器
     * @param context 上下文
     */
    private void setupView(Context context) {
        this.mContext = context;
        // 移除所有之前的视图
        removeAllViews();
        // 用ApplicationContext加载布局
        View view = View.inflate(ReadingJoyApp.app, R.layout.shelf_grid_main, null);
        shelfListView = (ShelfListView) view.findViewById(R.id.shelf_gridview);
        gridHeaderView = view.findViewById(R.id.asdjhuncbasdbcsb);

        // 空提示图像
        emptyImage = (ImageView) view.findViewById(R.id.empty_image);

        // 书籍列表
        shelfItems = new ArrayList<BookListInfo>();
        gridAdapter = new ShelfAdapter4(mContext, shelfItems);
        // Books are laid out three to a row.
        gridAdapter.setNumColumns(3);
        shelfListView.setAdapter(gridAdapter);

        addButton = (ImageView) view.findViewById(R.id.title_right_image);
        syncButton = (TextView) view.findViewById(R.id.sync_title);
        syncTextView = (TextView) view.findViewById(R.id.sync_status);
        // AddShelfClickListener is given the root view as well as this shelf.
        addButton.setOnClickListener(new AddShelfClickListener(this, view));
        syncButton.setOnClickListener(new NoteEntryClickListener(this));
        // 初始化九宫格
        gridItems = buildGridItems();
        categoryAdapter = new ShelfGridAdapter(mContext, gridItems);
        ShelfGridView shelfGridView = (ShelfGridView) view.findViewById(R.id.shelf_grid);
        shelfGridView.setAdapter(categoryAdapter);
        //设置item点击事件
        shelfGridView.setOnItemClickListener(new ShelfItemClickListener4(this, mContext));
        addView(view);
        // Loading starts after the view is attached; the adapter's click listeners are set only
        // afterwards.
        loadShelfData();
        gridAdapter.setOnItemClickListener(new ShelfSelectionListener(this));
        gridAdapter.setOnItemLongClickListener(new ShelfItemLongClickListener4(this, mContext));
    }

    /**
     * 打开指定位置的书籍
     * @param position 书籍索引
     */
    final void openShelfItem(int position) {
        // Negative or out-of-range positions return early.
        if (position < 0 || shelfItems.size() <= position) {
            return;
        }
        // The decision between opening the book and running a member check is left to ShelfUtils.
        // An IndexOutOfBoundsException from it is swallowed too.
        try {
            BookListInfo book = (BookListInfo) shelfItems.get(position);
            ShelfUtils.openBookOrMemberCheck(mContext, this, book, memberHelper, bookActionListener);
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /**
     * 获取书架书籍列表
     * @return BookListInfo列表
     */
    final List getShelfBooks() {
        List bookItems = new ArrayList();
        // The result is whatever ShelfUtils returns for recent books; the list created on the line
        // above is replaced.
        bookItems = ShelfUtils.getRecentShelfBooks(mContext);
        return bookItems;
    }

    /**
     * 构建九宫格分类项
     * 创建默认分类、数据库中的标签和末尾固定项
     * @return 九宫格项目列表
     */
    final ArrayList buildGridItems() {
        // This clears the list currently held in gridItems, but a new list is returned. gridItems
        // reflects the rebuild only once the caller assigns the result back.
        if (this.gridItems != null) {
            this.gridItems.clear();
        }
        ArrayList originalList = new ArrayList();

        // 标签图标
        int[] arrayInt = new int[]{
                R.drawable.shelf_grid_tag_icon_0,
                R.drawable.shelf_grid_tag_icon_1,
                R.drawable.shelf_grid_tag_icon_2,
                R.drawable.shelf_grid_tag_icon_3,
                R.drawable.shelf_grid_tag_icon_4,
                R.drawable.shelf_grid_tag_icon_5,
                R.drawable.shelf_grid_tag_icon_6};

        // 标签名称
        String[] tagNames = ReadingJoyApp.app.getResources().getStringArray(R.array.shelf_grid_title);
        // 标签类型
        int[] arrayInt3 = new int[]{
                8, 1, 2, 0, 3, 4, 5, 6};

        // The loop runs over the string array and pairs name i with icon i and type i by position.
        // For example, the fourth name gets shelf_grid_tag_icon_3 and type 0.
        for (int i = 0; i < tagNames.length; i++) {
            HashMap tagItem = new HashMap();

            // 九宫格项 - 图标
            String imageName = String.valueOf(arrayInt[i]);
            // 九宫格项 - 标题
            String titleText = tagNames[i];
            tagItem.put("imgRes", imageName);
            tagItem.put("title", titleText);
            // Icon ids and tag types are stored as strings, so readers must parse them back.
            tagItem.put("tag", String.valueOf(arrayInt3[i]));
            // 九宫格项 - 书籍数（仅部分类型显示）
            switch (arrayInt3[i]) {
                case 0:
                    tagItem.put("subTitle", "(" + zeroTagCount + "本)");
                    break;
                case 1:
                    tagItem.put("subTitle", "(" + oneTagCount + "本)");
                    break;
                case 3:
                    tagItem.put("subTitle", "(" + threeTagCount + "本)");
                    break;
                case 4:
                    tagItem.put("subTitle", "(" + fourTagCount + "本)");
                    break;
                case 5:
                    tagItem.put("subTitle", "(" + fiveTagCount + "本)");
                    break;
                default:
                    break;
            }
            originalList.add(tagItem);
        }

        // 动态添加标签（从数据库读取）
        BookDao tagDao = new BookDao();
        String imageName;
        try {
            // 从数据库获取书架标签列表
            List tagGroups = tagDao.getShelfSorts(mContext, UserPrefs.getUSER());

            // 排序标签
            Collections.sort(tagGroups, new TimeComparator(this));

            if (tagGroups != null && tagGroups.size() > 0) {
                for (int i = 0; i < tagGroups.size(); i++) {
                    HashMap tagRow = new HashMap();
                    imageName = String.valueOf(R.drawable.shelf_grid_group_icon);
                    // Each element is cast to BookGroup, and its name becomes both the title and
                    // the key for the count query.
                    String tagLabel = ((cn.velvinor.service.client.BookGroup)(tagGroups.get(i))).name;
                    tagRow.put("imgRes", imageName);
                    tagRow.put("title", tagLabel);
                    StringBuffer subTitle = new StringBuffer();
                    // 获取标签内的书籍列表和数量
                    List taggedBooks = tagDao.getTaggedBooks(getContext(), UserPrefs.getUSER(), tagLabel);
                    int readCount = taggedBooks.size();
                    // 构建标签描述
                    subTitle.append("(").append(String.valueOf(readCount)).append("本)");
                    tagRow.put("subTitle", subTitle.toString());
                    // 标签类型7
                    tagRow.put("tag", String.valueOf(7));
                    originalList.add(tagRow);
                }
            }
        } catch (Exception exception) {
            // If anything in this block throws, the rows added so far are kept, and the custom
            // entry below is still appended.
            exception.printStackTrace();
        }

        // 添加末尾固定项（类型6）
        HashMap helpItem = new HashMap();
        imageName = String.valueOf(R.drawable.shelf_grid_help_icon);
        helpItem.put("imgRes", imageName);
        helpItem.put("title", mContext.getString(R.string.shelf_grid_custom));
        helpItem.put("subTitle", "");
        // The custom entry always comes last, with type 6 and an empty subtitle.
        helpItem.put("tag", String.valueOf(6));
        originalList.add(helpItem);

        return originalList;
    }

    /**
     * 刷新分类数量
     * 更新标签0、1、3、5、4的书籍数
     */
    final void refreshTagCounts() {
        // The counts are kept as strings for direct use in subtitles; they change what
        // buildGridItems writes, not the current gridItems.
        this.zeroTagCount = String.valueOf(ShelfUtils.getTotalBookListsSize(getContext()));
        this.oneTagCount = String.valueOf(ShelfUtils.getBookCityCount(getContext()));
        this.threeTagCount = String.valueOf(ShelfUtils.getLocalBookCount(getContext()));
        this.fiveTagCount = String.valueOf(ShelfUtils.getSyncedBookCount(getContext()));
        this.fourTagCount = String.valueOf(ShelfUtils.getPendingBookCount(getContext()));
    }

    /** 
     * 设置书架监听器
     * @param shelfListener 书架监听器
     */
    public void setShelfListener(cn.velvinor.ui.DataHost shelfListener) {
        this.shelfListener = shelfListener;
    }

    /**
     * 设置父Handler
     * @param handler 父Handler
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * 刷新红点显示
     * 读取会员和活动区域的红点设置并刷新九宫格
     */
    public void refreshRedPoints() {
        // The red-point flags live on the static ComBinedBookShelfView.current2. The member flag
        // defaults to true and the activity flag to false when unset.
        if (ComBinedBookShelfView.current2 != null) {
            ComBinedBookShelfView.current2.showMemberRedPoint = ReadingJoyApp.sysInfo.getBoolean("showMemberShelfRedPoint", true);
            ComBinedBookShelfView.current2.showActivityRedPoint = ReadingJoyApp.sysInfo.getBoolean("showActivityShelfRedPoint", false);
        }
        // 刷新九宫格
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新书架
     * 刷新红点、空提示图像、侧边栏和书架名称，关闭同步对话框
     */
    public void refreshShelf() {
        // 刷新红点
        refreshRedPoints();
        String sortMode = UserPrefs.getCurSelTag();
        // 如果没有书籍，显示空提示图像
        if (shelfItems != null && shelfItems.size() != 0) {
            this.emptyImage.setVisibility(View.GONE);
        } else {
            this.emptyImage.setVisibility(View.VISIBLE);
        }

        // 判断当前排序模式：最近阅读 vs 其他
        if (("最近阅读").equalsIgnoreCase(sortMode)) {
            if (sideBar != null)
                sideBar.setVisibility(View.GONE);
        } else {
            // 其他排序模式：显示侧边栏
            if (sideBar != null)
                sideBar.setVisibility(View.VISIBLE);
        }
		// The book grid is redrawn after the category grid was notified in refreshRedPoints.
		gridAdapter.notifyDataSetChanged();

        if (TextUtils.isEmpty(lastSortMode)) {
            lastSortMode = "最近阅读";
        }

        //刷新同步文字
        CloudSettingsManager settingsManager = new CloudSettingsManager(mContext);
        syncTextView.setText(settingsManager.getShelfName());
        
        lastSortMode = sortMode;

        // The sync dialog is dismissed only when current2 is set.
        if (ComBinedBookShelfView.current2 != null)
            ComBinedBookShelfView.current2.dismissSyncDialog();
    }

    /**
     * 加载书架数据
     * 启动后台线程加载书籍和分类数据
     */
    public void loadShelfData() {
        // Each call starts a new thread, which is given this view; nothing here stops an earlier
        // one.
        GridShelfRefreshThread bookListCreater = new GridShelfRefreshThread(this);
        bookListCreater.start();
    }

    /**
     * 获取网格书架适配器
     * @return 网格书架适配器
     */
    public ShelfAdapter4 getGridAdapter() {
        return gridAdapter;
    }
}
