/*
 * Abstract drop-down menu for the book shelf. It builds string labels from the stored shelf style
 * and entry position, shows them in a ListView inside a PopupWindow, and routes clicks to
 * MenuItemClickListener, which reads and writes the shelfMode, cloudManager and popupWindow
 * fields. MenuAdapter draws the rows using mContext and itemOwners and this class's color and
 * drawable factory methods. startSync starts cloud sync and then a note upload on a separate
 * thread.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.EntryPosition;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.NoteSyncManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ShelfMenu {
    private ListView lv;
    PopupWindow popupWindow;
    private MenuCallback menuCallback;
    private BookShelfView shelfView;
    private ArrayList items;
    Context mContext;
    private MenuAdapter menuAdapter;
    Map itemOwners;
    EntryPosition shelfMode;
    private Handler handler;
    CloudSettingsManager cloudManager;

    // Before API 14 the popup's scroll listener is wrapped so it only runs while the anchor is still referenced.
    private void hookScrollListener(PopupWindow window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Reading private PopupWindow fields by reflection can fail. Any exception is
                // printed and the window keeps its own listener.
                Field anchorField = PopupWindow.class.getDeclaredField("mAnchor");
                anchorField.setAccessible(true);
                Field scrollListenerField = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                scrollListenerField.setAccessible(true);
                // The current listener is read before it is replaced, so the wrapper can delegate
                // to it.
                scrollListenerField.set(window, new ScrollChangedFix(this, anchorField, window, (ViewTreeObserver.OnScrollChangedListener) scrollListenerField.get(window)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isSyncing() {
      return CloudSyncManager.getInstanceFromApp().isSyncing();
    }

    /**
     * A ColorStateList uses the first state set that matches, so order matters. The empty set
     * comes last and acts as the fallback, which gives normal.
     */
    final ColorStateList createColorStateList(int normal, int pressed, int focused, int selected, int notPressed) {
        // Each colors entry pairs with the states row at the same index.
        int[] colors = {pressed, selected, focused, notPressed, normal};
        int[][] states = {new int[]{16842919}, new int[]{16842910}, new int[]{16842908}, new int[]{16842909}, new int[0]};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    private void init() {
        // cloudManager and shelfMode must be set before buildItems, which picks the mode label
        // from shelfMode.
        this.cloudManager = CloudSyncManager.getInstanceFromApp().getSettingsSync();
        this.shelfMode = this.cloudManager.getEntryPosition();
        // itemOwners starts empty; MenuAdapter looks up labels in it to decide highlighting.
        this.itemOwners = new LinkedHashMap();
        buildItems();
        // The adapter copies items at this point.
        this.menuAdapter = new MenuAdapter(this, this.items);
        View popMenuView = View.inflate(this.mContext, R.layout.shelf_menu, null);
        this.lv = (ListView) popMenuView.findViewById(R.id.popup_list);
        this.lv.setAdapter(this.menuAdapter);
        this.lv.setBackgroundResource(R.drawable.menu_bg);
        this.lv.setOnItemClickListener(new MenuItemClickListener(this));
        this.popupWindow = new PopupWindow(popMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // This must run after the window is created, because it wraps the listener the window
        // already holds.
        hookScrollListener(this.popupWindow);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.lv.setDividerHeight(0);
    }

    /**
     * Builds a StateListDrawable whose first three state sets map to no drawable and whose empty
     * state set gives the menu_color_hover drawable. A StateListDrawable picks the first entry
     * that matches, so the catch-all has to be added last.
     */
    final StateListDrawable createPressedDrawable() {
        StateListDrawable selected = new StateListDrawable();
        Drawable normal = this.mContext.getResources().getDrawable(R.drawable.menu_color_hover);
        selected.addState(new int[]{16842919}, null);
        selected.addState(new int[]{16842908}, null);
        selected.addState(new int[]{16842913}, null);
        selected.addState(new int[0], normal);
        return selected;
    }

    /**
     * The label order fixes the click positions in MenuItemClickListener. Example: MODERN style
     * and SHELF mode give [title_shelf, menu_social_shelf_style, menu_via_shelf, title_new_group].
     * If shelfMode is neither SHELF nor WEB, no mode label is added and the list has three
     * entries.
     */
    private void buildItems() {
        ShelfStyle style = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
        this.items = new ArrayList();
        this.items.add(this.mContext.getString(R.string.title_shelf));
        if (style == ShelfStyle.MODERN) {
            this.items.add(this.mContext.getString(R.string.menu_social_shelf_style));
        } else {
            this.items.add(this.mContext.getString(R.string.menu_modern_shelf_style));
        }
        if (this.shelfMode == EntryPosition.SHELF) {
            this.items.add(this.mContext.getString(R.string.menu_via_shelf));
        } else if (this.shelfMode == EntryPosition.WEB) {
            this.items.add(this.mContext.getString(R.string.menu_via_store));
        }
        this.items.add(this.mContext.getString(R.string.title_new_group));
    }

    /**
     * mContext and shelfView are set before init runs, because init inflates views with mContext.
     */
    public ShelfMenu(Context context, BookShelfView shelfView) {
        this.items = new ArrayList();
        this.cloudManager = null;
        this.mContext = context;
        this.shelfView = shelfView;
        init();
    }

    public abstract void onItemAction();

    public void setMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    public PopupWindow getPopupWindow() {
        return this.popupWindow;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Stops with a toast if storage is unavailable or a sync is already running; otherwise it
     * starts the sync.
     */
    public void startSync() {
        if (!BookManager.isAvailable()) {
            CustomToast.makeTextFromRes(R.string.text_sdcard_error, Toast.LENGTH_SHORT).show();
        } else if (isSyncing()) {
            CustomToast.makeText("正在同步中", Toast.LENGTH_SHORT).show();
        } else {
            // The start toast appears only when the per-user flag ("isFirstCloudSync" plus the
            // user id) is stored as false. A missing key defaults to true, so no toast is shown.
            if (!ReadingJoyApp.sysInfo.getBoolean("isFirstCloudSync" + UserPrefs.getUSER(), true)) {
                CustomToast.makeText("开始同步...", Toast.LENGTH_SHORT).show();
            }
            // The UI handler is set before startSync, so the sync manager already has it when the
            // sync starts; ComBinedBookShelfView.current2 must be non-null here.
            CloudSyncManager.getInstanceFromApp().setUiHandler(ComBinedBookShelfView.current2.getSyncHandler());
            CloudSyncManager.getInstanceFromApp().startSync();
            NoteSyncManager noteSyncManager = new NoteSyncManager(ReadingJoyApp.app);
            // The note upload runs on a new plain Thread alongside the cloud sync and does not
            // wait for the cloud sync to finish.
            new Thread(new SyncTask(this, noteSyncManager)).start();
        }
    }
}
