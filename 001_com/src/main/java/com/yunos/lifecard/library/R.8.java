package com.yunos.lifecard.library;

public final class R {

    public static final class attr {
        public static final int pageColor=0x7f010025;
        public static final int fillColor=0x7f010024;
        public static final int unselectedColor=0x7f010023;
        public static final int strokeWidth=0x7f010022;
        public static final int selectedColor=0x7f010021;
        public static final int centered=0x7f010020;

        public static final int snap=0x7f010027;
        public static final int circleRadius=0x7f010026;
        public static final int strokeColor=0x7f010028;

        public static final int vpiTabPageIndicatorStyle=0x7f01001f;
        public static final int vpiCirclePageIndicatorStyle=0x7f01001e;
        public static final int translateY=0x7f01002f;
        public static final int translateX=0x7f01002e;
        public static final int rotation_degrees=0x7f01002a;
        public static final int min_adapter_stack=0x7f01002b;
        public static final int max_visible=0x7f01002c;
        public static final int rotate=0x7f01002d;

        public static final int SwipeFlingStyle=0x7f010029;

        public static final int arcColor=0x7f010032;
        public static final int rimColor=0x7f010031;
        public static final int arcWidth=0x7f010030;

        public static final int item_size=0x7f010033;

        public static final int text_size=0x7f010034;
        public static final int text_color=0x7f010035;

        public static final int is_white=0x7f010036;
        public static final int stackFromRight=0x7f010037;
        public static final int transcriptMode=0x7f010038;
        public static final int dividerWidth=0x7f010039;
        public static final int headerDividersEnabled=0x7f01003a;
        public static final int footerDividersEnabled=0x7f01003b;
        public static final int overScrollHeader=0x7f01003c;
        public static final int overScrollFooter=0x7f01003d;
        public static final int measureWithChild=0x7f01003e;
        public static final int enableAnimation=0x7f01003f;

        public static final int topRightRadius=0x7f01001b;
        public static final int topLeftRadius=0x7f01001a;

        public static final int radius=0x7f010019;
        public static final int oval=0x7f010018;
        public static final int mutate_background=0x7f010017;

        public static final int bottom_right_radius=0x7f010014;
        public static final int bottom_left_radius=0x7f010013;
        public static final int top_right_radius=0x7f010016;
        public static final int top_left_radius=0x7f010015;
        public static final int border_color=0x7f010010;
        public static final int border_width=0x7f01000f;
        public static final int corner_radius=0x7f01000e;
        public static final int clean=0x7f01000d;
        public static final int circletag=0x7f01000c;

        public static final int src=0x7f01000b;
        public static final int type=0x7f01000a;
        public static final int borderRadius=0x7f010009;
        public static final int bizType=0x7f010008;

        public static final int bottom_radius=0x7f010011;
        public static final int top_radius=0x7f010012;
        public static final int bottomRightRadius=0x7f01001d;
        public static final int bottomLeftRadius=0x7f01001c;

        public static final int hw_colorPrimaryDisabledInner=0x7f010007;
        public static final int hw_colorPrimaryDisabled=0x7f010006;
        public static final int hw_colorPrimaryDark=0x7f010005;
        public static final int hw_colorPrimary=0x7f010004;
        public static final int hw_drawable=0x7f010002;
        public static final int hw_subtext=0x7f010003;
        public static final int hw_text=0x7f010001;
        public static final int hw_enabled=0x7f010000;
    }

    public static final class anim {
        public static final int guide_4_2=0x7f05001b;

        public static final int guide_4_1=0x7f05001a;
        public static final int guide_2_2=0x7f050018;
        public static final int guide_2_3=0x7f050019;

        public static final int guide_2_1=0x7f050017;

        public static final int h5_out_dropdown=0x7f05001d;
        public static final int h5_input_dropdown=0x7f05001c;

        public static final int setting_translate_show=0x7f050034;
        public static final int setting_translate_dismiss=0x7f050033;

        public static final int refresh=0x7f050032;

        public static final int corpus_selector_open=0x7f050016;
        public static final int corpus_selector_close=0x7f050015;

        public static final int slide_bottom_out=0x7f050036;
        public static final int slide_bottom_in=0x7f050035;
        public static final int slide_out_down=0x7f050038;
        public static final int slide_in_up=0x7f050037;

