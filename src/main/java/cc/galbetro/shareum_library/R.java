package cc.galbetro.shareum_library;

public final class R {
    public static final class dimen {
        public static final int alphabet_size=0x7f0a004d;
        /** popupwindow 的大小
         */
        public static final int umeng_socialize_pad_window_height=0x7f0a0083;
        public static final int umeng_socialize_pad_window_width=0x7f0a0084;
    }
    public static final class drawable {
        public static final int umeng_socialize_back_icon=0x7f020220;
        public static final int umeng_socialize_btn_bg=0x7f020221;
        public static final int umeng_socialize_copy=0x7f020222;
        public static final int umeng_socialize_copyurl=0x7f020223;
        public static final int umeng_socialize_delete=0x7f020224;
        public static final int umeng_socialize_edit_bg=0x7f020225;
        public static final int umeng_socialize_fav=0x7f020226;
        public static final int umeng_socialize_menu_default=0x7f020227;
        public static final int umeng_socialize_more=0x7f020228;
        public static final int umeng_socialize_qq=0x7f020229;
        public static final int umeng_socialize_qzone=0x7f02022a;
        public static final int umeng_socialize_share_music=0x7f02022b;
        public static final int umeng_socialize_share_video=0x7f02022c;
        public static final int umeng_socialize_share_web=0x7f02022d;
        public static final int umeng_socialize_sina=0x7f02022e;
        public static final int umeng_socialize_wechat=0x7f02022f;
        public static final int umeng_socialize_wxcircle=0x7f020230;
    }

    public static final class layout {
        public static final int socialize_share_menu_item=0x7f04010e;
        /** oauth dialog
         */
        public static final int umeng_socialize_oauth_dialog=0x7f040110;
        /** share
         */
        public static final int umeng_socialize_share=0x7f040111;
    }

    public static final class string {
        public static final int umeng_example_home_btn_plus=0x7f080135;
        public static final int umeng_socialize_cancel_btn_str=0x7f080136;
        public static final int umeng_socialize_content_hint=0x7f080137;
        public static final int umeng_socialize_female=0x7f080138;
        public static final int umeng_socialize_mail=0x7f080139;
        public static final int umeng_socialize_male=0x7f08013a;
        public static final int umeng_socialize_send_btn_str=0x7f08013b;
        public static final int umeng_socialize_share=0x7f08013c;
        public static final int umeng_socialize_sharetodouban=0x7f08013d;
        public static final int umeng_socialize_sharetolinkin=0x7f08013e;
        public static final int umeng_socialize_sharetorenren=0x7f08013f;
        public static final int umeng_socialize_sharetosina=0x7f080140;
        public static final int umeng_socialize_sharetotencent=0x7f080141;
        public static final int umeng_socialize_sharetotwitter=0x7f080142;
        public static final int umeng_socialize_sina=0x7f080143;
        public static final int umeng_socialize_sms=0x7f080144;
        public static final int umeng_socialize_text_add_custom_platform=0x7f080145;
        public static final int umeng_socialize_text_alipay_key=0x7f080146;
        public static final int umeng_socialize_text_dingding_key=0x7f080147;
        public static final int umeng_socialize_text_douban_key=0x7f080148;
        public static final int umeng_socialize_text_dropbox_key=0x7f080149;
        public static final int umeng_socialize_text_evernote_key=0x7f08014a;
        public static final int umeng_socialize_text_facebook_key=0x7f08014b;
        public static final int umeng_socialize_text_facebookmessager_key=0x7f08014c;
        public static final int umeng_socialize_text_flickr_key=0x7f08014d;
        public static final int umeng_socialize_text_foursquare_key=0x7f08014e;
        public static final int umeng_socialize_text_googleplus_key=0x7f08014f;
        public static final int umeng_socialize_text_instagram_key=0x7f080150;
        public static final int umeng_socialize_text_kakao_key=0x7f080151;
        public static final int umeng_socialize_text_laiwangdynamic_key=0x7f080152;
        public static final int umeng_socialize_text_line_key=0x7f080153;
        public static final int umeng_socialize_text_linkedin_key=0x7f080154;
        public static final int umeng_socialize_text_more_key=0x7f080155;
        public static final int umeng_socialize_text_pinterest_key=0x7f080156;
        public static final int umeng_socialize_text_pocket_key=0x7f080157;
        public static final int umeng_socialize_text_qq_key=0x7f080158;
        public static final int umeng_socialize_text_qq_zone_key=0x7f080159;
        public static final int umeng_socialize_text_renren_key=0x7f08015a;
        public static final int umeng_socialize_text_sina_key=0x7f08015b;
        public static final int umeng_socialize_text_tencent_key=0x7f08015c;
        public static final int umeng_socialize_text_tumblr_key=0x7f08015d;
        public static final int umeng_socialize_text_twitter_key=0x7f08015e;
        public static final int umeng_socialize_text_vkontakte_key=0x7f08015f;
        public static final int umeng_socialize_text_waitting_share=0x7f080160;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f080161;
        public static final int umeng_socialize_text_weixin_fav_key=0x7f080162;
        public static final int umeng_socialize_text_weixin_key=0x7f080163;
        public static final int umeng_socialize_text_wenxin_fav=0x7f080164;
        public static final int umeng_socialize_text_whatsapp_key=0x7f080165;
        public static final int umeng_socialize_text_ydnote_key=0x7f080166;
        public static final int umeng_socialize_text_yixin_key=0x7f080167;
        public static final int umeng_socialize_text_yixincircle_key=0x7f080168;
        public static final int app_name=0x7f08010e;
    }

