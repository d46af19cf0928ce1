package com.nd.rj.birthday;

public final class R {
	public static final class color {
		public static final int black = 2131165184;
		public static final int blue = 2131165188;
		public static final int grey = 2131165186;
		public static final int nd_text = 2131165187;
		public static final int sns_button_text = 2131165191;
		public static final int sns_tool_text = 2131165192;
		public static final int tool_text_w = 2131165197;
		public static final int trans = 2131165189;
		public static final int white = 2131165185;
		public static final int setbackColor = 2131165193;
	
        public static final int t_alert_info_memo = 2131165194;
        public static final int t_switch = 2131165195;
        public static final int t_listmsg_highlight = 2131165196;
        public static final int t_edit_main = 2131165198;
        public static final int t_subpage_title = 2131165190;

	}

	public static final class dimen {
		public static final int nd_big = 2131230720;
		public static final int nd_title = 2131230721;
		public static final int drawable_padding = 2131230733;
		public static final int height_common = 2131230726;
		public static final int height_item = 2131230724;
		public static final int height_scroll_item = 2131230725;
		public static final int height_title = 2131230723;
		public static final int min_touch_size = 2131230729;// 按钮的最小触摸尺寸
		public static final int nd_normal = 2131230722;
		public static final int space_mini = 2131230727;
		public static final int sns_toolsize = 2131230736;
		public static final int textsize_big = 2131230731;
		public static final int textsize_little_big = 2131230734;
		public static final int textsize_little_normal = 2131230735;
		public static final int textsize_normal = 2131230730;
		public static final int textsize_small = 2131230732;
		public static final int title_height = 2131230728;
		public static final int toolsize = 2131230737;

	}

	public static final class drawable {
		public static final int icon = 2130837764;
		public static final int nd_background_innerframe = 2130837917;
		public static final int nd_background_main = 2130837918;
		public static final int nd_btn_del = 2130837919;
		public static final int nd_button_down = 2130837920;
		public static final int nd_button_title = 2130837921;
		public static final int nd_button_title_back = 2130837922;
		public static final int nd_button_title_back_press = 2130837923;
		public static final int nd_button_title_press = 2130837924;
		public static final int nd_button_title_selector = 2130837925;
		public static final int nd_checkbox = 2130837926;
		public static final int nd_divider_brokenline = 2130837927;
		public static final int nd_frame_input = 2130837928;
		public static final int nd_frame_input_default = 2130837929;
		public static final int nd_frame_input_focused = 2130837930;
		public static final int nd_login_del = 2130837931;
		public static final int nd_login_del_normal = 2130837932;
		public static final int nd_login_del_pressed = 2130837933;
		public static final int nd_login_popup_bg = 2130837934;
		public static final int nd_selection_pic_select = 2130838028;
		public static final int nd_selection_pic_unselect = 2130838029;
		public static final int nd_selector_title_back = 2130838030;
		public static final int nd_selector_title_other = 2130838031;
		
		/*sns*/
		public static final int nd_sns_back_w = 2130838032;
		public static final int nd_sns_bg_02 = 2130838033;
		public static final int nd_sns_btn_comm_01 = 2130838034;
		public static final int nd_sns_btn_comm_02 = 2130838035;
		public static final int nd_sns_button_delete_icontext_selector = 2130838036;
		public static final int nd_sns_button_icontext_selector_b = 2130838037;
		public static final int nd_sns_checkbox_gps_selector = 2130838038;
		public static final int nd_sns_closegps = 2130838039;
		public static final int nd_sns_delete = 2130838040;
		public static final int nd_sns_edit = 2130838041;
		public static final int nd_sns_line_dotted_15 = 2130838042;
		public static final int nd_sns_line_gradient_gray_up = 2130838043;
		public static final int nd_sns_ongps = 2130838044;
		public static final int nd_sns_open_1 = 2130838045;
		public static final int nd_sns_share_01 = 2130838046;
		public static final int nd_sns_share_02 = 2130838047;
		public static final int nd_sns_sina_logo = 2130838048;
		public static final int nd_sns_ten_logo = 2130838049;
		public static final int nd_sns_title = 2130838050;
		public static final int nd_sns_weibo_textcount_bg = 2130838051;
		public static final int nd_sns_xuxianrow = 2130838052;
		
		
		/*titlebar 背景图*/
		public static final int nd_title_background = 2130838053;
	}
	public static final class id {
		public static final int btnDel = 2131558682;
		public static final int btn_drop_down = 2131558636;
		public static final int contactId = 2131558672;
		public static final int edtBlogId = 2131558671;
		public static final int etAccount = 2131558635;
		public static final int etMobile = 2131558658;
		public static final int etNickname = 2131558647;
		public static final int etPassword = 2131558639;
		public static final int layout_main = 2131558653;
		public static final int layout_title_bar = 2131558654;
		public static final int linearLayout11 = 2131558637;
		public static final int lvUserList = 2131558683;
		public static final int rLayout1 = 2131558657;

