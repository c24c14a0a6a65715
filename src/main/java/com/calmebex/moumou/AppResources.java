/*
 * Copies the generated R ids into static final int fields, grouped by resource type and named
 * exactly like their resources, so code reads an id as AppResources.<group>.<name>. The JVM
 * initialises each nested class on its first use, and its fields then keep the values R held at
 * that moment. One name can sit in several groups with a different id in each, because an Android
 * id encodes its resource type, so the group chosen decides which resource a call gets.
 */
package com.calmebex.moumou;

/**
 * The chat's resource ids under the names its code reads them by.
 */
public final class AppResources {

    /**
     * These are layout resource ids, the values that inflation and setContentView take. They name
     * whole layout files, not views inside them. A view lookup with one of them does not match the
     * view of the same name under ViewIds, because the two values differ.
     */
    public static final class LayoutIds {
        public static final int mm_activity_base = R.layout.mm_activity_base;
        public static final int mm_activity_big_image_scan = R.layout.mm_activity_big_image_scan;
        /**
         * This name is also under ViewIds. Here it is the layout file, there the view id, and the
         * two values differ.
         */
        public static final int mm_base_navigation = R.layout.mm_base_navigation;
        /**
         * The same name appears under LayoutIds, ViewIds and DrawableIds, each with its own value.
         * The group must match the call: a layout for inflation, a view id for lookup, a drawable
         * for an image.
         */
        public static final int mm_chat_emoji_item = R.layout.mm_chat_emoji_item;
        public static final int mm_chat_evaluate_row = R.layout.mm_chat_evaluate_row;
        public static final int mm_chat_goods_describe_row = R.layout.mm_chat_goods_describe_row;
        public static final int mm_chat_goods_order_row = R.layout.mm_chat_goods_order_row;
        public static final int mm_chat_input_more_view = R.layout.mm_chat_input_more_view;
        public static final int mm_chat_more_adapter = R.layout.mm_chat_more_adapter;
        public static final int mm_chat_picture_row = R.layout.mm_chat_picture_row;
        public static final int mm_chat_portal_row = R.layout.mm_chat_portal_row;
        public static final int mm_chat_portal_warn_row = R.layout.mm_chat_portal_warn_row;
        public static final int mm_chat_send_chain_row = R.layout.mm_chat_send_chain_row;
        public static final int mm_chat_store_describe_row = R.layout.mm_chat_store_describe_row;
        public static final int mm_dlg_save_pic = R.layout.mm_dlg_save_pic;
        public static final int mm_item_load_more = R.layout.mm_item_load_more;
        public static final int mm_item_order_content = R.layout.mm_item_order_content;
        public static final int mm_item_order_head = R.layout.mm_item_order_head;
        public static final int mm_item_order_hint = R.layout.mm_item_order_hint;
        public static final int mm_item_package_content = R.layout.mm_item_package_content;
        public static final int mm_item_package_head = R.layout.mm_item_package_head;
        public static final int mm_item_package_img = R.layout.mm_item_package_img;
        public static final int mm_item_portal = R.layout.mm_item_portal;
        public static final int mm_item_satisfaction = R.layout.mm_item_satisfaction;
        public static final int mm_navigation_img_select = R.layout.mm_navigation_img_select;
    }

