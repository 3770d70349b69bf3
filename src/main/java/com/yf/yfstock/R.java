package com.yf.yfstock;

/**
 * Excerpt of the resource-identifier class for this package. This part holds the
 * integer constants for animation resources, array resources and style attributes.
 * Other parts of the class declare the remaining resource groups.
 */
public final class R {
    public static final class anim {
        public static final int activity_translate_in = 0x7f040000;
        public static final int activity_translate_out = 0x7f040001;
        public static final int anim_in = 0x7f040002;
        public static final int anim_out = 0x7f040003;
        public static final int back_scale = 0x7f040004;
        public static final int bottom_menu_in = 0x7f040005;
        public static final int bottom_menu_out = 0x7f040006;
        public static final int browse_images_enter = 0x7f040007;
        public static final int browse_images_exit = 0x7f040008;
        public static final int comment_praise_anim = 0x7f040009;
        public static final int custom_cycle = 0x7f04000a;
        public static final int fade_in = 0x7f04000b;
        public static final int fade_ins = 0x7f04000c;
        public static final int fade_out = 0x7f04000d;
        public static final int head_in = 0x7f04000e;
        public static final int head_out = 0x7f04000f;
        public static final int hold = 0x7f040010;
        public static final int home_page_arrow_anim_expand = 0x7f040011;
        public static final int home_page_arrow_anim_stop = 0x7f040012;
        public static final int indicator_no_animator = 0x7f040013;
        public static final int moments_praise_anim = 0x7f040014;
        public static final int moments_refresh_big_v = 0x7f040015;

        public static final int move_left_in_activity = 0x7f040016;
        public static final int move_left_out_activity = 0x7f040017;
        public static final int move_right_in_activity = 0x7f040018;
        public static final int move_right_out_activity = 0x7f040019;
        public static final int pull_up_in = 0x7f04001a;
        public static final int pull_up_out = 0x7f04001b;
        public static final int push_bottom_in = 0x7f04001c;
        public static final int push_bottom_in2_xu = 0x7f04001d;
        public static final int push_bottom_in_2 = 0x7f04001e;
        public static final int push_bottom_in_xu = 0x7f04001f;
        public static final int push_bottom_out = 0x7f040020;
        public static final int push_bottom_out_xu = 0x7f040021;
        public static final int push_top_in = 0x7f040022;
        public static final int push_top_in2 = 0x7f040023;
        public static final int push_top_out = 0x7f040024;
        public static final int push_top_out2 = 0x7f040025;
        public static final int push_up_in = 0x7f040026;
        public static final int refresh = 0x7f040027;
        public static final int rotate = 0x7f040028;
        public static final int scale = 0x7f040029;
        public static final int scale_with_alpha = 0x7f04002a;
        public static final int selecter_image_alpha_enter = 0x7f04002b;
        public static final int selecter_image_alpha_exit = 0x7f04002c;
        public static final int shake = 0x7f04002d;
        public static final int slide_in_from_left = 0x7f04002e;
        public static final int slide_in_from_left_foractivity = 0x7f04002f;
        public static final int slide_in_from_right = 0x7f040030;
        public static final int slide_in_from_right_foractivity = 0x7f040031;
        public static final int slide_out_to_left = 0x7f040032;
        public static final int slide_out_to_left_foractivity = 0x7f040033;
        public static final int slide_out_to_right = 0x7f040034;
        public static final int slide_out_to_right_foractivity = 0x7f040035;

        public static final int splash = 0x7f040036;

        public static final int title_scal_to_big = 0x7f040037;
        public static final int title_scal_to_small = 0x7f040038;
        public static final int voice_anim_out = 0x7f040039;
        public static final int voice_from_icon = 0x7f04003a;
        public static final int voice_to_icon = 0x7f04003b;
        public static final int webview_activity_top_popup_enter = 0x7f04003c;
        public static final int webview_activity_top_popup_exit = 0x7f04003d;
    }

    public static final class array {
        public static final int external_expression=0x7f0b0000;

        public static final int information_channel_name=0x7f0b0001;

        public static final int information_channel_image_name=0x7f0b0002;

        public static final int webview_menu_title=0x7f0b0003;
        public static final int infile_list=0x7f0b0004;
        public static final int sample_list=0x7f0b0005;
        public static final int language=0x7f0b0006;
        public static final int nlu_list=0x7f0b0007;
        public static final int vad_list=0x7f0b0008;
        public static final int prop_tpye=0x7f0b0009;
    }

