package com.hw.msdroid;

public final class R {

    public static final class id {
        public static final int ic_lightservice=0x7f0e03fc;

        public static final int ic_now=0x7f0e0400;

        public static final int ic_search=0x7f0e040c;

        public static final int icon=0x7f0e025a;

        public static final int icon1=0x7f0e0064;

        public static final int icon2=0x7f0e0065;

        public static final int icon3=0x7f0e0238;

        public static final int icon4=0x7f0e04a6;

        public static final int image=0x7f0e0372;

        public static final int image_movie=0x7f0e00ff;

        public static final int img_minus=0x7f0e0480;

        public static final int img_num_zone=0x7f0e047f;

        public static final int indicator=0x7f0e03af;

        public static final int info=0x7f0e0315;

        public static final int info_line=0x7f0e031a;

        public static final int inner_scrollview=0x7f0e03ac;

        public static final int inputview=0x7f0e04ee;

        public static final int is_win=0x7f0e00f0;

        public static final int is_win_title=0x7f0e00f1;

        public static final int item=0x7f0e04c2;

        public static final int item1=0x7f0e04a9;

        public static final int item2=0x7f0e04aa;

        public static final int item3=0x7f0e04ab;

        public static final int item_padding=0x7f0e00e0;

        public static final int item_radio=0x7f0e0070;

        public static final int item_split=0x7f0e0472;

        public static final int item_swipe_left_indicator=0x7f0e02fe;

        public static final int item_swipe_right_indicator=0x7f0e02ff;

        public static final int item_text=0x7f0e006f;

        public static final int items=0x7f0e04c1;

        public static final int iv_font_close=0x7f0e0280;

        public static final int iv_font_size1=0x7f0e0278;

        public static final int iv_font_size2=0x7f0e027a;

        public static final int iv_font_size3=0x7f0e027c;

        public static final int iv_font_size4=0x7f0e027e;

        public static final int jiazheng_name=0x7f0e0394;

        public static final int jiazheng_status_img=0x7f0e00cd;

        public static final int key1=0x7f0e047b;

        public static final int key2=0x7f0e047c;

        public static final int key3=0x7f0e047d;

        public static final int key4=0x7f0e047e;

        public static final int key5=0x7f0e04b4;

        public static final int key6=0x7f0e04b3;

        public static final int key7=0x7f0e04c4;

        public static final int key8=0x7f0e04c6;

        public static final int key9=0x7f0e04c5;

        public static final int kind=0x7f0e00fe;

        public static final int label=0x7f0e00c0;

        public static final int label1=0x7f0e0495;

        public static final int label2=0x7f0e0496;

        public static final int label3=0x7f0e0497;

        public static final int label4=0x7f0e0498;

        public static final int label5=0x7f0e0499;

        public static final int label6=0x7f0e049a;

        public static final int label_split=0x7f0e046d;

        public static final int label_value_dividing=0x7f0e0494;

        public static final int left_icon=0x7f0e02f5;

        public static final int lifecard_backgroud=0x7f0e0136;

        public static final int lifecard_content=0x7f0e0135;

        public static final int light_service_list=0x7f0e0302;

        public static final int limit=0x7f0e01cb;

        public static final int limit_title=0x7f0e01c9;

        public static final int line=0x7f0e030c;

        public static final int line_battery=0x7f0e01e9;

        public static final int line_m=0x7f0e01de;

        public static final int linetop=0x7f0e032b;

        public static final int link_container=0x7f0e02bf;

        public static final int linkservice_body=0x7f0e0305;

        public static final int linkservice_content=0x7f0e0304;

        public static final int linkservice_image=0x7f0e030f;

        public static final int linkservice_maintext=0x7f0e0308;

        public static final int linkservice_mid_bottom_icon=0x7f0e0313;

        public static final int linkservice_mid_bottom_ll=0x7f0e0312;