    /**
     * These are view ids from the layouts' id declarations. A lookup with one searches only the
     * hierarchy it is called on, so the same id can be found in several inflated rows, each
     * returning the view of its own row.
     */
    public static final class ViewIds {
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_save = R.id.btn_save;
        public static final int img_num = R.id.img_num;
        public static final int img_send = R.id.img_send;
        public static final int item_loading_layout = R.id.item_loading_layout;
        public static final int iv_portal_icon = R.id.iv_portal_icon;
        public static final int mm_base_container_layout = R.id.mm_base_container_layout;
        public static final int mm_base_frame_empty = R.id.mm_base_frame_empty;
        /**
         * This view id shares its name with the layout LayoutIds.mm_base_navigation, but the
         * values differ.
         */
        public static final int mm_base_navigation = R.id.mm_base_navigation;
        public static final int mm_base_title_empty = R.id.mm_base_title_empty;
        public static final int mm_chat_btn_resend = R.id.mm_chat_btn_resend;
        /**
         * This is the view id. The layout and drawable with the same name are under LayoutIds and
         * DrawableIds.
         */
        public static final int mm_chat_emoji_item = R.id.mm_chat_emoji_item;
        public static final int mm_chat_image = R.id.mm_chat_image;
        public static final int mm_chat_image_frame = R.id.mm_chat_image_frame;
        public static final int mm_chat_more_item = R.id.mm_chat_more_item;
        public static final int mm_chat_order_id = R.id.mm_chat_order_id;
        public static final int mm_chat_order_price = R.id.mm_chat_order_price;
        public static final int mm_chat_order_time = R.id.mm_chat_order_time;
        public static final int mm_chat_sending = R.id.mm_chat_sending;
        public static final int mm_chat_sending_frame = R.id.mm_chat_sending_frame;
        public static final int mm_chat_time = R.id.mm_chat_time;
        public static final int mm_iv_chat_goods_image = R.id.mm_iv_chat_goods_image;
        public static final int mm_iv_chat_more_image = R.id.mm_iv_chat_more_image;
        public static final int mm_iv_chat_more_name = R.id.mm_iv_chat_more_name;
        public static final int mm_iv_chat_send_chain_image = R.id.mm_iv_chat_send_chain_image;
        public static final int mm_iv_chat_store_image = R.id.mm_iv_chat_store_image;
        public static final int mm_iv_right = R.id.mm_iv_right;
        public static final int mm_iv_right_select = R.id.mm_iv_right_select;
        public static final int mm_ll_chat_emoji_item = R.id.mm_ll_chat_emoji_item;
        public static final int mm_ll_chat_evaluate = R.id.mm_ll_chat_evaluate;
        public static final int mm_ll_chat_goods_des = R.id.mm_ll_chat_goods_des;
        public static final int mm_ll_chat_more = R.id.mm_ll_chat_more;
        public static final int mm_ll_chat_store_des = R.id.mm_ll_chat_store_des;
        public static final int mm_portal = R.id.mm_portal;
        public static final int mm_tv_chat_evaluate_submit = R.id.mm_tv_chat_evaluate_submit;
        public static final int mm_tv_chat_goods_name = R.id.mm_tv_chat_goods_name;
        public static final int mm_tv_chat_goods_price = R.id.mm_tv_chat_goods_price;
        public static final int mm_tv_chat_send_chain = R.id.mm_tv_chat_send_chain;
        public static final int mm_tv_chat_send_chain_describe = R.id.mm_tv_chat_send_chain_describe;
        public static final int mm_tv_chat_send_chain_price = R.id.mm_tv_chat_send_chain_price;
        public static final int mm_tv_chat_store_describe = R.id.mm_tv_chat_store_describe;
        public static final int mm_tv_chat_store_name = R.id.mm_tv_chat_store_name;
        public static final int mm_tv_left = R.id.mm_tv_left;
        public static final int mm_tv_title = R.id.mm_tv_title;
        public static final int no_more_data_layout = R.id.no_more_data_layout;
        public static final int order_content_img = R.id.order_content_img;
        public static final int order_content_orderId = R.id.order_content_orderId;
        public static final int order_content_price = R.id.order_content_price;
        public static final int order_content_title = R.id.order_content_title;
        public static final int order_head_hint = R.id.order_head_hint;
        public static final int order_head_select = R.id.order_head_select;
        public static final int order_head_status = R.id.order_head_status;
        public static final int order_head_time = R.id.order_head_time;
        public static final int package_content_imgs_list = R.id.package_content_imgs_list;
        public static final int package_content_item_img = R.id.package_content_item_img;
        public static final int package_head_icon = R.id.package_head_icon;
        public static final int package_head_select = R.id.package_head_select;
        public static final int package_head_status = R.id.package_head_status;
        public static final int package_head_title = R.id.package_head_title;
        public static final int rl_send_img = R.id.rl_send_img;
        public static final int satisfaction_description = R.id.satisfaction_description;
        public static final int satisfaction_icon = R.id.satisfaction_icon;
        public static final int satisfaction_select = R.id.satisfaction_select;
        public static final int tv_portal_description = R.id.tv_portal_description;
        public static final int tv_portal_title = R.id.tv_portal_title;
        public static final int v_line = R.id.v_line;
        public static final int viewPager = R.id.viewPager;
    }

