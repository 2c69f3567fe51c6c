package com.norrevan;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom=0x7f040017;
        public static final int slide_in_from_top=0x7f040018;
        public static final int slide_out_to_bottom=0x7f040019;
        public static final int slide_out_to_top=0x7f04001a;
        public static final int spinner=0x7f04001b;
    }
    public static final class attr {
        public static final int ptrAdapterViewBackground=0x7f01004d;
        public static final int ptrAnimationStyle=0x7f010049;
        public static final int ptrDrawable=0x7f010043;
        public static final int ptrDrawableBottom=0x7f01004f;
        public static final int ptrDrawableEnd=0x7f010045;
        public static final int ptrDrawableStart=0x7f010044;
        public static final int ptrDrawableTop=0x7f01004e;
        public static final int ptrHeaderBackground=0x7f01003e;
        public static final int ptrHeaderSubTextColor=0x7f010040;
        public static final int ptrHeaderTextAppearance=0x7f010047;
        public static final int ptrHeaderTextColor=0x7f01003f;
        public static final int ptrListViewExtrasEnabled=0x7f01004b;
        /**
         * The Mode that the view can use. Defines whether the Pull-To-Refresh gestures can be used to
         * trigger a Refresh, or not.
         */
        public static final int ptrMode=0x7f010041;
        public static final int ptrOverScroll=0x7f010046;
        public static final int ptrRefreshableViewBackground=0x7f01003d;
        public static final int ptrRotateDrawableWhilePulling=0x7f01004c;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01004a;
        /**
         * Whether the Indicator overlay(s) should be used
         */
        public static final int ptrShowIndicator=0x7f010042;
        public static final int ptrSubHeaderTextAppearance=0x7f010048;
    }
    public static final class dimen {
        /**
         * Default CornerRadius for Shapes
         */
        public static final int indicator_corner_radius=0x7f06009a;
        /**
         * Default internal padding for Indicator Shapes
         */
        public static final int indicator_internal_padding=0x7f06009b;
        /**
         * Default Right padding for Indicator Shapes
         */
        public static final int indicator_right_padding=0x7f06009c;
        /**
         * Default Header/Footer padding
         */
        public static final int header_footer_left_right_padding=0x7f060095;
        public static final int header_footer_top_bottom_padding=0x7f060096;
    }
    public static final class drawable {
        /**
         * Flip Drawable used for indicator
         */
        public static final int default_ptr_flip=0x7f020085;
        /**
         * Rotate Drawable used for indicator
         */
        public static final int default_ptr_rotate=0x7f020086;
        public static final int ic_pulltorefresh_arrow=0x7f0200aa;
        public static final int indicator_arrow=0x7f0200b3;
        /**
         * Default Background Drawable for the Bottom Indicator
         */
        public static final int indicator_bg_bottom=0x7f0200b5;
        /**
         * Default Background Drawable for the Top Indicator
         */
        public static final int indicator_bg_top=0x7f0200b6;
        public static final int progress_hud_bg=0x7f0200c9;
        public static final int pull_to_refresh_header_background=0x7f0200cb;
        public static final int spinner_0=0x7f0200d6;
        public static final int spinner_1=0x7f0200d7;
        public static final int spinner_10=0x7f0200d8;
        public static final int spinner_11=0x7f0200d9;
        public static final int spinner_2=0x7f0200da;
        public static final int spinner_3=0x7f0200db;
        public static final int spinner_4=0x7f0200dc;
        public static final int spinner_5=0x7f0200dd;
        public static final int spinner_6=0x7f0200de;
        public static final int spinner_7=0x7f0200df;
        public static final int spinner_8=0x7f0200e0;
        public static final int spinner_9=0x7f0200e1;
    }
    public static final class id {
        /**
         * Allow the user to pull either direction to refresh
         */
        public static final int both=0x7f0c0026;
        /**
         * Disable Pull-to-Refresh gesture and Refreshing handling
         */
        public static final int disabled=0x7f0c0027;
        public static final int fl_inner=0x7f0c010f;
        public static final int flip=0x7f0c002d;
        public static final int gridview=0x7f0c0005;
        /**
         * Only allow manual refresh calls
         */
        public static final int manualOnly=0x7f0c0028;
        public static final int message=0x7f0c010e;
        /**
         * Only allow the user to trigger a Pull to Refresh from the Start
         */
        public static final int pullDownFromTop=0x7f0c0029;
        /**
         * Only allow the user to trigger a Pull to Refresh from the End
         */
        public static final int pullFromEnd=0x7f0c002a;
        public static final int pullFromStart=0x7f0c002b;
        public static final int pullUpFromBottom=0x7f0c002c;
        public static final int pull_to_refresh_image=0x7f0c0110;
        public static final int pull_to_refresh_progress=0x7f0c0111;
        public static final int pull_to_refresh_sub_text=0x7f0c0113;
        public static final int pull_to_refresh_text=0x7f0c0112;
        public static final int rotate=0x7f0c002e;
        public static final int scrollview=0x7f0c0009;
        public static final int spinnerImageView=0x7f0c010d;
        public static final int webview=0x7f0c000c;
    }
    public static final class layout {
        public static final int progress_hud=0x7f03004d;
        /**
         * The layout used for Horizontal Pull-to-Refresh
         */
        public static final int pull_to_refresh_header_horizontal=0x7f03004e;
        /**
         * The layout used for Vertical Pull-to-Refresh
         */
        public static final int pull_to_refresh_header_vertical=0x7f03004f;
        public static final int sample=0x7f030051;
        public static final int spinner_item=0x7f030055;
    }
    public static final class string {
        /**
         * When the user has scrolled past the bottom of the list, this is the pull label
         */
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f0700b3;
        /**
         * When the user has scrolled past the bottom of the list, this is the refreshing label
         */
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0700b4;
        /**
         * When the user has scrolled past the bottom of the list, this is the release label
         */
        public static final int pull_to_refresh_from_bottom_release_label=0x7f0700b5;
        /**
         * When the user has scrolled past the top of the list, this is the pull label
         */
        public static final int pull_to_refresh_pull_label=0x7f0700b6;
        /**
         * When the user has scrolled past the top of the list, this is the refreshing label
         */
        public static final int pull_to_refresh_refreshing_label=0x7f0700b7;
        /**
         * When the user has scrolled past the top of the list, this is the releasing label
         */
        public static final int pull_to_refresh_release_label=0x7f0700b8;
    }
    public static final class style {
        public static final int ProgressHUD=0x7f0800b1;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a PullToRefresh style.
         */
        public static final int[] PullToRefresh = {
            0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
            0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
            0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
            0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c,
            0x7f01004d, 0x7f01004e, 0x7f01004f
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrAdapterViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrAnimationStyle}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrDrawable}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawable = 6;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrDrawableBottom}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrDrawableEnd}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrDrawableStart}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableStart = 7;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrDrawableTop}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrDrawableTop = 17;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrHeaderBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrHeaderSubTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrHeaderTextColor}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrListViewExtrasEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrMode}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrMode = 4;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrOverScroll}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrOverScroll = 9;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrRefreshableViewBackground}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrRotateDrawableWhilePulling}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrScrollingWhileRefreshingEnabled}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrShowIndicator}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrShowIndicator = 5;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ptrSubHeaderTextAppearance}
         * attribute's value can be found in the {@link #PullToRefresh} array.
         */
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
    }
}
