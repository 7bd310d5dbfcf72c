package com.ellavel.wb;

public final class R {

    public static final class anim {
        public static final int init_in = 2130968579;
        public static final int init_out = 2130968580;
    }

    public static final class array {
        public static final int app_sql_delete = 2131492867;
        public static final int appconfig_sql = 2131492865;
        public static final int appconfig_sql_upgrade = 2131492866;
        public static final int article_list_name = 2131492868;
        public static final int article_wb_list_name_sa = 2131492869;
        public static final int second_names = 2131492864;
    }

    public static final class bool {
        public static final int article_hastitle = 2131296258;
        public static final int hashome = 2131296257;
        public static final int offline = 2131296256;
        public static final int time_tip = 2131296259;
        public static final int wb_notnull = 2131296260;
    }

    public static final class color {
        public static final int black = 2131689473;
        public static final int d_two = 2131689474;
        public static final int red = 2131689472;
        public static final int wb_black = 2131689477;
        public static final int wb_red = 2131689476;
        public static final int white = 2131689475;
    }

    public static final class dimen {
        public static final int image_detail_pager_margin = 2131230723;
        public static final int image_home_size = 2131230720;
        public static final int image_thumbnail_size = 2131230721;
        public static final int image_thumbnail_spacing = 2131230722;
        public static final int padding_large = 2131230726;
        public static final int padding_medium = 2131230725;
        public static final int padding_small = 2131230724;
    }

    public static final class drawable {
        public static final int back_btn = 2130837632;
        public static final int back_btn_h = 2130837636;
        public static final int back_btn_n = 2130837637;
        public static final int banner = 2130837638;
        public static final int d_background = 2130837987;
        public static final int d_selector = 2130837988;
        public static final int failure_expression = 2130837685;
        public static final int ic_action_search = 2130837708;
        public static final int ic_launcher = 2130837709;
        public static final int ic_pulltorefresh_arrow = 2130837710;
        public static final int ic_push = 2130837711;
        public static final int listhead_title_bg = 2130837741;
        public static final int plus = 2130837836;
        public static final int s_selector = 2130837989;
        public static final int send_btn = 2130837865;
        public static final int send_h = 2130837868;
        public static final int send_n = 2130837869;
        public static final int wb_comment_btn = 2130837963;
        public static final int wb_comment_h = 2130837964;
        public static final int wb_comment_n = 2130837965;
        public static final int wb_forward_bg = 2130837966;
        public static final int wb_forwarding_btn = 2130837967;
        public static final int wb_forwarding_h = 2130837968;
        public static final int wb_forwarding_n = 2130837969;
        public static final int wb_huifu_icon = 2130837970;
        public static final int wb_load_btn = 2130837971;
        public static final int wb_load_h = 2130837972;
        public static final int wb_load_n = 2130837973;
        public static final int wb_no_pc = 2130837974;
        public static final int wb_zhuanfa_icon = 2130837975;
    }

