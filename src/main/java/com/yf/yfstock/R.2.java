package com.yf.yfstock;

public final class R {

    public static final class drawable {

        public static final int a_6 = 0x7f020000;

        public static final int a_c = 0x7f020001;

        public static final int aac = 0x7f020002;

        public static final int about_i = 0x7f020003;

        public static final int about_icon = 0x7f020004;

        public static final int about_robot = 0x7f020005;

        public static final int account_current = 0x7f020006;

        public static final int actionbar_camera_icon = 0x7f020007;

        public static final int add_btn_bk = 0x7f020008;

        public static final int add_fri_bg = 0x7f020009;

        public static final int add_fri_bk = 0x7f02000a;

        public static final int add_friend_et = 0x7f02000b;

        public static final int add_public_group = 0x7f02000c;

        public static final int add_shape = 0x7f02000d;

        public static final int add_stock_bk = 0x7f02000e;

        public static final int add_to_selfcode = 0x7f02000f;

        public static final int added_to_selfcode = 0x7f020010;

        public static final int agree_btn = 0x7f020011;

        public static final int agree_btn_f = 0x7f020012;

        public static final int agreement_normal = 0x7f020013;

        public static final int agreement_selector = 0x7f020014;

        public static final int ajq = 0x7f020015;

        public static final int ali_pay = 0x7f020016;

        public static final int an_ = 0x7f020017;

        public static final int analog_change_btn = 0x7f020018;

        public static final int android_03 = 0x7f020019;

        public static final int app_panel_video_icon = 0x7f02001a;

        public static final int app_pref_bg = 0x7f02001b;

        public static final int appitem_del_btn = 0x7f02001c;

        public static final int appitem_del_btn_normal = 0x7f02001d;

        public static final int appitem_del_btn_pressed = 0x7f02001e;

        public static final int ask_pay_nomal = 0x7f02001f;

        public static final int ask_pay_pressed = 0x7f020020;

        public static final int ask_pay_trans = 0x7f020021;

        public static final int asv = 0x7f020022;

        public static final int asy = 0x7f020023;

        public static final int at_and_dollar_bg = 0x7f020024;

        public static final int auth_follow_cb_chd = 0x7f020025;

        public static final int auth_follow_cb_unc = 0x7f020026;

        public static final int auth_title_back = 0x7f020027;

        public static final int award = 0x7f020028;

        public static final int award_money_select_bg = 0x7f020029;

        public static final int award_money_selected_bg = 0x7f02002a;

        public static final int award_succ = 0x7f02002b;

        public static final int back = 0x7f02002c;

        public static final int balloon_l = 0x7f02002d;

        public static final int balloon_l_pressed = 0x7f02002e;

        public static final int balloon_r = 0x7f02002f;

        public static final int balloon_r_pressed = 0x7f020030;

        public static final int bg_button = 0x7f020031;

        public static final int bg_button_pressed = 0x7f020032;

        public static final int bg_cut_line = 0x7f020033;

        public static final int bg_head = 0x7f020034;

        public static final int bg_popupwindow = 0x7f020035;

        public static final int bg_search_input = 0x7f020036;

        public static final int bg_show_head_toast = 0x7f020037;

        public static final int bgd_relatly_line = 0x7f020038;

        public static final int big_v_comment = 0x7f020039;

        public static final int big_v_retweet = 0x7f02003a;

        public static final int big_v_unlike = 0x7f02003b;

        public static final int black = 0x7f020504;

        public static final int black_head = 0x7f02003c;

        public static final int black_radius = 0x7f02003d;

        public static final int block_msg = 0x7f02003e;

        public static final int blue_point = 0x7f02003f;

        public static final int bottom_menu_item_bg = 0x7f020040;

        public static final int bound_sub_bar_bg = 0x7f020041;

        public static final int box_retangle = 0x7f020042;

        public static final int box_retangle_pressed = 0x7f020043;

        public static final int box_selector = 0x7f020044;

        public static final int bt_auth = 0x7f020045;

        public static final int bt_nobgd = 0x7f020046;

        public static final int bt_queding = 0x7f020047;

        public static final int bt_quxiao = 0x7f020048;

        public static final int bt_shanchu = 0x7f020049;

        public static final int btn = 0x7f02004a;

        public static final int btn2 = 0x7f02004b;

        public static final int btn3 = 0x7f02004c;

        public static final int btn_add_pic = 0x7f02004d;

        public static final int btn_back_nor = 0x7f02004e;

        public static final int btn_big_corner = 0x7f02004f;