        public static final int linkservice_mid_bottom_title=0x7f0e0314;

        public static final int linkservice_mid_content=0x7f0e030e;

        public static final int linkservice_mid_content_subtitle=0x7f0e0311;

        public static final int linkservice_mid_content_title=0x7f0e0310;

        public static final int linkservice_mid_root=0x7f0e030d;

        public static final int linkservice_more=0x7f0e030a;

        public static final int linkservice_subtext=0x7f0e0309;

        public static final int linkservice_title=0x7f0e0306;

        public static final int list=0x7f0e0054;

        public static final int list_now=0x7f0e0137;

        public static final int list_top_event=0x7f0e011b;

        public static final int listview_bottomview=0x7f0e031d;

        public static final int listview_emptyView=0x7f0e031e;

        public static final int listview_topview_history=0x7f0e031f;

        public static final int loading=0x7f0e0320;

        public static final int loading_body=0x7f0e04d4;

        public static final int loading_view=0x7f0e0321;

        public static final int location_home_title=0x7f0e0415;

        public static final int location_home_title_et=0x7f0e0416;

        public static final int location_office_title=0x7f0e0417;

        public static final int location_office_title_et=0x7f0e0418;

        public static final int location_page=0x7f0e040f;

        public static final int location_page_container=0x7f0e0410;

        public static final int location_search_bill_no=0x7f0e0412;

        public static final int location_top_title=0x7f0e0413;

        public static final int login_button=0x7f0e0370;

        public static final int logistics_camera_img=0x7f0e0328;

        public static final int logistics_item_logo=0x7f0e0323;

        public static final int logistics_item_title=0x7f0e0324;

        public static final int logistics_next=0x7f0e0329;

        public static final int logistics_page=0x7f0e0228;

        public static final int logistics_page_container=0x7f0e0229;

        public static final int logistics_search_bill_no=0x7f0e0325;

        public static final int logistics_search_et=0x7f0e0327;

        public static final int logistics_top_title=0x7f0e0326;

        public static final int logo=0x7f0e0038;

        public static final int logoIcon=0x7f0e00b4;

        public static final int logoText=0x7f0e0039;

        public static final int logo_text=0x7f0e0392;

        public static final int lottery_name=0x7f0e0395;

        public static final int lottery_status_img=0x7f0e00e5;

        public static final int lt_webview=0x7f0e0249;

        public static final int ly_h5_providerLayout=0x7f0e02ad;

        public static final int ly_h5_provider_layout=0x7f0e02ab;

        public static final int mapview_ll=0x7f0e0458;

        public static final int mark=0x7f0e00ed;

        public static final int mark_title=0x7f0e00ee;

        public static final int market=0x7f0e0441;

        public static final int memory=0x7f0e039b;

        public static final int memory_label=0x7f0e039c;

        public static final int menu_center_container=0x7f0e04d9;

        public static final int menu_container=0x7f0e03d7;

        public static final int menu_my=0x7f0e04d7;

        public static final int menu_mycard=0x7f0e04ce;

        public static final int menu_setting=0x7f0e04cd;

        public static final int message=0x7f0e02e6;

        public static final int message_line=0x7f0e006c;

        public static final int messagecontent_f=0x7f0e014a;

        public static final int messagecontent_m=0x7f0e0159;

        public static final int messagecontent_text_f=0x7f0e014b;

        public static final int messagecontent_text_m=0x7f0e015a;

        public static final int mini_toast_icon=0x7f0e02a0;

        public static final int mini_toast_text=0x7f0e02a1;

        public static final int minute=0x7f0e02fb;

        public static final int modify=0x7f0e0083;

        public static final int modify_card=0x7f0e0150;

        public static final int money=0x7f0e016b;

        public static final int month=0x7f0e02f0;

        public static final int more=0x7f0e003b;

        public static final int more_button=0x7f0e0247;

        public static final int movie_name=0x7f0e00fa;

