package com.yunos.lifecard.library;

public final class R {
    public static final class styleable {
        public static final int AbsHListView_android_cacheColorHint = 3;
        public static final int AbsHListView_android_choiceMode = 4;
        public static final int AbsHListView_android_drawSelectorOnTop = 1;
        public static final int AbsHListView_android_listSelector = 0;
        public static final int AbsHListView_android_scrollingCache = 2;
        public static final int AbsHListView_android_smoothScrollbar = 5;
        public static final int AbsHListView_stackFromRight = 6;
        public static final int AbsHListView_transcriptMode = 7;
        public static final int[] AbsHListView = {
            16843003, 16843004, 16843006, 16843009, 16843051,
            16843313, 2130772023, 2130772024
        };
        public static final int AliSearchBoxAnimMode_enableAnimation = 0;
        public static final int[] AliSearchBoxAnimMode = {
            2130772031
        };
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_circleRadius = 6;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int[] CirclePageIndicator = {
            16842948, 16842964, 2130772000, 2130772002, 2130772004,
            2130772005, 2130772006, 2130772007, 2130772008
        };
        public static final int CircleView_circletag = 0;
        public static final int CircleView_clean = 1;
        public static final int[] CircleView = {
            2130771980, 2130771981
        };
        public static final int CustomImageView_borderRadius = 0;
        public static final int CustomImageView_src = 2;
        public static final int CustomImageView_type = 1;
        public static final int[] CustomImageView = {
            2130771977, 2130771978, 2130771979
        };
        public static final int CustomRoundedImageView_bottomLeftRadius = 3;
        public static final int CustomRoundedImageView_bottomRightRadius = 4;
        public static final int CustomRoundedImageView_radius = 0;
        public static final int CustomRoundedImageView_topLeftRadius = 1;
        public static final int CustomRoundedImageView_topRightRadius = 2;
        public static final int[] CustomRoundedImageView = {
            2130771993, 2130771994, 2130771995, 2130771996, 2130771997
        };
        public static final int DrawableText2Item_hw_drawable = 0;
        public static final int[] DrawableText2Item = {
            2130771970
        };
        public static final int HListView_android_divider = 1;
        public static final int HListView_android_entries = 0;
        public static final int HListView_dividerWidth = 2;
        public static final int HListView_footerDividersEnabled = 4;
        public static final int HListView_headerDividersEnabled = 3;
        public static final int HListView_measureWithChild = 7;
        public static final int HListView_overScrollFooter = 6;
        public static final int HListView_overScrollHeader = 5;
        public static final int[] HListView = {
            16842930, 16843049, 2130772025, 2130772026, 2130772027,
            2130772028, 2130772029, 2130772030
        };
        public static final int Item_hw_enabled = 0;
        public static final int[] Item = {
            2130771968
        };
        public static final int MoreView_is_white = 0;
        public static final int[] MoreView = {
            2130772022
        };
        public static final int RecentContactsView_item_size = 0;
        public static final int RecentContactsView_text_color = 2;
        public static final int RecentContactsView_text_size = 1;
        public static final int[] RecentContactsView = {
            2130772019, 2130772020, 2130772021
        };
        public static final int RotateTextView_rotate = 0;
        public static final int RotateTextView_translateX = 1;
        public static final int RotateTextView_translateY = 2;
        public static final int[] RotateTextView = {
            2130772013, 2130772014, 2130772015
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_bottom_left_radius = 6;
        public static final int RoundedImageView_bottom_radius = 4;
        public static final int RoundedImageView_bottom_right_radius = 7;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_mutate_background = 10;
        public static final int RoundedImageView_oval = 11;
        public static final int RoundedImageView_top_left_radius = 8;
        public static final int RoundedImageView_top_radius = 5;
        public static final int RoundedImageView_top_right_radius = 9;
        public static final int[] RoundedImageView = {
            16843037, 2130771982, 2130771983, 2130771984, 2130771985,
            2130771986, 2130771987, 2130771988, 2130771989, 2130771990,
            2130771991, 2130771992
        };
        public static final int[] SeparatorItem = {
        };
        public static final int SwipeFlingAdapterView_SwipeFlingStyle = 0;
        public static final int SwipeFlingAdapterView_max_visible = 3;
        public static final int SwipeFlingAdapterView_min_adapter_stack = 2;
        public static final int SwipeFlingAdapterView_rotation_degrees = 1;
        public static final int[] SwipeFlingAdapterView = {
            2130772009, 2130772010, 2130772011, 2130772012
        };
        public static final int SysColor_hw_colorPrimary = 0;
        public static final int SysColor_hw_colorPrimaryDark = 1;
        public static final int SysColor_hw_colorPrimaryDisabled = 2;
        public static final int SysColor_hw_colorPrimaryDisabledInner = 3;
        public static final int[] SysColor = {
            2130771972, 2130771973, 2130771974, 2130771975
        };
        public static final int Text2Item_hw_subtext = 0;
        public static final int[] Text2Item = {
            2130771971
        };
        public static final int TextItem_hw_text = 0;
        public static final int[] TextItem = {
            2130771969
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 1;
        public static final int[] ViewPagerIndicator = {
            2130771998, 2130771999
        };
        public static final int apWebView_bizType = 0;
        public static final int[] apWebView = {
            2130771976
        };
        public static final int progress_arcColor = 2;
        public static final int progress_arcWidth = 0;
        public static final int progress_rimColor = 1;
        public static final int[] progress = {
            2130772016, 2130772017, 2130772018
        };
    }
    public static final class xml {
        public static final int search_nowcard_widget_info = 2131165184;
        public static final int search_widget_info = 2131165185;
    }
}
