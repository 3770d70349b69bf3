package com.yf.yfstock;

public final class R {

    public static final class string {
        public static final int stock_kline_zoom_in = 2131165438;
        public static final int stock_kline_zoom_out = 2131165439;
        public static final int stock_kline_week = 2131165441;
        public static final int stock_price_text = 2131165505;
        public static final int stock_ratio_text = 2131165506;
        public static final int stock_market_more_text = 2131165507;
        public static final int stock_market_include_text = 2131165508;
        public static final int stock_mark_sh_text = 2131165509;
        public static final int stock_mark_sh_zs_text = 2131165510;
        public static final int stock_mark_sh_zds_text = 2131165511;
        public static final int stock_mark_sh_zs_bl_text = 2131165512;
        public static final int stock_mark_sz_text = 2131165513;
        public static final int stock_mark_sz_zs_text = 2131165514;
        public static final int stock_mark_sz_zds_text = 2131165515;
        public static final int stock_mark_sz_zs_bl_text = 2131165516;
        public static final int stock_mark_cyb_text = 2131165517;
        public static final int stock_mark_cyb_zs_text = 2131165518;
        public static final int stock_mark_cyb_zds_text = 2131165519;
        public static final int stock_mark_cyb_zs_bl_text = 2131165520;
        public static final int stock_plate_name_text = 2131165521;
        public static final int stock_plate_radio_text = 2131165522;
        public static final int stock_plate_top__text = 2131165523;
        public static final int stock_mock_trade_text = 2131165524;
        public static final int stock_mock_trade_buy_text = 2131165525;
        public static final int stock_mock_trade_sale_text = 2131165526;
        public static final int stock_return_text = 2131165527;
        public static final int stock_trade_top_text = 2131165528;
        public static final int trade_buysaleable_text = 2131165529;
        public static final int stock_mark_gq_point = 2131165541;
        public static final int stock_mark_hc_point = 2131165542;
        public static final int stock_mark_hgt_point = 2131165543;
        public static final int stock_mark_hs_point = 2131165540;
        public static final int stock_mark_zh100_point = 2131165544;
        public static final int stock_mark_zh300_point = 2131165545;
        public static final int stock_market_live = 2131165985;
        public static final int stock_name_text = 2131165504;
        public static final int stock_news = 2131165423;
        public static final int stock_p_kline = 2131165421;
        public static final int stock_p_to_s = 2131165418;
        public static final int stock_p_trend = 2131165420;
        public static final int stock_profile = 2131165425;
        public static final int stock_refresh = 2131165411;
        public static final int stock_report = 2131165424;
        public static final int stock_s_to_p = 2131165419;
        public static final int stock_search = 2131165428;
        public static final int stock_share = 2131165414;
        public static final int stock_share_other = 2131165416;
        public static final int stock_share_zone = 2131165415;
        public static final int stock_switch = 2131165429;
        public static final int stock_trend_action_up = 2131165430;
        public static final int storage_buy = 2131165373;
        public static final int storage_click = 2131165372;
        public static final int storage_sell = 2131165374;
        public static final int stretch = 2131165898;
        public static final int submit = 2131165939;
        public static final int sucess = 2131165963;
        public static final int sure_deattend = 2131165919;
        public static final int sure_to_delete_it = 2131165914;
        public static final int sure_to_empty_this = 2131165764;
        public static final int sync_optional_stock_failure = 2131165971;
        public static final int sync_optional_stock_sucess = 2131165972;
        public static final int szsh_text = 2131165501;
        public static final int tab4_title = 2131165276;
        public static final int take_photo = 2131165474;
        public static final int temporary_does_not = 2131165776;
        public static final int text_ack_msg = 2131165583;
        public static final int text_delivered_msg = 2131165584;
        public static final int text_size = 2131165910;
        public static final int the_current_group = 2131165739;
        public static final int the_current_network = 2131165788;
        public static final int think = 2131165470;
        public static final int this_dynamic_can_not_be_forwarded = 2131165916;
        public static final int title_user_profile = 2131165866;
        public static final int toast_nick_not_isnull = 2131165875;
        public static final int toast_no_support = 2131165871;
        public static final int toast_updatenick_fail = 2131165880;
        public static final int toast_updatenick_success = 2131165879;
        public static final int toast_updatephoto_fail = 2131165882;
        public static final int toast_updatephoto_success = 2131165881;
        public static final int tongxunlu = 2131165319;
        public static final int top = 2131165917;
        public static final int touziquan = 2131165280;
        public static final int touziquan1 = 2131165288;
        public static final int txl_addgroup = 2131165327;
        public static final int txl_clean = 2131165330;
        public static final int txl_dianji = 2131165325;
        public static final int txl_emoticons = 2131165332;
        public static final int txl_file = 2131165339;
        public static final int txl_groups = 2131165324;
        public static final int txl_image = 2131165335;
        public static final int txl_inchat = 2131165329;
        public static final int txl_info = 2131165323;
        public static final int txl_ingroup = 2131165328;
        public static final int txl_jiahaoyou = 2131165321;
        public static final int txl_location = 2131165337;
        public static final int txl_mineqr = 2131165344;
        public static final int txl_newgroup = 2131165326;
        public static final int txl_phone = 2131165334;
        public static final int txl_saoyisao = 2131165343;
        public static final int txl_search = 2131165342;
        public static final int txl_see_image = 2131165346;
        public static final int txl_send = 2131165333;
        public static final int txl_sousuo = 2131165322;
        public static final int txl_stock = 2131165336;
        public static final int txl_tianjia = 2131165345;
        public static final int txl_video = 2131165338;
        public static final int txl_video_call = 2131165341;
        public static final int txl_voice = 2131165331;
        public static final int txl_voice_call = 2131165340;
        public static final int tzq_bg_click = 2131165347;
        public static final int tzq_cancel_praise = 2131165357;
        public static final int tzq_click_stock = 2131165358;
        public static final int tzq_comment = 2131165354;
        public static final int tzq_forwart = 2131165353;
        public static final int tzq_in_otherpage = 2131165352;
        public static final int tzq_in_personpage = 2131165350;
        public static final int tzq_praise = 2131165356;
        public static final int tzq_see_image = 2131165351;
        public static final int tzq_send_comment = 2131165355;
        public static final int tzq_send_image = 2131165349;
        public static final int tzq_send_text = 2131165348;
        public static final int unable_to_connect = 2131165697;
        public static final int unable_to_get_loaction = 2131165725;
        public static final int up_top = 2131165555;
        public static final int updata_optional_stock = 2131165978;
        public static final int update = 2131165496;
        public static final int update_black_list = 2131165844;
        public static final int update_black_list_failed = 2131165847;
        public static final int update_contact_list = 2131165843;
        public static final int update_contact_list_failed = 2131165846;
        public static final int update_groups = 2131165845;
        public static final int update_groups_failed = 2131165848;
        public static final int upgrade_sucess = 2131165943;
        public static final int upgrade_vip = 2131165989;
        public static final int upgrade_vip_to_see = 2131165988;
        public static final int upgrard_faile = 2131165945;
        public static final int user_card = 2131165597;
        public static final int user_name = 2131165688;
        public static final int v_click = 2131165451;
        public static final int vad_default = 2131165459;
        public static final int video = 2131165626;
        public static final int vip_price = 2131165990;
        public static final int voice = 2131165648;
        public static final int voice_call = 2131165628;
        public static final int volley_error_generic = 2131165550;
        public static final int volley_error_internet = 2131165548;
        public static final int volley_error_server_down = 2131165549;
        public static final int volley_error_timeout = 2131165547;
        public static final int with_the_vote = 2131165962;
        public static final int wodezuhe = 2131165291;
        public static final int words = 2131165468;
        public static final int xlistview_footer_hint_normal = 2131165497;
        public static final int xlistview_footer_hint_ready = 2131165498;
        public static final int xlistview_header_hint_loading = 2131165495;
        public static final int xlistview_header_hint_normal = 2131165493;
        public static final int xlistview_header_hint_ready = 2131165494;
        public static final int yangshengqi = 2131165651;
        public static final int you_are_group = 2131165738;
        public static final int zd_info1_1 = 2131165573;
        public static final int zd_info1_2 = 2131165574;
        public static final int zd_info1_3 = 2131165575;
        public static final int zd_info2_1 = 2131165576;
        public static final int zd_info2_2 = 2131165577;
        public static final int zd_info3_1 = 2131165578;
        public static final int zd_info4_1 = 2131165579;
        public static final int zd_info5_1 = 2131165580;
        public static final int zd_info6_1 = 2131165581;
        public static final int zd_info7_1 = 2131165582;
        public static final int zixuangu = 2131165292;
        public static final int zuhe = 2131165281;
        public static final int zx_dianji = 2131165306;
        public static final int zx_tianjia = 2131165307;
    }

