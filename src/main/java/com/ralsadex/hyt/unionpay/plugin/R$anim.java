/*
 * Holds eight animation resource IDs, each the base 0x7f040000 plus an offset: the push_ set uses
 * 10 to 13 (push_left_in is 0x7f04000a) and the tcl_upay_push_ set uses 23 to 26.
 */
package com.ralsadex.hyt.unionpay.plugin;

/**
 * 动画资源索引
 */
public final class R$anim {
    public static final int push_left_in=0x7f040000+10;
    public static final int push_left_out=0x7f040000+11;
    public static final int push_right_in=0x7f040000+12;
    public static final int push_right_out=0x7f040000+13;
    public static final int tcl_upay_push_left_in = 0x7f040000+23;
    public static final int tcl_upay_push_left_out = 0x7f040000+24;
    public static final int tcl_upay_push_right_in = 0x7f040000+25;
    public static final int tcl_upay_push_right_out = 0x7f040000+26;
}