        public static final int movie_name_article=0x7f0e00fd;

        public static final int movie_status_img=0x7f0e00fc;

        public static final int moviecard_name=0x7f0e0396;

        public static final int msearch_fragment_container=0x7f0e0358;

        public static final int msearch_history_list_view=0x7f0e0334;

        public static final int msearch_inputlayout=0x7f0e0356;

        public static final int msearch_page_manager=0x7f0e0335;

        public static final int msearch_result_page_root=0x7f0e033d;

        public static final int msearch_scroll_homepage=0x7f0e0359;

        public static final int msearch_search_box=0x7f0e0357;

        public static final int msearch_searchbox_container_float_homepage=0x7f0e03d5;

        public static final int msearch_searchbox_fix=0x7f0e033f;

        public static final int msearch_searchbox_fix_homepage=0x7f0e03d4;

        public static final int msearch_searchbox_float_homepage=0x7f0e03d6;

        public static final int msearch_sperate_line=0x7f0e0068;

        public static final int msearch_srp_layout=0x7f0e033e;

        public static final int msearch_srp_page_back_btn=0x7f0e0345;

        public static final int msearch_srp_page_foot_bar=0x7f0e0344;

        public static final int msearch_srp_page_home_btn=0x7f0e0346;

        public static final int msearch_srp_page_more_btn=0x7f0e0369;

        public static final int msearch_srp_page_refresh_btn=0x7f0e0347;

        public static final int msearch_suggestion_manager=0x7f0e0355;

        public static final int msg=0x7f0e03de;

        public static final int music_body=0x7f0e036a;

        public static final int music_desc=0x7f0e036c;

        public static final int music_icon=0x7f0e036b;

        public static final int mycard_root=0x7f0e0110;

        public static final int mycard_root_sub=0x7f0e010f;

        public static final int name=0x7f0e03ba;

        public static final int native_root_view=0x7f0e0322;

        public static final int navContent=0x7f0e0371;

        public static final int navigator=0x7f0e035c;

        public static final int navigator_bar=0x7f0e0241;

        public static final int navigator_bar_btns=0x7f0e0242;

        public static final int network_no_available_root=0x7f0e005d;

        public static final int newcard_activity=0x7f0e0376;

        public static final int newcard_root=0x7f0e0373;

        public static final int newcard_saoma=0x7f0e0375;

        public static final int newcard_sms2card=0x7f0e0374;

        public static final int news1=0x7f0e0378;

        public static final int news2=0x7f0e037b;

        public static final int news3=0x7f0e037e;

        public static final int news4=0x7f0e0381;

        public static final int news5=0x7f0e0384;

        public static final int newsIcon1=0x7f0e037a;

        public static final int newsTitle1=0x7f0e0379;

        public static final int newsTitle2=0x7f0e037c;

        public static final int newsTitle3=0x7f0e037f;

        public static final int newsTitle4=0x7f0e0382;

        public static final int newsTitle5=0x7f0e0385;

        public static final int no_card_login=0x7f0e036e;

        public static final int no_cards_text=0x7f0e036d;

        public static final int normal=0x7f0e003e;

        public static final int not_conn_layout=0x7f0e04ef;

        public static final int not_login_text=0x7f0e036f;

        public static final int note_text=0x7f0e0389;

        public static final int note_time=0x7f0e0388;

        public static final int note_vertical_line=0x7f0e0387;

        public static final int notwarn_checkbox=0x7f0e011e;

        public static final int now_progressbar=0x7f0e0139;

        public static final int now_time=0x7f0e0440;

        public static final int nowcard_disp=0x7f0e03cb;

        public static final int nowcard_ignore_button=0x7f0e03cf;

        public static final int nowcard_panel=0x7f0e03c4;

        public static final int nowcard_primary_text=0x7f0e03ce;

        public static final int nowcard_second_icon=0x7f0e03cd;

        public static final int nowcard_title=0x7f0e03c5;

