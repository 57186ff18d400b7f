/*
 * Maps drawable names to int resource IDs, each written as 0x7f020000 plus a fixed offset, so the
 * sum stays a compile-time constant usable in switch labels. The offset fills only the low sixteen
 * bits, so it must stay below 0x10000; an offset of exactly 0x10000 would give 0x7f030000, the
 * base that R$layout uses. There are no methods or mutable state, and callers read the fields
 * directly. Because these are constant variables, their values are copied into each referencing
 * class, which must be recompiled after a value changes.
 */
package com.ralsadex.hyt.unionpay.plugin;

/**
 * Declared final and holding only static constants, so fields are read off the class name and no
 * instance is needed.
 */
public final class R$drawable {
    /**
     * The bare base, offset zero. The other fields repeat the literal 0x7f020000 instead of
     * referring to this name, so editing it moves no other ID.
     */
    public static final int baseDrawableId=0x7f020000;
    /**
     * The tcl_upay_ entries take offsets 708 to 820, one step per line in declaration order with
     * no gaps. This first one is therefore 0x7f0202c4 and tcl_upay_white_arrow_u at the end is
     * 0x7f020334. Keeping the run contiguous means a name inserted mid-list shifts every later
     * value.
     */
    public static final int tcl_upay_arrow_down=0x7f020000+708;
    public static final int tcl_upay_arrow_right=0x7f020000+709;
    public static final int tcl_upay_arrow_up=0x7f020000+710;
    public static final int tcl_upay_bar_c=0x7f020000+711;
    public static final int tcl_upay_bar_d=0x7f020000+712;
    public static final int tcl_upay_bg=0x7f020000+713;
    /**
     * 蓝色按钮效果背景
     */
    public static final int tcl_upay_blue_btn_style=0x7f020000+714;
    public static final int tcl_upay_bluebtn=0x7f020000+715;
    /**
     * 控制栏背景
     */
    public static final int tcl_upay_bottom_color_bar=0x7f020000+716;
    /**
     * 下圆角灰色背景及边框
     */
    public static final int tcl_upay_bottom_gray_corner_style=0x7f020000+717;
    /**
     * 下圆角白色背景及边框
     */
    public static final int tcl_upay_bottom_white_corner_style=0x7f020000+718;
    public static final int tcl_upay_button_press=0x7f020000+719;
    public static final int tcl_upay_checked=0x7f020000+720;
    public static final int tcl_upay_corner_style=0x7f020000+721;
    /**
     * 交易日期下按钮效果背景
     */
    public static final int tcl_upay_date_down_style=0x7f020000+722;
    /**
     * 交易日期上按钮效果背景
     */
    public static final int tcl_upay_date_up_style=0x7f020000+723;
    /**
     * 默认显示卡
     */
    public static final int tcl_upay_default_card=0x7f020000+724;
    /**
     * 正常状态的按钮背景
     */
    public static final int tcl_upay_dialog_btn_normal=0x7f020000+725;
    /**
     * 选中状态的按钮背景
     */
    public static final int tcl_upay_dialog_btn_selected=0x7f020000+726;
    /**
     * 对话框中间按钮效果背景
     */
    public static final int tcl_upay_dialog_btn_style=0x7f020000+727;
    /**
     * 对话框中编辑框背景
     */
    public static final int tcl_upay_edittext_bg=0x7f020000+728;
    /**
     * 编辑框按下后的背景
     */
    public static final int tcl_upay_edittext_bg_press=0x7f020000+729;
    public static final int tcl_upay_edittext_style=0x7f020000+730;
    /**
     * 错误
     */
    public static final int tcl_upay_error=0x7f020000+731;
    public static final int tcl_upay_exitbtn_style=0x7f020000+732;
    /**
     * 灰色按钮的背景
     */
    public static final int tcl_upay_gray_btn_style=0x7f020000+733;
    public static final int tcl_upay_graybtn=0x7f020000+734;
    public static final int tcl_upay_green_btn_style=0x7f020000+735;
    public static final int tcl_upay_greenbtn=0x7f020000+736;
    /**
     * The icon IDs run from 737 to 746, so tcl_upay_icon_user is 0x7f020000 + 746 = 0x7f0202ea.
     */
    public static final int tcl_upay_icon_ask=0x7f020000+737;
    public static final int tcl_upay_icon_card=0x7f020000+738;
    public static final int tcl_upay_icon_card_hook=0x7f020000+739;
    public static final int tcl_upay_icon_card_search=0x7f020000+740;
    public static final int tcl_upay_icon_file=0x7f020000+741;
    public static final int tcl_upay_icon_hook=0x7f020000+742;
    public static final int tcl_upay_icon_lock=0x7f020000+743;
    public static final int tcl_upay_icon_passsetting=0x7f020000+744;
    public static final int tcl_upay_icon_phone=0x7f020000+745;
    public static final int tcl_upay_icon_user=0x7f020000+746;
    /**
     * cvn2
     */
    public static final int tcl_upay_img_cvn2=0x7f020000+747;
    /**
     * 显示失效日期
     */
    public static final int tcl_upay_img_date=0x7f020000+748;
    public static final int tcl_upay_info_a=0x7f020000+749;
    public static final int tcl_upay_info_b=0x7f020000+750;
    /**
     * 气泡背景
     */
    public static final int tcl_upay_info_bubble=0x7f020000+751;
    public static final int tcl_upay_info_c=0x7f020000+752;
    /**
     * 虚拟键盘的背景布局
     */
    public static final int tcl_upay_keyboard_bg=0x7f020000+753;
    public static final int tcl_upay_keyboard_bg_style=0x7f020000+754;
    /**
     * 键盘未选中的按钮边框
     */
    public static final int tcl_upay_keyboard_btn_normal=0x7f020000+755;
    /**
     * 键盘选中的按钮边框
     */
    public static final int tcl_upay_keyboard_btn_selected=0x7f020000+756;
    /**
     * The three tcl_upay_keyboard_delbtn_ entries are consecutive at 757, 758 and 759 because
     * their names sort together.
     */
    public static final int tcl_upay_keyboard_delbtn_background=0x7f020000+757;
    public static final int tcl_upay_keyboard_delbtn_keydown=0x7f020000+758;
    public static final int tcl_upay_keyboard_delbtn_normal=0x7f020000+759;
    /**
     * 编辑框样式
     */
    public static final int tcl_upay_keyboard_edit_style=0x7f020000+760;
    /**
     * 键盘切换按钮的背景
     */
    public static final int tcl_upay_keyboard_title_normal_l=0x7f020000+761;
    public static final int tcl_upay_keyboard_title_normal_m=0x7f020000+762;
    public static final int tcl_upay_keyboard_title_normal_r=0x7f020000+763;
    /**
     * For each of _l, _m and _r, the selected title drawable is the normal one plus three: _l goes
     * from 761 to 764, _m from 762 to 765 and _r from 763 to 766.
     */
    public static final int tcl_upay_keyboard_title_selected_l=0x7f020000+764;
    public static final int tcl_upay_keyboard_title_selected_m=0x7f020000+765;
    public static final int tcl_upay_keyboard_title_selected_r=0x7f020000+766;
    public static final int tcl_upay_keybtn_background=0x7f020000+767;
    /**
     * Corner styles come in gray/white pairs whose white entry is the gray one plus one: bottom
     * 717/718, left 768/769, lefttop 770/771, right 784/785 and righttop 786/787.
     * tcl_upay_top_white_corner_style at 816 has no gray partner.
     */
    public static final int tcl_upay_left_gray_corner_style=0x7f020000+768;
    public static final int tcl_upay_left_white_corner_style=0x7f020000+769;
    /**
     * 左上圆角灰色背景及边框
     */
    public static final int tcl_upay_lefttop_gray_corner_style=0x7f020000+770;
    /**
     * 左上圆角白色背景及边框
     */
    public static final int tcl_upay_lefttop_white_corner_style=0x7f020000+771;
    public static final int tcl_upay_line=0x7f020000+772;
    /**
     * 下拉列表的选择对话框
     */
    public static final int tcl_upay_list_dialog_style=0x7f020000+773;
    /**
     * 灰色小按钮的背景
     */
    public static final int tcl_upay_little_gray_btn_style=0x7f020000+774;
    /**
     * 正在加载时的背景
     */
    public static final int tcl_upay_loading_bar=0x7f020000+775;
    public static final int tcl_upay_logo=0x7f020000+776;
    /**
     * 键盘切换的按钮
     */
    public static final int tcl_upay_lower_icon=0x7f020000+777;
    public static final int tcl_upay_nochecked=0x7f020000+778;
    public static final int tcl_upay_pactl_ine=0x7f020000+779;
    public static final int tcl_upay_pay_right_img=0x7f020000+780;
    /**
     * 弹出框背景
     */
    public static final int tcl_upay_pop_bg_c=0x7f020000+781;
    public static final int tcl_upay_progress_bar_a=0x7f020000+782;
    public static final int tcl_upay_progress_bar_b=0x7f020000+783;
    /**
     * 右圆角灰色背景及边框
     */
    public static final int tcl_upay_right_gray_corner_style=0x7f020000+784;
    /**
     * 右圆角白色背景及边框
     */
    public static final int tcl_upay_right_white_corner_style=0x7f020000+785;
    /**
     * 右上圆角灰色背景及边框
     */
    public static final int tcl_upay_righttop_gray_corner_style=0x7f020000+786;
    /**
     * 右上圆角白色背景及边框
     */
    public static final int tcl_upay_righttop_white_corner_style=0x7f020000+787;
    public static final int tcl_upay_speech_bubble=0x7f020000+788;
    /**
     * 伸缩按钮
     */
    public static final int tcl_upay_stretch_down=0x7f020000+789;
    /**
     * The stretch set is 789 down, 790 down_b, 791 up and 792 up_b, so each _b variant is its
     * plain form plus one.
     */
    public static final int tcl_upay_stretch_down_b=0x7f020000+790;
    public static final int tcl_upay_stretch_up=0x7f020000+791;
    public static final int tcl_upay_stretch_up_b=0x7f020000+792;
    public static final int tcl_upay_subank_btn_off=0x7f020000+793;
    public static final int tcl_upay_subank_btn_on=0x7f020000+794;
    public static final int tcl_upay_support_info_bg=0x7f020000+795;
    public static final int tcl_upay_support_info_icon=0x7f020000+796;
    public static final int tcl_upay_textbtn=0x7f020000+797;
    public static final int tcl_upay_textbtn_press=0x7f020000+798;
    /**
     * 文本按钮样式设置
     */
    public static final int tcl_upay_textbtn_style=0x7f020000+799;
    /**
     * 时间选择按钮
     */
    public static final int tcl_upay_timepicker_down_disabled=0x7f020000+800;
    /**
     * Timepicker entries fill 800 to 810: down states take 800 to 803, input states 804 to 806 and
     * up states 807 to 810, so tcl_upay_timepicker_up_selected is 0x7f02032a. Input has no
     * disabled entry, so its group is one shorter.
     */
    public static final int tcl_upay_timepicker_down_normal=0x7f020000+801;
    public static final int tcl_upay_timepicker_down_pressed=0x7f020000+802;
    public static final int tcl_upay_timepicker_down_selected=0x7f020000+803;
    public static final int tcl_upay_timepicker_input_normal=0x7f020000+804;
    public static final int tcl_upay_timepicker_input_pressed=0x7f020000+805;
    public static final int tcl_upay_timepicker_input_selected=0x7f020000+806;
    public static final int tcl_upay_timepicker_up_disabled=0x7f020000+807;
    public static final int tcl_upay_timepicker_up_normal=0x7f020000+808;
    public static final int tcl_upay_timepicker_up_pressed=0x7f020000+809;
    public static final int tcl_upay_timepicker_up_selected=0x7f020000+810;
    public static final int tcl_upay_tip=0x7f020000+811;
    public static final int tcl_upay_title_bg=0x7f020000+812;
    public static final int tcl_upay_title_button=0x7f020000+813;
    public static final int tcl_upay_title_button_press=0x7f020000+814;
    public static final int tcl_upay_title_logo=0x7f020000+815;
    /**
     * 上层白色背景及边框
     */
    public static final int tcl_upay_top_white_corner_style=0x7f020000+816;
    /**
     * 键盘切换的按钮
     */
    public static final int tcl_upay_upper_icon=0x7f020000+817;
    /**
     * The three white arrows end the run at 818, 819 and 820. The next offset above the run that
     * is unused in this class is 821.
     */
    public static final int tcl_upay_white_arrow_d=0x7f020000+818;
    public static final int tcl_upay_white_arrow_r=0x7f020000+819;
    public static final int tcl_upay_white_arrow_u=0x7f020000+820;
    /**
     * ic_launcher sits outside the run at offset 288 (0x7f020120) and is declared after it, so
     * declaration order here does not follow numeric order.
     */
    public static final int ic_launcher = 0x7f020000+288;

    /**
     * Offset 707 (0x7f0202c3) is one below the run's start at 708. R$id declares a field with the
     * same name holding 0x7f0903ff; the two do not clash because each class has its own field
     * namespace, and their values differ in the second byte.
     */
    public static final int tcl_loading_logo=0x7f020000+707;
}
