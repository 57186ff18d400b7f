/*
 * Builds the reader's bottom settings panel and colours its text for day or night mode. It keeps
 * every toggle button group in step with ReaderPrefs. onCreateView wires each button to a small
 * listener in this package. A listener writes a preference and then calls one of the refresh
 * methods here, which clear a group's selected state and re-select the button matching the stored
 * value. refreshScrollButtons and refreshPageButtons also enable, disable or lock buttons in other
 * groups, because the click-area, anim-mode and double-page settings limit each other. Listeners
 * read the shared reader, bookView and package-private buttons directly.
 */
package cn.velvinor.iyd.menu;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderPrefs;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

public class ReaderMenuFragment2 extends BaseFragment {
    /**
     * Package-private because PageModeOffListener makes it unclickable; it also reflects
     * double-page state in refreshNightButtons.
     */
    Button layoutButtonA;
    private Button layoutButtonB;
    private Button scrollButtonA;
    private Button scrollButtonB;
    private Button textSizeButtonA;
    private Button textSizeButtonB;
    private Button textSizeButtonC;
    private Button nightModeButtonA;
    private Button nightModeButtonB;
    private Button fontButtonA;
    private Button fontButtonB;
    private Button spacingButtonA;
    private Button spacingButtonB;
    private Button spacingButtonC;
    /**
     * Taken from the reader in onCreateView; listeners null-check it before posting delayed work.
     */
    BookView bookView;
    /**
     * Host activity cast in onCreateView; listeners use it for orientation, click-area and
     * auto-off calls.
     */
    ReaderActivity reader;
    /**
     * Created on first use in refreshPageButtons and bound to the application's main looper.
     */
    private Handler handler;
    /**
     * Header and button text colour, chosen in onCreateView from the day/night preference.
     */
    private int textColor;
    /**
     * Colour for the informational text views, chosen together with textColor.
     */
    private int accentColor;

    private View rootView;
    private LinearLayout menuPanel;
    private TextView titleText;
    private TextView headerText;
    private TextView pageCountText;
    private TextView progressText;
    private TextView timeText;
    private TextView brightnessText;
    private TextView sizeText;
    private LinearLayout chapterRow;
    private TextView chapterText;
    private LinearLayout hintRow;
    private TextView bookmarkText;
    private TextView hintText;
    /**
     * Package-private, like pageModeButtonC, because the click-area listeners toggle their
     * clickability.
     */
    Button pageModeButtonA;
    private Button pageModeButtonB;
    Button pageModeButtonC;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host is a ReaderActivity; any other host throws ClassCastException
        // here.
        reader = (ReaderActivity) getActivity();
        bookView = reader.getBookView();

        // Day/night value 1 selects one fixed pair of colours; any other value selects the other
        // pair.
        if (ReaderPrefs.getDayNightMode(reader) == 1) {
            textColor = -8288364;
            accentColor = -8485235;
        } else {
            textColor = -1;
            accentColor = -5064772;
        }

        // The reader is fetched from getActivity() before this null check, so a detached fragment would fail
        // earlier than this return.
        if (getActivity() == null) {
            return null;
        }
        // Inflating with a null parent drops the root's XML layout parameters, so the panel's size
        // and gravity are set in code below.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.txt_read_menu_layout_new, null);
        menuPanel = (LinearLayout) rootView.findViewById(R.id.txt_menu_container);
        // The panel consumes its own touches, so only taps outside it reach the root's close
        // handler.
        menuPanel.setOnTouchListener(new MenuPanelTouchListener(this));

