/*
 * Maps 25 dimension names to distinct static int constants, with no state or methods, under the
 * shared upper half 0x7f0c and low halves 0x0000 to 0x0018, none missing. The listing places
 * indices 2 to 4 last, after the payeco run, so line order and value order differ.
 */
package com.velvinor.reader.book706741;

public final class R$dimen {
    public static final int spb_default_stroke_separator_length=0x7f0c0000;
    public static final int spb_default_stroke_width=0x7f0c0001;
    /**
     * Numbering jumps from 0x01 to 0x05 here; the skipped 0x02 to 0x04 are the three entries at
     * the end of the class.
     */
    public static final int activity_horizontal_margin=0x7f0c0005;
    public static final int activity_vertical_margin=0x7f0c0006;
    public static final int dialog_left_margin=0x7f0c0007;
    public static final int dialog_top_margin=0x7f0c0008;
    public static final int dialog_right_margin=0x7f0c0009;
    public static final int dialog_bottom_margin=0x7f0c000a;
    public static final int dialog_btn_close_right_margin=0x7f0c000b;
    public static final int dialog_btn_close_top_margin=0x7f0c000c;
    public static final int dialog_title_logo_left_margin=0x7f0c000d;
    public static final int dialog_title_height=0x7f0c000e;
    public static final int checkmark_area=0x7f0c000f;
    /**
     * The nine payeco entries are consecutive, 0x10 through 0x18, and 0x18 is the highest value in
     * the group.
     */
    public static final int payeco_smaller_textsize=0x7f0c0010;
    public static final int payeco_small_textsize=0x7f0c0011;
    public static final int payeco_normal_textsize=0x7f0c0012;
    public static final int payeco_middle_textsize=0x7f0c0013;
    public static final int payeco_large_textsize=0x7f0c0014;
    public static final int payeco_larger_textsize=0x7f0c0015;
    public static final int payeco_button_textsize=0x7f0c0016;
    public static final int payeco_pw_textsize=0x7f0c0017;
    public static final int payeco_pwkeyboard_button_textsize=0x7f0c0018;
    public static final int item_height=0x7f0c0002;
    public static final int section_div_height=0x7f0c0003;
    public static final int tab_strip_height=0x7f0c0004;
}
