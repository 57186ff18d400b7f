/*
 * Book shelf panel that shows a list of books and a grid of shelf categories. Construction
 * inflates the layout, binds the list adapter to bookList and the grid adapter to the maps from
 * buildGridItems, attaches the click listeners and starts a background load with
 * ListShelfRefreshThread. The counts in the grid subtitles are cached as strings and change only
 * when refreshCounts runs before the grid is rebuilt. refresh and refreshRedPoints write to and
 * call ComBinedBookShelfView.current2, so that static view must be set before either is called.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.BookGroup;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.DataHost;
import cn.velvinor.ui.member.MemberBookOpener;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NewListViewShelf extends FrameLayout {
    Context mContext;
    ShelfListView listView;
    TextView memberEntry;
    private TextView emptyView;
    ShelfAdapter2 listAdapter;
    ShelfGridAdapter gridAdapter;
    /**
     * Grid item maps as built by buildGridItems. Each holds string values for imgRes, title and
     * tag, and some also hold subTitle.
     */
    ArrayList gridData;
    DataHost listener;
    private BookActionListener actionHandler;
    private MemberBookOpener memberHandler;
    /**
     * Counts cached as strings for the grid subtitles. Each stays "0" until refreshCounts runs.
     */
    private String localCount = "0";
    private String downloadCount = "0";
    private String noteCount = "0";
    private String bookmarkCount = "0";
    private String cloudCount = "0";

    public NewListViewShelf(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NewListViewShelf(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only this constructor sets the book and member handlers that openBook passes on. The XML
     * constructors leave both null.
     */
    public NewListViewShelf(Context context, BookActionListener bookHandler, MemberBookOpener memberHandler) {
        super(context);
        this.actionHandler = bookHandler;
        this.memberHandler = memberHandler;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.removeAllViews();
        View inflate = View.inflate(context, R.layout.shelf_list, null);
        listView = (ShelfListView) inflate.findViewById(R.id.list);
        emptyView = (TextView) inflate.findViewById(R.id.emptybook);
        bookList = new ArrayList<BookListInfo>();
        listAdapter = new ShelfAdapter2(context, bookList);
        listView.setFastScrollEnabled(false);
        ShelfGridView gridView = (ShelfGridView) inflate.findViewById(R.id.list_grid);
        shelfIcon = (ImageView) inflate.findViewById(R.id.shelf_icon);
        memberEntry = (TextView) inflate.findViewById(R.id.gridview_icon_text);
        userNameView = (TextView) inflate.findViewById(R.id.gridview_user_text);
        shelfIcon.setOnClickListener(new ShelfMoreClickListener(this, inflate));
        memberEntry.setOnClickListener(new NoteListClickListener2(this));
        // gridData is still null on this first build, so buildGridItems skips its clear step.
        gridData = buildGridItems();
        gridAdapter = new ShelfGridAdapter(context,
                gridData);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new ShelfItemClickListener5(this, mContext));
        listView.setAdapter(listAdapter);
        addView(inflate);
        // loadData only starts a thread, so the list can still be empty when init returns.
        loadData();
        listView.setOnItemClickListener(new ShelfItemSelectListener(this));
        listView.setOnItemLongClickListener(new ShelfItemLongClickListener5(this));
    }

    /**
     * An index at or past the adapter count is ignored. A negative index is not checked here.
     */
    final void openBook(int index) {
        if (listAdapter != null
                && index < listAdapter.getCount()) {
            BookListInfo info = (BookListInfo) listAdapter
                    .getItem(index);
            ShelfUtils.openBookOrMemberCheck(mContext, this, info, memberHandler, actionHandler);
        }
    }

    /**
     * Builds the grid entries in three parts: one fixed entry per string in the shelfName array,
     * one entry per book group of the current user, and a final add-category entry.
     */
    final ArrayList buildGridItems() {
        // The previous gridData list is emptied first. The result is a separate new list, which
        // the caller must store and give to an adapter.
        if (gridData != null) {
            gridData.clear();
        }
        ArrayList gridItems = new ArrayList();
        int[] icons = new int[]{R.drawable.synchronous,
                R.drawable.recently_downloaded,
                R.drawable.recently_read, R.drawable.no_labeled_book,
                R.drawable.cabinet, R.drawable.bookmarks_to_synchronize,
                R.drawable.already_synchronized};
        String[] titles = ReadingJoyApp.app.getResources().getStringArray(
                R.array.shelfName);
        // Tags are matched to titles by position. For example, the second title gets tag 1 and the
        // download count, and the fourth title gets tag 0 and the local count.
        int[] tags = new int[]{8, 1, 2, 0, 3, 4, 5, 6};

        for (int i = 0; i < titles.length; i++) {
            HashMap item = new HashMap();
            String title = titles[i];
            item.put("imgRes", String.valueOf(icons[i]));
            item.put("title", title);
            item.put("tag", String.valueOf(tags[i]));
            // Tags 2, 6 and 8 get no subTitle key. The others show the cached count in parentheses
            // with a fixed suffix.
            switch (tags[i]) {
                case 0:
                    item.put("subTitle", "(" + this.localCount + "本)");
                    break;
                case 1:
                    item.put("subTitle", "(" + this.downloadCount + "本)");
                    break;
                case 3:
                    item.put("subTitle", "(" + this.noteCount + "本)");
                    break;
                case 4:
                    item.put("subTitle", "(" + this.cloudCount + "本)");
                    break;
                case 5:
                    item.put("subTitle", "(" + this.bookmarkCount + "本)");
            }
            gridItems.add(item);
        }

        BookDao dao = new BookDao();
        try {
            // An exception while loading groups or their book counts is printed and skipped. The
            // fixed entries, plus any groups already added, are kept.
            List sorts = dao.getShelfSorts(mContext, UserPrefs.getUSER());
            // Groups are ordered by BookTimeComparator before they become grid entries.
            Collections.sort(sorts, new BookTimeComparator(this));
            if (sorts != null) {
                for (int i = 0; i < sorts.size(); ++i) {
                    HashMap item = new HashMap();
                    item.put("imgRes", String.valueOf(R.drawable.gridview_category_item));
                    item.put("title", ((BookGroup) sorts.get(i)).name);
                    // Each group's subtitle counts the current user's books tagged with that group
                    // name. This runs one dao query per group.
                    item.put("subTitle", "(" + String.valueOf(dao.getTaggedBooks(getContext(), UserPrefs.getUSER(), ((BookGroup) sorts.get(i)).name).size()) + "本)");
                    // Tag 7 marks a user group entry.
                    item.put("tag", String.valueOf(7));
                    gridItems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The add-category entry always comes last, with an empty subtitle and tag 6, the same tag
        // as the eighth fixed entry.
        HashMap item = new HashMap();
        item.put("imgRes", String.valueOf(R.drawable.shelf_add_category));
        item.put("title", mContext.getString(R.string.shelfName8));
        item.put("subTitle", "");
        item.put("tag", String.valueOf(6));
        gridItems.add(item);
        return gridItems;
    }

    /**
     * Recomputes the five cached counts. The grid shows the new values only after buildGridItems
     * runs again.
     */
    final void refreshCounts() {
        this.localCount = String.valueOf(ShelfUtils.getTotalBookListsSize(this.getContext()));
        this.downloadCount = String.valueOf(ShelfUtils.getBookCityCount(this.getContext()));
        this.noteCount = String.valueOf(ShelfUtils.getLocalBookCount(this.getContext()));
        this.bookmarkCount = String.valueOf(ShelfUtils.getSyncedBookCount(this.getContext()));
        this.cloudCount = String.valueOf(ShelfUtils.getPendingBookCount(this.getContext()));
    }

    public void setShelfListener(DataHost listener) {
        this.listener = listener;
    }

    public void setHandler(Handler listener) {
        // Stored in userHandler rather than mHandler, so the ListShelfHandler2 that receives this
        // view's own messages is not replaced.
        userHandler = listener;
    }

    public void refreshRedPoints() {
        // Copies the red point flags into the static ComBinedBookShelfView.current2. When nothing
        // is stored, the member point defaults to shown and the activity point to hidden. The grid
        // is then redrawn.
        ComBinedBookShelfView.current2.showMemberRedPoint = ReadingJoyApp.sysInfo.getBoolean("showMemberShelfRedPoint", true);
        ComBinedBookShelfView.current2.showActivityRedPoint = ReadingJoyApp.sysInfo.getBoolean("showActivityShelfRedPoint", false);
        this.gridAdapter.notifyDataSetChanged();
    }

    /**
     * Besides redrawing, this closes the sync dialog on current2.
     */
    public void refresh() {
        this.refreshRedPoints();
        userNameView.setText((new CloudSettingsManager(this.mContext)).getShelfName());
        this.listAdapter.notifyDataSetChanged();
        ComBinedBookShelfView.current2.dismissSyncDialog();
    }

    public void loadData() {
        // Each call starts a new thread and repeated calls are not merged, so several loads can
        // run at once.
        ListShelfRefreshThread task = new ListShelfRefreshThread(this);
        task.start();
    }

    public ShelfAdapter2 getListAdapter() {
        return listAdapter;
    }

    List bookList;
    ImageView shelfIcon;
    /**
     * Field initializers run before init, so mHandler already exists when loadData starts the
     * refresh thread. It is bound to the thread that constructs the view.
     */
    Handler mHandler = new ListShelfHandler2(this);
    private Handler userHandler;
    private TextView userNameView;
}
