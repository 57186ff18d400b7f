/*
 * Draws the bottom tab bar for the contents screen from the tab list in its arguments and forwards
 * tab choices to the pager. onCreateView first turns the tab descriptions into parallel per-tab
 * lists of state backgrounds, normal and selected icons, and titles. buildTabs then makes one
 * vertical cell per tab plus a divider, click listeners are bound, and the default tab is
 * highlighted. All these lists are indexed by tab position, so they must be filled in that order
 * before buildTabs and highlightTab read them. setSelector highlights a tab and either switches
 * the pager page or, for the last tab, cancels requests and closes the screen; update does the
 * same when an Observable sends an index.
 */
package cn.velvinor.ui.member.toc;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.CustomTabData;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TocTabFragment extends BaseFragment implements Observer {
    private LinearLayout tabArea;
    private ArrayList tabDataList;
    private List tabLayouts;
    private List tabTexts;
    private List tabIcons;
    private List tabBackgrounds;
    private List tabTitles;
    private List dividers;
    private List normalIcons;
    private List selectedIcons;
    /**
     * Index highlighted when the bar is first built; 0 when the arguments give none.
     */
    private int defaultTab;

    /**
     * Gives the chosen tab the fixed selected background, selected icon and up text color, and
     * every other tab its own state background, normal icon and down text color, so one call
     * repaints the whole bar. Null entries in tabIcons or tabTexts are skipped.
     */
    private void highlightTab(int selected, Context context) {
        for (int i = 0; this.tabDataList != null && i < this.tabDataList.size(); i++) {
            if (selected == i) {
                ((LinearLayout) this.tabLayouts.get(selected)).setBackgroundResource(R.drawable.toc_tab_selected_bg);
                if (this.tabIcons.get(i) != null) {
                    ((ImageView) this.tabIcons.get(i)).setImageDrawable(getSelectedIcon(i));
                }
                if (this.tabTexts.get(i) != null) {
                    ((TextView) this.tabTexts.get(i)).setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_up));
                }
            } else {
                ((LinearLayout) this.tabLayouts.get(i)).setBackgroundDrawable((Drawable) this.tabBackgrounds.get(i));
                if (this.tabIcons.get(i) != null) {
                    ((ImageView) this.tabIcons.get(i)).setImageDrawable(getNormalIcon(i));
                }
                if (this.tabTexts.get(i) != null) {
                    ((TextView) this.tabTexts.get(i)).setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
                }
            }
        }
    }

    private String getTitle(int i) {
        // A missing list or any index outside it, including a negative one, gives null.
        if (this.tabTitles != null && i >= 0 && i < this.tabTitles.size()) {
            return (String) this.tabTitles.get(i);
        }
        return null;
    }

    private Drawable getNormalIcon(int i) {
        // Same bounds rule as getTitle: null when the list is missing or the index is out of
        // range.
        if (this.normalIcons != null && i >= 0 && i < this.normalIcons.size()) {
            return (Drawable) this.normalIcons.get(i);
        }
        return null;
    }

    private Drawable getSelectedIcon(int i) {
        // An index outside the list gives no selected icon.
        if (this.selectedIcons == null || i < 0 || i >= this.selectedIcons.size()) {
            return null;
        }
        return (Drawable) this.selectedIcons.get(i);
    }

    private void bindClickListeners() {
        // Listener i carries index i, matching the order in which buildTabs added the cells.
        for (int i = 0; i < this.tabLayouts.size(); i++) {
            ((LinearLayout) this.tabLayouts.get(i)).setOnClickListener(new TabClickListener(this, i));
        }
    }

    /**
     * Builds a new drawable on each call, so each tab gets its own background; states are matched
     * in the order added, and the empty state set added last is the default.
     */
    private StateListDrawable createStateBackground() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawable = getResources().getDrawable(R.drawable.toc_tab_area_bg);
        Drawable drawable2 = getResources().getDrawable(R.drawable.toc_tab_selected_bg);
        Drawable drawable3 = getResources().getDrawable(R.drawable.toc_tab_selected_bg);
        stateListDrawable.addState(new int[]{16842919}, drawable2);
        stateListDrawable.addState(new int[]{16842908}, drawable3);
        stateListDrawable.addState(new int[]{-16842910}, drawable3);
        stateListDrawable.addState(new int[]{16842913}, drawable3);
        stateListDrawable.addState(new int[0], drawable);
        return stateListDrawable;
    }

    private List loadSelectedIcons() {
        if (this.tabDataList == null) {
            return null;
        }
        this.selectedIcons = new ArrayList();
        for (int i = 0; i < this.tabDataList.size(); i++) {
            // A tabId of zero or less gives a null entry, which keeps the list aligned with the
            // tabs; the drawable comes from the same tabId that loadNormalIcons uses.
            if (((CustomTabData) this.tabDataList.get(i)).tabId > 0) {
                this.selectedIcons.add(getHostActivity().getResources().getDrawable(((CustomTabData) this.tabDataList.get(i)).tabId));
            } else {
                this.selectedIcons.add(null);
            }
        }
        return this.selectedIcons;
    }

    private void createSelectorBackgrounds() {
        if (this.tabDataList != null) {
            this.tabBackgrounds = new ArrayList();
            for (int i = 0; i < this.tabDataList.size(); i++) {
                // One state background per tab, in tab order.
                this.tabBackgrounds.add(createStateBackground());
            }
        }
    }

    private void loadNormalIcons() {
        if (this.tabDataList != null) {
            this.normalIcons = new ArrayList();
            for (int i = 0; i < this.tabDataList.size(); i++) {
                if (((CustomTabData) this.tabDataList.get(i)).tabId > 0) {
                    // Only a positive tabId is loaded as a drawable; others get null so indices
                    // stay aligned.
                    this.normalIcons.add(getHostActivity().getResources().getDrawable(((CustomTabData) this.tabDataList.get(i)).tabId));
                } else {
                    this.normalIcons.add(null);
                }
            }
        }
    }

    private void loadTitles() {
        if (this.tabDataList != null) {
            this.tabTitles = new ArrayList();
            for (int i = 0; i < this.tabDataList.size(); i++) {
                // Names are taken as they are, so the icon-only tab contributes an empty title.
                this.tabTitles.add(((CustomTabData) this.tabDataList.get(i)).tabName);
            }
        }
    }

    private void buildTabs() {
        Activity activity = getHostActivity();
        this.tabArea.setOrientation(LinearLayout.HORIZONTAL);
        this.tabArea.setBackgroundResource(R.drawable.toc_tab_area_bg);
        // Converts 50 dp to pixels, rounded to nearest: at density 2.0 that is 100.5, cast to 100;
        // at 1.5 it is 75.5, cast to 75.
        int tabHeight = (int) ((50.0f * activity.getResources().getDisplayMetrics().density) + 0.5d);
        // Each cell gets weight 1, so the tabs share the bar width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabHeight, 1.0f);
        layoutParams.gravity = Gravity.CENTER;
        for (int i = 0; this.tabDataList != null && i < this.tabDataList.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(activity);
            this.tabLayouts.add(linearLayout);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            // Child width comes from the display width and tab count; with a 1080-pixel display
            // and 4 tabs, (1080 - 4 + 2) / 4 = 1078 / 4 = 269 by integer division.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams((UserPrefs.getDisplayWidth() - this.tabDataList.size() + 2) / this.tabDataList.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setId(i);
            // Chooses among icon only, text only, and icon above text; a tab with both an icon and
            // a non-empty title takes the else branch.
            if (getNormalIcon(i) == null || getTitle(i) == null || getTitle(i).contentEquals("")) {
                if (getNormalIcon(i) != null) {
                    ImageView imageView = new ImageView(activity);
                    imageView.setPadding(0, 0, 0, 0);
                    imageView.setImageDrawable(getNormalIcon(i));
                    linearLayout.addView(imageView, layoutParams2);
                    this.tabIcons.add(imageView);
                    // The text view is recorded but not added to the cell, so tabTexts keeps one
                    // entry per tab, matching tabIcons.
                    TextView textView = new TextView(activity);
                    this.tabTexts.add(textView);
                } else if (getTitle(i) != null && !getTitle(i).contentEquals("")) {
                    ImageView imageView2 = new ImageView(activity);
                    // Likewise a placeholder image view keeps tabIcons aligned for text-only tabs.
                    this.tabIcons.add(imageView2);
                    TextView textView2 = new TextView(activity);
                    textView2.setPadding(0, 0, 0, 0);
                    textView2.setText(getTitle(i));
                    textView2.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
                    textView2.setTextSize(12.0f);
                    textView2.setGravity(Gravity.CENTER_HORIZONTAL);
                    linearLayout.addView(textView2, layoutParams2);
                    this.tabTexts.add(textView2);
                }
            } else {
                ImageView imageView3 = new ImageView(activity);
                // Top padding on the icon and bottom padding on the text space the pair within the
                // cell.
                imageView3.setPadding(0, 10, 0, 0);
                imageView3.setImageDrawable(getNormalIcon(i));
                linearLayout.addView(imageView3, layoutParams2);
                this.tabIcons.add(imageView3);
                TextView textView3 = new TextView(activity);
                textView3.setPadding(0, 0, 0, 10);
                textView3.setText(getTitle(i));
                textView3.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_tab_down));
                textView3.setTextSize(12.0f);
                textView3.setGravity(Gravity.CENTER_HORIZONTAL);
                linearLayout.addView(textView3, layoutParams2);
                this.tabTexts.add(textView3);
            }
            this.tabArea.addView(linearLayout, layoutParams);
            // A 1-pixel divider as tall as the tab follows every tab, including the last.
            ImageView imageView4 = new ImageView(activity);
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(1, tabHeight);
            imageView4.setBackgroundResource(R.drawable.tab_divider_vertical);
            this.dividers.add(imageView4);
            this.tabArea.addView(imageView4, layoutParams3);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments tabDataList stays null, and the list builders then leave their
            // lists unset.
            this.tabDataList = arguments.getParcelableArrayList("tabList");
            this.defaultTab = arguments.getInt("default_tab", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = getHostActivity().getLayoutInflater().inflate(R.layout.toc_tab_bar, (ViewGroup) null);
        this.tabArea = (LinearLayout) inflate.findViewById(R.id.bottomMenu);
        // The view lists are recreated for each new view, so buildTabs starts from empty lists.
        this.tabLayouts = new ArrayList();
        this.tabTexts = new ArrayList();
        this.tabIcons = new ArrayList();
        this.dividers = new ArrayList();
        createSelectorBackgrounds();
        loadNormalIcons();
        loadSelectedIcons();
        loadTitles();
        buildTabs();
        bindClickListeners();
        highlightTab(this.defaultTab, getHostActivity());
        return inflate;
    }

    public void setSelector(int i) {
        highlightTab(i, getHostActivity());
        // The last tab closes the panel
        if (i == this.tabDataList.size() - 1) {
            // Calls cancelAll on a new HttpRequester before closing; e.g. with 4 tabs, index 3
            // closes, while indices 0 to 2 switch the pager.
            new HttpRequester(getHostActivity(), null).cancelAll();
            closePage();
        } else {
            // Goes through the static controller, so once ReaderTocFragment's view is destroyed
            // the highlight still changes but no page switches.
            ReaderTocFragment.selectTab(i);
        }
    }

    @Override // java.util.Observer
    public void update(Observable observable, Object obj) {
        if (obj != null) {
            // The payload is read through its string form, so the Integer sent by
            // notifyPageSelected becomes the tab index; a null payload is ignored.
            setSelector(Integer.parseInt(obj.toString()));
        }
    }
}
