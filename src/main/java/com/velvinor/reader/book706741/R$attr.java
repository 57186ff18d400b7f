/*
 * Maps 68 attribute names to distinct static int constants, with no state or methods. The values
 * share the upper half 0x7f01 and cover the low halves 0x0000 through 0x0043 without gaps, though
 * a short run in the middle is listed out of numeric order. Only the pairing of name and value
 * matters to code that reads these fields; their position in the file does not.
 */
package com.velvinor.reader.book706741;

/**
 * As compile-time constants these ints are inlined into the classes that read them, so changing
 * one here needs a rebuild of every such class to stay consistent.
 */
public final class R$attr {
    public static final int animationDuration=0x7f010000;
    public static final int position=0x7f010001;
    public static final int handle=0x7f010002;
    public static final int content=0x7f010003;
    public static final int linearFlying=0x7f010004;
    public static final int weight=0x7f010005;
    public static final int openedHandle=0x7f010006;
    public static final int closedHandle=0x7f010007;
    public static final int adapterViewBackground=0x7f010008;
    public static final int headerBackground=0x7f010009;
    public static final int headerTextColor=0x7f01000a;
    public static final int mode=0x7f01000b;
    public static final int drawSelectorOnTop=0x7f01000c;
    public static final int numColumns=0x7f01000d;
    public static final int itemMargin=0x7f01000e;
    /**
     * The spb-prefixed entries run contiguously from spbStyle at 0x0f to spb_gradients at 0x1e, 16
     * values in all.
     */
    public static final int spbStyle=0x7f01000f;
    public static final int spb_color=0x7f010010;
    public static final int spb_stroke_width=0x7f010011;
    public static final int spb_stroke_separator_length=0x7f010012;
    public static final int spb_sections_count=0x7f010013;
    public static final int spb_speed=0x7f010014;
    public static final int spb_progressiveStart_speed=0x7f010015;
    public static final int spb_progressiveStop_speed=0x7f010016;
    public static final int spb_interpolator=0x7f010017;
    public static final int spb_reversed=0x7f010018;
    public static final int spb_mirror_mode=0x7f010019;
    public static final int spb_colors=0x7f01001a;
    public static final int spb_progressiveStart_activated=0x7f01001b;
    public static final int spb_background=0x7f01001c;
    public static final int spb_generate_background_with_colors=0x7f01001d;
    public static final int spb_gradients=0x7f01001e;
    /**
     * Here the listing departs from numeric order: float_background_color is 0x22,
     * max_drag_scroll_speed 0x21, collapsed_height 0x1f and drag_scroll_start 0x20, so the four
     * together still fill 0x1f to 0x22, and the sequence resumes at remove_mode with 0x23.
     */
    public static final int float_background_color=0x7f010022;
    public static final int max_drag_scroll_speed=0x7f010021;
    public static final int collapsed_height=0x7f01001f;
    public static final int drag_scroll_start=0x7f010020;
    public static final int remove_mode=0x7f010023;
    public static final int track_drag_sort=0x7f010024;
    public static final int float_alpha=0x7f010025;
    public static final int slide_shuffle_speed=0x7f010026;
    public static final int remove_animation_duration=0x7f010027;
    public static final int drop_animation_duration=0x7f010028;
    public static final int drag_enabled=0x7f010029;
    public static final int sort_enabled=0x7f01002a;
    public static final int remove_enabled=0x7f01002b;
    public static final int drag_start_mode=0x7f01002c;
    public static final int drag_handle_id=0x7f01002d;
    public static final int fling_handle_id=0x7f01002e;
    public static final int click_remove_id=0x7f01002f;
    public static final int use_default_controller=0x7f010030;
    /**
     * The ptr-prefixed block is numbered 0x31 through 0x43 in listing order, 19 entries, and
     * ptrDrawableBottom closes the class at index 67.
     */
    public static final int ptrRefreshableViewBackground=0x7f010031;
    public static final int ptrHeaderBackground=0x7f010032;
    public static final int ptrHeaderTextColor=0x7f010033;
    public static final int ptrHeaderSubTextColor=0x7f010034;
    public static final int ptrMode=0x7f010035;
    public static final int ptrShowIndicator=0x7f010036;
    public static final int ptrDrawable=0x7f010037;
    public static final int ptrDrawableStart=0x7f010038;
    public static final int ptrDrawableEnd=0x7f010039;
    public static final int ptrOverScroll=0x7f01003a;
    public static final int ptrHeaderTextAppearance=0x7f01003b;
    public static final int ptrSubHeaderTextAppearance=0x7f01003c;
    public static final int ptrAnimationStyle=0x7f01003d;
    public static final int ptrScrollingWhileRefreshingEnabled=0x7f01003e;
    public static final int ptrListViewExtrasEnabled=0x7f01003f;
    public static final int ptrRotateDrawableWhilePulling=0x7f010040;
    public static final int ptrAdapterViewBackground=0x7f010041;
    public static final int ptrDrawableTop=0x7f010042;
    public static final int ptrDrawableBottom=0x7f010043;
}