        public static final int btn_blue_1 = 0x7f020050;

        public static final int btn_blue_2 = 0x7f020051;

        public static final int btn_blue_normal_shape = 0x7f020052;

        public static final int btn_blue_pressed_shape = 0x7f020053;

        public static final int btn_blue_selector = 0x7f020054;

        public static final int btn_bottom_selector = 0x7f020055;

        public static final int btn_cancel = 0x7f020056;

        public static final int btn_cancel_bg = 0x7f020057;

        public static final int btn_cancel_bj = 0x7f020058;

        public static final int btn_cancel_normal_shape = 0x7f020059;

        public static final int btn_cancel_pressed_shape = 0x7f02005a;

        public static final int btn_check_off_disable = 0x7f02005b;

        public static final int btn_check_off_normal = 0x7f02005c;

        public static final int btn_check_on_disable = 0x7f02005d;

        public static final int btn_check_on_normal = 0x7f02005e;

        public static final int btn_check_update = 0x7f02005f;

        public static final int btn_confirm = 0x7f020060;

        public static final int btn_del = 0x7f020061;

        public static final int btn_delete = 0x7f020062;

        public static final int btn_gray_normal_shape = 0x7f020063;

        public static final int btn_gray_pressed_shape = 0x7f020064;

        public static final int btn_gray_selector = 0x7f020065;

        public static final int btn_green_normal_shape = 0x7f020066;

        public static final int btn_green_pressed_shape = 0x7f020067;

        public static final int btn_green_selector = 0x7f020068;

        public static final int btn_insert_emotion = 0x7f020069;

        public static final int btn_insert_keyboard = 0x7f02006a;

        public static final int btn_keyboard_key = 0x7f02006b;

        public static final int btn_left_with_corner = 0x7f02006c;

        public static final int btn_logout_normal_shape = 0x7f02006d;

        public static final int btn_logout_pressed_shape = 0x7f02006e;

        public static final int btn_nomal_not_enable = 0x7f02006f;

        public static final int btn_nomal_shape = 0x7f020070;

        public static final int btn_pass = 0x7f020071;

        public static final int btn_pocket_info__normal_shape = 0x7f020072;

        public static final int btn_pocket_info_pressed_shape = 0x7f020073;

        public static final int btn_pocket_info_selector = 0x7f020074;

        public static final int btn_pressed_shape = 0x7f020075;

        public static final int btn_right_with_corner = 0x7f020076;

        public static final int btn_senior_member_shape = 0x7f020077;

        public static final int btn_style_alert_dialog_background = 0x7f020078;

        public static final int btn_style_alert_dialog_button_normal = 0x7f020079;

        public static final int btn_style_alert_dialog_button_pressed = 0x7f02007a;

        public static final int btn_style_alert_dialog_cancel_normal = 0x7f02007b;

        public static final int btn_style_alert_dialog_special = 0x7f02007c;

        public static final int btn_style_alert_dialog_special_normal = 0x7f02007d;

        public static final int btn_style_alert_dialog_special_pressed = 0x7f02007e;

        public static final int btn_style_one_disabled = 0x7f02007f;

        public static final int btn_style_one_focused = 0x7f020080;

        public static final int btn_style_one_normal = 0x7f020081;

        public static final int btn_style_one_pressed = 0x7f020082;

        public static final int btn_tryscr = 0x7f020083;

        public static final int btn_white_normal_shape = 0x7f020084;

        public static final int btn_white_pressed_shape = 0x7f020085;

        public static final int btn_white_selector = 0x7f020086;

        public static final int button_bg = 0x7f020087;

        public static final int button_login_bg = 0x7f020088;

        public static final int button_myprofile_selector = 0x7f020089;

        public static final int button_normal_shape = 0x7f02008a;

        public static final int button_register_bg = 0x7f02008b;

        public static final int button_selector_shape = 0x7f02008c;

        public static final int button_text_color = 0x7f02008d;

        public static final int call_answer_bg = 0x7f02008e;

        public static final int call_hangup_bg = 0x7f02008f;

        public static final int cam = 0x7f020090;

        public static final int camera_switch_normal = 0x7f020091;

        public static final int camera_switch_pressed = 0x7f020092;

        public static final int camera_switch_selector = 0x7f020093;

        public static final int cancel_btn = 0x7f020094;

        public static final int cancel_btn_f = 0x7f020095;

        public static final int channel_item_shape = 0x7f020096;

        public static final int charge_about_bk = 0x7f020097;

