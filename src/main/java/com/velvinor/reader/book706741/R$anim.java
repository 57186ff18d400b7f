/*
 * Maps each animation name to its own int constant; the class holds no state and no methods, so
 * the names are only ever read as static fields. All 29 values share the upper half 0x7f04 and
 * take the low halves 0x0000 through 0x001c in listing order, with none skipped or repeated.
 */
package com.velvinor.reader.book706741;

/**
 * Each field is static final with a constant initializer, so javac copies its value into every
 * class that reads it; editing a number here only reaches those classes once they are recompiled.
 */
public final class R$anim {
    public static final int accelerate_interpolator=0x7f040000;
    public static final int backgroud_turn_gray=0x7f040001;
    public static final int decelerate_interpolator=0x7f040002;
    public static final int footer_appear=0x7f040003;
    public static final int footer_disappear=0x7f040004;
    public static final int loading_anim=0x7f040005;
    public static final int mupdf_info=0x7f040006;
    public static final int options_panel_enter=0x7f040007;
    public static final int options_panel_exit=0x7f040008;
    public static final int pocket_interpolator=0x7f040009;
    public static final int push_left_in=0x7f04000a;
    public static final int push_left_out=0x7f04000b;
    public static final int push_right_in=0x7f04000c;
    public static final int push_right_out=0x7f04000d;
    public static final int rotate=0x7f04000e;
    public static final int slide_bottom_in=0x7f04000f;
    public static final int slide_bottom_out=0x7f040010;
    public static final int slide_left_in=0x7f040011;
    public static final int slide_left_out=0x7f040012;
    public static final int slide_right_in=0x7f040013;
    public static final int slide_right_out=0x7f040014;
    public static final int slide_top_in=0x7f040015;
    public static final int slide_top_out=0x7f040016;
    public static final int tcl_upay_push_left_in=0x7f040017;
    public static final int tcl_upay_push_left_out=0x7f040018;
    public static final int tcl_upay_push_right_in=0x7f040019;
    public static final int tcl_upay_push_right_out=0x7f04001a;
    public static final int web_bottom_in=0x7f04001b;
    /**
     * web_bottom_out holds 0x001c, which is 28, the last of the 29 entries counted from zero.
     */
    public static final int web_bottom_out=0x7f04001c;
}