    /**
     * These are string resource ids, not text. The text is resolved from the id at use time for
     * the current locale and configuration, so each field holds one value for every language.
     */
    public static final class StringIds {
        /**
         * This resolves like any string id. Whether the text takes format arguments depends on the
         * resource, not on this field.
         */
        public static final int mm_bigimg_indicator = R.string.mm_bigimg_indicator;
        public static final int mm_chat_evaluate = R.string.mm_chat_evaluate;
        public static final int mm_chat_evaluate_submit = R.string.mm_chat_evaluate_submit;
        public static final int mm_chat_goods_price = R.string.mm_chat_goods_price;
        public static final int mm_chat_more_image = R.string.mm_chat_more_image;
        public static final int mm_chat_more_order = R.string.mm_chat_more_order;
        public static final int mm_chat_more_satisfaction = R.string.mm_chat_more_satisfaction;
        public static final int mm_chat_portal_warn = R.string.mm_chat_portal_warn;
        public static final int mm_goods_price = R.string.mm_goods_price;
        public static final int mm_has_saved = R.string.mm_has_saved;
        public static final int mm_order_hint = R.string.mm_order_hint;
        public static final int mm_order_id = R.string.mm_order_id;
        public static final int mm_order_price = R.string.mm_order_price;
        public static final int mm_order_time = R.string.mm_order_time;
        public static final int mm_save_failure = R.string.mm_save_failure;
        public static final int mm_save_success = R.string.mm_save_success;
    }

    /**
     * Drawable resource ids, passed to calls that take a drawable id, such as
     * ImageView.setImageResource.
     */
    public static final class DrawableIds {
        public static final int mm_chat_dot_focused = R.drawable.mm_chat_dot_focused;
        public static final int mm_chat_dot_normal = R.drawable.mm_chat_dot_normal;
        public static final int mm_chat_emoji_item = R.drawable.mm_chat_emoji_item;
        public static final int mm_chat_load_fail = R.drawable.mm_chat_load_fail;
        public static final int mm_chat_more_order = R.drawable.mm_chat_more_order;
        public static final int mm_chat_more_picture = R.drawable.mm_chat_more_picture;
        public static final int mm_chat_more_satisfaction = R.drawable.mm_chat_more_satisfaction;
        /**
         * This is a separate drawable from mm_chat_more_satisfaction, with its own id. The caller
         * picks which of the two to show.
         */
        public static final int mm_chat_more_satisfaction_off = R.drawable.mm_chat_more_satisfaction_off;
        public static final int mm_chat_text = R.drawable.mm_chat_text;
        public static final int mm_chat_text_in = R.drawable.mm_chat_text_in;
    }

    /**
     * These are colour resource ids, not ARGB values. Turning one into a colour needs a Resources
     * lookup. Passing the id itself where a colour int is expected paints whatever colour those
     * bits happen to form.
     */
    public static final class ColorIds {
        /**
         * The suffix is only part of the resource name. The value is an id assigned by the
         * resource build.
         */
        public static final int mm_color_00000000 = R.color.mm_color_00000000;
        public static final int mm_color_07bfb5 = R.color.mm_color_07bfb5;
        public static final int mm_color_1e977f = R.color.mm_color_1e977f;
        public static final int mm_color_light_grey = R.color.mm_color_light_grey;
    }

    /**
     * Animation resource ids, of the kind taken by AnimationUtils.loadAnimation and
     * overridePendingTransition.
     */
    public static final class AnimIds {
        public static final int mm_activity_fade_out = R.anim.mm_activity_fade_out;
        public static final int mm_self = R.anim.mm_self;
    }