        public static final int charge_bill_bg_left = 0x7f020098;

        public static final int charge_bill_bg_right = 0x7f020099;

        public static final int charge_btn = 0x7f02009a;

        public static final int charge_cancel_btn = 0x7f02009b;

        public static final int charge_dynamic = 0x7f02009c;

        public static final int charge_dynamic_unlock = 0x7f02009d;

        public static final int charge_failed_btn = 0x7f02009e;

        public static final int charge_info = 0x7f02009f;

        public static final int charge_info_bk = 0x7f0200a0;

        public static final int charge_pro_1 = 0x7f0200a1;

        public static final int charge_pro_2 = 0x7f0200a2;

        public static final int charge_pro_3 = 0x7f0200a3;

        public static final int charge_pro_3_hint = 0x7f0200a4;

        public static final int charge_pro_4 = 0x7f0200a5;

        public static final int charge_rec = 0x7f0200a6;

        public static final int charge_rec_s = 0x7f0200a7;

        public static final int charge_share = 0x7f0200a8;

        public static final int charge_un_click = 0x7f0200a9;

        public static final int chase_popup_arrow_down = 0x7f0200aa;

        public static final int chat_ask_pay_selector = 0x7f0200ab;

        public static final int chat_bottom_send_normal = 0x7f0200ac;

        public static final int chat_bottom_send_pressed = 0x7f0200ad;

        public static final int chat_edit = 0x7f0200ae;

        public static final int chat_edit_normal = 0x7f0200af;

        public static final int chat_error_item_bg = 0x7f0200b0;

        public static final int chat_face_normal = 0x7f0200b1;

        public static final int chat_face_pressed = 0x7f0200b2;

        public static final int chat_face_selector = 0x7f0200b3;

        public static final int chat_file_normal = 0x7f0200b4;

        public static final int chat_file_pressed = 0x7f0200b5;

        public static final int chat_file_selector = 0x7f0200b6;

        public static final int chat_footer_bg = 0x7f0200b7;

        public static final int chat_image_normal = 0x7f0200b8;

        public static final int chat_image_pressed = 0x7f0200b9;

        public static final int chat_image_selector = 0x7f0200ba;

        public static final int chat_item_file = 0x7f0200bb;

        public static final int chat_location_normal = 0x7f0200bc;

        public static final int chat_location_pressed = 0x7f0200bd;

        public static final int chat_location_selector = 0x7f0200be;

        public static final int chat_press_speak_btn = 0x7f0200bf;

        public static final int chat_press_speak_btn_normal = 0x7f0200c0;

        public static final int chat_press_speak_btn_pressed = 0x7f0200c1;

        public static final int chat_redpacket_selector = 0x7f0200c2;

        public static final int chat_send_btn = 0x7f0200c3;

        public static final int chat_send_btn_normal = 0x7f0200c4;

        public static final int chat_send_btn_pressed = 0x7f0200c5;

        public static final int chat_send_btn_selector = 0x7f0200c6;

        public static final int chat_send_time_bg = 0x7f0200c7;

        public static final int chat_stock_selector = 0x7f0200c8;

        public static final int chat_takepic_normal = 0x7f0200c9;

        public static final int chat_takepic_pressed = 0x7f0200ca;

        public static final int chat_takepic_selector = 0x7f0200cb;

        public static final int chat_video_call_normal = 0x7f0200cc;

        public static final int chat_video_call_pressed = 0x7f0200cd;

        public static final int chat_video_call_receive = 0x7f0200ce;

        public static final int chat_video_call_selector = 0x7f0200cf;

        public static final int chat_video_call_self = 0x7f0200d0;

        public static final int chat_video_mask_to = 0x7f0200d1;

        public static final int chat_video_normal = 0x7f0200d2;

        public static final int chat_video_pressed = 0x7f0200d3;

        public static final int chat_video_selector = 0x7f0200d4;

        public static final int chat_voice_call_normal = 0x7f0200d5;

        public static final int chat_voice_call_pressed = 0x7f0200d6;

        public static final int chat_voice_call_receive = 0x7f0200d7;

        public static final int chat_voice_call_selector = 0x7f0200d8;

        public static final int chat_voice_call_self = 0x7f0200d9;

        public static final int chatfrom_bg = 0x7f0200da;

        public static final int chatfrom_bg_focused = 0x7f0200db;

        public static final int chatfrom_bg_normal = 0x7f0200dc;

        public static final int chatfrom_voice_playing = 0x7f0200dd;

