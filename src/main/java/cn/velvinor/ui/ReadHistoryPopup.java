/*
 * Builds a dropdown list of shelf tags. It has two fixed entries, recent reading and the local
 * offline tag, followed by the user's book groups loaded from BookDao. titles (row labels in
 * display order) and titleMap (label to bare tag) are shared with LabelListAdapter and
 * ReadHistoryItemClickListener. loadHistory fills both with "(共0本)" placeholders, and refreshList
 * then rebuilds every label with a real count. init must create titleMap before loadHistory, and
 * the adapter before refreshList, because refreshList ends by calling adapter.setItems.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.client.BookGroup;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReadHistoryPopup {

    Context mContext;
    PopupWindow popupWindow;
    /**
     * Row labels. The index here is the position that the item click listener receives.
     */
    ArrayList titles = new ArrayList();
    /**
     * Keys are row labels and values are the tags they stand for. Several labels can map to equal
     * tags, but each label appears once.
     */
    Map titleMap;
    private LabelListAdapter adapter;
    private ListView listView;
    BookShelfView shelfView;
    /**
     * Told the selected tag after a row is tapped; may be null.
     */
    OnSelectListener listener;
    private Handler handler;

    public ReadHistoryPopup(Context ctx, BookShelfView shelfView) {
        mContext = ctx;
        this.shelfView = shelfView;
        init();
    }
    
    /**
     * ColorStateList uses the first state set that matches the view, so the array order decides
     * the result. An enabled view that is not pressed gets enabledColor even when it is focused,
     * because enabled is checked before focused. The empty set at the end matches any state, which
     * makes defaultColor the fallback.
     */
    final ColorStateList buildColorStateList(Context ctx,
                                             int defaultColor, int pressedColor, int focusedColor,
                                             int enabledColor, int windowFocusedColor) {
        int[] colors = new int[]{pressedColor, enabledColor, focusedColor,
                windowFocusedColor, defaultColor};
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_window_focused},
                new int[]{}
        };
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    /**
     * Applies only below Ice Cream Sandwich. There it uses reflection to swap PopupWindow's
     * private scroll-changed listener for an AnchorScrollListener that wraps the original one and
     * gets the private anchor field. If either field is missing, the exception is printed and the
     * popup keeps its original listener.
     */
    private void fixAnchorScroll(PopupWindow popup){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
                anchorField.setAccessible(true);

                Field scrollListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                scrollListenerField.setAccessible(true);

                ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) scrollListenerField
                        .get(popup);
                scrollListenerField.set(popup, new AnchorScrollListener(this, anchorField, popup,
                        originalListener));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts the current user's books under the tag through BookDao. For example, tag X with 3
     * books gives "X(共3本)". Returns null if the lookup throws.
     */
    private String buildSyncedTitle(String title) {
        String countedTitle = null;
        try {
            int size = 0;
            BookDao dao = new BookDao();
            size = dao.countBooksByTag(mContext, UserPrefs.getUSER(), title);
            countedTitle = title + "(共" + size + "本)";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countedTitle;
    }

    /**
     * The count is the size of the whole merged book list and does not depend on the title passed
     * in. Returns null if that lookup throws.
     */
    private String buildLocalCountTitle(String title) {
        String countedTitle = null;
        try {
            int size = ShelfUtils.getMergedBookList(mContext).size();
            countedTitle = title + "(共" + size + "本)";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return countedTitle;
    }

    /**
     * Order matters. The map must exist before loadHistory, the adapter before refreshList, and
     * the popup before fixAnchorScroll.
     */
    private void init() {
        titleMap = new LinkedHashMap();
        loadHistory();
        adapter = new LabelListAdapter(this, titles);
        refreshList();
        View view = View.inflate(mContext, R.layout.label_popup_list, null);
        listView = (ListView) view.findViewById(R.id.label_list);
        listView.setAdapter(adapter);
        listView.setBackgroundResource(R.drawable.bg_alphable);
        listView.setOnItemClickListener(new ReadHistoryItemClickListener(this));
        // Sized to its content and focusable, so the list takes key input while it is open.
        PopupWindow popup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow = popup;
        fixAnchorScroll(popup);
        // Without a background drawable, PopupWindow does not dismiss on outside touches or the
        // Back key.
        popup.setBackgroundDrawable(new BitmapDrawable());
        listView.setDividerHeight(0);
    }

    /**
     * In the pressed, focused or selected state no drawable is drawn; in any other state the tab
     * button background is shown.
     */
    final StateListDrawable createHighlightBackground() {
        StateListDrawable selector = new StateListDrawable();
        Drawable idle = mContext.getResources().getDrawable(
                R.drawable.tabbutton_bg);
        selector.addState(new int[]{android.R.attr.state_pressed}, null);
        selector.addState(new int[]{android.R.attr.state_focused}, null);
        selector.addState(new int[]{android.R.attr.state_selected}, null);
        selector.addState(new int[0], idle);
        return selector;
    }

    /**
     * Replaces titles with a new list. The two fixed entries always come first, followed by groups
     * in the order that DescendingTimeComparator gives. A failure while loading groups keeps
     * whatever was added before it.
     */
    private void loadHistory() {
        titles = new ArrayList();
        String key1 = "最近阅读";
        titleMap.put(key1, key1);
        titles.add(key1);
        String key2 = mContext.getString(R.string.shelf_local_offline_tag);

        // The label gets a placeholder count, but the stored tag is the bare offline name, which
        // refreshList uses to recognise this entry.
        key2 = key2 + "(共0本)";
        titleMap.put(key2, mContext.getString(R.string.shelf_local_offline_tag));
        titles.add(key2);
        String groupTitle = null;
        try {
            BookDao bookDao = new BookDao();
            List list = bookDao.getShelfSorts(mContext,
                    UserPrefs.getUSER());
            Collections.sort(list, new DescendingTimeComparator(this));
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    BookGroup bookGroup = (BookGroup) list.get(i);
                    if (bookGroup != null) {
                        String groupName = bookGroup.name;

                        // Group names that are null, empty or the text "null" in any letter case
                        // are skipped. A repeated name adds a second row but overwrites the single
                        // map entry.
                        if (groupName != null && !groupName.equals("")
                                && groupName.compareToIgnoreCase("null") != 0) {
                            groupTitle = groupName + "(共0本)";
                            titles.add(groupTitle);
                            titleMap.put(groupTitle, groupName);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the new labels from the stored tags. The offline tag gets the merged-list count,
     * recent reading and the sync tag stay as they are, and every other tag gets a BookDao count.
     * For example, entry ("X(共0本)", "X") with 5 books becomes ("X(共5本)", "X"). titles keeps the
     * original row order, but the temporary HashMap sets titleMap's iteration order after the
     * first refresh, so titles, not titleMap, decides the row order.
     */
    private void refreshList() {
        Map tmpTitleMap = new HashMap();
        ArrayList tmpTitles = new ArrayList();
        String countedTitle;
        if (titleMap != null) {
            for (Map.Entry entry : (Set<Map.Entry>) titleMap.entrySet()) {
                countedTitle = null;
                if (mContext.getString(R.string.shelf_local_offline_tag).equals(
                        entry.getValue())) {
                    countedTitle = buildLocalCountTitle((String) entry.getValue());
                } else if (((String) entry.getValue()).equals("最近阅读")) {
                    countedTitle = "最近阅读";
                } else if (((String) entry.getValue())
                        .equals(mContext.getString(R.string.shelf_sync_tag))) {
                    countedTitle = (String) entry.getValue();
                } else {
                    // If the count lookup fails, null is used both as the label and as the map
                    // key.
                    countedTitle = buildSyncedTitle((String) entry.getValue());
                }
                tmpTitles.add(countedTitle);
                tmpTitleMap.put(countedTitle, entry.getValue());
            }
            if (titleMap != null && titles != null) {
                // The existing list and map are cleared and refilled in place, so any code holding
                // a reference to them sees the new entries.
                titleMap.clear();
                titles.clear();
                titleMap.putAll(tmpTitleMap);
                titles.addAll(tmpTitles);
                adapter.setItems(titles);
            }
        }
    }

    /**
     * Pressed, focused and selected states use the active tab drawable, and any other state uses
     * the idle one. The first matching entry wins.
     */
    final StateListDrawable createTabBackground() {
        StateListDrawable selector = new StateListDrawable();
        Drawable idle = mContext.getResources().getDrawable(
                R.drawable.bookshelf_tab_bg);
        Drawable active = mContext.getResources().getDrawable(
                R.drawable.bookshelf_tab);
        selector.addState(new int[]{android.R.attr.state_pressed}, active);
        selector.addState(new int[]{android.R.attr.state_focused}, active);
        selector.addState(new int[]{android.R.attr.state_selected}, active);
        selector.addState(new int[0], idle);
        return selector;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public PopupWindow getPopup() {
        return popupWindow;
    }

    /**
     * Replaces whatever dismiss listener the popup window already had.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }
}