        public static final int nowheaderview=0x7f0e0393;

        public static final int nowifi_warn=0x7f0e011d;

        public static final int num=0x7f0e01bf;

        public static final int numberpicker_input=0x7f0e02f7;

        public static final int nums=0x7f0e00eb;

        public static final int online_user_list_item_textview=0x7f0e03bb;

        public static final int op_area=0x7f0e02cc;

        public static final int op_area_line=0x7f0e04ad;

        public static final int openaward_data=0x7f0e00f6;

        public static final int openaward_time=0x7f0e00f7;

        public static final int openaward_time_title=0x7f0e00f8;

        public static final int openlast=0x7f0e008a;

        public static final int operate1=0x7f0e046f;

        public static final int operate2=0x7f0e0470;

        public static final int operation1=0x7f0e02cd;

        public static final int operation2=0x7f0e02ce;

        public static final int order=0x7f0e01c8;

        public static final int orderStatus=0x7f0e00ce;

        public static final int order_title=0x7f0e01c6;

        public static final int owner=0x7f0e01ca;

        public static final int owner_title=0x7f0e01cc;

        public static final int page_button=0x7f0e0266;

        public static final int page_image1=0x7f0e0264;

        public static final int page_image2=0x7f0e0265;

        public static final int pager=0x7f0e0262;

        public static final int parentPanel=0x7f0e02de;

        public static final int parent_items=0x7f0e04c0;

        public static final int parent_text=0x7f0e032d;

        public static final int pb_h5_progress=0x7f0e02b1;

        public static final int pc_h5_container=0x7f0e02b0;

        public static final int percent=0x7f0e0399;

        public static final int percent_label=0x7f0e039a;

        public static final int permission_warning_checkbox=0x7f0e0226;

        public static final int permission_warning_textview=0x7f0e0225;

        public static final int phone_call_btn=0x7f0e00d1;

        public static final int phone_call_icon=0x7f0e00d2;

        public static final int pic_liuliang_default=0x7f0e00b8;

        public static final int pickers=0x7f0e02ef;

        public static final int play_next=0x7f0e02d1;

        public static final int play_state=0x7f0e02cf;

        public static final int play_state_expand=0x7f0e02d0;

        public static final int point=0x7f0e0169;

        public static final int point_split=0x7f0e046e;

        public static final int popup_divide1=0x7f0e0248;

        public static final int popupmenu_name=0x7f0e03b8;

        public static final int power_value=0x7f0e01e2;

        public static final int preview_view=0x7f0e042e;

        public static final int pri_label0=0x7f0e02c5;

        public static final int price1=0x7f0e0232;

        public static final int price2=0x7f0e0236;

        public static final int price3=0x7f0e023b;

        public static final int primary=0x7f0e03b6;

        public static final int primary_dividing_line=0x7f0e03a3;

        public static final int primary_field=0x7f0e04bd;

        public static final int primary_field1=0x7f0e049c;

        public static final int primary_field2=0x7f0e049f;

        public static final int primary_field3=0x7f0e04a2;

        public static final int primary_field4=0x7f0e04a5;

        public static final int primary_fields=0x7f0e02cb;

        public static final int progress=0x7f0e0224;

        public static final int progress_bar=0x7f0e0062;

        public static final int progress_number=0x7f0e02ed;

        public static final int progress_percent=0x7f0e02ec;

        public static final int progressbar=0x7f0e01ed;

        public static final int promotion_address=0x7f0e0132;

        public static final int promotion_address_name=0x7f0e0131;

        public static final int promotion_code=0x7f0e0133;

        public static final int promotion_codename=0x7f0e0130;

        public static final int promotion_head=0x7f0e0121;

        public static final int promotion_image=0x7f0e0128;

        public static final int promotion_logo=0x7f0e0122;

        public static final int promotion_main=0x7f0e0129;