        public static final int chatfrom_voice_playing_f1 = 0x7f0200de;

        public static final int chatfrom_voice_playing_f2 = 0x7f0200df;

        public static final int chatfrom_voice_playing_f3 = 0x7f0200e0;

        public static final int chatting_biaoqing_btn_enable = 0x7f0200e1;

        public static final int chatting_biaoqing_btn_normal = 0x7f0200e2;

        public static final int chatting_rome = 0x7f0200e3;

        public static final int chatting_setmode_keyboard_btn = 0x7f0200e4;

        public static final int chatting_setmode_keyboard_btn_normal = 0x7f0200e5;

        public static final int chatting_setmode_keyboard_btn_pressed = 0x7f0200e6;

        public static final int chatting_setmode_voice_btn = 0x7f0200e7;

        public static final int chatting_setmode_voice_btn_normal = 0x7f0200e8;

        public static final int chatting_setmode_voice_btn_pressed = 0x7f0200e9;

        public static final int chatto_bg = 0x7f0200ea;

        public static final int chatto_bg_focused = 0x7f0200eb;

        public static final int chatto_bg_normal = 0x7f0200ec;

        public static final int chatto_voice_playing = 0x7f0200ed;

        public static final int chatto_voice_playing_f1 = 0x7f0200ee;

        public static final int chatto_voice_playing_f2 = 0x7f0200ef;

        public static final int chatto_voice_playing_f3 = 0x7f0200f0;

        public static final int checkbox_bg_gray_selector = 0x7f0200f1;

        public static final int checkbox_bg_selector = 0x7f0200f2;

        public static final int chicang_button = 0x7f0200f3;

        public static final int circle_bg = 0x7f0200f4;

        public static final int circle_shape = 0x7f0200f5;

        public static final int circular_corner_dialog = 0x7f0200f6;

        public static final int classic_platform_corners_bg = 0x7f0200f7;

        public static final int close_icon = 0x7f0200f8;

        public static final int cloud = 0x7f0200f9;

        public static final int color_cursor = 0x7f0200fa;

        public static final int com_add = 0x7f0200fb;

        public static final int com_add_btn = 0x7f0200fc;

        public static final int com_add_p = 0x7f0200fd;

        public static final int com_buy_sel = 0x7f0200fe;

        public static final int com_close = 0x7f0200ff;

        public static final int com_del = 0x7f020100;

        public static final int com_del_btn = 0x7f020101;

        public static final int com_del_p = 0x7f020102;

        public static final int com_help = 0x7f020103;

        public static final int com_left_btn = 0x7f020104;

        public static final int com_list_sel = 0x7f020105;

        public static final int com_no = 0x7f020106;

        public static final int com_red_packet = 0x7f020107;

        public static final int com_right_btn = 0x7f020108;

        public static final int com_sel_n = 0x7f020109;

        public static final int com_sel_p = 0x7f02010a;

        public static final int com_sell_bg = 0x7f02010b;

        public static final int com_stock_del = 0x7f02010c;

        public static final int com_top_bg = 0x7f02010d;

        public static final int com_yes = 0x7f02010e;

        public static final int comb_recv_bg = 0x7f02010f;

        public static final int comb_send_bg = 0x7f020110;

        public static final int combination_check_more_bottom = 0x7f020111;

        public static final int combination_check_more_top = 0x7f020112;

        public static final int combination_icon = 0x7f020113;

        public static final int comment_frame_shape = 0x7f020114;

        public static final int common_owner_icon_01 = 0x7f020115;

        public static final int common_owner_icon_02 = 0x7f020116;

        public static final int common_tab_bg = 0x7f020117;

        public static final int compose_emotion_background = 0x7f020118;

        public static final int compose_emotion_background_highlighted = 0x7f020119;

        public static final int compose_emotion_delete = 0x7f02011a;

        public static final int compose_emotion_delete_highlighted = 0x7f02011b;

        public static final int compose_keyboardbutton_background = 0x7f02011c;

        public static final int compose_keyboardbutton_background_highlighted = 0x7f02011d;

        public static final int compose_publicbutton = 0x7f02011e;

        public static final int confirm_dialog_bg2 = 0x7f02011f;

        public static final int confirm_dialog_bottom_bg = 0x7f020120;

        public static final int confirm_dialog_top_bg = 0x7f020121;

        public static final int contact_customer_service = 0x7f020122;

        public static final int contact_list_header = 0x7f020123;

        public static final int contact_list_normal = 0x7f020124;

        public static final int contact_list_togroup = 0x7f020125;

