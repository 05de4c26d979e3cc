/*
 * Holds a fixed table of named int identifiers, grouped in one nested class, with no methods and
 * no behaviour beyond supplying values. All 724 fields are public static final ints. Every one but
 * hi_live_update_logo takes its value from a literal in its own declaration, and that one is set
 * once in the nested class's static initializer. No mutable state exists: once the class is
 * initialized every value is fixed. Callers reach a value as ResourceIds.DrawableIds followed by
 * the field name. In declaration order the values rise strictly from 2131165187 to 2131166321, so
 * no two names share a number.
 */
package com.zy.push;

/**
 * Declared final, so no subclass can add to or shadow these names. It has no fields or methods of
 * its own and serves only as the outer name in ResourceIds.DrawableIds. No constructor is written,
 * so Java supplies a public no-argument one, but an instance would carry no state, and every
 * member is reached statically.
 */
public final class ResourceIds
{
    /**
     * A static nested class, so its fields need no ResourceIds instance. Its body is one flat list
     * of int fields plus a single static initializer. It offers no lookup by name or by value, so
     * code that needs a value must name the field directly. Being final, it cannot be extended to
     * add further names under the same class.
     */
    public static final class DrawableIds
    {
        /**
         * Each field written as static final int with a literal initializer is a compile-time
         * constant. The Java compiler copies the number itself into every class that reads it,
         * rather than emitting a field read. A change to any such value, for example this lowest
         * one, 2131165187, is therefore seen only by classes recompiled against the new file.
         * Classes built earlier keep the old number with no error at run time.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131165187;
        public static final int abc_action_bar_item_background_material = 2131165188;
        public static final int abc_btn_borderless_material = 2131165189;
        public static final int abc_btn_check_material = 2131165190;
        /**
         * Values rise strictly down the list but are not gap-free. abc_btn_check_material holds
         * 2131165190 and this field holds 2131165192, so 2131165191 belongs to no name in this
         * class. A second such hole sits at 2131165197, between the two abc_btn_radio fields
         * below. Code that steps from one id to the next by adding one would land on numbers that
         * no field names.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 2131165192;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131165193;
        public static final int abc_btn_colored_material = 2131165194;
        public static final int abc_btn_default_mtrl_shape = 2131165195;
        public static final int abc_btn_radio_material = 2131165196;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131165198;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131165199;
        /**
         * From here to abc_vector_test the run is unbroken: 2131165200 through 2131165272 is 73
         * values across 73 fields. Across the whole abc_ block, 84 fields span 86 values
         * (2131165187 to 2131165272 inclusive). The two extra values are the holes at 2131165191
         * and 2131165197.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165200;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165201;
        public static final int abc_cab_background_internal_bg = 2131165202;
        public static final int abc_cab_background_top_material = 2131165203;
        public static final int abc_cab_background_top_mtrl_alpha = 2131165204;
        public static final int abc_control_background_material = 2131165205;
        public static final int abc_dialog_material_background = 2131165206;
        public static final int abc_edit_text_material = 2131165207;
        public static final int abc_ic_ab_back_material = 2131165208;
        public static final int abc_ic_arrow_drop_right_black_24dp = 2131165209;
        public static final int abc_ic_clear_material = 2131165210;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165211;
        public static final int abc_ic_go_search_api_material = 2131165212;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165213;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131165214;
        public static final int abc_ic_menu_overflow_material = 2131165215;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165216;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165217;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131165218;
        public static final int abc_ic_search_api_material = 2131165219;
        public static final int abc_ic_star_black_16dp = 2131165220;
        public static final int abc_ic_star_black_36dp = 2131165221;
        public static final int abc_ic_star_black_48dp = 2131165222;
        public static final int abc_ic_star_half_black_16dp = 2131165223;
        public static final int abc_ic_star_half_black_36dp = 2131165224;
        public static final int abc_ic_star_half_black_48dp = 2131165225;
        public static final int abc_ic_voice_search_api_material = 2131165226;
        public static final int abc_item_background_holo_dark = 2131165227;
        public static final int abc_item_background_holo_light = 2131165228;
        public static final int abc_list_divider_material = 2131165229;
        public static final int abc_list_divider_mtrl_alpha = 2131165230;
        public static final int abc_list_focused_holo = 2131165231;
        public static final int abc_list_longpressed_holo = 2131165232;
        public static final int abc_list_pressed_holo_dark = 2131165233;
        public static final int abc_list_pressed_holo_light = 2131165234;
        public static final int abc_list_selector_background_transition_holo_dark = 2131165235;
        public static final int abc_list_selector_background_transition_holo_light = 2131165236;
        public static final int abc_list_selector_disabled_holo_dark = 2131165237;
        public static final int abc_list_selector_disabled_holo_light = 2131165238;
        public static final int abc_list_selector_holo_dark = 2131165239;
        public static final int abc_list_selector_holo_light = 2131165240;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165241;
        public static final int abc_popup_background_mtrl_mult = 2131165242;
        public static final int abc_ratingbar_indicator_material = 2131165243;
        public static final int abc_ratingbar_material = 2131165244;
        public static final int abc_ratingbar_small_material = 2131165245;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131165246;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165247;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165248;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131165249;
        public static final int abc_scrubber_track_mtrl_alpha = 2131165250;
        public static final int abc_seekbar_thumb_material = 2131165251;
        public static final int abc_seekbar_tick_mark_material = 2131165252;
        public static final int abc_seekbar_track_material = 2131165253;
        public static final int abc_spinner_mtrl_am_alpha = 2131165254;
        public static final int abc_spinner_textfield_background_material = 2131165255;
        public static final int abc_switch_thumb_material = 2131165256;
        public static final int abc_switch_track_mtrl_alpha = 2131165257;
        public static final int abc_tab_indicator_material = 2131165258;
        public static final int abc_tab_indicator_mtrl_alpha = 2131165259;
        public static final int abc_text_cursor_material = 2131165260;
        public static final int abc_text_select_handle_left_mtrl_dark = 2131165261;
        public static final int abc_text_select_handle_left_mtrl_light = 2131165262;
        public static final int abc_text_select_handle_middle_mtrl_dark = 2131165263;
        public static final int abc_text_select_handle_middle_mtrl_light = 2131165264;
        public static final int abc_text_select_handle_right_mtrl_dark = 2131165265;
        public static final int abc_text_select_handle_right_mtrl_light = 2131165266;
        public static final int abc_textfield_activated_mtrl_alpha = 2131165267;
        public static final int abc_textfield_default_mtrl_alpha = 2131165268;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131165269;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131165270;
        public static final int abc_textfield_search_material = 2131165271;
        public static final int abc_vector_test = 2131165272;
        /**
         * ad_btn_grey holds 2131165273 and the next field, aop_bg_confirm_selector, holds
         * 2131165279, so five numbers, 2131165274 to 2131165278, are unnamed. Holes like this
         * change no field. They only mean that a field's value cannot be inferred from its
         * position in the list.
         */
        public static final int ad_btn_grey = 2131165273;
        public static final int aop_bg_confirm_selector = 2131165279;
        public static final int archievement_retangle = 2131165280;
        public static final int archievement_retangle_c = 2131165281;
        public static final int avatar_bg = 2131165283;
        public static final int banner_mask = 2131165284;
        /**
         * The bg_ block runs from 2131165285 here to 2131165423 at bg_white_round_6. That is 130
         * fields over a span of 139 values, so nine numbers are unnamed. Two fall together at
         * 2131165289 and 2131165290, just before bg_avatar_stroke. The other seven are single:
         * 2131165295, 2131165300, 2131165319, 2131165340, 2131165346, 2131165403 and 2131165405.
         */
        public static final int bg_attend_back = 2131165285;
        public static final int bg_attend_un_back = 2131165286;
        public static final int bg_audio_edit = 2131165287;
        public static final int bg_avatar = 2131165288;
        public static final int bg_avatar_stroke = 2131165291;
        public static final int bg_black30_radius_3 = 2131165292;
        public static final int bg_bottom_alert_count = 2131165293;
        public static final int bg_bottom_button_grey = 2131165294;
        public static final int bg_bottom_publish_guide = 2131165296;
        public static final int bg_bottom_sheet_dialog = 2131165297;
        public static final int bg_btn_follow = 2131165298;
        public static final int bg_btn_voice_template = 2131165299;
        public static final int bg_card_black = 2131165301;
        public static final int bg_card_gradation_black = 2131165302;
        public static final int bg_chat_feedback_tip = 2131165303;
        public static final int bg_co_b7_bottom_radius3 = 2131165304;
        public static final int bg_co_b_radius_3 = 2131165305;
        public static final int bg_co_b_stroke_co_b8_radius_3 = 2131165306;
        public static final int bg_co_btn_green1_radius_3 = 2131165307;
        public static final int bg_comment_detail = 2131165308;
        public static final int bg_comment_dialog = 2131165309;
        public static final int bg_comment_parent = 2131165310;
        public static final int bg_comment_reply_bt = 2131165311;
        public static final int bg_common_disable = 2131165312;
        public static final int bg_common_enable = 2131165313;
        public static final int bg_common_enable_white = 2131165314;
        public static final int bg_container_f6 = 2131165315;
        public static final int bg_discovery_ranking = 2131165316;
        public static final int bg_download_finish_dot = 2131165317;
        public static final int bg_download_float_view = 2131165318;
        public static final int bg_edit_nikename_input = 2131165320;
        public static final int bg_edit_sign_input = 2131165321;
        public static final int bg_get_dog = 2131165322;
        public static final int bg_guide_login_notify = 2131165323;
        public static final int bg_hottopic_attention_all = 2131165324;
        public static final int bg_hottopic_card = 2131165325;
        public static final int bg_image_cover_circular = 2131165326;
        public static final int bg_login_blue = 2131165327;
        public static final int bg_login_button_disable = 2131165328;
        public static final int bg_login_button_enable = 2131165329;
        public static final int bg_login_button_fb = 2131165330;
        public static final int bg_login_button_google = 2131165331;
        public static final int bg_login_grey = 2131165332;
        public static final int bg_login_input_pannel = 2131165333;
        public static final int bg_long_button_blue = 2131165334;
        public static final int bg_media_selected = 2131165335;
        public static final int bg_media_unselected = 2131165336;
        public static final int bg_message_has_followed = 2131165337;
        public static final int bg_message_suspend = 2131165338;
        public static final int bg_msg_note = 2131165339;
        public static final int bg_normal_dialog = 2131165341;
        public static final int bg_number_login_button_disable = 2131165342;
        public static final int bg_number_login_button_enable = 2131165343;
        public static final int bg_percent_progress = 2131165344;
        public static final int bg_permission_dialog = 2131165345;
        public static final int bg_player_bottom_shadow_cover = 2131165347;
        public static final int bg_pop_common = 2131165348;
        public static final int bg_pop_post_operation = 2131165349;
        public static final int bg_post_detail_comment = 2131165350;
        public static final int bg_post_topic_tip = 2131165351;
        public static final int bg_postdetail_video_header_gradient = 2131165352;
        public static final int bg_profile_attend_grey = 2131165353;
        public static final int bg_profile_btn_follow = 2131165354;
        public static final int bg_profile_button_grey = 2131165355;
        public static final int bg_profile_button_red = 2131165356;
        public static final int bg_profile_info = 2131165357;
        public static final int bg_progress = 2131165358;
        public static final int bg_publish_send_c = 2131165359;
        public static final int bg_publish_send_s = 2131165360;
        public static final int bg_publisher_topic_name = 2131165361;
        public static final int bg_push_permission_dialog = 2131165362;
        public static final int bg_radius15_white20 = 2131165363;
        public static final int bg_radius3_b7 = 2131165364;
        public static final int bg_radius3_l2 = 2131165365;
        public static final int bg_radius3_stroke_ct15 = 2131165366;
        public static final int bg_radius4_black10 = 2131165367;
        public static final int bg_radius5_b7 = 2131165368;
        public static final int bg_radius6_black10 = 2131165369;
        public static final int bg_radius6_select_topic_search = 2131165370;
        /**
         * Names are ordered by character code, not by visual grouping.
         * bg_radius6_select_topic_search (2131165370) sits before this field (2131165371) because
         * the digit 6 (code 54) sorts ahead of the underscore (code 95), which in turn sorts ahead
         * of every lowercase letter. A new field placed by that rule keeps the list searchable by
         * eye. For the strict ascent to hold, its value must lie above its predecessor's and below
         * its successor's.
         */
        public static final int bg_radius_12_b7 = 2131165371;
        public static final int bg_radius_12_black40 = 2131165372;
        public static final int bg_radius_12_black80 = 2131165373;
        public static final int bg_radius_15_co_b6 = 2131165374;
        public static final int bg_radius_18_yellow = 2131165375;
        public static final int bg_radius_21_grep = 2131165376;
        public static final int bg_radius_24_yellow = 2131165377;
        public static final int bg_radius_6_black80 = 2131165378;
        public static final int bg_radius_gery_2dp = 2131165379;
        public static final int bg_radius_top_12_white = 2131165380;
        public static final int bg_rating_star = 2131165381;
        public static final int bg_red_circle = 2131165382;
        public static final int bg_red_circle_8dp = 2131165383;
        public static final int bg_red_circle_t = 2131165384;
        public static final int bg_region_search = 2131165385;
        public static final int bg_report_reason_edit = 2131165386;
        public static final int bg_review_point_b = 2131165387;
        public static final int bg_review_point_bg = 2131165388;
        public static final int bg_review_point_g = 2131165389;
        public static final int bg_review_point_o = 2131165390;
        public static final int bg_review_point_p = 2131165391;
        public static final int bg_round_back = 2131165392;
        public static final int bg_round_blue_border = 2131165393;
        public static final int bg_round_grey_90 = 2131165394;
        public static final int bg_round_grey_border = 2131165395;
        public static final int bg_search_container = 2131165396;
        public static final int bg_self_ad_dialog_cancel = 2131165397;
        public static final int bg_shadow_back_empty = 2131165398;
        public static final int bg_share_img_normal = 2131165399;
        public static final int bg_share_img_select = 2131165400;
        public static final int bg_share_screen_shadow = 2131165401;
        public static final int bg_sound_wave_player = 2131165402;
        public static final int bg_splash_container = 2131165404;
        public static final int bg_tab_topic_search = 2131165406;
        public static final int bg_tedium_cancel = 2131165407;
        public static final int bg_tedium_confirm = 2131165408;
        public static final int bg_tedium_edit_text = 2131165409;
        public static final int bg_tips_orange = 2131165410;
        public static final int bg_topic_attend_white = 2131165411;
        public static final int bg_topic_cover_thumb = 2131165412;
        public static final int bg_topic_follow_status = 2131165413;
        public static final int bg_upload_redpoint = 2131165414;
        public static final int bg_video_overlay_bottom = 2131165415;
        public static final int bg_video_player_header = 2131165416;
        public static final int bg_view_gift_help = 2131165417;
        public static final int bg_voice_post = 2131165418;
        public static final int bg_voice_record = 2131165419;
        public static final int bg_voice_template = 2131165420;
        public static final int bg_voice_tips = 2131165421;
        public static final int bg_volume_seek_bar = 2131165422;
        public static final int bg_white_round_6 = 2131165423;
        /**
         * bn_blue_selector holds 2131165424 and btn_soundwaveplayer_play holds 2131165443, so 18
         * values, 2131165425 through 2131165442, are unnamed. This is the first large jump after
         * the dense bg_ block.
         */
        public static final int bn_blue_selector = 2131165424;
        public static final int btn_soundwaveplayer_play = 2131165443;
        /**
         * c_post_fire comes before captcha_dialog_bg because the underscore (code 95) sorts below
         * the letter a (code 97). Its value, 2131165445, likewise sits below captcha_dialog_bg's
         * 2131165446. The value 2131165444, between it and the previous field, is unnamed.
         */
        public static final int c_post_fire = 2131165445;
        public static final int captcha_dialog_bg = 2131165446;
        public static final int card_icon_back = 2131165447;
        public static final int chat_image_holder = 2131165448;
        public static final int chat_item_bottom_bg = 2131165449;
        public static final int chat_item_top_bg = 2131165450;
        public static final int chat_me_voice = 2131165451;
        public static final int chat_other_item_bg = 2131165452;
        public static final int chat_other_voice = 2131165453;
        public static final int chat_self_item_bg = 2131165454;
        /**
         * chat_self_item_bg ends at 2131165454 and this field jumps to 2131165478, 24 higher, so
         * 23 values lie unnamed. cover_edit_avatar then jumps again, from 2131165478 to
         * 2131165499, skipping 20 more. Two neighbours in the list can therefore differ by far
         * more than one.
         */
        public static final int common_edit_bg_normal = 2131165478;
        public static final int cover_edit_avatar = 2131165499;
        public static final int cover_topic_content_thumb = 2131165500;
        public static final int crumb_setting_help = 2131165501;
        public static final int cursor_yellow = 2131165502;
        public static final int dialog_comment_dirty_confirm = 2131165503;
        public static final int dialog_left_btn_bg = 2131165504;
        public static final int dialog_right_btn_bg = 2131165505;
        public static final int dialog_tips_bg = 2131165506;
        public static final int divider_line = 2131165507;
        public static final int download_btn_red = 2131165508;
        /**
         * download_btn_red holds 2131165508 and this field holds 2131165510, so 2131165509 is
         * unnamed. Just below, edit_input_bg at 2131165515 follows draw_loading at 2131165511,
         * leaving three more unnamed values, 2131165512 to 2131165514.
         */
        public static final int download_progressbar_drawable = 2131165510;
        public static final int draw_loading = 2131165511;
        public static final int edit_input_bg = 2131165515;
        public static final int edit_input_line = 2131165516;
        /**
         * Eleven values, 2131165517 to 2131165527, separate this field from edit_input_line. Six
         * more, 2131165529 to 2131165534, lie between it and head_loading_grey at 2131165535.
         */
        public static final int follow_btn_blue = 2131165528;
        public static final int head_loading_grey = 2131165535;
        /**
         * The hi_live_ block covers 2131165536 through 2131165624, which is 89 values for 88
         * fields. Its one unnamed value is 2131165595, between hi_live_ic_room_type_game and
         * hi_live_ic_supremacy. Every field in this block is a literal constant except
         * hi_live_update_logo, whose number is assigned by the static initializer at the end of
         * the class.
         */
        public static final int hi_live_bg_dialog_message = 2131165536;
        public static final int hi_live_bg_egret = 2131165537;
        public static final int hi_live_bg_first_recharge_tag = 2131165538;
        public static final int hi_live_bg_item_xendit_recharge = 2131165539;
        public static final int hi_live_bg_item_xendit_recharge_default = 2131165540;
        public static final int hi_live_bg_item_xendit_recharge_selected = 2131165541;
        public static final int hi_live_bg_live_bullet_game_jump = 2131165542;
        public static final int hi_live_bg_live_charge = 2131165543;
        public static final int hi_live_bg_live_charge_insufficient_balance = 2131165544;
        public static final int hi_live_bg_live_cover = 2131165545;
        public static final int hi_live_bg_live_cover_out1 = 2131165546;
        public static final int hi_live_bg_live_game_guide = 2131165547;
        public static final int hi_live_bg_live_type = 2131165548;
        public static final int hi_live_bg_login_out1 = 2131165549;
        public static final int hi_live_bg_login_safe_1 = 2131165550;
        public static final int hi_live_bg_login_safe_2 = 2131165551;
        public static final int hi_live_bg_me_header = 2131165552;
        public static final int hi_live_bg_me_header_out1 = 2131165553;
        public static final int hi_live_bg_me_live = 2131165554;
        public static final int hi_live_bg_me_live_out1 = 2131165555;
        public static final int hi_live_bg_me_user_info = 2131165556;
        public static final int hi_live_bg_me_wallet_cover = 2131165557;
        public static final int hi_live_bg_me_wallet_guide = 2131165558;
        public static final int hi_live_bg_member_profile_cancel_follow = 2131165559;
        public static final int hi_live_bg_member_profile_follow = 2131165560;
        public static final int hi_live_bg_supremacy = 2131165561;
        public static final int hi_live_bg_supremacy_empty_hint = 2131165562;
        public static final int hi_live_bg_supremacy_send_gift = 2131165563;
        public static final int hi_live_bg_xendit_recharge = 2131165564;
        public static final int hi_live_charge_room_charge = 2131165565;
        public static final int hi_live_charge_room_close = 2131165566;
        public static final int hi_live_charge_room_diamond = 2131165567;
        public static final int hi_live_charge_room_hint_left = 2131165568;
        public static final int hi_live_charge_room_hint_right = 2131165569;
        public static final int hi_live_charge_room_insufficient_balance_cancel = 2131165570;
        public static final int hi_live_charge_room_insufficient_balance_recharge = 2131165571;
        public static final int hi_live_charge_room_price_diamond = 2131165572;
        public static final int hi_live_game_room_diamond = 2131165573;
        public static final int hi_live_ic_arrow_right = 2131165574;
        public static final int hi_live_ic_avatar_default = 2131165575;
        public static final int hi_live_ic_avatar_default_out1 = 2131165576;
        public static final int hi_live_ic_charge_room_price = 2131165577;
        public static final int hi_live_ic_first_recharge_live = 2131165578;
        public static final int hi_live_ic_first_recharge_me = 2131165579;
        public static final int hi_live_ic_fission_live = 2131165580;
        public static final int hi_live_ic_game = 2131165581;
        public static final int hi_live_ic_icon = 2131165582;
        public static final int hi_live_ic_live_charge = 2131165583;
        public static final int hi_live_ic_live_end_avatar = 2131165584;
        public static final int hi_live_ic_live_game = 2131165585;
        public static final int hi_live_ic_live_game_guide = 2131165586;
        public static final int hi_live_ic_live_normal = 2131165587;
        public static final int hi_live_ic_login = 2131165588;
        public static final int hi_live_ic_login_out1 = 2131165589;
        public static final int hi_live_ic_me_wallet_guide_arrow = 2131165590;
        public static final int hi_live_ic_message_start_live = 2131165591;
        public static final int hi_live_ic_more = 2131165592;
        public static final int hi_live_ic_room_type_charge = 2131165593;
        public static final int hi_live_ic_room_type_game = 2131165594;
        public static final int hi_live_ic_supremacy = 2131165596;
        public static final int hi_live_ic_supremacy_big = 2131165597;
        public static final int hi_live_ic_supremacy_empty = 2131165598;
        public static final int hi_live_ic_supremacy_empty_big = 2131165599;
        public static final int hi_live_ic_supremacy_text = 2131165600;
        public static final int hi_live_ic_supremacy_text_big = 2131165601;
        public static final int hi_live_ic_tab_fission = 2131165602;
        public static final int hi_live_ic_tab_fission_default = 2131165603;
        public static final int hi_live_ic_tab_fission_default_out1 = 2131165604;
        public static final int hi_live_ic_tab_fission_out1 = 2131165605;
        public static final int hi_live_ic_tab_fission_selected = 2131165606;
        public static final int hi_live_ic_tab_fission_selected_out1 = 2131165607;
        public static final int hi_live_ic_tab_game = 2131165608;
        public static final int hi_live_ic_tab_game_default = 2131165609;
        public static final int hi_live_ic_tab_game_default_out1 = 2131165610;
        public static final int hi_live_ic_tab_game_out1 = 2131165611;
        public static final int hi_live_ic_tab_game_selected = 2131165612;
        public static final int hi_live_ic_tab_game_selected_out1 = 2131165613;
        public static final int hi_live_ic_tab_home_default_out1 = 2131165614;
        public static final int hi_live_ic_tab_home_out1 = 2131165615;
        public static final int hi_live_ic_tab_home_selected_out1 = 2131165616;
        public static final int hi_live_ic_tab_me_default_out1 = 2131165617;
        public static final int hi_live_ic_tab_me_out1 = 2131165618;
        public static final int hi_live_ic_tab_me_selected_out1 = 2131165619;
        public static final int hi_live_ic_tab_message_default_out1 = 2131165620;
        public static final int hi_live_ic_tab_message_out1 = 2131165621;
        public static final int hi_live_ic_tab_message_selected_out1 = 2131165622;
        /**
         * Declared final with no initializer, so Java requires exactly one assignment. The static
         * block at the end of DrawableIds makes it with 2131165623, between its neighbours
         * 2131165622 and 2131165624. Because the value is not in the declaration, this field is
         * not a compile-time constant. Each read compiles to a field access, it cannot serve as a
         * switch case label or an annotation element, and reading it triggers initialization of
         * DrawableIds. Reads of the literal fields are inlined instead.
         */
        public static final int hi_live_update_logo;
        /**
         * This field and hi_live_update_logo react differently when a value changes. A new number
         * for hi_live_update_logo reaches callers once this class alone is rebuilt, since they
         * read the field at run time. A new number here reaches them only after the callers
         * themselves are recompiled, since the compiler copied 2131165624 into them.
         */
        public static final int hi_live_update_logo_out1 = 2131165624;
        /**
         * The ic_ block runs from 2131165625 here to 2131165853 at ic_youth_protection_selected.
         * That is 211 fields across 229 values, so 18 numbers are unnamed. Examples are 2131165631
         * before ic_arrow_right, 2131165634 to 2131165636 before ic_card_download_hl, and
         * 2131165646 before ic_clear_searchkey.
         */
        public static final int ic_ad_player_sound = 2131165625;
        public static final int ic_ad_player_sound_mute = 2131165626;
        public static final int ic_ad_player_sound_normal = 2131165627;
        public static final int ic_ad_watermark = 2131165628;
        public static final int ic_add_picture = 2131165629;
        public static final int ic_addfriends = 2131165630;
        public static final int ic_arrow_right = 2131165632;
        public static final int ic_arrow_right_light = 2131165633;
        public static final int ic_card_download_hl = 2131165637;
        public static final int ic_card_link = 2131165638;
        public static final int ic_card_link_green = 2131165639;
        public static final int ic_carddetail_follow = 2131165640;
        public static final int ic_carddetail_followed = 2131165641;
        public static final int ic_chat_avatar_feedback = 2131165642;
        public static final int ic_chat_emoji = 2131165643;
        public static final int ic_check_first_video_play_tip_checked = 2131165644;
        public static final int ic_check_first_video_play_tip_unchecked = 2131165645;
        public static final int ic_clear_searchkey = 2131165647;
        public static final int ic_comment_at = 2131165648;
        public static final int ic_comment_close = 2131165649;
        public static final int ic_comment_god = 2131165650;
        public static final int ic_comment_like_seleted = 2131165651;
        public static final int ic_comment_like_unseleted = 2131165652;
        public static final int ic_comment_long_press_reply = 2131165653;
        public static final int ic_comment_secondcomment_loading = 2131165654;
        public static final int ic_comment_secondcomment_more = 2131165655;
        public static final int ic_comment_title_new = 2131165656;
        public static final int ic_covid19_more = 2131165657;
        public static final int ic_delete = 2131165658;
        public static final int ic_dialog_rate_star_selected = 2131165659;
        public static final int ic_dialog_rate_star_unselected = 2131165660;
        public static final int ic_discovery_leaderboard_no1 = 2131165661;
        public static final int ic_discovery_leaderboard_no2 = 2131165662;
        public static final int ic_discovery_leaderboard_no3 = 2131165663;
        public static final int ic_discovery_more = 2131165664;
        public static final int ic_discovery_refresh = 2131165665;
        public static final int ic_discovery_tags_follow = 2131165666;
        public static final int ic_discovery_trend_emotion = 2131165667;
        public static final int ic_discovery_trend_music = 2131165668;
        public static final int ic_discovery_trend_muslim = 2131165669;
        public static final int ic_download_cancel = 2131165670;
        public static final int ic_edit_avatar = 2131165671;
        public static final int ic_feedback_undo = 2131165674;
        public static final int ic_find_toast_bg = 2131165675;
        public static final int ic_find_toast_triangle = 2131165676;
        public static final int ic_fire_ani = 2131165677;
        public static final int ic_gender_female_selected = 2131165679;
        public static final int ic_gender_female_unselected = 2131165680;
        public static final int ic_gender_male_selected = 2131165681;
        public static final int ic_gender_male_unselected = 2131165682;
        public static final int ic_global_into = 2131165684;
        public static final int ic_global_more_black_14 = 2131165685;
        public static final int ic_global_more_black_20 = 2131165686;
        public static final int ic_global_more_gray_14 = 2131165687;
        public static final int ic_home_floating = 2131165689;
        public static final int ic_hot_topic = 2131165690;
        public static final int ic_keyboard = 2131165691;
        public static final int ic_last_winners_title_monthly = 2131165692;
        public static final int ic_last_winners_title_weekly = 2131165693;
        public static final int ic_live_navbar_live = 2131165695;
        public static final int ic_login_password_unvisible = 2131165696;
        public static final int ic_login_password_visible = 2131165697;
        public static final int ic_login_profile_boy = 2131165698;
        public static final int ic_login_profile_girl = 2131165699;
        /**
         * In each ic_main_tab_ pair the _default name sorts before _selected (d before s), so its
         * value is one lower. Discovery holds 2131165700 and 2131165701, and home holds 2131165702
         * and 2131165703. Nothing in this class ties the two members of a pair together beyond
         * that adjacency.
         */
        public static final int ic_main_tab_discovery_default = 2131165700;
        public static final int ic_main_tab_discovery_selected = 2131165701;
        public static final int ic_main_tab_home_default = 2131165702;
        public static final int ic_main_tab_home_selected = 2131165703;
        public static final int ic_main_tab_message_default = 2131165704;
        public static final int ic_main_tab_message_selected = 2131165705;
        public static final int ic_main_tab_my_default = 2131165706;
        public static final int ic_main_tab_my_selected = 2131165707;
        public static final int ic_main_tab_post = 2131165708;
        public static final int ic_massage_chat_picture = 2131165709;
        public static final int ic_massage_chat_send_gray = 2131165710;
        public static final int ic_massage_chat_send_hl = 2131165711;
        public static final int ic_media_video_flag = 2131165712;
        public static final int ic_my_comment = 2131165713;
        public static final int ic_my_darkmode = 2131165714;
        public static final int ic_my_download = 2131165715;
        public static final int ic_my_feedback = 2131165716;
        public static final int ic_my_feedback_out1 = 2131165717;
        public static final int ic_my_fission = 2131165718;
        public static final int ic_my_fission_countdown = 2131165719;
        public static final int ic_my_fission_out1 = 2131165720;
        public static final int ic_my_gamecenter = 2131165721;
        public static final int ic_my_gift = 2131165722;
        public static final int ic_my_history = 2131165723;
        public static final int ic_my_like = 2131165724;
        public static final int ic_my_liverecord = 2131165725;
        public static final int ic_my_login_delete = 2131165726;
        public static final int ic_my_login_facebook = 2131165727;
        public static final int ic_my_login_google = 2131165728;
        public static final int ic_my_login_other = 2131165729;
        public static final int ic_my_login_phone = 2131165730;
        public static final int ic_my_post = 2131165731;
        public static final int ic_my_setting = 2131165732;
        public static final int ic_my_setting_out1 = 2131165733;
        public static final int ic_my_task_coin = 2131165734;
        public static final int ic_my_taskcenter = 2131165735;
        public static final int ic_my_update = 2131165736;
        public static final int ic_my_wallet = 2131165737;
        public static final int ic_my_wallet_out1 = 2131165738;
        public static final int ic_navbar_creat = 2131165739;
        public static final int ic_navbar_delete = 2131165740;
        public static final int ic_navbar_download = 2131165741;
        public static final int ic_navbar_dropdown = 2131165742;
        public static final int ic_navbar_dropup = 2131165743;
        public static final int ic_navbar_edit = 2131165744;
        public static final int ic_navbar_feedback = 2131165745;
        public static final int ic_navbar_massage = 2131165746;
        public static final int ic_navbar_more = 2131165747;
        public static final int ic_navbar_more_white = 2131165748;
        public static final int ic_navbar_profile_edit = 2131165749;
        public static final int ic_navbar_setting = 2131165750;
        public static final int ic_notification_notification = 2131165751;
        public static final int ic_notification_official = 2131165752;
        public static final int ic_notification_official_logo = 2131165753;
        public static final int ic_notification_topentrance_chat = 2131165754;
        public static final int ic_notification_topentrance_followers = 2131165755;
        public static final int ic_notification_topentrance_likes = 2131165756;
        public static final int ic_notify_video_flag = 2131165757;
        public static final int ic_player_voice_off = 2131165759;
        public static final int ic_player_voice_on = 2131165760;
        /**
         * Two holes precede this field. 2131165758 lies unnamed between ic_notify_video_flag
         * (2131165757) and ic_player_voice_off (2131165759). Four more, 2131165761 to 2131165764,
         * lie between ic_player_voice_on (2131165760) and this field's 2131165765.
         */
        public static final int ic_post_comment = 2131165765;
        public static final int ic_post_dislike = 2131165766;
        public static final int ic_post_feedback = 2131165767;
        public static final int ic_post_like_selected = 2131165768;
        public static final int ic_post_like_unselecten = 2131165769;
        public static final int ic_post_operation_delete = 2131165770;
        public static final int ic_post_operation_dislike = 2131165771;
        public static final int ic_post_operation_report = 2131165772;
        public static final int ic_post_post = 2131165773;
        public static final int ic_post_share = 2131165774;
        public static final int ic_post_share_line = 2131165775;
        public static final int ic_post_share_line_hl = 2131165776;
        public static final int ic_post_share_whatsapp = 2131165777;
        public static final int ic_post_share_whatsapp_hl = 2131165778;
        public static final int ic_post_topic = 2131165779;
        public static final int ic_post_topic_mark = 2131165780;
        public static final int ic_profile_boy = 2131165781;
        public static final int ic_profile_boy_gray = 2131165782;
        public static final int ic_profile_girl = 2131165783;
        public static final int ic_profile_girl_gray = 2131165784;
        public static final int ic_profile_head_choose = 2131165785;
        public static final int ic_profile_head_photo = 2131165786;
        public static final int ic_profile_topgifter = 2131165787;
        public static final int ic_publish_voice = 2131165788;
        public static final int ic_record_voice = 2131165789;
        public static final int ic_report_reason_ads = 2131165790;
        public static final int ic_report_reason_inappropreate = 2131165791;
        public static final int ic_report_reason_not_interested = 2131165792;
        public static final int ic_right_arrow_ct3 = 2131165793;
        public static final int ic_scroll_bar_thumb = 2131165794;
        public static final int ic_search = 2131165795;
        public static final int ic_search_delete = 2131165796;
        public static final int ic_search_history = 2131165797;
        public static final int ic_search_recommend = 2131165798;
        public static final int ic_see_more_grey = 2131165799;
        public static final int ic_seek_friends_contact = 2131165800;
        public static final int ic_seek_friends_entrance = 2131165801;
        public static final int ic_setting_about = 2131165803;
        public static final int ic_setting_auto_refresh = 2131165804;
        public static final int ic_setting_blockedlist = 2131165805;
        public static final int ic_setting_clear_cache = 2131165806;
        public static final int ic_setting_log_out = 2131165807;
        public static final int ic_setting_play_in_wifi = 2131165808;
        public static final int ic_setting_privacy = 2131165809;
        public static final int ic_setting_push = 2131165810;
        public static final int ic_setting_rate = 2131165811;
        public static final int ic_setting_share = 2131165812;
        public static final int ic_sound_wave_white = 2131165813;
        public static final int ic_sound_wave_yellow = 2131165814;
        public static final int ic_soundwaveplayer_pause = 2131165815;
        public static final int ic_soundwaveplayer_play = 2131165816;
        /**
         * The ic_superlike_ fields are ordered by comparing characters, not by the number in the
         * name. ic_superlike_10 (2131165818) and ic_superlike_101 (2131165819) come before
         * ic_superlike_3 (2131165835), since the character 1 sorts below 3. Code that wants these
         * by numeric suffix cannot take them in declaration or value order. The suffix 20 maps to
         * 2131165834, and 3 maps to the very next value, 2131165835.
         */
        public static final int ic_superlike_1 = 2131165817;
        public static final int ic_superlike_10 = 2131165818;
        public static final int ic_superlike_101 = 2131165819;
        public static final int ic_superlike_102 = 2131165820;
        public static final int ic_superlike_103 = 2131165821;
        public static final int ic_superlike_104 = 2131165822;
        public static final int ic_superlike_105 = 2131165823;
        public static final int ic_superlike_106 = 2131165824;
        public static final int ic_superlike_11 = 2131165825;
        public static final int ic_superlike_12 = 2131165826;
        public static final int ic_superlike_13 = 2131165827;
        public static final int ic_superlike_14 = 2131165828;
        public static final int ic_superlike_15 = 2131165829;
        public static final int ic_superlike_16 = 2131165830;
        public static final int ic_superlike_17 = 2131165831;
        public static final int ic_superlike_18 = 2131165832;
        public static final int ic_superlike_19 = 2131165833;
        public static final int ic_superlike_20 = 2131165834;
        public static final int ic_superlike_3 = 2131165835;
        public static final int ic_superlike_4 = 2131165836;
        public static final int ic_superlike_5 = 2131165837;
        public static final int ic_superlike_6 = 2131165838;
        public static final int ic_superlike_7 = 2131165839;
        public static final int ic_superlike_8 = 2131165840;
        public static final int ic_superlike_9 = 2131165841;
        public static final int ic_tab_topic_search = 2131165842;
        public static final int ic_tag_more = 2131165843;
        public static final int ic_title_home_page = 2131165844;
        public static final int ic_topic_black = 2131165845;
        public static final int ic_topic_cover = 2131165846;
        public static final int ic_topic_create = 2131165847;
        public static final int ic_topic_create_change_cover = 2131165848;
        public static final int ic_user_operation_block = 2131165850;
        public static final int ic_userinfo_change = 2131165851;
        public static final int ic_view_gift_help = 2131165852;
        public static final int ic_youth_protection_selected = 2131165853;
        /**
         * The icon_ block spans 2131165854 to 2131165887: 33 fields over 34 values. Its one
         * unnamed number is 2131165859, just before icon_draft_upload_fold.
         */
        public static final int icon_authentication_small = 2131165854;
        public static final int icon_checkupdate_cancel = 2131165855;
        public static final int icon_city_wide = 2131165856;
        public static final int icon_comment_callback = 2131165857;
        public static final int icon_comment_play = 2131165858;
        public static final int icon_draft_upload_fold = 2131165860;
        public static final int icon_draft_upload_normal = 2131165861;
        public static final int icon_draft_upload_retry = 2131165862;
        /**
         * icon_jz_btn_pause (2131165863) sits among the icon_ names rather than beside the jz_
         * fields, because ordering compares the whole name from its first character. A search by
         * the jz_ prefix alone misses these four fields.
         */
        public static final int icon_jz_btn_pause = 2131165863;
        public static final int icon_jz_btn_play = 2131165864;
        public static final int icon_jz_play_pause = 2131165865;
        public static final int icon_jz_play_start = 2131165866;
        public static final int icon_login_facebook = 2131165867;
        public static final int icon_login_facebook_out1 = 2131165868;
        public static final int icon_login_google = 2131165869;
        public static final int icon_login_google_out1 = 2131165870;
        public static final int icon_login_phone = 2131165871;
        public static final int icon_login_phone_out1 = 2131165872;
        public static final int icon_message_max = 2131165873;
        public static final int icon_post_spark = 2131165874;
        public static final int icon_redpoint = 2131165875;
        public static final int icon_selected_img = 2131165876;
        public static final int icon_upload_bg = 2131165877;
        public static final int icon_upload_close = 2131165878;
        public static final int icon_video_loading_new = 2131165879;
        public static final int icon_video_pause_xl = 2131165880;
        public static final int icon_video_play_xl = 2131165881;
        public static final int icon_video_refresh = 2131165882;
        public static final int icon_video_replay = 2131165883;
        public static final int icon_video_replay_n = 2131165884;
        public static final int icon_video_retry = 2131165885;
        public static final int icon_youth_protection_unbrella = 2131165886;
        public static final int icon_youth_protection_unbrella_red = 2131165887;
        /**
         * image_ and img_ fields fill 2131165888 through 2131165898 with no hole, eleven fields
         * for eleven values. image_topic_bg_n precedes the img_ names because a sorts before g at
         * the third character.
         */
        public static final int image_topic_bg_n = 2131165888;
        public static final int img_bg_detail_like_up = 2131165889;
        public static final int img_bg_like_down = 2131165890;
        public static final int img_bg_like_up = 2131165891;
        public static final int img_guide_attitude = 2131165892;
        public static final int img_pressed_record = 2131165893;
        public static final int img_profile_recommended_tip = 2131165894;
        public static final int img_splash_top = 2131165895;
        public static final int img_splash_top_out1 = 2131165896;
        public static final int img_template_stroke = 2131165897;
        public static final int img_video_cut_slider = 2131165898;
        /**
         * This field opens at 2131165902, after img_video_cut_slider's 2131165898, so 2131165899
         * to 2131165901 are unnamed. Within the indicator_ group each _night name sits directly
         * after the name it extends: 2131165902 is followed by 2131165903, and 2131165904 by
         * 2131165905.
         */
        public static final int indicator_banner_selected = 2131165902;
        public static final int indicator_banner_selected_night = 2131165903;
        public static final int indicator_banner_unselect = 2131165904;
        public static final int indicator_banner_unselect_night = 2131165905;
        /**
         * The jz_ block is fully contiguous: 37 fields hold exactly the 37 values from 2131165906
         * to 2131165942. Here, and only in such stretches, a field's value equals the first value
         * plus its offset in the block.
         */
        public static final int jz_add_volume = 2131165906;
        public static final int jz_back_normal = 2131165907;
        public static final int jz_back_tiny_normal = 2131165908;
        public static final int jz_back_tiny_pressed = 2131165909;
        public static final int jz_backward_icon = 2131165910;
        public static final int jz_battery_level_10 = 2131165911;
        public static final int jz_bottom_bg = 2131165912;
        public static final int jz_bottom_progress = 2131165913;
        public static final int jz_bottom_seek_progress = 2131165914;
        public static final int jz_bottom_seek_thumb = 2131165915;
        public static final int jz_bottom_seek_thumb_n = 2131165916;
        public static final int jz_brightness_video = 2131165917;
        public static final int jz_clarity_popwindow_bg = 2131165918;
        public static final int jz_click_back_tiny_selector = 2131165919;
        public static final int jz_click_pause_selector = 2131165920;
        public static final int jz_click_play_selector = 2131165921;
        public static final int jz_click_replay_selector = 2131165922;
        public static final int jz_close_volume = 2131165923;
        public static final int jz_dialog_progress = 2131165924;
        public static final int jz_dialog_progress_bg = 2131165925;
        public static final int jz_enlarge = 2131165926;
        public static final int jz_forward_icon = 2131165927;
        public static final int jz_lite_bottom_seek = 2131165928;
        public static final int jz_lite_seek_normal = 2131165929;
        public static final int jz_lite_seek_press = 2131165930;
        public static final int jz_loading = 2131165931;
        public static final int jz_pause_normal = 2131165932;
        public static final int jz_pause_pressed = 2131165933;
        public static final int jz_play_normal = 2131165934;
        public static final int jz_play_pressed = 2131165935;
        public static final int jz_restart_normal = 2131165936;
        public static final int jz_restart_pressed = 2131165937;
        public static final int jz_seek_thumb_normal = 2131165938;
        public static final int jz_seek_thumb_normal_n = 2131165939;
        public static final int jz_seek_thumb_pressed = 2131165940;
        public static final int jz_seek_thumb_pressed_n = 2131165941;
        public static final int jz_shrink = 2131165942;
        /**
         * Here the suffix and the value agree: layer_play_img_07 is 2131165944 + 7 = 2131165951,
         * and _10 is 2131165954. Nothing in this class enforces that link, and the ic_superlike_
         * fields show that suffixes need not track values. 2131165943, between jz_shrink and this
         * field, is unnamed.
         */
        public static final int layer_play_img_00 = 2131165944;
        public static final int layer_play_img_01 = 2131165945;
        public static final int layer_play_img_02 = 2131165946;
        public static final int layer_play_img_03 = 2131165947;
        public static final int layer_play_img_04 = 2131165948;
        public static final int layer_play_img_05 = 2131165949;
        public static final int layer_play_img_06 = 2131165950;
        public static final int layer_play_img_07 = 2131165951;
        public static final int layer_play_img_08 = 2131165952;
        public static final int layer_play_img_09 = 2131165953;
        public static final int layer_play_img_10 = 2131165954;
        /**
         * This field jumps from layer_play_img_10's 2131165954 to 2131166053, a difference of 99,
         * so 98 values are unnamed. That is the second-largest hole in the class; only the one
         * before ucrop_ic_angle is wider.
         */
        public static final int loading = 2131166053;
        public static final int login_blue_selector = 2131166054;
        public static final int male_selector = 2131166055;
        public static final int mask_post_video = 2131166056;
        /**
         * me_message_sound_3 holds 2131166057 and media_window_bg holds 2131166059, so 2131166058
         * is unnamed. Ten more, 2131166060 to 2131166069, separate media_window_bg from next_img.
         */
        public static final int me_message_sound_3 = 2131166057;
        public static final int media_window_bg = 2131166059;
        public static final int next_img = 2131166070;
        public static final int normal_loading = 2131166071;
        /**
         * The notification_ and notify_ fields hold twelve consecutive values, 2131166072 to
         * 2131166083. pic_banner_covid19 follows at 2131166085, leaving 2131166084 unnamed.
         */
        public static final int notification_action_background = 2131166072;
        public static final int notification_bg = 2131166073;
        public static final int notification_bg_low = 2131166074;
        public static final int notification_bg_low_normal = 2131166075;
        public static final int notification_bg_low_pressed = 2131166076;
        public static final int notification_bg_normal = 2131166077;
        public static final int notification_bg_normal_pressed = 2131166078;
        public static final int notification_icon_background = 2131166079;
        public static final int notification_template_icon_bg = 2131166080;
        public static final int notification_template_icon_low_bg = 2131166081;
        public static final int notification_tile_bg = 2131166082;
        public static final int notify_panel_notification_icon_bg = 2131166083;
        public static final int pic_banner_covid19 = 2131166085;
        public static final int pic_live_pk_avatar_blue_default = 2131166086;
        public static final int pic_live_pk_avatar_pink_default = 2131166087;
        /**
         * Fifteen values, 2131166088 to 2131166102, lie unnamed before this field. Smaller holes
         * follow: 2131166104 to 2131166106 before publish_opt_dialog_bg, and 2131166109 before
         * reason_selector.
         */
        public static final int preview_indicator_bg = 2131166103;
        public static final int publish_opt_dialog_bg = 2131166107;
        public static final int push_dialog_message_close = 2131166108;
        public static final int reason_selector = 2131166110;
        public static final int recommend_video_cover = 2131166111;
        public static final int refresh_state_bg = 2131166112;
        public static final int retry_bg = 2131166113;
        public static final int role_guanfang = 2131166114;
        public static final int role_louzhu = 2131166115;
        public static final int round_comment_bg = 2131166116;
        public static final int scrollbar_transparent = 2131166117;
        /**
         * The selector_ block spans 2131166119 to 2131166146: 19 fields over 28 values, so nine
         * are unnamed. Four are 2131166121 to 2131166124, two are 2131166131 and 2131166132, and
         * the last three fall singly at 2131166137, 2131166142 and 2131166144.
         */
        public static final int selector_bg_common_botton = 2131166119;
        public static final int selector_bg_common_botton_reverse = 2131166120;
        public static final int selector_chat_send = 2131166125;
        public static final int selector_check_first_video_play_tip = 2131166126;
        public static final int selector_click_play_img = 2131166127;
        public static final int selector_click_play_t = 2131166128;
        public static final int selector_edit_info_save = 2131166129;
        public static final int selector_edit_nikename_continue = 2131166130;
        public static final int selector_ic_comment_like = 2131166133;
        public static final int selector_ic_comment_like_new = 2131166134;
        public static final int selector_ic_post_like = 2131166135;
        public static final int selector_ic_post_like_b = 2131166136;
        public static final int selector_media_image = 2131166138;
        public static final int selector_media_video = 2131166139;
        public static final int selector_profile_gender_female = 2131166140;
        public static final int selector_profile_gender_male = 2131166141;
        public static final int selector_switch = 2131166143;
        public static final int selector_youth_protection_prefix = 2131166145;
        public static final int selector_youth_protection_unbrella = 2131166146;
        /**
         * sheet_bg at 2131166173 follows selector_youth_protection_unbrella at 2131166146, so 26
         * values are unnamed. switch_thumb then follows stat_sys_third_app_notify after a further
         * seven, 2131166176 to 2131166182.
         */
        public static final int sheet_bg = 2131166173;
        public static final int skeleton_circle_view = 2131166174;
        public static final int stat_sys_third_app_notify = 2131166175;
        public static final int switch_thumb = 2131166183;
        public static final int switch_track = 2131166184;
        public static final int switch_track_off = 2131166185;
        public static final int switch_track_on = 2131166186;
        /**
         * The four tab_selector_ fields hold consecutive values, 2131166187 to 2131166190.
         * text_cursor_drawable then skips seven, 2131166191 to 2131166197, and 2131166199 lies
         * unnamed before tooltip_frame_dark.
         */
        public static final int tab_selector_discovery = 2131166187;
        public static final int tab_selector_home = 2131166188;
        public static final int tab_selector_me = 2131166189;
        public static final int tab_selector_message = 2131166190;
        public static final int text_cursor_drawable = 2131166198;
        public static final int tooltip_frame_dark = 2131166200;
        public static final int tooltip_frame_light = 2131166201;
        /**
         * tooltip_frame_light ends at 2131166201 and this field starts at 2131166308, a difference
         * of 107, so 106 values are unnamed. This is the widest hole anywhere in the list.
         */
        public static final int ucrop_ic_angle = 2131166308;
        public static final int ucrop_ic_reset = 2131166309;
        public static final int ucrop_ic_rotate = 2131166310;
        public static final int ucrop_ic_scale = 2131166311;
        public static final int ucrop_vector_ic_crop = 2131166312;
        public static final int update_progress_bar = 2131166313;
        public static final int update_progress_bar_bg = 2131166314;
        /**
         * The three user_message_sound_ fields use single-digit suffixes, so character order and
         * numeric order coincide, and _1 to _3 map to 2131166315 to 2131166317 in step.
         */
        public static final int user_message_sound_1 = 2131166315;
        public static final int user_message_sound_2 = 2131166316;
        public static final int user_message_sound_3 = 2131166317;
        public static final int verify_icon_close = 2131166318;
        public static final int voice_message_cancel = 2131166320;
        /**
         * Holds the highest value, 2131166321. From the lowest, 2131165187, the span is 1134, so
         * 724 fields occupy 1135 possible values. Every value stays below Integer.MAX_VALUE
         * (2147483647), with 16317326 to spare, so each fits in a positive int.
         */
        public static final int volume_state_drawable = 2131166321;
        
        static {
            // Runs once, during initialization of DrawableIds, and is the single assignment the
            // blank final hi_live_update_logo requires. Removing it, or adding a second
            // assignment, is a compile error. The literal fields are constant variables, which
            // Java sets before any static initializer runs, so nothing here depends on declaration
            // order.
            hi_live_update_logo = 2131165623;
        }
    }
}
