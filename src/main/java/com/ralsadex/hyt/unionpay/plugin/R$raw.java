/*
 * Holds one raw resource ID: 0x7f060000 plus one, which is 0x7f060001.
 */
package com.ralsadex.hyt.unionpay.plugin;

/**
 * 用户协议
 */
public final class R$raw {
    public static final int tcl_upay_user=0x7f060000+1;
}
