/*
 * Two string IDs: hello is the base 0x7f070000 and app_name is 0x7f070001.
 */
package com.ralsadex.hyt.unionpay.plugin;

/**
 * 字符串资源索引
 */
public final class R$string {
    public static final int app_name = 0x7f070000+1;
    public static final int hello = 0x7f070000+0;
}