        public static final int contactlist_big = 0x7f020126;

        public static final int context_menu_item_bg = 0x7f020127;

        public static final int conversation_normal = 0x7f020128;

        public static final int conversation_selected = 0x7f020129;

        public static final int cost_type = 0x7f02012a;

        public static final int coupon_description_icon = 0x7f02012b;

        public static final int cpay_help_item_top_on = 0x7f02012c;

        public static final int create_group = 0x7f02012d;

        public static final int custom_dialog_bg = 0x7f02012e;

        public static final int custom_dialog_copy_bg_shape = 0x7f02012f;

        public static final int custom_dialog_image_bg_shape = 0x7f020130;

        public static final int custom_dialog_shape = 0x7f020131;

        public static final int custom_dialog_shape2 = 0x7f020132;

        public static final int custom_dialog_words_bg_shape = 0x7f020133;

        public static final int dash_bg = 0x7f020134;

        public static final int dash_line_bg = 0x7f020135;

        public static final int dash_line_divider_horizontal = 0x7f020136;

        public static final int dash_line_divider_vertical = 0x7f020137;

        public static final int dash_vertical = 0x7f020138;

        public static final int data_fall_unsign_bac = 0x7f020139;

        public static final int data_raise_unsign_bac = 0x7f02013a;

        public static final int default_avatar = 0x7f02013b;

        public static final int default_check = 0x7f02013c;

        public static final int default_check_s = 0x7f02013d;

        public static final int default_error = 0x7f02013e;

        public static final int default_face = 0x7f02013f;

        public static final int default_head_square = 0x7f020140;

        public static final int default_image = 0x7f020141;

        public static final int default_type = 0x7f020142;

        public static final int delelte_item_shape = 0x7f020143;

        public static final int delete_expression = 0x7f020144;

        public static final int delete_no_interest = 0x7f020145;

        public static final int dialog_bg = 0x7f020146;

        public static final int dialog_nomal_bg = 0x7f020147;

        public static final int diamonds_for_senior_member = 0x7f020148;

        public static final int drag = 0x7f020149;

        public static final int dx_checkbox_gray_on = 0x7f02014a;

        public static final int dx_checkbox_off = 0x7f02014b;

        public static final int dx_checkbox_on = 0x7f02014c;

        public static final int dynamic_bottom_bar_item_bg = 0x7f02014d;

        public static final int e8_line = 0x7f020507;

        public static final int edit_text_bg = 0x7f02014e;

        public static final int edittext1 = 0x7f02014f;

        public static final int edt_comment_share = 0x7f020150;

        public static final int ee_001 = 0x7f020151;

        public static final int ee_002 = 0x7f020152;

        public static final int ee_003 = 0x7f020153;

        public static final int ee_004 = 0x7f020154;

        public static final int ee_005 = 0x7f020155;

        public static final int ee_006 = 0x7f020156;

        public static final int ee_007 = 0x7f020157;

        public static final int ee_008 = 0x7f020158;

        public static final int ee_009 = 0x7f020159;

        public static final int ee_010 = 0x7f02015a;

        public static final int ee_011 = 0x7f02015b;

        public static final int ee_012 = 0x7f02015c;

        public static final int ee_013 = 0x7f02015d;

        public static final int ee_014 = 0x7f02015e;

        public static final int ee_015 = 0x7f02015f;

        public static final int ee_016 = 0x7f020160;

        public static final int ee_017 = 0x7f020161;

        public static final int ee_018 = 0x7f020162;

        public static final int ee_019 = 0x7f020163;

        public static final int ee_020 = 0x7f020164;

        public static final int ee_021 = 0x7f020165;

        public static final int ee_022 = 0x7f020166;

        public static final int ee_023 = 0x7f020167;

        public static final int ee_024 = 0x7f020168;

        public static final int ee_025 = 0x7f020169;

        public static final int ee_026 = 0x7f02016a;

        public static final int ee_027 = 0x7f02016b;

        public static final int ee_028 = 0x7f02016c;

        public static final int ee_029 = 0x7f02016d;

        public static final int ee_030 = 0x7f02016e;

        public static final int ee_031 = 0x7f02016f;

        public static final int ee_032 = 0x7f020170;

        public static final int ee_033 = 0x7f020171;

        public static final int ee_034 = 0x7f020172;

        public static final int ee_035 = 0x7f020173;

        public static final int ee_036 = 0x7f020174;

        public static final int ee_037 = 0x7f020175;

        public static final int ee_038 = 0x7f020176;

