/*
 * A single shared tab bar builds one clickable icon-and-label column for each title in a string
 * array resource, inside a horizontal LinearLayout in the activity. A persisted comma-separated
 * permutation in tabOrder maps each display slot to a page id, and icons and titles are looked up
 * through it. Clicking a slot calls selectTab with that page id, which restyles the bar and
 * notifies observers. update only restyles and notifies no one, so an observer can feed positions
 * back without a loop. attachTo must run before setup or refresh, since it sets the screen width,
 * titles, scroll view and icon/text lists.
 */
package cn.velvinor.maintab.tabs;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.R;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.tabview.share.TabPositions;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TabBar extends Observable implements Observer {

    /**
     * tabLayouts, tabIcons and tabTexts are indexed by display slot, while normalIcons and
     * selectedIcons are indexed by page id.
     */
    private List tabLayouts;
    private List tabIcons;
    private List tabTexts;
    private volatile int tabHeight;
    private int tabWidth;
    private static TabBar instance;
    private List normalIcons;
    private List selectedIcons;
    private HorizontalScrollView scrollView;
    private final int[] normalIconIds = {R.drawable.tab_item_9, R.drawable.tab_item_3,
            R.drawable.tab_item_6, R.drawable.tab_item_4, R.drawable.tab_item_1, R.drawable.tab_item_2};

    private final int[] updateIconIds = {R.drawable.tab_item_2_down_in};

    /**
     * Display slot to page id, read by TabClickListener; for example [2,0,1,...] shows page 2's
     * icon and title in the first slot.
     */
    List tabOrder;

    private List stateDrawables;

    private static final int tabCount = TabPositions.positions.length;
    /**
     * With more than five tabs each column takes 1/5.5 of the screen, so half of a sixth tab shows
     * at the edge. For example, on a 1080 px screen each column is about 196 px wide.
     */
    public static final float columnWeight = tabCount > 5 ? 5.5f : tabCount;

    private String[] tabTitles;

    private void bindTabClick(int p, LinearLayout tabLayout) {
        tabLayout.setOnClickListener(new TabClickListener(this, p));
    }

    private void buildTabs(Activity c, LinearLayout container, LinearLayout.LayoutParams lp) {
        if (tabLayouts == null) {
            tabLayouts = new ArrayList();
        } else {
            tabLayouts.clear();
        }

        for (int j = 0; j < tabTitles.length; j++) {
            LinearLayout tabLayout = new LinearLayout(c);
            tabLayout.setOrientation(LinearLayout.VERTICAL);
            tabLayout.setGravity(Gravity.CENTER);
            tabLayout.setPadding(0, 0, 0, 5);

            // The same width is used for both the icon and the label, so each is a
            // tabWidth/columnWeight wide.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int) (tabWidth / columnWeight),
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            // The view id is the display slot, not the page id.
            tabLayout.setId(j);

            //图片
            ImageView iv = new ImageView(c);
            iv.setImageDrawable(getDrawable(j));
            tabLayout.addView(iv, lp1);
            tabIcons.add(iv);

            TextView tv = new TextView(c);
            // The title is looked up through tabOrder, so labels follow the stored order and not
            // the resource order.
            tv.setText(tabTitles[(Integer) tabOrder.get(j)]);

            tv.setTextColor(ReadingJoyApp.app.getResources().getColor(R.color.default_main_menu_tab_font_color));

            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);

            tabLayout.addView(tv, lp1);
            tabTexts.add(tv);

            bindTabClick(j, tabLayout);
            tabLayouts.add(tabLayout);

            container.addView(tabLayout, lp);
        }
    }

    private Drawable getSelectedDrawable(int index) {
        if (normalIcons == null) return null;
        return (Drawable) selectedIcons.get((Integer) tabOrder.get(index));
    }

    /**
     * pos is a page id. The loop finds the slot that holds it, gives that slot the selected icon
     * and colour, and resets all other slots. Any exception ends the update silently and leaves
     * the bar partly updated.
     */
    private void updateTabState(int pos) {
        try {
            if (pos < 0) return;

            // Restores the plain icon for the chosen page, indexed by page id, which removes any
            // badge icon set on it.
            normalIcons.set(pos, ReadingJoyApp.app.getResources()
                    .getDrawable(normalIconIds[pos]));

            // While the update flag is set, choosing page 0 clears it. Choosing any other page
            // puts the update icon in page 0's normal slot, so the badge shows on an unselected
            // shelf tab.
            if (ReadingJoyApp.sysInfo.getBoolean("canBookUpdateIconShow", false)) {
                if (pos == 0) {
                    ReadingJoyApp.sysInfo.putBoolean("canBookUpdateIconShow", false);
                } else {
                    normalIcons.set(0,
                            ReadingJoyApp.app.getResources().getDrawable(updateIconIds[0]));
                }
            }
            for (int i = 0; i < tabOrder.size(); i++) {
                if (pos == (Integer) tabOrder.get(i)) {
                    // Slots 0 to 4 fit on screen. A later slot scrolls by whole slot widths, for
                    // example slot 5 scrolls one width and slot 6 scrolls two.
                    if (i > 4) {
                        scrollView.smoothScrollTo(((LinearLayout) tabLayouts.get(i)).getWidth() * (i - 5 + 1), 0);
                    } else {
                        scrollView.smoothScrollTo(0, 0);
                    }
                    if (tabIcons.get(i) != null) {
                        ((ImageView) tabIcons.get(i)).setImageDrawable(getSelectedDrawable(i));
                    }
                    if (tabTexts.get(i) != null) {
                        ((TextView) tabTexts.get(i)).setTextColor(ReadingJoyApp.app
                                .getResources().getColor(R.color.default_main_menu_tab_font_color_selected));
                    }
                } else {
                    if (tabIcons.get(i) != null) {
                        ((ImageView) tabIcons.get(i)).setImageDrawable(getDrawable(i));
                    }
                    if (tabTexts.get(i) != null) {
                        ((TextView) tabTexts.get(i)).setTextColor(ReadingJoyApp.app
                                .getResources().getColor(R.color.default_main_menu_tab_font_color));
                    }

                }
            }

        } catch (Exception e) {
            return;
        }
    }

    /**
     * The stored order is used only when it has exactly one entry per title. Otherwise the
     * preference is cleared and the order falls back to 0..n-1. Each stored entry must parse as an
     * integer.
     */
    private void loadTabOrder(Activity context) {
        if (tabOrder != null) {
            tabOrder.clear();
        } else {
            tabOrder = new ArrayList();
        }

        String orders = ReadingJoyApp.sysInfo.getString(TABORDER, "");

        if (!TextUtils.isEmpty(orders)) {
            String[] arrStr = orders.split(",");
            if (arrStr.length != tabTitles.length) {
                ReadingJoyApp.sysInfo.putString(TABORDER, "");
                for (int i = 0; i < tabTitles.length; i++) {
                    tabOrder.add(i);
                }
            } else {
                for (String orderStr : arrStr) {
                    tabOrder.add(Integer.parseInt(orderStr));
                }
            }
        } else {
            for (int i = 0; i < tabTitles.length; i++) {
                tabOrder.add(i);
            }
        }

        // 创建按钮背景
        this.initStateDrawables();

        // The icon lists must be filled before setupTabBar, because buildTabs reads them through
        // getDrawable.
        this.initNormalIcons();
        this.initSelectedIcons();
        setupTabBar(context);

    }

    private void setupTabBar(Activity context) {
        if (tabIcons != null) {
            tabIcons.clear();
        } else {
            tabIcons = new ArrayList();
        }

        if (tabTexts != null) {
            tabTexts.clear();
        } else {
            tabTexts = new ArrayList();
        }

        // tabLayouts gets a new list here, then buildTabs clears it and fills it again.
        tabLayouts = new ArrayList();
        LinearLayout container = (LinearLayout) context.findViewById(R.id.main_tab_bar_id);

        container.removeAllViews();
        container.setOrientation(LinearLayout.HORIZONTAL);

        if (scrollView == null) {
            scrollView = (HorizontalScrollView) context.findViewById(R.id.maintab_horizontalscrollview_id);
        }

        // 55 dp converted to pixels and rounded, for example 3.0 × 55 + 0.5 = 165.5, which becomes
        // 165.
        tabHeight = (int) (context.getResources().getDisplayMetrics().density * 55 + 0.5);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                tabHeight, 1);
        lp.gravity = android.view.Gravity.CENTER;
        buildTabs(context, container, lp);
    }

    /**
     * If slots already exist, only their click listeners are bound again. Otherwise the whole bar
     * is rebuilt, which needs tabOrder and the icon lists from an earlier loadTabOrder.
     */
    public void refresh(Activity context) {
        if (tabLayouts != null && tabLayouts.size() > 0)
            for (int i = 0; i < tabLayouts.size(); i++) {
                bindTabClick(i, (LinearLayout) tabLayouts.get(i));
            }
        else {
            setupTabBar(context);
        }
    }

    private Drawable getDrawable(int index) {
        if (normalIcons == null) return null;
        return (Drawable) normalIcons.get((Integer) tabOrder.get(index));
    }

    /**
     * Puts the update icon in page pos's normal slot, then selects nextPos, which restyles the bar
     * and notifies observers.
     */
    public void showBadge(int pos, int nextPos) {
        normalIcons.set(pos, ReadingJoyApp.app.getResources().getDrawable(updateIconIds[pos]));
        selectTab(nextPos);
    }

    @SuppressWarnings("deprecation")
    private StateListDrawable createStateDrawable() {
        StateListDrawable res = new StateListDrawable();
        Drawable mDefaultDrawable = ReadingJoyApp.app.getResources().getDrawable(
                R.drawable.button_nav);
        Drawable mPressedDrawable = ReadingJoyApp.app.getResources().getDrawable(
                R.drawable.button_nav);
        Drawable mFocusedDrawable = ReadingJoyApp.app.getResources().getDrawable(
                R.drawable.tab_bar_bg_selected);
        // StateListDrawable uses the first entry that matches, so the empty state set must come
        // last as the default.
        res.addState(new int[]{android.R.attr.state_pressed}, mPressedDrawable);
        res.addState(new int[]{android.R.attr.state_focused}, mFocusedDrawable);
        res.addState(new int[]{-android.R.attr.state_enabled}, mFocusedDrawable);
        res.addState(new int[]{android.R.attr.state_selected}, mFocusedDrawable);
        res.addState(new int[]{}, mDefaultDrawable);
        return res;
    }

    /**
     * Created lazily on first call and then shared.
     */
    static public TabBar getInstance() {
        if (instance == null) {
            instance = new TabBar();
        }
        return instance;
    }

    private List initNormalIcons() {
        if (normalIcons != null) {
            normalIcons.clear();
        } else {
            normalIcons = new ArrayList();
        }

        // The order here sets page ids 0 to 5 and must match normalIconIds, which updateTabState
        // uses to restore page icons by the same index.
        normalIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_9));
        normalIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_3));
        normalIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_6));
        normalIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_4));
        normalIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_1));
        normalIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_2));

        return normalIcons;
    }

    private List initSelectedIcons() {
        if (selectedIcons != null) {
            selectedIcons.clear();
        } else {
            selectedIcons = new ArrayList();
        }

        selectedIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_10));
        selectedIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_3_selected));
        selectedIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_6_selected));
        selectedIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_4_selected));
        selectedIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_1_selected));
        selectedIcons.add(ReadingJoyApp.app.getResources().getDrawable(R.drawable.tab_item_2_selected));

        return selectedIcons;
    }

    private void initStateDrawables() {
        try {
            stateDrawables = new ArrayList();
            // One state background is built for each entry in TabPositions.positions; any
            // exception leaves the list partly filled.
            for (int j = 0; j < TabPositions.positions.length; j++) {
                stateDrawables.add(createStateDrawable());
            }
        } catch (Exception e) {

        }
    }

    public void setup(Activity context, int newPos) {
        loadTabOrder(context);
        selectTab(newPos);

    }

    /**
     * Must be the first call. It sets the width, titles, scroll view and fresh icon/text lists
     * that loadTabOrder and buildTabs depend on.
     */
    public void attachTo(Activity c, int newPos) {
        tabWidth = ReadingJoyApp.getInstance().getScreenWidth();
        scrollView = (HorizontalScrollView) c.findViewById(R.id.maintab_horizontalscrollview_id);
        tabTexts = new ArrayList();
        tabIcons = new ArrayList();
        tabTitles = c.getResources().getStringArray(R.array.tab_bar_items);

        loadTabOrder(c);

        selectTab(newPos);

    }

    /**
     * @param pos 选择的值
     */
    public void selectTab(int pos) {
        // Restyles first, then notifies, so observers such as MainTabHost see a bar that already
        // shows the new page.
        updateTabState(pos);
        this.setChanged();
        this.notifyObservers(pos);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Restyles only; it does not notify, which keeps an observer that also notifies this bar
        // from looping.
        updateTabState((Integer) data);
    }

    private TabBar() {
    }

    private static final String TABORDER = "tab_order";
}