    /**
     * The ChatInputBarIndicatorView array lists the attribute ids of that styleable.
     * obtainStyledAttributes with it yields a TypedArray in the same order. The four int fields
     * below are positions in that array, not attribute ids, and mean something only against a
     * TypedArray obtained with this array.
     */
    public static final class StyleableIds {
        /**
         * This holds the same array object as R.styleable, not a copy, so any change to its
         * elements is also seen through R.styleable.
         */
        public static final int[] ChatInputBarIndicatorView = R.styleable.ChatInputBarIndicatorView;
        /**
         * This is an index into the TypedArray built from the array above, passed as the first
         * argument of its getters. The getter's default applies when the layout leaves the
         * attribute unset.
         */
        public static final int ChatInputBarIndicatorView_cellLength = R.styleable.ChatInputBarIndicatorView_cellLength;
        public static final int ChatInputBarIndicatorView_drawableOff = R.styleable.ChatInputBarIndicatorView_drawableOff;
        public static final int ChatInputBarIndicatorView_drawableOn = R.styleable.ChatInputBarIndicatorView_drawableOn;
        public static final int ChatInputBarIndicatorView_paddingInternal = R.styleable.ChatInputBarIndicatorView_paddingInternal;
    }

    /**
     * The class is lower-case like R's own nested classes, so code can write
     * AppResources.drawable.b01 just as it would write R.drawable.b01. It holds 55 drawable ids,
     * b01 to b55, with zero-padded numbers. The ids come from the resource build, so code that
     * picks one by number needs these fields, for example gathered in an array, rather than
     * arithmetic on b01's value.
     */
    public static final class drawable {
        public static final int b01 = R.drawable.b01;
        public static final int b02 = R.drawable.b02;
        public static final int b03 = R.drawable.b03;
        public static final int b04 = R.drawable.b04;
        public static final int b05 = R.drawable.b05;
        public static final int b06 = R.drawable.b06;
        public static final int b07 = R.drawable.b07;
        public static final int b08 = R.drawable.b08;
        public static final int b09 = R.drawable.b09;
        public static final int b10 = R.drawable.b10;
        public static final int b11 = R.drawable.b11;
        public static final int b12 = R.drawable.b12;
        public static final int b13 = R.drawable.b13;
        public static final int b14 = R.drawable.b14;
        public static final int b15 = R.drawable.b15;
        public static final int b16 = R.drawable.b16;
        public static final int b17 = R.drawable.b17;
        public static final int b18 = R.drawable.b18;
        public static final int b19 = R.drawable.b19;
        public static final int b20 = R.drawable.b20;
        public static final int b21 = R.drawable.b21;
        public static final int b22 = R.drawable.b22;
        public static final int b23 = R.drawable.b23;
        public static final int b24 = R.drawable.b24;
        public static final int b25 = R.drawable.b25;
        public static final int b26 = R.drawable.b26;
        public static final int b27 = R.drawable.b27;
        public static final int b28 = R.drawable.b28;
        public static final int b29 = R.drawable.b29;
        public static final int b30 = R.drawable.b30;
        public static final int b31 = R.drawable.b31;
        public static final int b32 = R.drawable.b32;
        public static final int b33 = R.drawable.b33;
        public static final int b34 = R.drawable.b34;
        public static final int b35 = R.drawable.b35;
        public static final int b36 = R.drawable.b36;
        public static final int b37 = R.drawable.b37;
        public static final int b38 = R.drawable.b38;
        public static final int b39 = R.drawable.b39;
        public static final int b40 = R.drawable.b40;
        public static final int b41 = R.drawable.b41;
        public static final int b42 = R.drawable.b42;
        public static final int b43 = R.drawable.b43;
        public static final int b44 = R.drawable.b44;
        public static final int b45 = R.drawable.b45;
        public static final int b46 = R.drawable.b46;
        public static final int b47 = R.drawable.b47;
        public static final int b48 = R.drawable.b48;
        public static final int b49 = R.drawable.b49;
        public static final int b50 = R.drawable.b50;
        public static final int b51 = R.drawable.b51;
        public static final int b52 = R.drawable.b52;
        public static final int b53 = R.drawable.b53;
        public static final int b54 = R.drawable.b54;
        /**
         * This is the last of the numbered run, so a lookup by any number from 1 to 55 stays
         * within these fields.
         */
        public static final int b55 = R.drawable.b55;
    }
}