        public static final int promotion_name=0x7f0e0397;

        public static final int promotion_price=0x7f0e012a;

        public static final int promotion_provider_info=0x7f0e012b;

        public static final int promotion_provider_name=0x7f0e012c;

        public static final int promotion_qrcode_line=0x7f0e012f;

        public static final int promotion_status=0x7f0e0125;

        public static final int promotion_status_img=0x7f0e0126;

        public static final int promotion_title=0x7f0e0123;

        public static final int promotion_title_price=0x7f0e0124;

        public static final int promotion_valid_date=0x7f0e012e;

        public static final int promotion_valid_info=0x7f0e012d;

        public static final int pull_to_load_text=0x7f0e03b9;

        public static final int pull_to_refresh_progress=0x7f0e00c9;

        public static final int pull_to_refresh_text=0x7f0e00ca;

        public static final int real_phone=0x7f0e021e;

        public static final int real_phone_title=0x7f0e021f;

        public static final int recent_fields=0x7f0e04b6;

        public static final int recent_item1=0x7f0e04b7;

        public static final int recent_item2=0x7f0e04b8;

        public static final int recent_item3=0x7f0e04b9;

        public static final int recent_item4=0x7f0e04ba;

        public static final int refresh_overView=0x7f0e0299;

        public static final int refresh_result=0x7f0e0303;

        public static final int repeat_days_ll=0x7f0e0421;

        public static final int right_icon=0x7f0e02f6;

        public static final int rl_h5_title_bar=0x7f0e0288;

        public static final int root=0x7f0e0052;

        public static final int root_view=0x7f0e0300;

        public static final int rootview=0x7f0e010e;

        public static final int rotate_img=0x7f0e00c2;

        public static final int round=0x7f0e0037;

        public static final int route_line_ll=0x7f0e03bd;

        public static final int route_state_line_dist=0x7f0e03bf;

        public static final int route_state_line_state=0x7f0e03be;

        public static final int route_state_line_time=0x7f0e03c0;

        public static final int run_image=0x7f0e01e7;

        public static final int run_image_people=0x7f0e01ea;

        public static final int saoma_backside_content_sub=0x7f0e01ef;

        public static final int saoma_backside_hint=0x7f0e01f0;

        public static final int saoma_choose_company_intellegence_lv=0x7f0e022b;

        public static final int saoma_choose_company_lv=0x7f0e022d;

        public static final int saoma_intellegence_ll=0x7f0e022a;

        public static final int saoma_static_ll=0x7f0e022c;

        public static final int scan_camera_title=0x7f0e0431;

        public static final int scan_line=0x7f0e042f;

        public static final int scan_view=0x7f0e0430;

        public static final int scence_progress=0x7f0e044f;

        public static final int scrollView=0x7f0e02e5;

        public static final int scrollcontainer=0x7f0e044d;

        public static final int search=0x7f0e0077;

        public static final int search_barcode_btn=0x7f0e034a;

        public static final int search_history_item_arrow_icon=0x7f0e03c1;

        public static final int search_history_item_key_word=0x7f0e03c2;

        public static final int search_page_nowlan=0x7f0e033a;

        public static final int search_panel=0x7f0e02d9;

        public static final int search_refresh_button=0x7f0e033c;

        public static final int search_result_page_progress_bar=0x7f0e0340;

        public static final int search_result_page_seperateline_up=0x7f0e0341;

        public static final int search_result_webview=0x7f0e0343;

        public static final int search_result_webview_container=0x7f0e0342;

        public static final int search_retry_button=0x7f0e033b;

        public static final int search_searchbox_fix_homepage=0x7f0e035b;

        public static final int search_searchbox_float_homepage=0x7f0e0339;

        public static final int search_setting_checkbox_button=0x7f0e034c;

        public static final int search_setting_checkbox_item=0x7f0e034b;

        public static final int search_setting_checkbox_item_id=0x7f0e0041;

