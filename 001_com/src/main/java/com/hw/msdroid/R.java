package com.hw.msdroid;

public final class R {

    public static final class styleable {
        public static final int[] AbsHListView = {
            0x010100fb, 0x010100fc, 0x010100fe, 0x01010101,
            0x0101012b, 0x01010231, 0x7f010037, 0x7f010038
        };
        public static final int AbsHListView_android_listSelector = 0;
        public static final int AbsHListView_android_drawSelectorOnTop = 1;
        public static final int AbsHListView_android_scrollingCache = 2;
        public static final int AbsHListView_android_cacheColorHint = 3;
        public static final int AbsHListView_android_choiceMode = 4;
        public static final int AbsHListView_android_smoothScrollbar = 5;
        public static final int AbsHListView_stackFromRight = 6;
        public static final int AbsHListView_transcriptMode = 7;
        public static final int[] AliSearchBoxAnimMode = {
            0x7f01003f
        };
        public static final int AliSearchBoxAnimMode_enableAnimation = 0;
        public static final int[] CirclePageIndicator = {
            0x010100c4, 0x010100d4, 0x7f010020, 0x7f010022,
            0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027,
            0x7f010028
        };
        public static final int CirclePageIndicator_android_orientation = 0;
        public static final int CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_centered = 2;
        public static final int CirclePageIndicator_strokeWidth = 3;
        public static final int CirclePageIndicator_fillColor = 4;
        public static final int CirclePageIndicator_pageColor = 5;
        public static final int CirclePageIndicator_circleRadius = 6;
        public static final int CirclePageIndicator_snap = 7;
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int[] CircleView = {
            0x7f01000c, 0x7f01000d
        };
        public static final int CircleView_circletag = 0;
        public static final int CircleView_clean = 1;
        public static final int[] CustomImageView = {
            0x7f010009, 0x7f01000a, 0x7f01000b
        };
        public static final int CustomImageView_borderRadius = 0;
        public static final int CustomImageView_type = 1;
        public static final int CustomImageView_src = 2;
        public static final int[] CustomRoundedImageView = {
            0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
            0x7f01001d
        };
        public static final int CustomRoundedImageView_radius = 0;
        public static final int CustomRoundedImageView_topLeftRadius = 1;
        public static final int CustomRoundedImageView_topRightRadius = 2;
        public static final int CustomRoundedImageView_bottomLeftRadius = 3;
        public static final int CustomRoundedImageView_bottomRightRadius = 4;
        public static final int[] DrawableText2Item = {
            0x7f010002
        };
        public static final int DrawableText2Item_hw_drawable = 0;
        public static final int[] HListView = {
            0x010100b2, 0x01010129, 0x7f010039, 0x7f01003a,
            0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e
        };
        public static final int HListView_android_entries = 0;
        public static final int HListView_android_divider = 1;
        public static final int HListView_dividerWidth = 2;
        public static final int HListView_headerDividersEnabled = 3;
        public static final int HListView_footerDividersEnabled = 4;
        public static final int HListView_overScrollHeader = 5;
        public static final int HListView_overScrollFooter = 6;
        public static final int HListView_measureWithChild = 7;
        public static final int[] Item = {
            0x7f010000
        };
        public static final int Item_hw_enabled = 0;
        public static final int[] MoreView = {
            0x7f010036
        };
        public static final int MoreView_is_white = 0;
        public static final int[] RecentContactsView = {
            0x7f010033, 0x7f010034, 0x7f010035
        };
        public static final int RecentContactsView_item_size = 0;
        public static final int RecentContactsView_text_size = 1;
        public static final int RecentContactsView_text_color = 2;
        public static final int[] RotateTextView = {
            0x7f01002d, 0x7f01002e, 0x7f01002f
        };
        public static final int RotateTextView_rotate = 0;
        public static final int RotateTextView_translateX = 1;
        public static final int RotateTextView_translateY = 2;
        public static final int[] RoundedImageView = {
            0x0101011d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_corner_radius = 1;
        public static final int RoundedImageView_border_width = 2;
        public static final int RoundedImageView_border_color = 3;
        public static final int RoundedImageView_bottom_radius = 4;
        public static final int RoundedImageView_top_radius = 5;
        public static final int RoundedImageView_bottom_left_radius = 6;
        public static final int RoundedImageView_bottom_right_radius = 7;
        public static final int RoundedImageView_top_left_radius = 8;
        public static final int RoundedImageView_top_right_radius = 9;
        public static final int RoundedImageView_mutate_background = 10;
        public static final int RoundedImageView_oval = 11;
        public static final int[] SeparatorItem = {
        };
        public static final int[] SwipeFlingAdapterView = {
            0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c
        };
        public static final int SwipeFlingAdapterView_SwipeFlingStyle = 0;
        public static final int SwipeFlingAdapterView_rotation_degrees = 1;
        public static final int SwipeFlingAdapterView_min_adapter_stack = 2;
        public static final int SwipeFlingAdapterView_max_visible = 3;
        public static final int[] SysColor = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
        };
        public static final int SysColor_hw_colorPrimary = 0;
        public static final int SysColor_hw_colorPrimaryDark = 1;
        public static final int SysColor_hw_colorPrimaryDisabled = 2;
        public static final int SysColor_hw_colorPrimaryDisabledInner = 3;
        public static final int[] Text2Item = {
            0x7f010003
        };
        public static final int Text2Item_hw_subtext = 0;
        public static final int[] TextItem = {
            0x7f010001
        };
        public static final int TextItem_hw_text = 0;
        public static final int[] ViewPagerIndicator = {
            0x7f01001e, 0x7f01001f
        };
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 1;
        public static final int[] apWebView = {
            0x7f010008
        };
        public static final int apWebView_bizType = 0;
        public static final int[] progress = {
            0x7f010030, 0x7f010031, 0x7f010032
        };
        public static final int progress_arcWidth = 0;
        public static final int progress_rimColor = 1;
        public static final int progress_arcColor = 2;
    }

    public static final class xml {
        public static final int search_nowcard_widget_info = 2131165184;

        public static final int search_widget_info = 2131165185;
    }
}
