/*
 * Maps 203 color names to distinct static int constants, with no state or methods. Every value
 * shares the upper half 0x7f0a, and together the low halves fill 0x0000 through 0x00ca without a
 * gap or a repeat. The listing order strays from numeric order in several places, and a few low
 * indices are placed at the end of the class. Code reads a field by name, so that order has no
 * effect.
 */
package com.velvinor.reader.book706741;

/**
 * The fields are compile-time constants, so their values are copied into each class that reads
 * them, and a changed number only shows up there after those classes are recompiled.
 */
public final class R$color {
    /**
     * Numbering starts at tabboard, index 0, and climbs by one per line through gray8 at 0x0e.
     */
    public static final int tabboard=0x7f0a0000;
    public static final int reader_help_title=0x7f0a0001;
    public static final int alpha_00=0x7f0a0002;
    public static final int red=0x7f0a0003;
    public static final int black=0x7f0a0004;
    public static final int black_news=0x7f0a0005;
    public static final int gray=0x7f0a0006;
    public static final int gray1=0x7f0a0007;
    public static final int gray2=0x7f0a0008;
    public static final int gray3=0x7f0a0009;
    public static final int gray4=0x7f0a000a;
    public static final int gray5=0x7f0a000b;
    public static final int gray6=0x7f0a000c;
    public static final int gray7=0x7f0a000d;
    public static final int gray8=0x7f0a000e;
    /**
     * green and yellow are swapped against the numbers: yellow holds 0x0f and green 0x10, and
     * canvas at 0x11 and bar at 0x12 just after are swapped the same way.
     */
    public static final int green=0x7f0a0010;
    public static final int yellow=0x7f0a000f;
    public static final int bar=0x7f0a0012;
    public static final int canvas=0x7f0a0011;
    public static final int chapter_update_time_color=0x7f0a0013;
    public static final int second_list_default_color=0x7f0a0014;
    public static final int second_list_select_color=0x7f0a0015;
    public static final int btn_download_enabled=0x7f0a0016;
    public static final int btn_download_disabled=0x7f0a0017;
    /**
     * The counter skips 0x18 here, jumping from btn_download_disabled at 0x17 to 0x19; that index
     * belongs to pop_dash_line_color further down.
     */
    public static final int shelf_long_press_bookname_color=0x7f0a0019;
    public static final int colours_title=0x7f0a001a;
    public static final int webview_progress_text=0x7f0a001b;
    public static final int neterror_btn_color_down=0x7f0a001c;
    public static final int neterror_btn_color_up=0x7f0a001d;
    public static final int theme_gridview_item_up=0x7f0a001e;
    public static final int theme_gridview_item_down=0x7f0a001f;
    public static final int bookCommentTextColor=0x7f0a0020;
    public static final int title_text_bg_pressed=0x7f0a0021;
    /**
     * 0x22 is also passed over here, with transparent taking 0x23 after title_text_bg_pressed at
     * 0x21; switch_book_down near the end holds 0x22, and ababab holds the 0x25 that is skipped
     * between white and theme_bg_pop.
     */
    public static final int transparent=0x7f0a0023;
    public static final int white=0x7f0a0024;
    /**
     * In this group theme_bg_progress_common, at 0x28, is listed after the line entries at 0x27
     * and 0x29, and theme_bg_pop_vertical_line at 0x2a comes after it.
     */
    public static final int theme_bg_pop=0x7f0a0026;
    public static final int theme_bg_setting_division_line=0x7f0a0027;
    public static final int theme_bg_pop_division_line=0x7f0a0029;
    public static final int theme_bg_pop_vertical_line=0x7f0a002a;
    public static final int theme_bg_progress_common=0x7f0a0028;
    /**
     * pop_dash_line_color fills the 0x18 slot left open earlier, so the order of lines and the
     * order of values differ here.
     */
    public static final int pop_dash_line_color=0x7f0a0018;
    /**
     * From bg_commonBottom at 0x2b the values rise by one per line without a break, up to
     * shelf_item_bg_pressed at 0x61.
     */
    public static final int bg_commonBottom=0x7f0a002b;
    public static final int bg_loadingBgBottom=0x7f0a002c;
    public static final int bg_waittingPopLayout=0x7f0a002d;
    public static final int tab_btn_text=0x7f0a002e;
    public static final int text_commonBottom=0x7f0a002f;
    /**
     * The theme_text entries from theme_text_common_title1 at 0x30 to theme_text_search_tab_down
     * at 0x4b make 28 consecutive values, with up/down pairs on nearby indices, for example
     * theme_text_common_up at 0x33 and theme_text_common_down at 0x35, with theme_text_common_bg
     * at 0x34 between them.
     */
    public static final int theme_text_common_title1=0x7f0a0030;
    public static final int theme_text_common_title2=0x7f0a0031;
    public static final int theme_text_common_content=0x7f0a0032;
    public static final int theme_text_common_up=0x7f0a0033;
    public static final int theme_text_common_bg=0x7f0a0034;
    public static final int theme_text_common_down=0x7f0a0035;
    public static final int theme_text_common_disable=0x7f0a0036;
    public static final int theme_text_tab_up=0x7f0a0037;
    public static final int theme_text_tab_down=0x7f0a0038;
    public static final int theme_text_catalogue_up=0x7f0a0039;
    public static final int theme_text_catalogue_down=0x7f0a003a;
    public static final int theme_text_sort_up=0x7f0a003b;
    public static final int theme_text_sort_down=0x7f0a003c;
    public static final int theme_text_sort_disable=0x7f0a003d;
    public static final int theme_text_pop=0x7f0a003e;
    public static final int theme_text_pop_item_up=0x7f0a003f;
    public static final int theme_text_pop_item_down=0x7f0a0040;
    public static final int theme_text_pop_edit=0x7f0a0041;
    public static final int theme_text_pop_btn_up=0x7f0a0042;
    public static final int theme_text_pop_btn_down=0x7f0a0043;
    public static final int theme_text_file_explorer_up=0x7f0a0044;
    public static final int theme_text_file_explorer_down=0x7f0a0045;
    public static final int theme_text_file_explorer_disable=0x7f0a0046;
    public static final int theme_text_rss_menu=0x7f0a0047;
    public static final int theme_text_shelf_manager_up=0x7f0a0048;
    public static final int theme_text_shelf_manager_down=0x7f0a0049;
    public static final int theme_text_search_tab_up=0x7f0a004a;
    public static final int theme_text_search_tab_down=0x7f0a004b;
    public static final int disk_list_item_sel=0x7f0a004c;
    public static final int bookshelf_backgroud=0x7f0a004d;
    public static final int bookshelf_button_pressed=0x7f0a004e;
    public static final int bookshelf_green=0x7f0a004f;
    public static final int iyd_button_text_up=0x7f0a0050;
    public static final int iyd_button_text_down=0x7f0a0051;
    public static final int theme_title_color=0x7f0a0052;
    public static final int theme_software_bg_color=0x7f0a0053;
    public static final int theme_line_color=0x7f0a0054;
    public static final int theme_label_color=0x7f0a0055;
    public static final int theme_content_color=0x7f0a0056;
    public static final int shelf_bg_default_color=0x7f0a0057;
    public static final int note_gray_bg=0x7f0a0058;
    public static final int note_blue_color=0x7f0a0059;
    public static final int result_view=0x7f0a005a;
    public static final int viewfinder_mask=0x7f0a005b;
    public static final int possible_result_points=0x7f0a005c;
    public static final int shelf_note=0x7f0a005d;
    public static final int shelf_shelf_name=0x7f0a005e;
    public static final int shelf_shelf_menu_bg=0x7f0a005f;
    public static final int shlef_menu_divier=0x7f0a0060;
    public static final int shelf_item_bg_pressed=0x7f0a0061;
    /**
     * The gplus entries are listed first but hold 0x66 to 0x69, while the pocket entries after
     * them hold the lower run 0x62 to 0x65; together the eight values fill 0x62 through 0x69.
     */
    public static final int gplus_color_1=0x7f0a0066;
    public static final int gplus_color_2=0x7f0a0067;
    public static final int gplus_color_3=0x7f0a0068;
    public static final int gplus_color_4=0x7f0a0069;
    public static final int pocket_color_1=0x7f0a0062;
    public static final int pocket_color_2=0x7f0a0063;
    public static final int pocket_color_3=0x7f0a0064;
    public static final int pocket_color_4=0x7f0a0065;
    /**
     * Ordering returns to normal here: holo_blue_dark is 0x6a, and the indices rise by one per
     * line to white_blue_color_selector at 0xca, which is 202.
     */
    public static final int holo_blue_dark=0x7f0a006a;
    public static final int holo_yellow_dark=0x7f0a006b;
    public static final int holo_green_dark=0x7f0a006c;
    public static final int holo_purple_dark=0x7f0a006d;
    public static final int holo_red_dark=0x7f0a006e;
    public static final int none_color=0x7f0a006f;
    public static final int bule_overlay=0x7f0a0070;
    public static final int cut_overlay=0x7f0a0071;
    /**
     * Each class restarts its low half at zero under its own upper half, so 0x72 here has no link
     * to the numbering of spb entries in other classes.
     */
    public static final int spb_default_color=0x7f0a0072;
    public static final int mupdf_canvas=0x7f0a0073;
    public static final int toolbar=0x7f0a0074;
    public static final int page_indicator=0x7f0a0075;
    public static final int busy_indicator=0x7f0a0076;
    public static final int button_normal=0x7f0a0077;
    public static final int button_pressed=0x7f0a0078;
    public static final int text_normal=0x7f0a0079;
    public static final int text_pressed=0x7f0a007a;
    public static final int text_border_normal=0x7f0a007b;
    public static final int text_border_pressed=0x7f0a007c;
    public static final int text_border_focused=0x7f0a007d;
    public static final int seek_thumb=0x7f0a007e;
    public static final int seek_progress=0x7f0a007f;
    /**
     * The nine payeco entries take 0x80 through 0x88 consecutively.
     */
    public static final int payeco_textColorGrayTwo=0x7f0a0080;
    public static final int payeco_textColorWhite=0x7f0a0081;
    public static final int payeco_textColorBlack=0x7f0a0082;
    public static final int payeco_textColorYellow=0x7f0a0083;
    public static final int payeco_textColorBlue=0x7f0a0084;
    public static final int payeco_titleTextColor=0x7f0a0085;
    public static final int payeco_tipsTextColor=0x7f0a0086;
    public static final int payeco_hintTextColor=0x7f0a0087;
    public static final int payeco_bgColor=0x7f0a0088;
    /**
     * These recharge_color entries take 0x89 to 0x8e; the other recharge-named entries appear
     * separately, at 0xb7 to 0xb9.
     */
    public static final int recharge_color_help_bg=0x7f0a0089;
    public static final int recharge_color_help_tv=0x7f0a008a;
    public static final int recharge_color_item_down=0x7f0a008b;
    public static final int recharge_color_item_up=0x7f0a008c;
    public static final int recharge_color_item_first=0x7f0a008d;
    public static final int recharge_color_item_stroke=0x7f0a008e;
    /**
     * From here to white_blue_color_selector the names are in alphabetical order and rise with the
     * values, from bg_green_black_selecor at 0x8f through 0xca.
     */
    public static final int bg_green_black_selecor=0x7f0a008f;
    public static final int bg_white_green_selecor=0x7f0a0090;
    public static final int bookcity_blue_dark_blue=0x7f0a0091;
    public static final int bookcity_blue_dark_gray_color=0x7f0a0092;
    public static final int bookcity_tabhost_color_selector=0x7f0a0093;
    public static final int bookinfo_menu_color=0x7f0a0094;
    public static final int bookinfo_menu_color1=0x7f0a0095;
    public static final int booklist_start_read=0x7f0a0096;
    public static final int btn_book_name_edit_ok=0x7f0a0097;
    public static final int btn_ok=0x7f0a0098;
    public static final int btn_text_color=0x7f0a0099;
    public static final int button_blue_white_color=0x7f0a009a;
    public static final int button_blue_white_color_1=0x7f0a009b;
    public static final int button_blue_white_color_2=0x7f0a009c;
    public static final int button_disabled_selector=0x7f0a009d;
    public static final int button_gray_white_color=0x7f0a009e;
    public static final int button_white_blue=0x7f0a009f;
    public static final int button_white_gray=0x7f0a00a0;
    public static final int catalogue_item_text_color=0x7f0a00a1;
    public static final int common_button_color=0x7f0a00a2;
    public static final int common_button_color_reverse=0x7f0a00a3;
    public static final int dialog_button_color_selector=0x7f0a00a4;
    public static final int dialog_button_color_selector_1=0x7f0a00a5;
    public static final int dialog_button_text=0x7f0a00a6;
    public static final int dialog_button_text_highlight_color=0x7f0a00a7;
    public static final int dialog_button_text_reverse=0x7f0a00a8;
    public static final int disk_menu_text_sell=0x7f0a00a9;
    public static final int dulmgr_picker_button_text_color=0x7f0a00aa;
    public static final int gridviewitemtextcolor=0x7f0a00ab;
    public static final int head_text_color=0x7f0a00ac;
    public static final int knowledge_setting_text_color=0x7f0a00ad;
    public static final int knowledge_title_textcolor=0x7f0a00ae;
    public static final int paylist_button_color_selector=0x7f0a00af;
    public static final int popup_bottom_color=0x7f0a00b0;
    public static final int reader_linetools_btn_color=0x7f0a00b1;
    public static final int reader_linetools_btn_night_color=0x7f0a00b2;
    public static final int reader_note_menu=0x7f0a00b3;
    public static final int reader_notemode=0x7f0a00b4;
    public static final int readgroup_send_btn_textcolor=0x7f0a00b5;
    public static final int readinggroup_send_msg_color=0x7f0a00b6;
    public static final int recharge_item_tv_color=0x7f0a00b7;
    public static final int recharge_item_tv_color_first=0x7f0a00b8;
    public static final int recharge_tab_tv_color=0x7f0a00b9;
    public static final int shelf_tab_text_color=0x7f0a00ba;
    public static final int software_theme_color_a=0x7f0a00bb;
    public static final int sort_item_color_selector=0x7f0a00bc;
    public static final int sort_item_text_color=0x7f0a00bd;
    public static final int text_back_color=0x7f0a00be;
    public static final int text_view=0x7f0a00bf;
    public static final int top_button_switch_text_color=0x7f0a00c0;
    public static final int tv_cannot_read_need_pay=0x7f0a00c1;
    public static final int tv_canread=0x7f0a00c2;
    public static final int tv_common=0x7f0a00c3;
    public static final int tv_member_shelf_header_selector=0x7f0a00c4;
    public static final int tv_name=0x7f0a00c5;
    public static final int tv_order_item_text=0x7f0a00c6;
    public static final int tv_switch_book_shelf=0x7f0a00c7;
    public static final int tv_text_color=0x7f0a00c8;
    public static final int user_setting_gray_white_color=0x7f0a00c9;
    public static final int white_blue_color_selector=0x7f0a00ca;
    /**
     * switch_book_down and ababab sit after the alphabetical run but hold the low indices 0x22 and
     * 0x25, which were left open near the top.
     */
    public static final int switch_book_down=0x7f0a0022;
    public static final int ababab=0x7f0a0025;
}