        public static final int ee_039 = 0x7f020177;

        public static final int ee_040 = 0x7f020178;

        public static final int ee_041 = 0x7f020179;

        public static final int ee_042 = 0x7f02017a;

        public static final int ee_043 = 0x7f02017b;

        public static final int ee_044 = 0x7f02017c;

        public static final int ee_045 = 0x7f02017d;

        public static final int ee_046 = 0x7f02017e;

        public static final int ee_047 = 0x7f02017f;

        public static final int ee_048 = 0x7f020180;

        public static final int ee_049 = 0x7f020181;

        public static final int ee_050 = 0x7f020182;

        public static final int ee_051 = 0x7f020183;

        public static final int ee_052 = 0x7f020184;

        public static final int ee_053 = 0x7f020185;

        public static final int ee_054 = 0x7f020186;

        public static final int ee_055 = 0x7f020187;

        public static final int ee_056 = 0x7f020188;

        public static final int ee_057 = 0x7f020189;

        public static final int ee_058 = 0x7f02018a;

        public static final int ee_059 = 0x7f02018b;

        public static final int ee_060 = 0x7f02018c;

        public static final int ee_061 = 0x7f02018d;

        public static final int ee_062 = 0x7f02018e;

        public static final int ee_063 = 0x7f02018f;

        public static final int ee_064 = 0x7f020190;

        public static final int ee_065 = 0x7f020191;

        public static final int ee_066 = 0x7f020192;

        public static final int ee_067 = 0x7f020193;

        public static final int ee_068 = 0x7f020194;

        public static final int ee_069 = 0x7f020195;

        public static final int ee_070 = 0x7f020196;

        public static final int ee_071 = 0x7f020197;

        public static final int ee_072 = 0x7f020198;

        public static final int ee_073 = 0x7f020199;

        public static final int ee_074 = 0x7f02019a;

        public static final int ee_075 = 0x7f02019b;

        public static final int ee_076 = 0x7f02019c;

        public static final int ee_077 = 0x7f02019d;

        public static final int ee_078 = 0x7f02019e;

        public static final int ee_079 = 0x7f02019f;

        public static final int ee_080 = 0x7f0201a0;

        public static final int ee_081 = 0x7f0201a1;

        public static final int ee_082 = 0x7f0201a2;

        public static final int ee_083 = 0x7f0201a3;

        public static final int ee_084 = 0x7f0201a4;

        public static final int ee_085 = 0x7f0201a5;

        public static final int ee_086 = 0x7f0201a6;

        public static final int ee_087 = 0x7f0201a7;

        public static final int ee_088 = 0x7f0201a8;

        public static final int ee_089 = 0x7f0201a9;

        public static final int ee_1 = 0x7f0201aa;

        public static final int ee_10 = 0x7f0201ab;

        public static final int ee_11 = 0x7f0201ac;

        public static final int ee_12 = 0x7f0201ad;

        public static final int ee_13 = 0x7f0201ae;

        public static final int ee_14 = 0x7f0201af;

        public static final int ee_15 = 0x7f0201b0;

        public static final int ee_16 = 0x7f0201b1;

        public static final int ee_17 = 0x7f0201b2;

        public static final int ee_18 = 0x7f0201b3;

        public static final int ee_19 = 0x7f0201b4;

        public static final int ee_2 = 0x7f0201b5;

        public static final int ee_20 = 0x7f0201b6;

        public static final int ee_21 = 0x7f0201b7;

        public static final int ee_22 = 0x7f0201b8;

        public static final int ee_23 = 0x7f0201b9;

        public static final int ee_24 = 0x7f0201ba;

        public static final int ee_25 = 0x7f0201bb;

        public static final int ee_26 = 0x7f0201bc;

        public static final int ee_27 = 0x7f0201bd;

        public static final int ee_28 = 0x7f0201be;

        public static final int ee_29 = 0x7f0201bf;

        public static final int ee_3 = 0x7f0201c0;

        public static final int ee_30 = 0x7f0201c1;

        public static final int ee_31 = 0x7f0201c2;

        public static final int ee_32 = 0x7f0201c3;

        public static final int ee_33 = 0x7f0201c4;

        public static final int ee_34 = 0x7f0201c5;

        public static final int ee_35 = 0x7f0201c6;

        public static final int ee_4 = 0x7f0201c7;

        public static final int ee_5 = 0x7f0201c8;

        public static final int ee_6 = 0x7f0201c9;

        public static final int ee_7 = 0x7f0201ca;

    }

}