    public static final class color {
        public static final int umeng_socialize_color_group=0x7f0e008f;
        public static final int umeng_socialize_comments_bg=0x7f0e0090;
        public static final int umeng_socialize_divider=0x7f0e0091;
        public static final int umeng_socialize_edit_bg=0x7f0e0092;
        public static final int umeng_socialize_grid_divider_line=0x7f0e0093;
        public static final int umeng_socialize_list_item_bgcolor=0x7f0e0094;
        public static final int umeng_socialize_list_item_textcolor=0x7f0e0095;
        public static final int umeng_socialize_shareactivity=0x7f0e0096;
        public static final int umeng_socialize_shareactivitydefault=0x7f0e0097;
        public static final int umeng_socialize_text_friends_list=0x7f0e0098;
        public static final int umeng_socialize_text_share_content=0x7f0e0099;
        public static final int umeng_socialize_text_time=0x7f0e009a;
        public static final int umeng_socialize_text_title=0x7f0e009b;
        public static final int umeng_socialize_text_ucenter=0x7f0e009c;
        public static final int umeng_socialize_ucenter_bg=0x7f0e009d;
        public static final int umeng_socialize_web_bg=0x7f0e009e;
    }

    public static final class id {
        public static final int progress_bar_parent=0x7f0f02f6;
        public static final int root=0x7f0f02f7;
        public static final int socialize_image_view=0x7f0f02ed;
        public static final int socialize_text_view=0x7f0f02ee;
        public static final int umeng_back=0x7f0f02f1;
        public static final int umeng_del=0x7f0f02ff;
        public static final int umeng_image_edge=0x7f0f02fc;
        public static final int umeng_share_btn=0x7f0f02f2;
        public static final int umeng_share_icon=0x7f0f02fd;
        public static final int umeng_socialize_follow=0x7f0f02f3;
        public static final int umeng_socialize_follow_check=0x7f0f02f4;
        public static final int umeng_socialize_share_bottom_area=0x7f0f02fb;
        public static final int umeng_socialize_share_edittext=0x7f0f02f9;
        public static final int umeng_socialize_share_titlebar=0x7f0f02f8;
        public static final int umeng_socialize_share_word_num=0x7f0f02fa;
        public static final int umeng_socialize_titlebar=0x7f0f02ef;
        public static final int umeng_title=0x7f0f02f0;
        public static final int umeng_web_title=0x7f0f02fe;
        public static final int webView=0x7f0f02f5;
    }

    public static final class style {
        public static final int ACPLDialog=0x7f0b0087;
        /** activity theme
         */
        public static final int Theme_UMDefault=0x7f0b011b;
        /** dialog theme
         */
        public static final int Theme_UMDialog=0x7f0b011c;
        public static final int umeng_socialize_action_bar_item_im=0x7f0b017d;
        public static final int umeng_socialize_action_bar_item_tv=0x7f0b017e;
        public static final int umeng_socialize_action_bar_itemlayout=0x7f0b017f;
        public static final int umeng_socialize_divider=0x7f0b0180;
        public static final int umeng_socialize_edit_padding=0x7f0b0181;
        public static final int umeng_socialize_list_item=0x7f0b0182;
        public static final int umeng_socialize_popup_dialog=0x7f0b0183;
    }

}