    public static final class style {
        public static final int titel_bar_view_style = 2131492880;
        public static final int title_bar_imageview_style = 2131492881;
        public static final int title_bar_textview_style = 2131492879;
        public static final int MyAlertDialog = 2131492901;
        public static final int horizontal_slide = 2131492898;
        public static final int devide_line_eee = 2131492905;
        public static final int bottom_line_edit_text_style = 2131492906;
        public static final int TitleText = 2131492963;
        public static final int MyDialogStyle = 2131492900;
        public static final int MyDialogStyleBottom = 2131492902;
        public static final int MyDialogStyleTop = 2131492903;
        public static final int dialog = 2131492876;
        public static final int textview_determine_or_cancel = 2131492914;
        public static final int TotalTransflant = 2131492909;
        public static final int TransflantWhite = 2131492910;
        public static final int MMPreferenceTextSmall = 2131492950;
        public static final int Anim_style = 2131492896;
        public static final int Anim_style2 = 2131492897;
        public static final int MMSplit = 2131492922;
        public static final int SeniorMemberText = 2131492966;
        public static final int HyperText = 2131492961;
        public static final int SeniorMemberRl = 2131492964;
        public static final int DataSheetAnimation = 2131492962;
        public static final int SeniorMemberImage = 2131492965;
        public static final int ChattingUIMailSenderText = 2131492955;
        public static final int SeniorMemberRab = 2131492967;
        public static final int myProgressBarStyleLarge = 2131492913;
        public static final int ChattingUIVoiceLength = 2131492954;
        public static final int ChoicePreferenceButton = 2131492940;
        public static final int MMTitle = 2131492916;
        public static final int MMLineButton = 2131492930;
        public static final int MMListItem = 2131492937;
        public static final int ChattingUISystem = 2131492960;
        public static final int ChattingUISenderText = 2131492956;
        public static final int MMBody = 2131492919;
        public static final int Dialog_Fullscreen2 = 2131492912;
        public static final int MMEditText = 2131492924;
        public static final int MMLine = 2131492925;
        public static final int MMButton = 2131492929;
        public static final int MMPreferenceTextLarge = 2131492949;
        public static final int MMScroll = 2131492920;
        public static final int MMFontPreferenceSummary = 2131492947;
        public static final int MMBriefText = 2131492932;
        public static final int MMLineLabel = 2131492934;
        public static final int MMFontPreferenceSmall = 2131492946;
        public static final int MMFooter = 2131492918;
        public static final int MMLogin = 2131492935;
        public static final int DialogStyleBottom = 2131492908;
        public static final int ChattingUIContent = 2131492957;
        public static final int MMDivider = 2131492936;
        public static final int MyTheme = 2131492867;
        public static final int anim_view = 2131492866;
        public static final int MMLabel = 2131492933;
        public static final int ImagesDetail = 2131492865;
        public static final int ChattingUIFMessageText = 2131492953;
        public static final int NavPage = 2131492915;
        public static final int MMFontPreferenceProfile = 2131492944;
        public static final int ChattingUIWordCount = 2131492959;
        public static final int MMListCatalog = 2131492939;
        public static final int custom_comment_dialog_style = 2131492873;
        public static final int ChattingUIText = 2131492952;
        public static final int MMLineEditText = 2131492926;
        public static final int MMTitleButton = 2131492917;
        public static final int custom_dialog_style = 2131492872;
        public static final int ChattingUIThumbnail = 2131492958;
        public static final int HeadScale = 2131492904;
        public static final int chat_text_date_style = 2131492888;
        public static final int bottom_menu_popupwindow_style = 2131492877;
        public static final int chat_content_date_style = 2131492886;
        public static final int MMFontTipInList = 2131492942;
        public static final int AgreementDialog = 2131492883;
        public static final int item_text_info = 2131492885;
        public static final int ChattingUISplit = 2131492951;
        public static final int MMFriendListItem = 2131492938;
        public static final int ups_and_down_titel_textview = 2131492884;
        public static final int Dialog_Fullscreen = 2131492911;
        public static final int MMFontTitleInList = 2131492941;
        public static final int MMFontEmptyMsgLarge = 2131492948;
        public static final int chat_text_name_style = 2131492887;
        public static final int MMBlock = 2131492921;
        public static final int AnimBottom = 2131492892;
        public static final int title_bar_imageview_style_for_big_image = 2131492882;
        public static final int common_dialog = 2131492875;
        public static final int AnimFade = 2131492889;
        public static final int MMMultiLineEditText = 2131492927;
        public static final int noshadow_dialog = 2131492864;
        public static final int nornal_style = 2131492899;
        public static final int AnimBottom1 = 2131492907;
        public static final int AppTheme = 2131492869;
        public static final int AnimHead = 2131492895;
        public static final int activityAnimation = 2131492871;
        public static final int AppStart = 2131492870;
        public static final int AnimTop = 2131492893;
        public static final int dialog_no_border = 2131492874;
        public static final int MMFontPreferenceLarge = 2131492945;
        public static final int AppBaseTheme = 2131492968;
        public static final int top_menu_popupwindow_style = 2131492878;
        public static final int AnimFade2 = 2131492890;
        public static final int StockTheme = 2131492868;
        public static final int AnimFade3 = 2131492891;
        public static final int AnimTop2 = 2131492894;
        public static final int MMFontTimeInList = 2131492943;
        public static final int MMLabelSplit = 2131492923;
        public static final int MMLineEditPass = 2131492928;
        public static final int MMToolbarButton = 2131492931;
        public static final int horizontal_slide_for_robot = 2131492969;
    }