        public static final int search_setting_debug_button=0x7f0e034e;

        public static final int search_setting_debug_item=0x7f0e034d;

        public static final int search_setting_debug_item_id=0x7f0e0042;

        public static final int search_setting_debug_log_button=0x7f0e0350;

        public static final int search_setting_debug_log_item=0x7f0e034f;

        public static final int search_setting_debug_log_item_id=0x7f0e0043;

        public static final int search_setting_image=0x7f0e0352;

        public static final int search_setting_image_item=0x7f0e0351;

        public static final int search_setting_switch_button=0x7f0e0354;

        public static final int search_setting_switch_item=0x7f0e0353;

        public static final int search_setting_switch_item_id=0x7f0e0040;

        public static final int search_setting_version_item_id=0x7f0e0044;

        public static final int search_stub_view_input=0x7f0e0337;

        public static final int search_stub_view_srp=0x7f0e0336;

        public static final int search_stub_view_voice=0x7f0e0338;

        public static final int search_view_home_container=0x7f0e035a;

        public static final int search_widget_search_icon=0x7f0e02da;

        public static final int search_widget_split=0x7f0e03d1;

        public static final int search_widget_text=0x7f0e02db;

        public static final int search_widget_voice_btn=0x7f0e03d0;

        public static final int searchbox_clear_button=0x7f0e0047;

        public static final int searchbox_edittext=0x7f0e0046;

        public static final int searchbox_mode_input_container=0x7f0e0365;

        public static final int searchbox_mode_normal_container=0x7f0e0367;

        public static final int searchbox_search_textview=0x7f0e0049;

        public static final int searchbox_split=0x7f0e0048;

        public static final int searchbox_split_input=0x7f0e0366;

        public static final int searchbox_text_area=0x7f0e0348;

        public static final int searchbox_text_area_normal=0x7f0e0368;

        public static final int searchbox_voice_button=0x7f0e0349;

        public static final int seat=0x7f0e01c5;

        public static final int seat_name=0x7f0e0100;

        public static final int seat_title=0x7f0e0101;

        public static final int seatnum_title=0x7f0e01c7;

        public static final int sec_label0=0x7f0e02c8;

        public static final int second=0x7f0e03b7;

        public static final int secondLogoText=0x7f0e003a;

        public static final int second_num_img=0x7f0e0482;

        public static final int second_zone=0x7f0e02c6;

        public static final int secondary_fields=0x7f0e049b;

        public static final int select_dialog_listview=0x7f0e02f8;

        public static final int selecttip=0x7f0e01c4;

        public static final int sellerNick=0x7f0e00cb;

        public static final int seller_name=0x7f0e00d7;

        public static final int seller_name_title=0x7f0e00d8;

        public static final int seller_title=0x7f0e0102;

        public static final int sellername=0x7f0e0170;

        public static final int sellername_title=0x7f0e016f;

        public static final int sendtime=0x7f0e016e;

        public static final int sendtime_title=0x7f0e016d;

        public static final int server_cost=0x7f0e00de;

        public static final int server_cost_title=0x7f0e00dd;

        public static final int server_kind=0x7f0e00d9;

        public static final int server_kind_title=0x7f0e00da;

        public static final int server_time=0x7f0e00dc;

        public static final int server_time_title=0x7f0e00db;

        public static final int servername=0x7f0e00cf;

        public static final int setting_account=0x7f0e03ec;

        public static final int setting_alipay=0x7f0e03f4;

        public static final int setting_alipay_switch=0x7f0e03f7;

        public static final int setting_alipay_tip=0x7f0e03f6;

        public static final int setting_back=0x7f0e0428;

        public static final int setting_hintcard_icon=0x7f0e0407;

        public static final int setting_hintcard_label=0x7f0e0408;

        public static final int setting_hintcard_ll=0x7f0e0406;

        public static final int setting_hintcard_switch=0x7f0e040a;