    public static final class id {
        public static final int ProgressBar = 2131624437;
        public static final int adfiexdview = 2131624267;
        public static final int articl_big_image = 2131624173;
        public static final int article_pb = 2131624172;
        public static final int article_webvew = 2131624192;
        public static final int btn_add_sina = 2131624346;
        public static final int btn_add_tx = 2131624341;
        public static final int btn_auth_sina = 2131624345;
        public static final int btn_auth_tx = 2131624340;
        public static final int btn_logout_sina = 2131624347;
        public static final int btn_logout_tx = 2131624342;
        public static final int but_refurbish_data = 2131624337;
        public static final int footer_pb = 2131624248;
        public static final int footer_text = 2131624249;
        public static final int frameLayout = 2131624236;
        public static final int head_arrowImageView = 2131624255;
        public static final int head_contentLayout = 2131624254;
        public static final int head_icon = 2131624268;
        public static final int head_lastUpdatedTextView = 2131624258;
        public static final int head_progressBar = 2131624256;
        public static final int head_rootLayout = 2131624253;
        public static final int head_tipsTextView = 2131624257;
        public static final int head_title = 2131624269;
        public static final int headerview = 2131624240;
        public static final int ids_close = 2131623936;
        public static final int imageView = 2131624238;
        public static final int image_info = 2131624174;
        public static final int imageview = 2131624263;
        public static final int info = 2131624247;
        public static final int info_date = 2131624112;
        public static final int info_logo = 2131624109;
        public static final int info_name = 2131624110;
        public static final int info_no_pc = 2131624111;
        public static final int laoding_has_date = 2131624211;
        public static final int laoding_no_date = 2131624336;
        public static final int list_id_list = 2131624265;
        public static final int listitem_date = 2131624282;
        public static final int listitem_des = 2131624277;
        public static final int listitem_icon = 2131624280;
        public static final int listitem_title = 2131624274;
        public static final int loading = 2131624068;
        public static final int loading_text = 2131624090;
        public static final int mainroot = 2131624011;
        public static final int move_items = 2131624243;
        public static final int myimageview = 2131624474;
        public static final int part_content = 2131624021;
        public static final int pop_title = 2131624264;
        public static final int processbar = 2131624089;
        public static final int progressBar = 2131624237;
        public static final int return_btn = 2131624440;
        public static final int retweeted_myimageview = 2131624469;
        public static final int seccond_allitem = 2131624242;
        public static final int second_content = 2131624241;
        public static final int second_items = 2131624244;
        public static final int second_layout = 2131624013;
        public static final int second_left = 2131624245;
        public static final int second_rigth = 2131624246;
        public static final int second_title = 2131624108;
        public static final int secondscroll = 2131624400;
        public static final int show_img = 2131624436;
        public static final int title = 2131624014;
        public static final int title_back = 2131624015;
        public static final int title_comment = 2131624016;
        public static final int title_down_btn = 2131624435;
        public static final int title_forwoarding = 2131624113;
        public static final int title_forword = 2131624079;
        public static final int title_title = 2131624060;
        public static final int titlebar = 2131624035;
        public static final int tv_auth_sina = 2131624343;
        public static final int tv_auth_tx = 2131624338;
        public static final int tv_token_sina = 2131624344;
        public static final int tv_token_tx = 2131624339;
        public static final int wb_checkbox = 2131624081;
        public static final int wb_comment = 2131624335;
        public static final int wb_comment_time = 2131624334;
        public static final int wb_commenter_name = 2131624333;
        public static final int wb_create_time = 2131624480;
        public static final int wb_img = 2131624476;
        public static final int wb_myimageview = 2131624463;
        public static final int wb_myimageview_img = 2131624464;
        public static final int wb_myimageview_point = 2131624465;
        public static final int wb_no_pc = 2131624479;
        public static final int wb_pinglun_conmment = 2131624080;
        public static final int wb_pinglun_count = 2131624473;
        public static final int wb_pinglun_marktext = 2131624082;
        public static final int wb_pinglun_zishu = 2131624083;
        public static final int wb_retweeted__myimageview_img = 2131624470;
        public static final int wb_source = 2131624471;
        public static final int wb_status = 2131624468;
        public static final int wb_text = 2131624462;
        public static final int wb_user_img = 2131624477;
        public static final int wb_user_name = 2131624478;
        public static final int wb_zf_username = 2131624467;
        public static final int wb_zhuanfa_count = 2131624472;
        public static final int wv_retweeted = 2131624466;
        public static final int web = 2131624438;
        public static final int webview = 2131624439;
        public static final int xlistview_footer_content = 2131624481;
        public static final int xlistview_footer_hint_textview = 2131624483;
        public static final int xlistview_footer_progressbar = 2131624482;
        public static final int xlistview_header_arrow = 2131624485;
        public static final int xlistview_header_content = 2131624484;
        public static final int xlistview_header_hint_textview = 2131624488;
        public static final int xlistview_header_progressbar = 2131624486;
        public static final int xlistview_header_text = 2131624487;
        public static final int xlistview_header_time = 2131624489;
        public static final int zf_username = 2131624475;
    }

    public static final class integer {
        public static final int mleng = 2131558400;
    }

    public static final class layout {
        public static final int activity_main = 2130903072;
        public static final int activity_pinglun = 2130903080;
        public static final int activity_weibo = 2130903089;
        public static final int activity_weibo_info = 2130903090;
        public static final int article_bigimage = 2130903094;
        public static final int article_fragment = 2130903097;
        public static final int draw_detail_fragment = 2130903115;
        public static final int footer = 2130903117;
        public static final int head = 2130903122;
        public static final int image = 2130903124;
        public static final int list_loadmoresinglerlist = 2130903127;
        public static final int list_singlerlist = 2130903129;
        public static final int list_weibo = 2130903130;
        public static final int listhead = 2130903131;
        public static final int listitem_singlerlist = 2130903149;
        public static final int listitem_wb_comments = 2130903152;
        public static final int loading_layout = 2130903154;
        public static final int main = 2130903155;
        public static final int second_content = 2130903173;
        public static final int second_text = 2130903174;
        public static final int secondscroll = 2130903175;
        public static final int showimageview = 2130903183;
        public static final int showwebinfo = 2130903184;
        public static final int wb_info_head = 2130903194;
        public static final int wb_list_header = 2130903195;
        public static final int wb_list_items = 2130903196;
        public static final int xlistview_footer = 2130903197;
        public static final int xlistview_header = 2130903198;
    }