		public static final int SuggestList = 2131558674;
		public static final int RelativeLayout = 2131558675;

		public static final int ll1 = 2131558661;
		public static final int ll2 = 2131558663;
		public static final int ll3 = 2131558664;
		public static final int ll4 = 2131558665;
		public static final int textView1 = 2131558634;
		public static final int getCode = 2131558659;
		public static final int linearLayout1 = 2131558433;
		public static final int title = 2131558479;
		public static final int textView2 = 2131558646;

		public static final int relativeLayout2 = 2131558632;

		public static final int regist = 2131558678;
		public static final int rLayout2 = 2131558660;
		public static final int registFinish = 2131558666;

		public static final int tv91Clause = 2131558651;

		public static final int tvTitle = 2131558676;

		public static final int progress_largeId = 2131558673;
	    public static final int viewbkId = 2131558669;
		
		public static final int registStart = 2131558652;
		public static final int agree = 2131558650;
		
		public static final int cbShowPassword = 2131558649;
		
		public static final int cbSavePassword = 2131558640;
		public static final int tvForgetPassword = 2131558641;

		public static final int linearLayout2 = 2131558434;
		public static final int linearLayout3 = 2131558438;
		public static final int linearLayout4 = 2131558452;
		public static final int llRegist = 2131558642;
		public static final int llleft = 2131558655;
		public static final int login = 2131558643;
		public static final int part1 = 2131558633;
		public static final int resend = 2131558662;
		public static final int respondText = 2131558668;
		public static final int rightLayout = 2131558679;
		public static final int suggestText = 2131558667;
		public static final int tab_label = 2131558644;
		public static final int textView11 = 2131558638;
		public static final int textView3 = 2131558648;
		public static final int textViewHit = 2131558670;
		public static final int tvBack = 2131558656;
		public static final int tvDo = 2131558677;
		public static final int tvMail = 2131558680;
		public static final int tvUsername = 2131558681;
		public static final int webView = 2131558645;
		
	}

	public static final class layout {
		public static final int bd_nd_login = 2130903055;
		public static final int bd_nd_login_tab_item = 2130903056;
		public static final int bd_nd_open_url = 2130903057;
		public static final int bd_nd_regist = 2130903058;
		public static final int bd_nd_regist_commonlayout = 2130903059;
		public static final int bd_nd_regist_mobile = 2130903060;
		public static final int bd_nd_suggest_item = 2130903061;
		public static final int bd_nd_suggest_submitopinion = 2130903062;
		public static final int bd_nd_title = 2130903063;
		public static final int bd_nd_title_login = 2130903064;
		public static final int bd_nd_user_item = 2130903065;
		public static final int bd_nd_user_popup = 2130903066;
		public static final int main = 2130903129;
			
	}

	public static final class string {
		public static final int nd_account = 2131296292;
		public static final int nd_account_hint = 2131296300;
		public static final int nd_auto_login = 2131296289;
		public static final int nd_ui_illegal_name = 2131296271;
		public static final int nd_ui_illegal_password = 2131296272;
		public static final int nd_ui_illegal_nickname = 2131296273;
		public static final int nd_ui_illegal_verifycode = 2131296282;
		public static final int nd_connect_timeout_error = 2131296260;
		public static final int nd_no_blank_error = 2131296283;
		public static final int nd_login_process_error = 2131296284;
		public static final int nd_no_phoneNum_error = 2131296278;
		public static final int nd_no_phoneNum_error2 = 2131296279;
		public static final int nd_reg_phone_error = 2131296281;
		public static final int nd_send_code_error = 2131296280;
		public static final int nd_login = 2131296286;
		public static final int nd_user_regist = 2131296291;
		
		public static final int nd_91_clause = 2131296322;
		public static final int nd_91_clause_error = 2131296277;
		

		public static final int nd_already_login = 2131296316;
		
		
        public static final int nd_already_registed = 2131296297;
        public static final int nd_not_registed = 2131296299;
        public static final int nd_confirm_password = 2131296296;
        public static final int nd_password = 2131296294;
        public static final int nd_show_password = 2131296295;
        public static final int nd_forget_password = 2131296298;
        
        public static final int nd_hint_username = 2131296302;
        public static final int nd_get_user_profile_error = 2131296276;
        public static final int nd_get_wlsid_error = 2131296275;
        public static final int nd_login_u = 2131296308;
        
        public static final int nd_regist = 2131296290;
        public static final int nd_user_cancel = 2131296314;
        
        public static final int nd_login_success = 2131296305;
        
        public static final int nd_regist_finish = 2131296318;
        
        public static final int nd_phone = 2131296338;
        public static final int nd_cancel_confirm = 2131296311;
        public static final int nd_code_wrong = 2131296328;
        
        public static final int nd_mail = 2131296334;
        public static final int nd_verify_code = 2131296336;
        public static final int nd_regist_lu = 2131296317;
        