    public static final class styleable {
        public static final int[] BGABanner = {
            0x7f01004c, 0x7f01004d, 0x7f01004e, 0x7f01004f,
            0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
            0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057
        };
        public static final int BGABanner_banner_pointContainerBackground = 0;
        public static final int BGABanner_banner_pointDrawable = 1;
        public static final int BGABanner_banner_pointContainerLeftRightPadding = 2;
        public static final int BGABanner_banner_pointTopBottomMargin = 3;
        public static final int BGABanner_banner_pointLeftRightMargin = 4;
        public static final int BGABanner_banner_pointGravity = 5;
        public static final int BGABanner_banner_pointAutoPlayAble = 6;
        public static final int BGABanner_banner_pointAutoPlayInterval = 7;
        public static final int BGABanner_banner_pageChangeDuration = 8;
        public static final int BGABanner_banner_transitionEffect = 9;
        public static final int BGABanner_banner_tipTextColor = 10;
        public static final int BGABanner_banner_tipTextSize = 11;
        public static final int StickNavLayout_isStickNav = 0;
        public static final int StickNavLayout_stickOffset = 1;
        public static final int[] CYTextView = {
            0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066
        };
        public static final int CYTextView_mytextSize = 0;
        public static final int CYTextView_mytextColor = 1;
        public static final int CYTextView_lineSpacingExtra = 2;
        public static final int CYTextView_typeface = 3;
        public static final int AnimatedProgressBar_backgroundColor = 1;
        public static final int AnimatedProgressBar_bidirectionalAnimate = 2;
        public static final int AnimatedProgressBar_progressColor = 0;
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeRadius = 8;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_circleSeparation = 7;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radiu = 2;
        public static final int CircleIndicator_ci_animator = 3;
        public static final int CircleIndicator_ci_animator_reverse = 4;
        public static final int CircleIndicator_ci_drawable = 5;
        public static final int CircleIndicator_ci_drawable_unselected = 6;
        public static final int CircleIndicator_ci_height = 1;
        public static final int CircleIndicator_ci_margin = 2;
        public static final int CircleIndicator_ci_width = 0;
        public static final int CircularProgress_borderWidth = 0;
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_use_default_controller = 17;
        public static final int Emojicon_emojiconSize = 0;
        public static final int Emojicon_emojiconTextLength = 2;
        public static final int Emojicon_emojiconTextStart = 1;
        public static final int ExpandableTextView_animAlphaStart = 2;
        public static final int ExpandableTextView_animDuration = 1;
        public static final int ExpandableTextView_clickListenerType = 5;
        public static final int ExpandableTextView_collapseDrawable = 4;
        public static final int ExpandableTextView_expandDrawable = 3;
        public static final int ExpandableTextView_maxCollapsedLines = 0;
        public static final int NineGridView_gap = 0;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PullToZoomView_contentView = 1;
        public static final int PullToZoomView_headerView = 0;
        public static final int PullToZoomView_isHeaderParallax = 3;
        public static final int PullToZoomView_zoomView = 2;
        public static final int RoundImageView_borderRadius = 0;
        public static final int RoundImageView_type = 1;
        public static final int ShadowLayout_sl_cornerRadius = 0;
        public static final int ShadowLayout_sl_dx = 3;
        public static final int ShadowLayout_sl_dy = 4;
        public static final int ShadowLayout_sl_shadowColor = 2;
        public static final int ShadowLayout_sl_shadowRadius = 1;
        public static final int SwipeBackLayout_edge_flag = 1;
        public static final int SwipeBackLayout_edge_size = 0;
        public static final int SwipeBackLayout_shadow_bottom = 4;
        public static final int SwipeBackLayout_shadow_left = 2;
        public static final int SwipeBackLayout_shadow_right = 3;
        public static final int ViewFlow_sidebuffer = 0;
        public static final int ViewPager_orientation = 0;
        public static final int WaterDropView_bottomcircle_x = 5;
        public static final int WaterDropView_bottomcircle_y = 6;
        public static final int WaterDropView_max_circle_radius = 0;
        public static final int WaterDropView_min_circle_radius = 1;
        public static final int WaterDropView_topcircle_x = 3;
        public static final int WaterDropView_topcircle_y = 4;
        public static final int WaterDropView_waterdrop_color = 2;
        public static final int[] AnimatedProgressBar = {
            0x7f01001f, 0x7f010020, 0x7f010021
        };
        public static final int[] CircleFlowIndicator = {
            0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
            0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c,
            0x7f01002d
        };
        public static final int[] CircleIndicator = {
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e
        };
        public static final int[] CircularProgress = {
            0x7f010023
        };
        public static final int[] DragSortListView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011
        };
        public static final int[] Emojicon = {
            0x7f01003a, 0x7f01003b, 0x7f01003c
        };
        public static final int[] ExpandableTextView = {
            0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
            0x7f010016, 0x7f010017
        };
        public static final int[] NineGridView = {
            0x7f010022
        };
        public static final int[] PagerSlidingTabStrip = {
            0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
            0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036,
            0x7f010037, 0x7f010038, 0x7f010039
        };
        public static final int[] PullToZoomView = {
            0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062
        };
        public static final int[] RoundImageView = {
            0x7f01003d, 0x7f01003e
        };
        public static final int[] ShadowLayout = {
            0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
            0x7f01005e
        };
        public static final int[] StickNavLayout = {
            0x7f010058, 0x7f010059
        };
        public static final int[] SwipeBackLayout = {
            0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
            0x7f010043
        };
        public static final int[] ViewFlow = {
            0x7f01002e
        };
        public static final int[] ViewPager = {
            0x7f010024
        };
        public static final int[] WaterDropView = {
            0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
            0x7f010049, 0x7f01004a, 0x7f01004b
        };
    }

    public static final class xml {
        public static final int left_symbos = 2131034112;
        public static final int qwerty = 2131034113;
        public static final int setting = 2131034114;
        public static final int stock_keyboard = 2131034115;
        public static final int symbols = 2131034116;
    }
}