        public static final int slide_out_up=0x7f050039;

        public static final int alpha_top_out_slow=0x7f050014;

        public static final int alpha_bottom_in_alertitem=0x7f050009;

        public static final int alpha_bottom_in_quick_inputview=0x7f05000a;

        public static final int alpha_bottom_in_slow_inputview=0x7f05000b;

        public static final int alpha_bottom_out_inputview=0x7f05000c;

        public static final int alpha_suggestion_in=0x7f050013;

        public static final int alpha_out=0x7f050010;
        public static final int alpha_in=0x7f05000d;

        public static final int alpha_left_out=0x7f05000f;
        public static final int alpha_left_in=0x7f05000e;

        public static final int alpha_right_out=0x7f050012;
        public static final int alpha_right_in=0x7f050011;

        public static final int activity_close_exit=0x7f050003;
        public static final int activity_close_enter=0x7f050001;
        public static final int activity_open_exit=0x7f050007;
        public static final int activity_open_enter=0x7f050005;

        public static final int in_from_right=0x7f05002d;
        public static final int out_from_right=0x7f050031;

        public static final int actionview_dismiss=0x7f050000;

        public static final int newcard_slide_out_up=0x7f050030;
        public static final int newcard_slide_in_up=0x7f05002f;

        public static final int activity_open_exit_slide=0x7f050008;
        public static final int activity_open_enter_slide=0x7f050006;
        public static final int activity_close_enter_slide=0x7f050002;
        public static final int activity_close_exit_slide=0x7f050004;

        public static final int hw_decelerate_interpolator=0x7f050020;
        public static final int hw_actionsheet_exit=0x7f05001f;
        public static final int hw_actionsheet_enter=0x7f05001e;
        public static final int hw_push_down_out=0x7f05002a;
        public static final int hw_push_down_in=0x7f050029;
        public static final int hw_push_up_out=0x7f05002c;
        public static final int hw_push_up_in=0x7f05002b;
        public static final int hw_progress_inverse_anim=0x7f050028;
        public static final int hw_progress_anim=0x7f050025;
        public static final int hw_progress_big_inverse_anim=0x7f050027;
        public static final int hw_progress_big_anim=0x7f050026;

        public static final int mycard_activity_out=0x7f05002e;

        public static final int hw_footerbar_popupwindows_out=0x7f050024;
        public static final int hw_footerbar_popupwindows_in=0x7f050023;
        public static final int hw_footerbar_out=0x7f050022;
        public static final int hw_footerbar_in=0x7f050021;

        public static final int task_open_exit=0x7f05003f;
        public static final int task_open_enter=0x7f05003e;
        public static final int task_close_exit=0x7f05003d;
        public static final int task_close_enter=0x7f05003c;

        public static final int toast_alpha_in=0x7f050040;
        public static final int toast_alpha_out=0x7f050041;

        public static final int snackbar_hide_animation=0x7f05003a;
        public static final int snackbar_show_animation=0x7f05003b;
    }

    public static final class array {
        public static final int default_hotwords=0x7f100002;

        public static final int set_week_strings=0x7f100001;
        public static final int system_route_guide_setting=0x7f100000;

        public static final int entries_list_debug_env=0x7f100003;

        public static final int default_ripple_hotkey=0x7f100004;
        public static final int default_widget_hotkey=0x7f100005;

        public static final int default_corpora=0x7f100006;
        public static final int default_corpora_suggest_uris=0x7f100007;
        public static final int hidden_corpora=0x7f100008;
    }

    public static final class bool {
        public static final int show_zero_query_suggestions=0x7f0a0005;
        public static final int show_scrolling_results=0x7f0a0008;

        public static final int cta_permission_check=0x7f0a0003;

        public static final int default_circle_indicator_snap=0x7f0a0002;
        public static final int default_circle_indicator_centered=0x7f0a0001;

        public static final int show_scrolling_suggestions=0x7f0a0007;
        public static final int dark_mode=0x7f0a0009;

        public static final int hw_number_picker_tip_enable=0x7f0a0000;
        public static final int lifecard_upgrade_check=0x7f0a0004;
        public static final int show_zero_query_shortcuts=0x7f0a0006;
    }
}
