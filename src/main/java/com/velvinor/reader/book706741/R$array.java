/*
 * Holds 18 int constants, one per array name, with no state or methods; the values run from
 * 0x7f080000 to 0x7f080011 in listing order, each one distinct.
 */
package com.velvinor.reader.book706741;

public final class R$array {
    public static final int pageturner=0x7f080000;
    public static final int interpolators=0x7f080001;
    public static final int shelf_grid_title=0x7f080002;
    public static final int colors=0x7f080003;
    public static final int gplus_colors=0x7f080004;
    public static final int pocket_bar_colors=0x7f080005;
    public static final int pocket_background_colors=0x7f080006;
    public static final int str_common_help=0x7f080007;
    public static final int str_tab_menus=0x7f080008;
    public static final int str_tab_des=0x7f080009;
    public static final int str_note_mMenuStrs=0x7f08000a;
    public static final int str_importbooks_order=0x7f08000b;
    public static final int str_webreader_mMenuStrs=0x7f08000c;
    public static final int str_reader_mMenuStrs=0x7f08000d;
    public static final int str_reader_mErrorStrs=0x7f08000e;
    public static final int str_import_book_menus=0x7f08000f;
    public static final int str_disk_array=0x7f080010;
    /**
     * str_readerbg_menuname is index 0x11, which is 17, the last of the 18 entries counted from
     * zero.
     */
    public static final int str_readerbg_menuname=0x7f080011;
}