        public static final int setting_hintcard_value=0x7f0e0409;

        public static final int setting_item_address=0x7f0e03ef;

        public static final int setting_item_divide=0x7f0e03f8;

        public static final int setting_item_general=0x7f0e03f9;

        public static final int setting_item_lightservice=0x7f0e03fb;

        public static final int setting_item_now=0x7f0e03ff;

        public static final int setting_item_search=0x7f0e040b;

        public static final int setting_item_upgrade=0x7f0e040d;

        public static final int setting_location_switch=0x7f0e0411;

        public static final int setting_locationcard_icon=0x7f0e03f0;

        public static final int setting_locationcard_label=0x7f0e03f1;

        public static final int setting_locationcard_ll=0x7f0e0429;

        public static final int setting_locationcard_status_tv=0x7f0e03f3;

        public static final int setting_locationcard_value=0x7f0e03f2;

        public static final int setting_no_image_icon=0x7f0e0402;

        public static final int setting_no_image_label=0x7f0e0403;

        public static final int setting_no_image_ll=0x7f0e0401;

        public static final int setting_no_image_switch=0x7f0e0405;

        public static final int setting_no_image_value=0x7f0e0404;

        public static final int setting_page=0x7f0e0424;

        public static final int setting_page_container=0x7f0e0427;

        public static final int setting_page_root=0x7f0e0426;

        public static final int setting_page_systemUI=0x7f0e0425;

        public static final int setting_subscribe=0x7f0e042a;

        public static final int setting_subscribe_icon=0x7f0e042b;

        public static final int setting_subscribe_label=0x7f0e042c;

        public static final int setting_title=0x7f0e03eb;

        public static final int settings_page_list=0x7f0e0436;

        public static final int share_card_body=0x7f0e0439;

        public static final int share_card_title=0x7f0e0438;

        public static final int share_title_text=0x7f0e0437;

        public static final int showDate=0x7f0e010a;

        public static final int showDate_title=0x7f0e010c;

        public static final int showTime=0x7f0e010b;

        public static final int simple_ball=0x7f0e0447;

        public static final int sms_backside_content=0x7f0e013c;

        public static final int sms_date=0x7f0e043c;

        public static final int sms_delete=0x7f0e013d;

        public static final int sms_dot_line_f=0x7f0e0081;

        public static final int sms_dot_line_m=0x7f0e015b;

        public static final int sms_icon=0x7f0e043a;

        public static final int sms_name=0x7f0e039d;

        public static final int sms_pic_more=0x7f0e014d;

        public static final int sms_pic_up=0x7f0e014f;

        public static final int sms_see_detail=0x7f0e014c;

        public static final int sms_status=0x7f0e0140;

        public static final int sms_status_img=0x7f0e0141;

        public static final int sms_text=0x7f0e043b;

        public static final int sms_title_bottom=0x7f0e013f;

        public static final int sms_title_top=0x7f0e013e;

        public static final int sms_up=0x7f0e014e;

        public static final int snackbar=0x7f0e043d;

        public static final int source_icon=0x7f0e024b;

        public static final int source_label=0x7f0e024c;

        public static final int sperate_line=0x7f0e0079;

        public static final int star_0=0x7f0e04ae;

        public static final int star_1=0x7f0e04af;

        public static final int star_2=0x7f0e04b0;

        public static final int star_3=0x7f0e04b1;

        public static final int star_4=0x7f0e04b2;

        public static final int star_container=0x7f0e04b5;

        public static final int status=0x7f0e008b;

        public static final int status_action=0x7f0e02ca;

        public static final int status_action_zone=0x7f0e02c9;

        public static final int status_body=0x7f0e02c1;

        public static final int status_content=0x7f0e039f;

        public static final int status_line=0x7f0e0089;

        public static final int status_pic=0x7f0e03a0;

        public static final int status_second_title=0x7f0e03a1;
    }
}