        // Height is two thirds of the screen, so a 1920 px tall display gives a 1280 px panel.
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (reader.getResources().getDisplayMetrics().heightPixels * 2) / 3);
        // Anchors the panel to the bottom edge.
        panelParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        menuPanel.setLayoutParams(panelParams);

        headerText = (TextView) rootView.findViewById(R.id.header_text);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        pageCountText = (TextView) rootView.findViewById(R.id.page_count_text);
        progressText = (TextView) rootView.findViewById(R.id.progress_text);
        timeText = (TextView) rootView.findViewById(R.id.time_text);
        brightnessText = (TextView) rootView.findViewById(R.id.brightness_text);
        sizeText = (TextView) rootView.findViewById(R.id.size_text);
        chapterRow = (LinearLayout) rootView.findViewById(R.id.chapter_row);
        chapterText = (TextView) rootView.findViewById(R.id.chapter_text);
        hintRow = (LinearLayout) rootView.findViewById(R.id.hint_row);
        layoutButtonA = (Button) rootView.findViewById(R.id.layout_button_a);
        layoutButtonB = (Button) rootView.findViewById(R.id.layout_button_b);
        bookmarkText = (TextView) rootView.findViewById(R.id.bookmark_text);
        hintText = (TextView) rootView.findViewById(R.id.hint_text);
        scrollButtonA = (Button) rootView.findViewById(R.id.scroll_button_a);
        scrollButtonB = (Button) rootView.findViewById(R.id.scroll_button_b);
        pageModeButtonA = (Button) rootView.findViewById(R.id.page_mode_button_a);
        pageModeButtonC = (Button) rootView.findViewById(R.id.page_mode_button_c);
        pageModeButtonB = (Button) rootView.findViewById(R.id.page_mode_button_b);
        textSizeButtonA = (Button) rootView.findViewById(R.id.text_size_button_a);
        textSizeButtonB = (Button) rootView.findViewById(R.id.text_size_button_b);
        textSizeButtonC = (Button) rootView.findViewById(R.id.text_size_button_c);
        nightModeButtonA = (Button) rootView.findViewById(R.id.night_mode_button_a);
        nightModeButtonB = (Button) rootView.findViewById(R.id.night_mode_button_b);
        fontButtonA = (Button) rootView.findViewById(R.id.font_button_a);
        fontButtonB = (Button) rootView.findViewById(R.id.font_button_b);
        spacingButtonA = (Button) rootView.findViewById(R.id.spacing_button_a);
        spacingButtonB = (Button) rootView.findViewById(R.id.spacing_button_b);
        spacingButtonC = (Button) rootView.findViewById(R.id.spacing_button_c);

        // The header uses textColor; the informational text views all use accentColor.
        headerText.setTextColor(textColor);
        titleText.setTextColor(accentColor);
        pageCountText.setTextColor(accentColor);
        progressText.setTextColor(accentColor);
        timeText.setTextColor(accentColor);
        brightnessText.setTextColor(accentColor);
        sizeText.setTextColor(accentColor);
        chapterText.setTextColor(accentColor);
        bookmarkText.setTextColor(accentColor);
        hintText.setTextColor(accentColor);

        // Unless rotate mode is 1, the stored default page mode is reapplied to the book view,
        // which is then forced to fully redraw.
        if (ReaderPrefs.getRotateMode() != 1) {
            bookView.setPageAnimMode(AppPaths.defaultPageMode);
            bookView.setNeedRedraw(true);
            bookView.invalidate();
        }

        // Small screens drop the page count, the chapter row and the hint row entirely, using GONE
        // so they take no space.
        if (BookManager.isSmallScreen()) {
            pageCountText.setVisibility(View.GONE);
            chapterRow.setVisibility(View.GONE);
            chapterText.setVisibility(View.GONE);
            hintRow.setVisibility(View.GONE);
        }

        // restoreSelections runs first so page-mode and mode buttons start from stored values.
        // refreshScrollButtons must precede refreshPageButtons, because click area 0 forces anim
        // mode 0, which refreshPageButtons then reads.
        restoreSelections();
        refreshTextSizeButtons();
        refreshFontButtons();
        refreshNightButtons();
        refreshSpacingButtons();
        applyButtonColors();
        refreshScrollButtons();
        refreshPageButtons();

        // Each button gets its own listener instance holding this fragment; listeners write a
        // preference and call back into a refresh method.
        pageModeButtonA.setOnClickListener(new ModeDelayClickListener(this));
        pageModeButtonC.setOnClickListener(new ModeTwoDelayClickListener(this));
        pageModeButtonB.setOnClickListener(new ModeZeroDelayClickListener(this));
        textSizeButtonA.setOnClickListener(new FontClickListener(this));
        textSizeButtonB.setOnClickListener(new PageTurnModeOneClickListener(this));
        textSizeButtonC.setOnClickListener(new PageTurnModeTwoClickListener(this));
        layoutButtonA.setOnClickListener(new DayModeOnClickListener(this));
        layoutButtonB.setOnClickListener(new DayModeOffClickListener(this));
        scrollButtonA.setOnClickListener(new PageModeOffListener(this));
        scrollButtonB.setOnClickListener(new PageModeOnListener(this));
        nightModeButtonA.setOnClickListener(new FirstModeListener(this));
        nightModeButtonB.setOnClickListener(new SecondModeListener(this));
        fontButtonA.setOnClickListener(new ColorZeroClickListener(this));
        fontButtonB.setOnClickListener(new ColorOneClickListener(this));
        spacingButtonA.setOnClickListener(new SpacingZeroClickListener(this));
        spacingButtonB.setOnClickListener(new SpacingOneClickListener(this));
        spacingButtonC.setOnClickListener(new SpacingTwoClickListener(this));
        // Taps on the root outside the panel close the page only while the more-menu fragment is
        // showing.
        rootView.setOnTouchListener(new MenuCloseTouchListener(this));
        return rootView;
    }

    /**
     * Returns the stored anim mode, the value selectPageMode uses to pick a button.
     */
    public int getPageModeIndex() {
        return ReaderPrefs.getAnimMode();
    }

    /**
     * Re-selects the mode pair from the default page mode and the page-mode trio from the anim
     * mode; anim values outside 0 to 2 leave all three unselected.
     */
    private void restoreSelections() {
        int clickMode = ReaderPrefs.getDefaultPageMode();
        int pageMode = getPageModeIndex();
        refreshModeButtons();
        switch (pageMode) {
            case 0:
                selectPageMode(0);
                break;
            case 1:
                selectPageMode(1);
                break;
            case 2:
                selectPageMode(2);
                break;
        }
        switch (clickMode) {
            default:
                return;
        }
    }

    /**
     * Gives each button its position's background drawable (left, center or right layer) and
     * textColor. In the scroll pair the roles are reversed: scrollButtonA takes the right-edge
     * drawable and scrollButtonB the left.
     */
    private void applyButtonColors() {
        int textColor = this.textColor;

        pageModeButtonA.setBackgroundResource(R.drawable.white_background_layer);
        pageModeButtonC.setBackgroundResource(R.drawable.white_background_layer_center);
        pageModeButtonB.setBackgroundResource(R.drawable.white_background_layer_right);
        pageModeButtonA.setTextColor(textColor);
        pageModeButtonC.setTextColor(textColor);
        pageModeButtonB.setTextColor(textColor);

        textSizeButtonA.setBackgroundResource(R.drawable.white_background_layer);
        textSizeButtonB.setBackgroundResource(R.drawable.white_background_layer_center);
        textSizeButtonC.setBackgroundResource(R.drawable.white_background_layer_right);
        textSizeButtonA.setTextColor(textColor);
        textSizeButtonB.setTextColor(textColor);
        textSizeButtonC.setTextColor(textColor);

        layoutButtonA.setBackgroundResource(R.drawable.white_background_layer);
        layoutButtonB.setBackgroundResource(R.drawable.white_background_layer_right);
        layoutButtonA.setTextColor(textColor);
        layoutButtonB.setTextColor(textColor);

        scrollButtonA.setBackgroundResource(R.drawable.white_background_layer_right);
        scrollButtonB.setBackgroundResource(R.drawable.white_background_layer);
        scrollButtonA.setTextColor(textColor);
        scrollButtonB.setTextColor(textColor);

        nightModeButtonA.setBackgroundResource(R.drawable.white_background_layer);
        nightModeButtonB.setBackgroundResource(R.drawable.white_background_layer_right);
        nightModeButtonA.setTextColor(textColor);
        nightModeButtonB.setTextColor(textColor);

        fontButtonA.setBackgroundResource(R.drawable.white_background_layer);
        fontButtonB.setBackgroundResource(R.drawable.white_background_layer_right);
        fontButtonA.setTextColor(textColor);
        fontButtonB.setTextColor(textColor);

        spacingButtonA.setBackgroundResource(R.drawable.white_background_layer);
        spacingButtonB.setBackgroundResource(R.drawable.white_background_layer_center);
        spacingButtonC.setBackgroundResource(R.drawable.white_background_layer_right);
        spacingButtonA.setTextColor(textColor);
        spacingButtonB.setTextColor(textColor);
        spacingButtonC.setTextColor(textColor);
    }

    /**
     * Clears all three buttons, then selects one: 0 selects B, 1 selects A and 2 selects C. Any
     * other value, for example 3, leaves none selected.
     */
    final void selectPageMode(int mode) {
        pageModeButtonC.setSelected(false);
        pageModeButtonB.setSelected(false);
        pageModeButtonA.setSelected(false);
        switch (mode) {
            case 0:
                pageModeButtonB.setSelected(true);
                return;
            case 1:
                pageModeButtonA.setSelected(true);
                return;
            case 2:
                pageModeButtonC.setSelected(true);
                return;
            default:
                return;
        }
    }

    /**
     * Stored default page mode 2 selects nightModeButtonB; every other value, including 0 and 1,
     * selects nightModeButtonA, so exactly one of the pair is always selected.
     */
    final void refreshModeButtons() {
        nightModeButtonA.setSelected(false);
        nightModeButtonB.setSelected(false);
        switch (ReaderPrefs.getDefaultPageMode()) {
            case 1:
                nightModeButtonA.setSelected(true);
                return;
            case 2:
                nightModeButtonB.setSelected(true);
                return;
            default:
                nightModeButtonA.setSelected(true);
                return;
        }
    }

    /**
     * Click area 0 selects scrollButtonA, shows the hint, forces page mode and stored anim mode to
     * 0, and locks page-mode buttons A and C. Click area 1 selects B and hides the hint but does
     * not restore clickability; PageModeOnListener does that. Other values leave both buttons
     * unselected.
     */
    final void refreshScrollButtons() {
        this.scrollButtonA.setSelected(false);
        this.scrollButtonB.setSelected(false);
        switch (ReaderPrefs.getClickAreaFunc()) {
            case 0:
                this.scrollButtonA.setSelected(true);
                this.hintText.setVisibility(View.VISIBLE);
                selectPageMode(0);
                ReaderPrefs.setAnimMode(0);
                this.pageModeButtonA.setClickable(false);
                this.pageModeButtonC.setClickable(false);
                break;
            case 1:
                this.scrollButtonB.setSelected(true);
                this.hintText.setVisibility(View.GONE);
                break;
        }
        // The help overlay is requested on every refresh while a reader is attached, whichever
        // branch ran.
        if (this.reader != null) {
            this.reader.showHelpOverlay();
        }
    }

    /**
     * Enables or disables buttons in two passes. First it uses orientation (value 2 is
     * Configuration.ORIENTATION_LANDSCAPE) and anim mode: in landscape, anim 0 enables
     * scrollButtonA, anim 1 enables the layout pair, and anything else disables both. In portrait
     * the layout pair is always disabled. Then click area 0 disables page-mode A and C and the
     * layout pair, overriding the first pass. Example: landscape, anim 1, click area 0 leaves the
     * layout pair disabled. Finally it queues a root redraw 500 ms later.
     */
    final void refreshPageButtons() {
        boolean isLandscape = reader.getResources().getConfiguration().orientation == 2;
        if (isLandscape) {
            switch (ReaderPrefs.getAnimMode()) {
                case 0:
                    this.layoutButtonA.setEnabled(false);
                    this.layoutButtonB.setEnabled(false);
                    this.scrollButtonA.setEnabled(true);
                    break;
                case 1:
                    this.layoutButtonA.setEnabled(true);
                    this.layoutButtonB.setEnabled(true);
                    this.scrollButtonA.setEnabled(false);
                    break;
                case 2:
                    this.layoutButtonA.setEnabled(false);
                    this.layoutButtonB.setEnabled(false);
                    this.scrollButtonA.setEnabled(false);
                    break;
                default:
                    this.layoutButtonA.setEnabled(false);
                    this.layoutButtonB.setEnabled(false);
                    this.scrollButtonA.setEnabled(false);
                    break;
            }
        } else {
            this.layoutButtonA.setEnabled(false);
            this.layoutButtonB.setEnabled(false);
            switch (ReaderPrefs.getAnimMode()) {
                case 0:
                    this.scrollButtonA.setEnabled(true);
                    break;
                case 1:
                    this.scrollButtonA.setEnabled(false);
                    break;
                case 2:
                    this.scrollButtonA.setEnabled(false);
                    break;
                default:
                    this.scrollButtonA.setEnabled(false);
                    break;
            }
        }

        // Click area 1 re-enables page-mode A and C but leaves the layout pair as the first pass
        // set it.
        switch (ReaderPrefs.getClickAreaFunc()) {
            case 0:
                this.pageModeButtonA.setEnabled(false);
                this.pageModeButtonC.setEnabled(false);
                this.layoutButtonA.setEnabled(false);
                this.layoutButtonB.setEnabled(false);
                break;
            case 1:
                this.pageModeButtonA.setEnabled(true);
                this.pageModeButtonC.setEnabled(true);
                break;
        }
        if (this.handler == null) {
            this.handler = new Handler(ReadingJoyApp.app.getMainLooper());
        }
        // Each call queues its own redraw; calls close together each trigger one.
        this.handler.postDelayed(new InvalidateRunnable(this), 500);
    }

    /**
     * Rotate mode -1 selects A, 0 selects B and 1 selects C; any other value leaves all three
     * unselected. FontClickListener's -1 maps to A.
     */
    final void refreshTextSizeButtons() {
        this.textSizeButtonC.setSelected(false);
        this.textSizeButtonA.setSelected(false);
        this.textSizeButtonB.setSelected(false);

        switch (ReaderPrefs.getRotateMode()) {
            case -1:
                this.textSizeButtonA.setSelected(true);
                break;
            case 0:
                this.textSizeButtonB.setSelected(true);
                break;
            case 1:
                this.textSizeButtonC.setSelected(true);
                break;
        }
    }

    /**
     * Volume-key value 0 selects fontButtonA and 1 selects fontButtonB; other values leave both
     * unselected.
     */
    final void refreshFontButtons() {
        this.fontButtonA.setSelected(false);
        this.fontButtonB.setSelected(false);
        switch (ReaderPrefs.getVolumeKeyFunc()) {
            case 0:
                this.fontButtonA.setSelected(true);
                return;
            case 1:
                this.fontButtonB.setSelected(true);
                return;
            default:
                return;
        }
    }

    /**
     * Passes whether click area is 1 as the flag to getDoublePageEnabled. A true result selects
     * layoutButtonA and false selects layoutButtonB, so exactly one is always selected.
     */
    final void refreshNightButtons() {
        boolean landscape = ReaderPrefs.getClickAreaFunc() == 1;
        this.layoutButtonA.setSelected(false);
        this.layoutButtonB.setSelected(false);
        if (ReaderPrefs.getDoublePageEnabled(landscape)) {
            this.layoutButtonA.setSelected(true);
        } else {
            this.layoutButtonB.setSelected(true);
        }
    }

    /**
     * Light timer type 0, 1 or 2 selects spacing button A, B or C; other values leave all three
     * unselected.
     */
    final void refreshSpacingButtons() {
        this.spacingButtonA.setSelected(false);
        this.spacingButtonB.setSelected(false);
        this.spacingButtonC.setSelected(false);

        switch (ReaderPrefs.getLightTimerType()) {
            case 0:
                this.spacingButtonA.setSelected(true);
                return;
            case 1:
                this.spacingButtonB.setSelected(true);
                return;
            case 2:
                this.spacingButtonC.setSelected(true);
                return;
            default:
                return;
        }
    }

    /**
     * True only when the fragment is attached and a fragment tagged "TxtReaderMore" is present; a
     * detached fragment reports false.
     */
    public boolean isMoreMenuShown() {
        return (getActivity() == null || getActivity().getSupportFragmentManager().findFragmentByTag("TxtReaderMore") == null) ? false : true;
    }
}
