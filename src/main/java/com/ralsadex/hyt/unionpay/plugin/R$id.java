/*
 * Lists view IDs as compile-time int constants, each 0x7f090000 plus an offset from 890 to 1290,
 * so every value falls between 0x7f09037a and 0x7f09050a. Fields are sorted by name rather than by
 * value, so neighbouring lines are often far apart numerically and the next free offset cannot be
 * read off the last line. Names sharing a prefix mostly fill one contiguous block of offsets.
 * There are no methods or mutable state; as constant variables, the values are copied into each
 * referencing class, which must be recompiled after a change.
 */
package com.ralsadex.hyt.unionpay.plugin;

/**
 * 布局索引.
 */
public final class R$id {
    /**
     * tcl_add_bnkcard2_ entries fill 904 to 926 except 912, which belongs to
     * tcl_upay_add_bnkcard2_v2 further down. This back button is the top of that block: 0x7f090000
     * + 926 = 0x7f09039e.
     */
    public static final int tcl_add_bnkcard2_back=0x7f090000+926;
    public static final int tcl_add_bnkcard2_card_img=0x7f090000+910;
    public static final int tcl_add_bnkcard2_card_type=0x7f090000+911;
    public static final int tcl_add_bnkcard2_confirm=0x7f090000+925;
    public static final int tcl_add_bnkcard2_cvn2=0x7f090000+921;
    public static final int tcl_add_bnkcard2_cvn2_v=0x7f090000+920;
    public static final int tcl_add_bnkcard2_cvn2ques=0x7f090000+922;
    public static final int tcl_add_bnkcard2_img1=0x7f090000+904;
    public static final int tcl_add_bnkcard2_mobile=0x7f090000+913;
    public static final int tcl_add_bnkcard2_mobile_no=0x7f090000+914;
    public static final int tcl_add_bnkcard2_pass_safe=0x7f090000+915;
    public static final int tcl_add_bnkcard2_password=0x7f090000+919;
    public static final int tcl_add_bnkcard2_password_v=0x7f090000+918;
    public static final int tcl_add_bnkcard2_shortMsgCode=0x7f090000+916;
    public static final int tcl_add_bnkcard2_shortMsgRepeatBtn=0x7f090000+917;
    public static final int tcl_add_bnkcard2_uname_tv1=0x7f090000+905;
    public static final int tcl_add_bnkcard2_uname_tv2=0x7f090000+906;
    public static final int tcl_add_bnkcard2_v2=0x7f090000+907;
    public static final int tcl_add_bnkcard2_validdate=0x7f090000+923;
    public static final int tcl_add_bnkcard2_validdatequestion=0x7f090000+924;
    public static final int tcl_add_bnkcard2_wel_tv1=0x7f090000+908;
    public static final int tcl_add_bnkcard2_wel_tv2=0x7f090000+909;
    /**
     * tcl_add_bnkcard3_ takes 927 to 939 with no gap, starting right after the bnkcard2 block ends
     * at 926.
     */
    public static final int tcl_add_bnkcard3_back_usrmng=0x7f090000+939;
    public static final int tcl_add_bnkcard3_con=0x7f090000+938;
    public static final int tcl_add_bnkcard3_gxtv=0x7f090000+928;
    public static final int tcl_add_bnkcard3_img1=0x7f090000+927;
    public static final int tcl_add_bnkcard3_img2=0x7f090000+937;
    public static final int tcl_add_bnkcard3_inf=0x7f090000+930;
    public static final int tcl_add_bnkcard3_relative=0x7f090000+931;
    public static final int tcl_add_bnkcard3_uname=0x7f090000+933;
    public static final int tcl_add_bnkcard3_unametv=0x7f090000+932;
    public static final int tcl_add_bnkcard3_v1=0x7f090000+929;
    public static final int tcl_add_bnkcard3_v2=0x7f090000+934;
    public static final int tcl_add_bnkcard3_wel=0x7f090000+935;
    public static final int tcl_add_bnkcard3_weltv=0x7f090000+936;
    /**
     * The unsuffixed tcl_add_bnkcard_ names fill 890 to 903, the lowest offsets in the class. They
     * sit below the bnkcard2 and bnkcard3 names in the file only because of name order.
     */
    public static final int tcl_add_bnkcard_ask=0x7f090000+897;
    public static final int tcl_add_bnkcard_back=0x7f090000+903;
    public static final int tcl_add_bnkcard_bank_mblno=0x7f090000+898;
    public static final int tcl_add_bnkcard_card_no=0x7f090000+896;
    public static final int tcl_add_bnkcard_img1=0x7f090000+890;
    public static final int tcl_add_bnkcard_mblno_ask=0x7f090000+899;
    public static final int tcl_add_bnkcard_next_btn=0x7f090000+902;
    public static final int tcl_add_bnkcard_uname_tv1=0x7f090000+891;
    public static final int tcl_add_bnkcard_uname_tv2=0x7f090000+892;
    public static final int tcl_add_bnkcard_v1=0x7f090000+893;
    public static final int tcl_add_bnkcard_validCode_img=0x7f090000+901;
    public static final int tcl_add_bnkcard_valid_code=0x7f090000+900;
    public static final int tcl_add_bnkcard_wel_tv1=0x7f090000+894;
    public static final int tcl_add_bnkcard_wel_tv2=0x7f090000+895;
    /**
     * The tcl_alert_ fields are consecutive: text 1107, back 1108 and btn2 1109.
     * tcl_dialog_info_img at 1106 sits just below them, and the tcl_dialog3_ trio takes 1112 to
     * 1114.
     */
    public static final int tcl_alert_back=0x7f090000+1108;
    public static final int tcl_alert_btn2=0x7f090000+1109;
    public static final int tcl_alert_text=0x7f090000+1107;
    /**
     * Offsets 940 to 968 form one stretch: tcl_authpay_step1_ at 940 to 945, this button at 946,
     * tcl_has_account_btn at 947, tcl_auth_step2_ at 948 to 966 and tcl_authpay_step2_ at 967 to
     * 968. The three prefixes are adjacent by value but sorted apart by name.
     */
    public static final int tcl_auth_pay_next_btn=0x7f090000+946;
    public static final int tcl_auth_step2_bankcard_infor=0x7f090000+956;
    public static final int tcl_auth_step2_card_img=0x7f090000+948;
    public static final int tcl_auth_step2_card_type=0x7f090000+949;
    public static final int tcl_auth_step2_credit_card_infor=0x7f090000+959;
    public static final int tcl_auth_step2_cvn2=0x7f090000+960;
    public static final int tcl_auth_step2_cvn2question=0x7f090000+961;
    public static final int tcl_auth_step2_debit_card_infor=0x7f090000+957;
    public static final int tcl_auth_step2_debit_card_password=0x7f090000+958;
    public static final int tcl_auth_step2_mobile=0x7f090000+951;
    public static final int tcl_auth_step2_mobile_mac_info=0x7f090000+953;
    public static final int tcl_auth_step2_mobile_no=0x7f090000+952;
    public static final int tcl_auth_step2_mobile_panel=0x7f090000+950;
    public static final int tcl_auth_step2_piccode=0x7f090000+965;
    public static final int tcl_auth_step2_piccode_img=0x7f090000+966;
    public static final int tcl_auth_step2_piccode_layout=0x7f090000+964;
    public static final int tcl_auth_step2_shortMsgCode=0x7f090000+954;
    public static final int tcl_auth_step2_shortMsgRepeatBtn=0x7f090000+955;
    public static final int tcl_auth_step2_validdate=0x7f090000+962;
    public static final int tcl_auth_step2_validdateques=0x7f090000+963;
    public static final int tcl_authpay_step1_bank_mblno=0x7f090000+942;
    public static final int tcl_authpay_step1_cardType=0x7f090000+940;
    public static final int tcl_authpay_step1_card_question=0x7f090000+941;
    public static final int tcl_authpay_step1_mblno_question=0x7f090000+943;
    public static final int tcl_authpay_step1_validCode_img=0x7f090000+945;
    public static final int tcl_authpay_step1_valid_code=0x7f090000+944;
    public static final int tcl_authpay_step2_back=0x7f090000+968;
    public static final int tcl_authpay_step2_confirm=0x7f090000+967;
    /**
     * tcl_banks_country_ takes 1179 to 1182, and tcl_card_list_layout follows at 1183, just before
     * the tcl_usr_mng_card_ block that starts at 1184.
     */
    public static final int tcl_banks_country_lv=0x7f090000+1179;
    public static final int tcl_banks_country_progressBar=0x7f090000+1181;
    public static final int tcl_banks_country_tv=0x7f090000+1180;
    public static final int tcl_banks_country_tvend=0x7f090000+1182;
    /**
     * Offsets 1020 to 1027 go to single names: tcl_titleimg1 1020, tcl_exitpay1 1021, tcl_flipper
     * 1022, tcl_loading_logo 1023, tcl_bar 1024, tcl_indexview 1025, tcl_banquan_year 1026 and
     * this one at 1027 (0x7f090403).
     */
    public static final int tcl_banquan=0x7f090000+1027;
    public static final int tcl_banquan_year=0x7f090000+1026;
    public static final int tcl_bar=0x7f090000+1024;
    public static final int tcl_card_list_layout=0x7f090000+1183;
    public static final int tcl_currency_type_tv=0x7f090000+1125;
    public static final int tcl_currency_type_val=0x7f090000+1126;
    /**
     * Date fields repeat an add_b, l1_e, min_b, _tv pattern. 982 to 985 end with tcl_date_year_tv,
     * 986 to 989 end with tcl_date_month_tv, and tcl_date_btn closes the block at 990.
     */
    public static final int tcl_date_add_b1=0x7f090000+982;
    public static final int tcl_date_add_b2=0x7f090000+986;
    public static final int tcl_date_btn=0x7f090000+990;
    public static final int tcl_date_l1_e1=0x7f090000+983;
    public static final int tcl_date_l1_e2=0x7f090000+987;
    public static final int tcl_date_min_b1=0x7f090000+984;
    public static final int tcl_date_min_b2=0x7f090000+988;
    public static final int tcl_date_month_tv=0x7f090000+989;
    public static final int tcl_date_year_tv=0x7f090000+985;
    public static final int tcl_dialog3_confirm=0x7f090000+1114;
    public static final int tcl_dialog3_info_img=0x7f090000+1113;
    public static final int tcl_dialog3_text=0x7f090000+1112;
    public static final int tcl_dialog_info_img=0x7f090000+1106;
    public static final int tcl_exitpay1=0x7f090000+1021;
    /**
     * tcl_fastpay_step1_ runs from 991 to 997. tcl_fastpay_step2_ continues from 998 to 1019
     * except 1001, 1004 and 1010, which are tcl_upay_f1_l1, tcl_upay_f2_l2 and tcl_upay_f2_l3.
     */
    public static final int tcl_fastpay_step1_forget_password=0x7f090000+993;
    public static final int tcl_fastpay_step1_login_btn=0x7f090000+996;
    public static final int tcl_fastpay_step1_login_name=0x7f090000+991;
    public static final int tcl_fastpay_step1_login_password=0x7f090000+992;
    public static final int tcl_fastpay_step1_to_directpay=0x7f090000+997;
    public static final int tcl_fastpay_step1_validCode_img=0x7f090000+995;
    public static final int tcl_fastpay_step1_valid_code=0x7f090000+994;
    public static final int tcl_fastpay_step2_back=0x7f090000+1019;
    public static final int tcl_fastpay_step2_card_img=0x7f090000+1005;
    public static final int tcl_fastpay_step2_card_type=0x7f090000+1006;
    public static final int tcl_fastpay_step2_card_types=0x7f090000+1009;
    public static final int tcl_fastpay_step2_confirm=0x7f090000+1018;
    public static final int tcl_fastpay_step2_list=0x7f090000+1007;
    public static final int tcl_fastpay_step2_mobile=0x7f090000+1011;
    public static final int tcl_fastpay_step2_mobile_mac=0x7f090000+1013;
    public static final int tcl_fastpay_step2_mobile_no_text=0x7f090000+1012;
    public static final int tcl_fastpay_step2_picCode=0x7f090000+1016;
    public static final int tcl_fastpay_step2_shortMsgCode=0x7f090000+1014;
    public static final int tcl_fastpay_step2_shortMsgRepeatBtn=0x7f090000+1015;
    public static final int tcl_fastpay_step2_usr_img=0x7f090000+998;
    public static final int tcl_fastpay_step2_usr_name=0x7f090000+999;
    public static final int tcl_fastpay_step2_usr_name_text=0x7f090000+1000;
    public static final int tcl_fastpay_step2_v=0x7f090000+1008;
    public static final int tcl_fastpay_step2_validCode_img=0x7f090000+1017;
    public static final int tcl_fastpay_step2_welcome=0x7f090000+1002;
    public static final int tcl_fastpay_step2_welcome_text=0x7f090000+1003;
    public static final int tcl_flipper=0x7f090000+1022;
    public static final int tcl_has_account_btn=0x7f090000+947;
    public static final int tcl_indexview=0x7f090000+1025;
    public static final int tcl_jjk_ischecked=0x7f090000+1175;
    /**
     * Char keys are contiguous, so tcl_key_char_btn_N is 0x7f090000 + 1028 + N for N from 0 to 29
     * (_10 is 1038), and confirm follows at 1058 (0x7f090422). Because _10 sorts before _2 by
     * name, values read in file order jump about.
     */
    public static final int tcl_key_char_btn_0=0x7f090000+1028;
    public static final int tcl_key_char_btn_1=0x7f090000+1029;
    public static final int tcl_key_char_btn_10=0x7f090000+1038;
    public static final int tcl_key_char_btn_11=0x7f090000+1039;
    public static final int tcl_key_char_btn_12=0x7f090000+1040;
    public static final int tcl_key_char_btn_13=0x7f090000+1041;
    public static final int tcl_key_char_btn_14=0x7f090000+1042;
    public static final int tcl_key_char_btn_15=0x7f090000+1043;
    public static final int tcl_key_char_btn_16=0x7f090000+1044;
    public static final int tcl_key_char_btn_17=0x7f090000+1045;
    public static final int tcl_key_char_btn_18=0x7f090000+1046;
    public static final int tcl_key_char_btn_19=0x7f090000+1047;
    public static final int tcl_key_char_btn_2=0x7f090000+1030;
    public static final int tcl_key_char_btn_20=0x7f090000+1048;
    public static final int tcl_key_char_btn_21=0x7f090000+1049;
    public static final int tcl_key_char_btn_22=0x7f090000+1050;
    public static final int tcl_key_char_btn_23=0x7f090000+1051;
    public static final int tcl_key_char_btn_24=0x7f090000+1052;
    public static final int tcl_key_char_btn_25=0x7f090000+1053;
    public static final int tcl_key_char_btn_26=0x7f090000+1054;
    public static final int tcl_key_char_btn_27=0x7f090000+1055;
    public static final int tcl_key_char_btn_28=0x7f090000+1056;
    public static final int tcl_key_char_btn_29=0x7f090000+1057;
    public static final int tcl_key_char_btn_3=0x7f090000+1031;
    public static final int tcl_key_char_btn_4=0x7f090000+1032;
    public static final int tcl_key_char_btn_5=0x7f090000+1033;
    public static final int tcl_key_char_btn_6=0x7f090000+1034;
    public static final int tcl_key_char_btn_7=0x7f090000+1035;
    public static final int tcl_key_char_btn_8=0x7f090000+1036;
    public static final int tcl_key_char_btn_9=0x7f090000+1037;
    public static final int tcl_key_char_btn_confirm=0x7f090000+1058;
    /**
     * Letter keys follow 1065 + N only up to _18 (1083). Offsets 1084 and 1085 go to
     * tcl_key_letter_btn_UP and tcl_key_letter_lower_icon, so _19 to _25 sit two higher at 1086 to
     * 1092, and 1065 + N would be off by two for them.
     */
    public static final int tcl_key_letter_btn_0=0x7f090000+1065;
    public static final int tcl_key_letter_btn_1=0x7f090000+1066;
    public static final int tcl_key_letter_btn_10=0x7f090000+1075;
    public static final int tcl_key_letter_btn_11=0x7f090000+1076;
    public static final int tcl_key_letter_btn_12=0x7f090000+1077;
    public static final int tcl_key_letter_btn_13=0x7f090000+1078;
    public static final int tcl_key_letter_btn_14=0x7f090000+1079;
    public static final int tcl_key_letter_btn_15=0x7f090000+1080;
    public static final int tcl_key_letter_btn_16=0x7f090000+1081;
    public static final int tcl_key_letter_btn_17=0x7f090000+1082;
    public static final int tcl_key_letter_btn_18=0x7f090000+1083;
    public static final int tcl_key_letter_btn_19=0x7f090000+1086;
    public static final int tcl_key_letter_btn_2=0x7f090000+1067;
    public static final int tcl_key_letter_btn_20=0x7f090000+1087;
    public static final int tcl_key_letter_btn_21=0x7f090000+1088;
    public static final int tcl_key_letter_btn_22=0x7f090000+1089;
    public static final int tcl_key_letter_btn_23=0x7f090000+1090;
    public static final int tcl_key_letter_btn_24=0x7f090000+1091;
    public static final int tcl_key_letter_btn_25=0x7f090000+1092;
    public static final int tcl_key_letter_btn_3=0x7f090000+1068;
    public static final int tcl_key_letter_btn_4=0x7f090000+1069;
    public static final int tcl_key_letter_btn_5=0x7f090000+1070;
    public static final int tcl_key_letter_btn_6=0x7f090000+1071;
    public static final int tcl_key_letter_btn_7=0x7f090000+1072;
    public static final int tcl_key_letter_btn_8=0x7f090000+1073;
    public static final int tcl_key_letter_btn_9=0x7f090000+1074;
    public static final int tcl_key_letter_btn_UP=0x7f090000+1084;
    /**
     * The letter confirm at 1093 is directly followed by the number keys, which start at 1094.
     */
    public static final int tcl_key_letter_btn_confirm=0x7f090000+1093;
    public static final int tcl_key_letter_lower_icon=0x7f090000+1085;
    /**
     * Number keys are 1094 + N for N from 0 to 9, so _9 is 1103 and the number confirm is 1104.
     */
    public static final int tcl_key_num_btn_0=0x7f090000+1094;
    public static final int tcl_key_num_btn_1=0x7f090000+1095;
    public static final int tcl_key_num_btn_2=0x7f090000+1096;
    public static final int tcl_key_num_btn_3=0x7f090000+1097;
    public static final int tcl_key_num_btn_4=0x7f090000+1098;
    public static final int tcl_key_num_btn_5=0x7f090000+1099;
    public static final int tcl_key_num_btn_6=0x7f090000+1100;
    public static final int tcl_key_num_btn_7=0x7f090000+1101;
    public static final int tcl_key_num_btn_8=0x7f090000+1102;
    public static final int tcl_key_num_btn_9=0x7f090000+1103;
    public static final int tcl_key_num_btn_confirm=0x7f090000+1104;
    /**
     * The keyboard header block 1059 to 1064 sits between the char confirm at 1058 and letter key
     * _0 at 1065: header 1059, titles _l, _m and _r at 1060 to 1062, password 1063 and
     * password_del 1064.
     */
    public static final int tcl_keyboard_header=0x7f090000+1059;
    public static final int tcl_keyboard_password=0x7f090000+1063;
    public static final int tcl_keyboard_password_del=0x7f090000+1064;
    public static final int tcl_keyboard_title_l=0x7f090000+1060;
    public static final int tcl_keyboard_title_m=0x7f090000+1061;
    public static final int tcl_keyboard_title_r=0x7f090000+1062;
    /**
     * tcl_loading_bar at 1111 sits between tcl_title_img3 (1110) and the tcl_dialog3_ fields (1112
     * to 1114). tcl_loading_logo is far away at 1023.
     */
    public static final int tcl_loading_bar=0x7f090000+1111;
    public static final int tcl_loading_logo=0x7f090000+1023;
    /**
     * Text/Value and _tv/_val pairs sit on adjacent offsets with the label first: merchantName
     * 1116/1117, payAmt 1118/1119, order_no 1121/1122, order_time 1123/1124, currency_type
     * 1125/1126 and order_type 1127/1128. tcl_payhead1_hide_layout takes 1120 between them.
     */
    public static final int tcl_merchantNameText=0x7f090000+1116;
    public static final int tcl_merchantNameValue=0x7f090000+1117;
    public static final int tcl_order_no_tv=0x7f090000+1121;
    public static final int tcl_order_no_val=0x7f090000+1122;
    public static final int tcl_order_time_tv=0x7f090000+1123;
    public static final int tcl_order_time_val=0x7f090000+1124;
    public static final int tcl_order_type_tv=0x7f090000+1127;
    public static final int tcl_order_type_val=0x7f090000+1128;
    public static final int tcl_payAmtText=0x7f090000+1118;
    public static final int tcl_payAmtValue=0x7f090000+1119;
    /**
     * tcl_pay_failed_ and tcl_pay_fail_v1 together fill 1132 to 1140 with no gap, from the
     * relalayout at 1132 to back_mer at 1140.
     */
    public static final int tcl_pay_fail_v1=0x7f090000+1135;
    public static final int tcl_pay_failed_back_mer=0x7f090000+1140;
    public static final int tcl_pay_failed_img1=0x7f090000+1138;
    public static final int tcl_pay_failed_inf=0x7f090000+1134;
    public static final int tcl_pay_failed_next_btn=0x7f090000+1139;
    public static final int tcl_pay_failed_reason=0x7f090000+1136;
    public static final int tcl_pay_failed_reasontv=0x7f090000+1137;
    public static final int tcl_pay_failed_relalayout=0x7f090000+1132;
    public static final int tcl_pay_failed_result=0x7f090000+1133;
    public static final int tcl_pay_left_relayout=0x7f090000+1115;
    /**
     * tcl_pay_succ_ fields fill 1141 to 1165. For merchant_name, pay_amt, order_no and order_date,
     * the _text field is the plain one plus one, but tcl_pay_succ_order_detail_text (1158) is one
     * below tcl_pay_succ_order_detail (1159).
     */
    public static final int tcl_pay_succ_back_mer=0x7f090000+1163;
    public static final int tcl_pay_succ_linear=0x7f090000+1161;
    public static final int tcl_pay_succ_merchant_name=0x7f090000+1146;
    public static final int tcl_pay_succ_merchant_name_text=0x7f090000+1147;
    public static final int tcl_pay_succ_next_btn=0x7f090000+1162;
    public static final int tcl_pay_succ_order_date=0x7f090000+1155;
    public static final int tcl_pay_succ_order_date_text=0x7f090000+1156;
    public static final int tcl_pay_succ_order_detail=0x7f090000+1159;
    public static final int tcl_pay_succ_order_detail_text=0x7f090000+1158;
    public static final int tcl_pay_succ_order_info=0x7f090000+1160;
    public static final int tcl_pay_succ_order_no=0x7f090000+1152;
    public static final int tcl_pay_succ_order_no_text=0x7f090000+1153;
    public static final int tcl_pay_succ_pay_amt=0x7f090000+1149;
    public static final int tcl_pay_succ_pay_amt_text=0x7f090000+1150;
    public static final int tcl_pay_succ_relalayout=0x7f090000+1145;
    public static final int tcl_pay_succ_result=0x7f090000+1142;
    public static final int tcl_pay_succ_result_text=0x7f090000+1143;
    public static final int tcl_pay_succ_right_img=0x7f090000+1141;
    public static final int tcl_pay_succ_tip_layout=0x7f090000+1164;
    public static final int tcl_pay_succ_tips=0x7f090000+1165;
    public static final int tcl_pay_succ_v1=0x7f090000+1144;
    public static final int tcl_pay_succ_v2=0x7f090000+1148;
    public static final int tcl_pay_succ_v3=0x7f090000+1151;
    public static final int tcl_pay_succ_v4=0x7f090000+1154;
    public static final int tcl_pay_succ_v5=0x7f090000+1157;
    public static final int tcl_payhead1_hide_layout=0x7f090000+1120;
    /**
     * tcl_right_order_info_btn 1129, tcl_right_show_order_btn 1130 and tcl_pop_info_tv 1131 close
     * the run that ends just before the tcl_pay_failed_ block at 1132.
     */
    public static final int tcl_pop_info_tv=0x7f090000+1131;
    public static final int tcl_right_order_info_btn=0x7f090000+1129;
    public static final int tcl_right_show_order_btn=0x7f090000+1130;
    /**
     * Offsets 1166 to 1172 go to tcl_safe_ques_listv, tcl_upay_safe_ques_v, the two
     * tcl_self_define_ques_ fields, confirm, cancel and finally tcl_safe_ques at 1172.
     */
    public static final int tcl_safe_ques=0x7f090000+1172;
    public static final int tcl_safe_ques_cancel=0x7f090000+1171;
    public static final int tcl_safe_ques_confirm=0x7f090000+1170;
    public static final int tcl_safe_ques_listv=0x7f090000+1166;
    public static final int tcl_self_define_ques=0x7f090000+1169;
    public static final int tcl_self_define_ques_tv=0x7f090000+1168;
    /**
     * Offsets 1173 to 1178 mix prefixes: tcl_subank_country 1173, tcl_xyk_ischecked 1174,
     * tcl_jjk_ischecked 1175, tcl_subank_bankname 1176, tcl_support_bank_country 1177 and
     * tcl_support_bank_scrollview 1178.
     */
    public static final int tcl_subank_bankname=0x7f090000+1176;
    public static final int tcl_subank_country=0x7f090000+1173;
    public static final int tcl_support_bank_country=0x7f090000+1177;
    public static final int tcl_support_bank_scrollview=0x7f090000+1178;
    public static final int tcl_title_img2=0x7f090000+981;
    public static final int tcl_title_img3=0x7f090000+1110;
    /**
     * The three title image IDs sit far apart, each at the edge of a different block:
     * tcl_titleimg1 at 1020, tcl_title_img2 at 981 and tcl_title_img3 at 1110.
     */
    public static final int tcl_titleimg1=0x7f090000+1020;
    /**
     * Offset 912 fills the one gap in the tcl_add_bnkcard2_ block, so that block plus this field
     * covers 904 to 926 completely.
     */
    public static final int tcl_upay_add_bnkcard2_v2=0x7f090000+912;
    public static final int tcl_upay_f1_l1=0x7f090000+1001;
    public static final int tcl_upay_f2_l2=0x7f090000+1004;
    public static final int tcl_upay_f2_l3=0x7f090000+1010;
    /**
     * tcl_upay_reg_pact_ takes 1249 to 1253 in the order title, line, btn, scroll, wv. It sits
     * between the reset2 block ending at 1248 and tcl_usr_mng_usr_name at 1254.
     */
    public static final int tcl_upay_reg_pact_btn=0x7f090000+1251;
    public static final int tcl_upay_reg_pact_line=0x7f090000+1250;
    public static final int tcl_upay_reg_pact_scroll=0x7f090000+1252;
    public static final int tcl_upay_reg_pact_title=0x7f090000+1249;
    public static final int tcl_upay_reg_pact_wv=0x7f090000+1253;
    public static final int tcl_upay_safe_ques_v=0x7f090000+1167;
    /**
     * tcl_usr_mng_usr_name (1254) through tcl_usr_mng_card_mng (1269) form one contiguous block.
     * Here bind_card_img 1260, bind_card 1261 and bind_card_val 1262 follow an image, name, value
     * order.
     */
    public static final int tcl_usr_mng_bind_card=0x7f090000+1261;
    public static final int tcl_usr_mng_bind_card_img=0x7f090000+1260;
    public static final int tcl_usr_mng_bind_card_val=0x7f090000+1262;
    /**
     * Card fields come in two families. The 2 variants fill 969 to 980 (relative2 to img2), just
     * under tcl_title_img2 at 981. The unsuffixed ones fill 1184 to 1196 (default_card to back),
     * so this add button is 0x7f0904ab.
     */
    public static final int tcl_usr_mng_card_addbtn=0x7f090000+1195;
    public static final int tcl_usr_mng_card_back=0x7f090000+1196;
    public static final int tcl_usr_mng_card_child1_layout=0x7f090000+1190;
    public static final int tcl_usr_mng_card_child2_layout=0x7f090000+973;
    public static final int tcl_usr_mng_card_default_card=0x7f090000+1184;
    public static final int tcl_usr_mng_card_default_cardiv=0x7f090000+1188;
    public static final int tcl_usr_mng_card_default_iv=0x7f090000+975;
    public static final int tcl_usr_mng_card_default_view=0x7f090000+976;
    public static final int tcl_usr_mng_card_img=0x7f090000+1194;
    public static final int tcl_usr_mng_card_img2=0x7f090000+980;
    public static final int tcl_usr_mng_card_info=0x7f090000+1186;
    public static final int tcl_usr_mng_card_info2=0x7f090000+970;
    public static final int tcl_usr_mng_card_mng=0x7f090000+1269;
    public static final int tcl_usr_mng_card_relative1=0x7f090000+1185;
    public static final int tcl_usr_mng_card_relative2=0x7f090000+969;
    public static final int tcl_usr_mng_card_setdefault=0x7f090000+974;
    public static final int tcl_usr_mng_card_show_view=0x7f090000+1189;
    public static final int tcl_usr_mng_card_show_view2=0x7f090000+972;
    public static final int tcl_usr_mng_card_showinfo_img1=0x7f090000+1187;
    public static final int tcl_usr_mng_card_showinfo_img2=0x7f090000+971;
    public static final int tcl_usr_mng_card_unbind=0x7f090000+1191;
    public static final int tcl_usr_mng_card_unbind2=0x7f090000+977;
    public static final int tcl_usr_mng_card_unbind2_iv=0x7f090000+978;
    public static final int tcl_usr_mng_card_unbind_iv=0x7f090000+1192;
    public static final int tcl_usr_mng_card_unbind_view=0x7f090000+1193;
    public static final int tcl_usr_mng_card_unbind_view2=0x7f090000+979;
    public static final int tcl_usr_mng_icon_img=0x7f090000+1259;
    /**
     * The tcl_usr_mng_mblno_ fields and tcl_usr_mng_mblno itself fill 1270 to 1281, from usriv at
     * 1270 to back at 1281, with tcl_usr_mng_mblno at 1275.
     */
    public static final int tcl_usr_mng_mblno=0x7f090000+1275;
    public static final int tcl_usr_mng_mblno_back=0x7f090000+1281;
    public static final int tcl_usr_mng_mblno_confirm=0x7f090000+1280;
    public static final int tcl_usr_mng_mblno_mbl=0x7f090000+1274;
    public static final int tcl_usr_mng_mblno_mblno=0x7f090000+1276;
    public static final int tcl_usr_mng_mblno_mng=0x7f090000+1268;
    public static final int tcl_usr_mng_mblno_newmblno=0x7f090000+1277;
    public static final int tcl_usr_mng_mblno_shortMsgBtn=0x7f090000+1279;
    public static final int tcl_usr_mng_mblno_shortMsgCode=0x7f090000+1278;
    public static final int tcl_usr_mng_mblno_u=0x7f090000+1271;
    public static final int tcl_usr_mng_mblno_usr=0x7f090000+1272;
    public static final int tcl_usr_mng_mblno_usriv=0x7f090000+1270;
    public static final int tcl_usr_mng_mblno_v=0x7f090000+1273;
    public static final int tcl_usr_mng_mobile=0x7f090000+1264;
    public static final int tcl_usr_mng_mobileno=0x7f090000+1265;
    public static final int tcl_usr_mng_mobileno_val=0x7f090000+1266;
    /**
     * tcl_usr_mng_pass_ fills 1282 to 1290. back at 1290 (0x7f09050a) is the highest offset in the
     * class, so a new ID placed above the current range would take 1291.
     */
    public static final int tcl_usr_mng_pass_back=0x7f090000+1290;
    public static final int tcl_usr_mng_pass_confirm=0x7f090000+1289;
    public static final int tcl_usr_mng_pass_confirmpass=0x7f090000+1284;
    public static final int tcl_usr_mng_pass_mbl=0x7f090000+1286;
    public static final int tcl_usr_mng_pass_mblno=0x7f090000+1285;
    public static final int tcl_usr_mng_pass_newpass=0x7f090000+1283;
    public static final int tcl_usr_mng_pass_oldpass=0x7f090000+1282;
    public static final int tcl_usr_mng_pass_shortMsgCode=0x7f090000+1287;
    public static final int tcl_usr_mng_pass_shortmsgBtn=0x7f090000+1288;
    public static final int tcl_usr_mng_password_mng=0x7f090000+1267;
    /**
     * The step blocks run back to back: tcl_usr_mng_reg_ at 1197 to 1210, reg2 at 1211 to 1220,
     * reg3 at 1221 to 1231, reset1 at 1232 to 1239 and reset2 at 1240 to 1248.
     */
    public static final int tcl_usr_mng_reg=0x7f090000+1198;
    public static final int tcl_usr_mng_reg2_ans=0x7f090000+1218;
    public static final int tcl_usr_mng_reg2_anstxt=0x7f090000+1217;
    public static final int tcl_usr_mng_reg2_back=0x7f090000+1220;
    public static final int tcl_usr_mng_reg2_finish=0x7f090000+1219;
    public static final int tcl_usr_mng_reg2_safe_ques=0x7f090000+1214;
    public static final int tcl_usr_mng_reg2_safe_questxt=0x7f090000+1213;
    public static final int tcl_usr_mng_reg2_show_ques=0x7f090000+1215;
    public static final int tcl_usr_mng_reg2_show_view=0x7f090000+1216;
    public static final int tcl_usr_mng_reg2_wel=0x7f090000+1212;
    public static final int tcl_usr_mng_reg2_weltxt=0x7f090000+1211;
    public static final int tcl_usr_mng_reg3_backmerbtn=0x7f090000+1231;
    public static final int tcl_usr_mng_reg3_gxtv=0x7f090000+1221;
    public static final int tcl_usr_mng_reg3_img1=0x7f090000+1224;
    public static final int tcl_usr_mng_reg3_img2=0x7f090000+1230;
    public static final int tcl_usr_mng_reg3_inf=0x7f090000+1223;
    public static final int tcl_usr_mng_reg3_uname=0x7f090000+1226;
    public static final int tcl_usr_mng_reg3_unametv=0x7f090000+1225;
    public static final int tcl_usr_mng_reg3_v1=0x7f090000+1222;
    public static final int tcl_usr_mng_reg3_v2=0x7f090000+1227;
    public static final int tcl_usr_mng_reg3_wel=0x7f090000+1229;
    public static final int tcl_usr_mng_reg3_weltv=0x7f090000+1228;
    public static final int tcl_usr_mng_reg_backmer=0x7f090000+1210;
    public static final int tcl_usr_mng_reg_conf_tv=0x7f090000+1204;
    public static final int tcl_usr_mng_reg_confpswd=0x7f090000+1203;
    public static final int tcl_usr_mng_reg_left_img=0x7f090000+1197;
    public static final int tcl_usr_mng_reg_nextbtn=0x7f090000+1209;
    public static final int tcl_usr_mng_reg_pswd=0x7f090000+1201;
    public static final int tcl_usr_mng_reg_pswd_tv=0x7f090000+1202;
    public static final int tcl_usr_mng_reg_tv1=0x7f090000+1205;
    public static final int tcl_usr_mng_reg_tv2=0x7f090000+1208;
    /**
     * Suffix numbers do not give value order: tcl_usr_mng_reg_tv3 is 1207 while
     * tcl_usr_mng_reg_tv2 is 1208.
     */
    public static final int tcl_usr_mng_reg_tv3=0x7f090000+1207;
    public static final int tcl_usr_mng_reg_uname_tv=0x7f090000+1199;
    public static final int tcl_usr_mng_reg_usrname=0x7f090000+1200;
    public static final int tcl_usr_mng_reg_v1=0x7f090000+1206;
    public static final int tcl_usr_mng_reset1_back=0x7f090000+1239;
    public static final int tcl_usr_mng_reset1_mblno=0x7f090000+1233;
    public static final int tcl_usr_mng_reset1_mobilemac=0x7f090000+1234;
    public static final int tcl_usr_mng_reset1_next=0x7f090000+1238;
    public static final int tcl_usr_mng_reset1_shortmsg_btn=0x7f090000+1235;
    public static final int tcl_usr_mng_reset1_usrname=0x7f090000+1232;
    public static final int tcl_usr_mng_reset1_validcode=0x7f090000+1236;
    public static final int tcl_usr_mng_reset1_validcode_img=0x7f090000+1237;
    public static final int tcl_usr_mng_reset2_anstxt=0x7f090000+1244;
    public static final int tcl_usr_mng_reset2_back=0x7f090000+1248;
    public static final int tcl_usr_mng_reset2_finish=0x7f090000+1247;
    public static final int tcl_usr_mng_reset2_pass=0x7f090000+1245;
    public static final int tcl_usr_mng_reset2_pass_con=0x7f090000+1246;
    public static final int tcl_usr_mng_reset2_safe_ques=0x7f090000+1243;
    public static final int tcl_usr_mng_reset2_safe_ques_tv=0x7f090000+1242;
    public static final int tcl_usr_mng_reset2_uname=0x7f090000+1241;
    public static final int tcl_usr_mng_reset2_uname_tv=0x7f090000+1240;
    public static final int tcl_usr_mng_usr_name=0x7f090000+1254;
    public static final int tcl_usr_mng_usr_name_val=0x7f090000+1255;
    public static final int tcl_usr_mng_v1=0x7f090000+1256;
    public static final int tcl_usr_mng_v3=0x7f090000+1263;
    public static final int tcl_usr_mng_welcome=0x7f090000+1257;
    public static final int tcl_usr_mng_welcome_val=0x7f090000+1258;
    public static final int tcl_xyk_ischecked=0x7f090000+1174;
    /**
     * Declared last but holds 1105, between the number-key confirm (1104) and tcl_dialog_info_img
     * (1106).
     */
    public static final int testbtn=0x7f090000+1105;
}