    public static final class string {
        public static final int activity_all_finish = 2131361853;
        public static final int activity_article = 2131361823;
        public static final int activity_article_comment = 2131361828;
        public static final int activity_article_comment_list = 2131361827;
        public static final int activity_article_showwebinfo = 2131361829;
        public static final int activity_home = 2131361821;
        public static final int activity_init = 2131361820;
        public static final int activity_main = 2131361822;
        public static final int activity_share = 2131361824;
        public static final int activity_share_bind = 2131361825;
        public static final int activity_share_setting = 2131361826;
        public static final int activity_st_about = 2131361839;
        public static final int activity_st_fav = 2131361837;
        public static final int activity_st_feedback = 2131361838;
        public static final int activity_st_share_manager = 2131361836;
        public static final int activity_st_text = 2131361835;
        public static final int activity_wangqi = 2131361833;
        public static final int activity_wangqiinfo = 2131361834;
        public static final int activity_wb_comment = 2131361831;
        public static final int activity_wb_info = 2131361830;
        public static final int activity_wb_showiamge = 2131361832;
        public static final int alarm_des = 2131361852;
        public static final int alarm_receiver = 2131361842;
        public static final int app_name = 2131361794;
        public static final int article_url = 2131361844;
        public static final int bind_tuijian = 2131361818;
        public static final int cache_dir = 2131361793;
        public static final int cancel = 2131361812;
        public static final int checkupdate_getnew = 2131361803;
        public static final int checkupdate_hasnew = 2131361802;
        public static final int comment_list_no = 2131361819;
        public static final int data_type_error = 2131361859;
        public static final int done = 2131361811;
        public static final int draw_content_url = 2131361848;
        public static final int draw_list = 2131361847;
        public static final int draw_load_down = 2131361867;
        public static final int draw_load_toast = 2131361866;
        public static final int exit = 2131361804;
        public static final int exit_message = 2131361805;
        public static final int fail_to_weixin_quan = 2131361868;
        public static final int hello_world = 2131361869;
        public static final int home = 2131361845;
        public static final int list_url = 2131361846;
        public static final int loading = 2131361800;
        public static final int loading_n = 2131361801;
        public static final int main = 2131361843;
        public static final int menu_settings = 2131361870;
        public static final int network_error = 2131361806;
        public static final int no_data = 2131361808;
        public static final int no_data_comments = 2131361810;
        public static final int no_data_fav = 2131361809;
        public static final int not_null_tip = 2131361816;
        public static final int pid = 2131361792;
        public static final int pinglun_url = 2131361851;
        public static final int pull_to_refresh_pull_label = 2131361795;
        public static final int pull_to_refresh_refreshing_label = 2131361797;
        public static final int pull_to_refresh_release_label = 2131361796;
        public static final int pull_to_refresh_tap_label = 2131361798;
        public static final int pull_to_refresh_update = 2131361799;
        public static final int push_receiver = 2131361841;
        public static final int push_server = 2131361840;
        public static final int qq_appSecret = 2131361858;
        public static final int qq_appkey = 2131361857;
        public static final int review_url = 2131361849;
        public static final int server_error = 2131361807;
        public static final int share_bind_tip = 2131361814;
        public static final int share_success_tip = 2131361815;
        public static final int share_text_tip = 2131361813;
        public static final int sina_appSecret = 2131361856;
        public static final int sina_appkey = 2131361855;
        public static final int suggest_url = 2131361850;
        public static final int title_activity_main = 2131361871;
        public static final int too_long_tip = 2131361817;
        public static final int weibo_nobind = 2131361872;
        public static final int wx_app_id = 2131361854;
        public static final int xlistview_footer_hint_normal = 2131361864;
        public static final int xlistview_footer_hint_ready = 2131361865;
        public static final int xlistview_header_hint_loading = 2131361862;
        public static final int xlistview_header_hint_normal = 2131361860;
        public static final int xlistview_header_hint_ready = 2131361861;
        public static final int xlistview_header_last_time = 2131361863;
    }

    public static final class style {
        public static final int AppTheme = 2131427328;
        public static final int button_style = 2131427332;
        public static final int c_dialog = 2131427329;
        public static final int listitem_date = 2131427334;
        public static final int listitem_des = 2131427335;
        public static final int listitem_title = 2131427333;
        public static final int loading_pb = 2131427331;
        public static final int loading_text = 2131427330;
        public static final int second_text_style = 2131427336;
        public static final int setting_title = 2131427337;
    }
}