    public static final class attr {
        public static final int lineSpacingExtra=0x7f010065;
        public static final int banner_pointContainerLeftRightPadding=0x7f01004e;
        public static final int clickListenerType=0x7f010017;
        public static final int click_remove_id=0x7f010010;
        public static final int centered=0x7f010028;
        public static final int circleSeparation=0x7f01002c;
        public static final int ci_width=0x7f010018;
        public static final int ci_height=0x7f010019;
        public static final int ci_margin=0x7f01001a;
        public static final int ci_animator=0x7f01001b;
        public static final int ci_animator_reverse=0x7f01001c;
        public static final int ci_drawable=0x7f01001d;
        public static final int ci_drawable_unselected=0x7f01001e;
        public static final int typeface=0x7f010066;
        public static final int headerView=0x7f01005f;
        public static final int zoomView=0x7f010061;
        public static final int contentView=0x7f010060;
        public static final int activeColor=0x7f010025;
        public static final int maxCollapsedLines=0x7f010012;
        public static final int isStickNav=0x7f010058;
        public static final int activeRadius=0x7f01002d;
        public static final int expandDrawable=0x7f010015;
        public static final int fling_handle_id=0x7f01000f;
        public static final int radiu=0x7f010027;
        public static final int drop_animation_duration=0x7f010009;
        public static final int gap=0x7f010022;
        public static final int inactiveColor=0x7f010026;
        public static final int inactiveType=0x7f01002a;
        public static final int collapsed_height=0x7f010000;
        public static final int drag_start_mode=0x7f01000d;
        public static final int drag_enabled=0x7f01000a;
        public static final int track_drag_sort=0x7f010005;
        public static final int bidirectionalAnimate=0x7f010021;
        public static final int remove_enabled=0x7f01000c;
        public static final int float_background_color=0x7f010003;
        public static final int borderWidth=0x7f010023;
        public static final int drag_scroll_start=0x7f010001;
        public static final int backgroundColor=0x7f010020;
        public static final int collapseDrawable=0x7f010016;
        public static final int float_alpha=0x7f010006;
        public static final int remove_mode=0x7f010004;
        public static final int remove_animation_duration=0x7f010008;
        public static final int drag_handle_id=0x7f01000e;
        public static final int pstsTabBackground=0x7f010037;
        public static final int max_circle_radius=0x7f010045;
        public static final int fadeOut=0x7f010029;
        public static final int animDuration=0x7f010013;
        public static final int use_default_controller=0x7f010011;
        public static final int animAlphaStart=0x7f010014;
        public static final int pstsScrollOffset=0x7f010036;
        public static final int activeType=0x7f01002b;
        public static final int isHeaderParallax=0x7f010062;
        public static final int edge_size=0x7f01003f;
        public static final int pstsUnderlineHeight=0x7f010033;
        public static final int edge_flag=0x7f010040;
        public static final int slide_shuffle_speed=0x7f010007;
        public static final int shadow_right=0x7f010042;
        public static final int sort_enabled=0x7f01000b;
        public static final int shadow_left=0x7f010041;
        public static final int shadow_bottom=0x7f010043;
        public static final int pstsTabPaddingLeftRight=0x7f010035;
        public static final int type=0x7f01003e;
        public static final int sl_shadowColor=0x7f01005c;
        public static final int sl_shadowRadius=0x7f01005b;
        public static final int borderRadius=0x7f01003d;
        public static final int waterdrop_color=0x7f010047;
        public static final int bottomcircle_y=0x7f01004b;
        public static final int bottomcircle_x=0x7f01004a;
        public static final int pstsUnderlineColor=0x7f010030;
        public static final int topcircle_y=0x7f010049;
        public static final int topcircle_x=0x7f010048;
        public static final int min_circle_radius=0x7f010046;
        public static final int pstsShouldExpand=0x7f010038;
        public static final int pstsTextAllCaps=0x7f010039;
        public static final int emojiconSize=0x7f01003a;
        public static final int emojiconTextStart=0x7f01003b;
        public static final int emojiconTextLength=0x7f01003c;
        public static final int progressColor=0x7f01001f;
        public static final int max_drag_scroll_speed=0x7f010002;
        public static final int sl_cornerRadius=0x7f01005a;
        public static final int mytextColor=0x7f010064;
        public static final int sl_dx=0x7f01005d;
        public static final int sl_dy=0x7f01005e;
        public static final int banner_pointDrawable=0x7f01004d;
        public static final int banner_pointContainerBackground=0x7f01004c;
        public static final int SwipeBackLayoutStyle=0x7f010044;
        public static final int banner_pageChangeDuration=0x7f010054;
        public static final int banner_pointAutoPlayAble=0x7f010052;
        public static final int banner_pointAutoPlayInterval=0x7f010053;
        public static final int banner_pointGravity=0x7f010051;
        public static final int banner_pointLeftRightMargin=0x7f010050;
        public static final int banner_pointTopBottomMargin=0x7f01004f;
        public static final int banner_tipTextColor=0x7f010056;
        public static final int banner_tipTextSize=0x7f010057;
        public static final int banner_transitionEffect=0x7f010055;
        public static final int mytextSize=0x7f010063;
        public static final int orientation=0x7f010024;
        public static final int pstsDividerColor=0x7f010031;
        public static final int pstsDividerPadding=0x7f010034;
        public static final int pstsIndicatorColor=0x7f01002f;
        public static final int pstsIndicatorHeight=0x7f010032;
        public static final int sidebuffer=0x7f01002e;
        public static final int stickOffset=0x7f010059;

    }

}
