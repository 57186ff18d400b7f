/*
 * Holds layout resource IDs as compile-time constants, each 0x7f030000 plus an offset. The
 * tcl_upay_ layouts fill offsets 182 to 223, one per line in declaration order with no gaps, and
 * main sits apart at 94. As constant variables, these values are copied into each referencing
 * class, which must be recompiled after a change.
 */
package com.ralsadex.hyt.unionpay.plugin;

/**
 * 布局资源索引
 */
public final class R$layout {
    /*
     * add bankcard
     */
    public static final int tcl_upay_add_bankcard_step1 = 0x7f030000+182;
    /**
     * The tcl_upay_add_bankcard_ steps take 182, 183 and 184 in step order, followed by the
     * auth_pay steps at 185 and 186.
     */
    public static final int tcl_upay_add_bankcard_step2 = 0x7f030000+183;
    public static final int tcl_upay_add_bankcard_step3 = 0x7f030000+184;
    public static final int tcl_upay_auth_pay_step1 = 0x7f030000+185;
    public static final int tcl_upay_auth_pay_step2 = 0x7f030000+186;
    public static final int tcl_upay_card_info = 0x7f030000+187;
    public static final int tcl_upay_child_frame = 0x7f030000+188;
    public static final int tcl_upay_date_dialog = 0x7f030000+189;
    public static final int tcl_upay_fast_pay_step1 = 0x7f030000+190;
    public static final int tcl_upay_fast_pay_step2 = 0x7f030000+191;
    public static final int tcl_upay_frame = 0x7f030000+192;
    public static final int tcl_upay_index = 0x7f030000+193;
    /**
     * The four keyboard layouts char, header, letter and num sit at 194 to 197 in name order.
     */
    public static final int tcl_upay_keyboard_char_layout = 0x7f030000+194;
    public static final int tcl_upay_keyboard_header_layout = 0x7f030000+195;
    public static final int tcl_upay_keyboard_letter_layout = 0x7f030000+196;
    public static final int tcl_upay_keyboard_num_layout = 0x7f030000+197;

    /**
     * main
     */
    public static final int main = 0x7f030000+94;
    /**
     * Resumes the run at 198, right after tcl_upay_keyboard_num_layout at 197. main above it is
     * the only entry outside the run, at 0x7f030000 + 94 = 0x7f03005e.
     */
    public static final int tcl_upay_main = 0x7f030000+198;
    public static final int tcl_upay_mydialog1 = 0x7f030000+199;
    public static final int tcl_upay_mydialog2 = 0x7f030000+200;
    public static final int tcl_upay_mydialog3 = 0x7f030000+201;
    public static final int tcl_upay_order_info_top = 0x7f030000+202;
    public static final int tcl_upay_overlay_pop = 0x7f030000+203;
    public static final int tcl_upay_pay_failed = 0x7f030000+204;
    public static final int tcl_upay_pay_success = 0x7f030000+205;
    public static final int tcl_upay_plugin_layout = 0x7f030000+206;
    public static final int tcl_upay_safe_ques_dialog = 0x7f030000+207;
    public static final int tcl_upay_safe_ques_list_layout = 0x7f030000+208;
    public static final int tcl_upay_simple_spinner = 0x7f030000+209;
    public static final int tcl_upay_spinner_dropdown_item = 0x7f030000+210;
    public static final int tcl_upay_subank_country_list_layout = 0x7f030000+211;
    public static final int tcl_upay_subank_other_list_layout = 0x7f030000+212;
    public static final int tcl_upay_support_bank = 0x7f030000+213;
    public static final int tcl_upay_usr_mng_bind_card = 0x7f030000+214;
    public static final int tcl_upay_usr_mng_fast_reg1 = 0x7f030000+215;
    public static final int tcl_upay_usr_mng_fast_reg2 = 0x7f030000+216;
    public static final int tcl_upay_usr_mng_fast_reg3 = 0x7f030000+217;
    public static final int tcl_upay_usr_mng_pass_reset1 = 0x7f030000+218;
    public static final int tcl_upay_usr_mng_pass_reset2 = 0x7f030000+219;
    public static final int tcl_upay_usr_mng_reg_pact = 0x7f030000+220;
    public static final int tcl_upay_usr_mng_step1 = 0x7f030000+221;
    public static final int tcl_upay_usr_mng_update_mblno = 0x7f030000+222;
    /**
     * Last and highest: 0x7f030000 + 223 = 0x7f0300df, so a layout appended to the run would take
     * 224.
     */
    public static final int tcl_upay_usr_mng_update_pswd = 0x7f030000+223;
}