        public static final int suggest_title = 2131296348;
        public static final int suggest_remain = 2131296340;
        public static final int suggest_empty = 2131296346;
        public static final int suggest_back = 2131296352;
        public static final int suggest_submit = 2131296351;
        public static final int suggest_too_long = 2131296347;
        public static final int suggest_advise = 2131296350;
        public static final int suggest_reply = 2131296349;
        public static final int suggest_fail = 2131296345;
        public static final int suggest_success = 2131296344;
        public static final int suggest_waiting = 2131296343;
        public static final int suggest_uploading = 2131296342;
        public static final int suggest_sns_count_hint = 2131296341;
        public static final int suggest_downing = 2131296353;
        
        public static final int recommend_btn = 2131296357;
        public static final int soft91_btn = 2131296358;
        
        public static final int sns_sina_blog = 2131296359;
        public static final int sns_ten_blog = 2131296360;
        
        public static final int sns_cancel = 2131296361;
        public static final int sns_setInfoYes = 2131296362;
        public static final int sns_setInfoNO = 2131296363;
        public static final int sns_canceling = 2131296364;
        public static final int sns_sending = 2131296365;
        public static final int sns_send_wait = 2131296366;
        public static final int sns_network_unavailable = 2131296367;
        public static final int sns_back = 2131296368;
        public static final int sns_setTitle = 2131296369;
        public static final int sns_setTitleMsg = 2131296370;
        public static final int sns_setTipMsg = 2131296371;
        public static final int sns_follow_title = 2131296372;
        public static final int sns_setauth = 2131296373;
        public static final int sns_setauthfail = 2131296374;
        public static final int sns_follow_success = 2131296375;
        public static final int sns_add = 2131296376;
        public static final int sns_follow_failure = 2131296377;
        public static final int sns_new_blog = 2131296378;
        public static final int sns_send = 2131296379;
        public static final int sns_input_hint = 2131296380;
        public static final int sns_content_too_long = 2131296381;
        public static final int sns_empty = 2131296382;
        public static final int sns_count_hint = 2131296383; 
        public static final int sns_format = 2131296384;
        public static final int sns_cannot_disassociate = 2131296385;
        public static final int download = 2131296356;
        
        public static final int nd_user_login = 2131296287;
        public static final int nd_user_register_error = 2131296268;
        public static final int nd_json_error = 2131296262;
        public static final int nd_unknown_host_error = 2131296261;
        public static final int nd_socket_timeout_error = 2131296258;
        public static final int nd_socket_error = 2131296259;
        public static final int nd_http_error = 2131296256;
        public static final int nd_send_repeat = 2131296329;
        public static final int nd_send_repeat2 = 2131296330;
        public static final int nd_phone_bind = 2131296331;
        public static final int nd_mail_hint = 2131296333;
        public static final int nd_nickname_hint = 2131296332;
        public static final int nd_confirm = 2131296310;
        public static final int nd_regist_u = 2131296309;
        public static final int nd_regist_mail = 2131296320;
        public static final int nd_regist_mobile = 2131296319;
        public static final int nd_regist_success = 2131296307;
        public static final int nd_exec_sql_error = 2131296264;
        public static final int nd_open_db_error = 2131296265;
        public static final int nd_account2 = 2131296325;
        public static final int nd_login_logining = 2131296304;
        
        public static final int nd_set_user_info_error = 2131296274;
        public static final int nd_regist_registing = 2131296306;
        public static final int nd_phone_code = 2131296339;
        public static final int nd_phone_hint = 2131296337;
        public static final int nd_send_code_registing = 2131296323;
        public static final int nd_oap_login_error = 2131296266;
        public static final int nd_uap_login_error = 2131296267;
        
        public static final int nd_ok = 2131296312;
        public static final int nd_cancel = 2131296313;
        public static final int nd_send_success = 2131296327;
        public static final int nd_get_code = 2131296326;
        public static final int nd_nickname = 2131296293;
        public static final int nd_confirm_del = 2131296315;
        public static final int nd_account_hint2 = 2131296324;
        public static final int nd_read_agree = 2131296321;
        public static final int nd_save_password = 2131296288;
        public static final int nd_back = 2131296285;
        
        public static final int app_name = 2131296355;
        public static final int project_name = 2131296354;
        public static final int nd_connect_server_error = 2131296257;
        public static final int nd_empty_account = 2131296270;
        public static final int nd_empty_username_password = 2131296269;
        public static final int nd_hint_password = 2131296303;
        public static final int nd_password_hint = 2131296301;
        public static final int nd_unknow_error = 2131296263;
        public static final int nd_verify_code_hint = 2131296335;
        
	}
	
	public static final class style {
		public static final int sns_backButton = 2131361794;
		public static final int sns_rightButtonlong = 2131361799;
		public static final int sns_titleButton = 2131361793;
		public static final int sns_titleButtonlong = 2131361798;
		public static final int sns_titleDivider = 2131361796;
		public static final int sns_titleDivider_bottom = 2131361797;
		public static final int sns_titleText = 2131361795;
		public static final int sns_titlexunxian = 2131361800;
		public static final int style_button = 2131361792;
		public static final int titleText_w = 2131361801;
		
	}
}
