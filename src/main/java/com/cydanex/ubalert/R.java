package com.cydanex.ubalert;

public final class R {

	public static final class attr {
		/**
		 * Indicates whether facebook login should ask the user for confirmation
		 * to log out.
		 */
		public static final int confirm_logout = 0x7f01000c;
		/**
		 * Indicates whether facebook login should attempt to read basic profile
		 * information for a logged in user.
		 */
		public static final int fetch_user_info = 0x7f01000d;
		/**
		 * This is the text when the user is not logged in.
		 */
		public static final int login_text = 0x7f01000e;
		/**
		 * This is the text when the user is logged in.
		 */
		public static final int logout_text = 0x7f01000f;

		/**
		 * Indicates whether the pictures should be shown in the picker.
		 */
		public static final int show_pictures = 0x7f010000;
		/**
		 * Additional fields that should be fetched for the picker items.
		 */
		public static final int extra_fields = 0x7f010001;
		/**
		 * Whether the default title and done buttons should be shown.
		 */
		public static final int show_title_bar = 0x7f010002;
		/**
		 * The text to put in the default title bar.
		 */
		public static final int title_text = 0x7f010003;
		/**
		 * The text to put in the default title bar's Done button.
		 */
		public static final int done_button_text = 0x7f010004;
		/**
		 * Background resource to set for the title bar.
		 */
		public static final int title_bar_background = 0x7f010005;
		/**
		 * Background resource to set for the Done button in the default title
		 * bar.
		 */
		public static final int done_button_background = 0x7f010006;
		/**
		 * Indicates whether more than one item can be selected.
		 */
		public static final int multi_select = 0x7f010007;
		/**
		 * Distance to use for the nearby search.
		 */
		public static final int radius_in_meters = 0x7f010008;
		/**
		 * The number of results to request.
		 */
		public static final int results_limit = 0x7f010009;
		/**
		 * The text to show in the search box.
		 */
		public static final int search_text = 0x7f01000a;
		/**
		 * Indicates whether the xml layout should come with a search box.
		 */
		public static final int show_search_box = 0x7f01000b;
		/**
		 * An enum value indicating which preset size to use for the picture
		 * dimensions.
		 */
		public static final int preset_size = 0x7f010010;
		/**
		 * Indicates whether the image should be cropped.
		 */
		public static final int is_cropped = 0x7f010011;
	}

	public static final class drawable {
		public static final int advisory = 0x7f020000;
		public static final int alert = 0x7f020001;
		public static final int alert_selected = 0x7f020002;
		public static final int animal_attack = 0x7f020003;
		public static final int arrow_green = 0x7f020004;
		public static final int arrow_red = 0x7f020005;
		public static final int back_nexus = 0x7f020006;
		public static final int back_normal_nexus = 0x7f020007;
		public static final int back_selected_nexus = 0x7f020008;
		public static final int bg_blue = 0x7f020009;
		public static final int bg_red = 0x7f02000a;
		public static final int bg_transparent = 0x7f02000b;
		public static final int biological_hazard1 = 0x7f02000c;
		public static final int bioterror = 0x7f02000d;
		public static final int black_bgr = 0x7f02000e;
		public static final int blue_arrow = 0x7f02000f;
		public static final int blue_bg_selector = 0x7f020010;
		public static final int blue_bttn_bg = 0x7f020011;
		public static final int boat_accident = 0x7f020012;
		public static final int boat_accident1 = 0x7f020013;
		public static final int btn_back = 0x7f020014;
		public static final int btn_comment = 0x7f020015;
		public static final int btn_font = 0x7f020016;
		public static final int btn_next_off = 0x7f020017;
		public static final int btn_next_on = 0x7f020018;
		public static final int btn_next_selector = 0x7f020019;
		public static final int btn_previous_off = 0x7f02001a;
		public static final int btn_previous_on = 0x7f02001b;
		public static final int btn_previous_selector = 0x7f02001c;
		public static final int btn_search = 0x7f02001d;
		public static final int btn_share = 0x7f02001e;
		public static final int btn_spam = 0x7f02001f;
		public static final int btn_watch_off = 0x7f020020;
		public static final int btn_watch_selected = 0x7f020021;
		public static final int bttn_pressed = 0x7f020022;
		public static final int c_tab_normal_nexus = 0x7f020023;
		public static final int c_tab_swipe_nexus = 0x7f020024;
		public static final int camera = 0x7f020025;
		public static final int camera_icon = 0x7f020026;
		public static final int camera_selected = 0x7f020027;
		public static final int check_off = 0x7f020028;
		public static final int check_on = 0x7f020029;
		public static final int checkbox = 0x7f02002a;
		public static final int checkbox_delete = 0x7f02002b;
		public static final int chemical_accident = 0x7f02002c;
		public static final int climate_change = 0x7f02002d;
		public static final int close = 0x7f02002e;
		public static final int cold_wave = 0x7f02002f;
		public static final int collapse = 0x7f020030;
		public static final int com_facebook_button_blue = 0x7f020031;
		public static final int com_facebook_button_blue_focused = 0x7f020032;
		public static final int com_facebook_button_blue_normal = 0x7f020033;
		public static final int com_facebook_button_blue_pressed = 0x7f020034;
		public static final int com_facebook_button_check = 0x7f020035;
		public static final int com_facebook_button_check_off = 0x7f020036;
		public static final int com_facebook_button_check_on = 0x7f020037;
		public static final int com_facebook_button_grey_focused = 0x7f020038;
		public static final int com_facebook_button_grey_normal = 0x7f020039;
		public static final int com_facebook_button_grey_pressed = 0x7f02003a;
		public static final int com_facebook_close = 0x7f02003b;
		public static final int com_facebook_icon = 0x7f02003c;
		public static final int com_facebook_inverse_icon = 0x7f02003d;
		public static final int com_facebook_list_divider = 0x7f02003e;
		public static final int com_facebook_list_section_header_background = 0x7f02003f;
		public static final int com_facebook_loginbutton_blue = 0x7f020040;
		public static final int com_facebook_loginbutton_blue_focused = 0x7f020041;
		public static final int com_facebook_loginbutton_blue_normal = 0x7f020042;
		public static final int com_facebook_loginbutton_blue_pressed = 0x7f020043;
		public static final int com_facebook_loginbutton_silver = 0x7f020044;
		public static final int com_facebook_logo = 0x7f020045;
		public static final int com_facebook_picker_default_separator_color = 0x7f020134;
		public static final int com_facebook_picker_item_background = 0x7f020046;
		public static final int com_facebook_picker_list_focused = 0x7f020047;
		public static final int com_facebook_picker_list_longpressed = 0x7f020048;
		public static final int com_facebook_picker_list_pressed = 0x7f020049;
		public static final int com_facebook_picker_list_selector = 0x7f02004a;
		public static final int com_facebook_picker_list_selector_background_transition = 0x7f02004b;
		public static final int com_facebook_picker_list_selector_disabled = 0x7f02004c;
		public static final int com_facebook_picker_magnifier = 0x7f02004d;
		public static final int com_facebook_picker_top_button = 0x7f02004e;
		public static final int com_facebook_place_default_icon = 0x7f02004f;
		public static final int com_facebook_profile_default_icon = 0x7f020050;
		public static final int com_facebook_profile_picture_blank_portrait = 0x7f020051;
		public static final int com_facebook_profile_picture_blank_square = 0x7f020052;
		public static final int com_facebook_top_background = 0x7f020053;
		public static final int com_facebook_top_button = 0x7f020054;
		public static final int com_facebook_usersettingsfragment_background_gradient = 0x7f020055;
		public static final int comment_background = 0x7f020056;
		public static final int comment_bar_1 = 0x7f020057;
		public static final int comment_bar_2 = 0x7f020058;
		public static final int comment_icon = 0x7f020059;
		public static final int comment_plus = 0x7f02005a;
		public static final int comments_bar_bg = 0x7f02005b;
		public static final int contact_nexus = 0x7f02005c;
		public static final int contact_normal_nexus = 0x7f02005d;
		public static final int contact_selected_nexus = 0x7f02005e;
		public static final int contr_top_bg = 0x7f02005f;
		public static final int contribute_nexus = 0x7f020060;
		public static final int contribute_normal_nexus = 0x7f020061;
		public static final int contribute_selected_nexus = 0x7f020062;
		public static final int cosmic_event = 0x7f020063;
		public static final int costum_progress_bar = 0x7f020064;
		public static final int cred_update_back = 0x7f020065;
		public static final int crime = 0x7f020066;
		public static final int detail_tab_normal = 0x7f020067;
		public static final int detail_tab_selected = 0x7f020068;
		public static final int done_nexus = 0x7f020069;
		public static final int done_normal_nexus = 0x7f02006a;
		public static final int done_selected_nexus = 0x7f02006b;
		public static final int down_arrow = 0x7f02006c;
		public static final int drought = 0x7f02006d;
		public static final int earthquake = 0x7f02006e;
		public static final int edit_nexus = 0x7f02006f;
		public static final int edit_normal_nexus = 0x7f020070;
		public static final int edit_selected_nexus = 0x7f020071;
		public static final int environment_pollution = 0x7f020072;
		public static final int epidemic = 0x7f020073;
		public static final int explosion = 0x7f020074;
		public static final int extreme_weather = 0x7f020075;
		public static final int facebook = 0x7f020076;
		public static final int fb_a = 0x7f020077;
		public static final int fb_a_nexus = 0x7f020078;
		public static final int fb_na = 0x7f020079;
		public static final int fb_na_nexus = 0x7f02007a;
		public static final int find_nexus = 0x7f02007b;
		public static final int find_normal_nexus = 0x7f02007c;
		public static final int find_selected_nexus = 0x7f02007d;
		public static final int fire = 0x7f02007e;
		public static final int flash_flood = 0x7f02007f;
		public static final int flood = 0x7f020080;
		public static final int forest_fire = 0x7f020081;
		public static final int gas_leak = 0x7f020082;
		public static final int giant_wave_impact = 0x7f020083;
		public static final int gray_bttn_bg = 0x7f020084;
		public static final int guest_a = 0x7f020085;
		public static final int guest_a_nexus = 0x7f020086;
		public static final int guest_na = 0x7f020087;
		public static final int guest_na_nexus = 0x7f020088;
		public static final int hailstorm = 0x7f020089;
		public static final int hand_down = 0x7f02008a;
		public static final int hand_up = 0x7f02008b;
		public static final int heat_wave = 0x7f02008c;
		public static final int home = 0x7f02008d;
		public static final int home_selected = 0x7f02008e;
		public static final int ic_launcher = 0x7f02008f;
		public static final int ic_pulltorefresh_arrow = 0x7f020090;
		public static final int icon_avalanche = 0x7f020091;
		public static final int icon_earthquaqe = 0x7f020092;
		public static final int icon_facebook = 0x7f020093;
		public static final int icon_fire = 0x7f020094;
		public static final int icon_heat = 0x7f020095;
		public static final int icon_hurricane = 0x7f020096;
		public static final int icon_kill = 0x7f020097;
		public static final int icon_link = 0x7f020098;
		public static final int icon_mail = 0x7f020099;
		public static final int icon_mobile = 0x7f02009a;
		public static final int icon_person = 0x7f02009b;
		public static final int icon_photo = 0x7f02009c;
		public static final int icon_rss = 0x7f02009d;
		public static final int icon_star = 0x7f02009e;
		public static final int icon_star_red = 0x7f02009f;
		public static final int icon_storm = 0x7f0200a0;
		public static final int icon_trash = 0x7f0200a1;
		public static final int icon_twitter = 0x7f0200a2;
		public static final int icon_ubalert_member = 0x7f0200a3;
		public static final int icon_update = 0x7f0200a4;
		public static final int icon_user = 0x7f0200a5;
		public static final int icon_video = 0x7f0200a6;
		public static final int icon_watch = 0x7f0200a7;
		public static final int icon_wildfire = 0x7f0200a8;
		public static final int info = 0x7f0200a9;
		public static final int info_selected = 0x7f0200aa;
		public static final int inland_waters = 0x7f0200ab;
		public static final int join_active_nexus = 0x7f0200ac;
		public static final int join_pressed_nexus = 0x7f0200ad;
		public static final int km = 0x7f0200ae;
		public static final int landslide = 0x7f0200af;
		public static final int launch_button_facebook_nexus = 0x7f0200b0;
		public static final int launch_button_guest_nexus = 0x7f0200b1;
		public static final int launch_button_home = 0x7f0200b2;
		public static final int launch_button_info = 0x7f0200b3;
		public static final int launch_button_join_nexus = 0x7f0200b4;
		public static final int launch_button_layer = 0x7f0200b5;
		public static final int launch_button_login2 = 0x7f0200b6;
		public static final int launch_button_more_nexus = 0x7f0200b7;
		public static final int launch_button_sign_nexus = 0x7f0200b8;
		public static final int layers = 0x7f0200b9;
		public static final int layers_selected = 0x7f0200ba;
		public static final int learn_more_nexus = 0x7f0200bb;
		public static final int learn_more_pressed_nexus = 0x7f0200bc;
		public static final int lightblue_tab = 0x7f0200bd;
		public static final int link = 0x7f0200be;
		public static final int link_selected = 0x7f0200bf;
		public static final int list_tab_bg_off = 0x7f0200c0;
		public static final int list_tab_bg_on = 0x7f0200c1;
		public static final int list_tab_bg_selector = 0x7f0200c2;
		public static final int location_close = 0x7f0200c3;
		public static final int location_cursor = 0x7f0200c4;
		public static final int location_find = 0x7f0200c5;
		public static final int location_find_bar = 0x7f0200c6;
		public static final int login2_a = 0x7f0200c7;
		public static final int login2_na = 0x7f0200c8;
		public static final int logo = 0x7f0200c9;
		public static final int logo_blue_bg = 0x7f0200ca;
		public static final int man_made = 0x7f0200cb;
		public static final int map_popup_checkbox_selector = 0x7f0200cc;
		public static final int map_popup_radio_selector = 0x7f0200cd;
		public static final int mi = 0x7f0200ce;
		public static final int miscellaneous_accident = 0x7f0200cf;
		public static final int n_tab_normal_nexus = 0x7f0200d0;
		public static final int next_a_nexus = 0x7f0200d1;
		public static final int next_na_nexus = 0x7f0200d2;
		public static final int next_nexus = 0x7f0200d3;
		public static final int notf_icon = 0x7f0200d4;
		public static final int nuclear_event = 0x7f0200d5;
		public static final int oil_spill = 0x7f0200d6;
		public static final int overlay = 0x7f0200d7;
		public static final int person_icon = 0x7f0200d8;
		public static final int poisoning = 0x7f0200d9;
		public static final int power_outage = 0x7f0200da;
		public static final int present_cursor = 0x7f0200db;
		public static final int radio_normal = 0x7f0200dc;
		public static final int radio_selected = 0x7f0200dd;
		public static final int rail = 0x7f0200de;
		public static final int red_bg_selector = 0x7f0200df;
		public static final int report_button_nexus = 0x7f0200e0;
		public static final int report_check_normal = 0x7f0200e1;
		public static final int report_check_selected = 0x7f0200e2;
		public static final int report_checkbox_selector = 0x7f0200e3;
		public static final int report_disabled = 0x7f0200e4;
		public static final int report_normal_nexus = 0x7f0200e5;
		public static final int report_selected_nexus = 0x7f0200e6;
		public static final int report_title = 0x7f0200e7;
		public static final int riot = 0x7f0200e8;
		public static final int road_accident = 0x7f0200e9;
		public static final int rss_icon = 0x7f0200ea;
		public static final int save_nexus = 0x7f0200eb;
		public static final int save_normal_nexus = 0x7f0200ec;
		public static final int save_selected_nexus = 0x7f0200ed;
		public static final int sea_level_rise = 0x7f0200ee;
		public static final int severe_storm = 0x7f0200ef;
		public static final int severity_1 = 0x7f0200f0;
		public static final int severity_2 = 0x7f0200f1;
		public static final int severity_3 = 0x7f0200f2;
		public static final int severity_4 = 0x7f0200f3;
		public static final int severity_5 = 0x7f0200f4;
		public static final int severity_6 = 0x7f0200f5;
		public static final int shape = 0x7f0200f6;
		public static final int shape_selected = 0x7f0200f7;
		public static final int signin_a = 0x7f0200f8;
		public static final int signin_a_nexus = 0x7f0200f9;
		public static final int signin_na = 0x7f0200fa;
		public static final int signin_na_nexus = 0x7f0200fb;
		public static final int small_eye = 0x7f0200fc;
		public static final int snow_avalanche = 0x7f0200fd;
		public static final int snow_storm = 0x7f0200fe;
		public static final int splash_nexus = 0x7f0200ff;
		public static final int splash_s3 = 0x7f020100;
		public static final int star = 0x7f020101;
		public static final int storm_legend = 0x7f020102;
		public static final int swipe_icon_facebook = 0x7f020103;
		public static final int swipe_icon_mail = 0x7f020104;
		public static final int swipe_icon_trash = 0x7f020105;
		public static final int swipe_icon_twitter = 0x7f020106;
		public static final int swipe_icon_watch = 0x7f020107;
		public static final int switch_off = 0x7f020108;
		public static final int switch_on = 0x7f020109;
		public static final int tab_bg_off = 0x7f02010a;
		public static final int tab_bg_on = 0x7f02010b;
		public static final int tab_bg_selector = 0x7f02010c;
		public static final int tab_list_icon_selector = 0x7f02010d;
		public static final int tab_list_off = 0x7f02010e;
		public static final int tab_list_on = 0x7f02010f;
		public static final int tab_map_icon_selector = 0x7f020110;
		public static final int tab_map_off = 0x7f020111;
		public static final int tab_map_on = 0x7f020112;
		public static final int tab_report_icon_selector = 0x7f020113;
		public static final int tab_report_off = 0x7f020114;
		public static final int tab_report_on = 0x7f020115;
		public static final int tab_settings_icon_selector = 0x7f020116;
		public static final int tab_settings_off = 0x7f020117;
		public static final int tab_settings_on = 0x7f020118;
		public static final int tab_text_selector = 0x7f020119;
		public static final int tab_watch_selected = 0x7f02011a;
		public static final int table_1row = 0x7f02011b;
		public static final int table_2row = 0x7f02011c;
		public static final int table_3row = 0x7f02011d;
		public static final int technological_disaster = 0x7f02011e;
		public static final int terror_attack = 0x7f02011f;
		public static final int thunderstorm = 0x7f020120;
		public static final int title_divider = 0x7f020121;
		public static final int top_star_right = 0x7f020122;
		public static final int tornado = 0x7f020123;
		public static final int transparent = 0x7f020124;
		public static final int tropical_storm = 0x7f020125;
		public static final int tsunami = 0x7f020126;
		public static final int twitter_icon = 0x7f020127;
		public static final int update = 0x7f020128;
		public static final int update_selected = 0x7f020129;
		public static final int vehicle_accident = 0x7f02012a;
		public static final int verified = 0x7f02012b;
		public static final int verified_icon = 0x7f02012c;
		public static final int version_bar = 0x7f02012d;
		public static final int video = 0x7f02012e;
		public static final int video_icon = 0x7f02012f;
		public static final int video_selected = 0x7f020130;
		public static final int volcano_activity = 0x7f020131;
		public static final int volcano_eruption = 0x7f020132;
		public static final int white_text_selector = 0x7f020133;
	}

	public static final class dimen {
		/**
		 * Padding of the LoginButton control
		 */
		public static final int com_facebook_loginview_padding_left = 0x7f080004;
		public static final int com_facebook_loginview_padding_right = 0x7f080005;
		public static final int com_facebook_loginview_padding_top = 0x7f080006;
		public static final int com_facebook_loginview_padding_bottom = 0x7f080007;

		/**
		 * Size of the place images in the place picker.
		 */
		public static final int com_facebook_picker_place_image_size = 0x7f080000;

		/**
		 * The width of the divider in the list between items.
		 */
		public static final int com_facebook_picker_divider_width = 0x7f080001;

		/**
		 * The width of the profile picture in user settings view.
		 */
		public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f080002;

		/**
		 * The height of the profile picture in user settings view.
		 */
		public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f080003;

		/**
		 * Padding of the compound drawable displayed next to the text in the
		 * LoginButton
		 */
		public static final int com_facebook_loginview_compound_drawable_padding = 0x7f080008;

		/**
		 * Text size of the text on the LoginButton
		 */
		public static final int com_facebook_loginview_text_size = 0x7f080009;

		/**
		 * Preset dimension for a profile picture: small
		 */
		public static final int com_facebook_profilepictureview_preset_size_small = 0x7f08000a;

		/**
		 * Preset dimension for a profile picture: normal
		 */
		public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f08000b;

		/**
		 * Preset dimension for a profile picture: large
		 */
		public static final int com_facebook_profilepictureview_preset_size_large = 0x7f08000c;
		public static final int launch_logo_padding = 0x7f08000d;

		public static final int launch_button_width = 0x7f08000e;
		public static final int launch_button_height = 0x7f08000f;
		public static final int launch_bottom_button_width = 0x7f080010;
		public static final int pt_20 = 0x7f080011;
		public static final int pt_22 = 0x7f080012;
		public static final int pt_25 = 0x7f080013;
		public static final int pt_27 = 0x7f080014;
		public static final int pt_30 = 0x7f080015;
		public static final int pt_37 = 0x7f080016;
	}

	public static final class color {
		public static final int dark_slate_gray = 0x7f050000;
		public static final int gray_2 = 0x7f050001;

		public static final int gray_1 = 0x7f050002;
		/**
		 * Text color for text typed into the search box
		 */
		public static final int com_facebook_picker_search_bar_text = 0x7f050005;

		/**
		 * Background color for the search box
		 */
		public static final int com_facebook_picker_search_bar_background = 0x7f050004;

		public static final int com_facebook_blue = 0x7f050006;

		/**
		 * A gradient shadow to display behind the user's name in a logged in
		 * state
		 */
		public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f050008;

		/**
		 * Text color for the label showing who the user is logged in as
		 */
		public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f050007;

		/**
		 * Text color for the label showing the user that they are not logged in
		 */
		public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f050009;

		/**
		 * The text color of the LoginButton
		 */
		public static final int com_facebook_loginview_text_color = 0x7f05000a;
		public static final int MAP_DARK_BLUE_COLOR = 0x7f050013;
		public static final int RED_COLOR = 0x7f050014;
		public static final int BAR_BG_COLOR = 0x7f050015;
		public static final int BLUE_TEXT_COLOR = 0x7f050012;
		public static final int DARKGRAY_BGCOLOR = 0x7f050011;
		public static final int WHITE_TEXTCOLOR = 0x7f050010;
		public static final int BLUE_BGCOLOR = 0x7f05000f;
		public static final int GRAY_BGCOLOR = 0x7f05000c;
		public static final int WHITE_BGCOLOR = 0x7f05000b;
		public static final int BLACK_TEXTCOLOR = 0x7f05000d;
		public static final int BLUE_TEXTCOLOR = 0x7f05000e;

		public static final int black = 0x7f050003;
	}

	public static final class id {
		public static final int button_home = 0x7f0700bb;
		public static final int button_layer = 0x7f0700ba;
		public static final int com_facebook_picker_search_text = 0x7f070027;
		public static final int com_facebook_picker_checkbox = 0x7f07001a;
		public static final int com_facebook_picker_profile_pic_stub = 0x7f07001c;
		public static final int com_facebook_picker_image = 0x7f07001b;
		public static final int com_facebook_picker_title = 0x7f07001d;
		public static final int com_facebook_picker_checkbox_stub = 0x7f07001e;
		public static final int com_facebook_picker_list_section_header = 0x7f07001f;
		public static final int com_facebook_picker_top_bar = 0x7f070020;
		public static final int com_facebook_picker_divider = 0x7f070022;
		public static final int com_facebook_picker_done_button = 0x7f070021;
		public static final int com_facebook_search_bar_view = 0x7f070026;
		public static final int picker_subtitle = 0x7f070025;
		public static final int com_facebook_picker_title_bar = 0x7f070024;
		public static final int com_facebook_picker_title_bar_stub = 0x7f070023;
		public static final int com_facebook_picker_list_view = 0x7f070016;
		public static final int com_facebook_picker_activity_circle = 0x7f070017;
		public static final int com_facebook_picker_row_activity_circle = 0x7f070019;
		public static final int com_facebook_login_activity_progress_bar = 0x7f070018;
		public static final int normal = 0x7f070001;
		public static final int small = 0x7f070000;
		public static final int large = 0x7f070002;
		public static final int layout_gallery = 0x7f070039;
		public static final int image_alert = 0x7f07000b;
		public static final int verified_icon = 0x7f07000c;
		public static final int layout_border = 0x7f070009;
		public static final int text_comment = 0x7f070008;
		public static final int listView = 0x7f070006;
		public static final int layout_topbar = 0x7f070003;
		public static final int layout_map = 0x7f07000a;
		public static final int alertCommentHeader = 0x7f070005;
		public static final int layout_comment_input = 0x7f070007;
		public static final int button_back = 0x7f070004;
		public static final int layout_seperator = 0x7f07003f;
		public static final int layout_alert = 0x7f070100;
		public static final int image_watch = 0x7f07000f;
		public static final int text_title = 0x7f07000e;
		public static final int text_location = 0x7f070010;
		public static final int text_category = 0x7f070011;
		public static final int image_user = 0x7f070012;
		public static final int text_update = 0x7f070015;
		public static final int layout_subinfo2 = 0x7f070013;
		public static final int text_verified = 0x7f070014;
		public static final int text_description = 0x7f070033;
		public static final int layout_comment = 0x7f070035;
		public static final int layout_subbody2 = 0x7f070030;
		public static final int layout_subbody3 = 0x7f070031;
		public static final int layout_subbody4 = 0x7f070032;
		public static final int image_icon = 0x7f070038;
		public static final int text_photoDescription = 0x7f07005d;
		public static final int image_photo = 0x7f07003a;
		public static final int text_titleLink = 0x7f07003b;
		public static final int text_link = 0x7f07003c;
		public static final int layout_linkCommentBar = 0x7f07003e;
		public static final int layout_commentBar = 0x7f070041;
		public static final int linearLayout1 = 0x7f070042;
		public static final int scroll_gallery = 0x7f070040;
		public static final int input_border = 0x7f070043;
		public static final int text_commentsCount = 0x7f070036;
		public static final int image_firstArrow = 0x7f070046;
		public static final int text_firstValue = 0x7f070045;
		public static final int image_secondArrow = 0x7f070048;
		public static final int text_secondValue = 0x7f070047;
		public static final int linearLayout2 = 0x7f070034;
		public static final int image_thirdArrow = 0x7f07004b;
		public static final int text_thirdValue = 0x7f07004a;
		public static final int linearLayout4 = 0x7f070049;
		public static final int image_fourthArrow = 0x7f07004d;
		public static final int text_fourthValue = 0x7f07004c;
		public static final int image_comment = 0x7f07004f;
		public static final int layout_content = 0x7f070052;
		public static final int spinner = 0x7f070051;
		public static final int text_updateDescription = 0x7f070053;
		public static final int layout_tapbar = 0x7f070050;
		public static final int text_casualties = 0x7f070055;
		public static final int text_missing = 0x7f070056;
		public static final int text_injured = 0x7f070058;
		public static final int text_evacuated = 0x7f070057;
		public static final int textView1 = 0x7f070054;
		public static final int layout_hint = 0x7f07005c;
		public static final int text_linkDescription = 0x7f07005a;
		public static final int editText1 = 0x7f070059;
		public static final int text_linkAddress = 0x7f07005b;
		public static final int textView2 = 0x7f07006b;
		public static final int text_userEMail = 0x7f07006c;
		public static final int button_forgot = 0x7f07006d;
		public static final int text_hint1 = 0x7f070068;
		public static final int text_hint2 = 0x7f070069;
		public static final int button_login = 0x7f070072;
		public static final int button_join = 0x7f070070;
		public static final int text_hint3 = 0x7f07006e;
		public static final int text_hint4 = 0x7f07006f;
		public static final int button_guest = 0x7f070078;
		public static final int button_learn = 0x7f070079;
		public static final int text_term = 0x7f07007a;
		public static final int button_sign = 0x7f070077;
		public static final int button_facebook = 0x7f070076;
		public static final int text_userPassword = 0x7f070071;
		public static final int text_hint = 0x7f070075;
		public static final int text_userName = 0x7f070074;
		public static final int text_occured = 0x7f07007c;
		public static final int layout_category = 0x7f0700cd;
		public static final int button_watchlist = 0x7f0700a9;
		public static final int tab_watchlist = 0x7f0700ac;
		public static final int category = 0x7f0700a8;
		public static final int title = 0x7f0700a7;
		public static final int date = 0x7f0700c7;
		public static final int button_find_srch = 0x7f070080;
		public static final int button_find_back = 0x7f070081;
		public static final int layout_findbar = 0x7f07007e;
		public static final int text_search = 0x7f07007f;
		public static final int button_find = 0x7f0700ab;
		public static final int title_bar_text = 0x7f070082;
		public static final int button_done = 0x7f07002b;
		public static final int item_view = 0x7f07002c;
		public static final int layout_view = 0x7f07002d;
		public static final int layout_body = 0x7f07002e;
		public static final int layout_bottom = 0x7f07008b;
		public static final int button_watch = 0x7f07008c;
		public static final int button_share = 0x7f07008d;
		public static final int button_comment = 0x7f07008e;
		public static final int button_font = 0x7f07008f;
		public static final int seek_size = 0x7f07008a;
		public static final int text_size = 0x7f070089;
		public static final int layout_font = 0x7f070088;
		public static final int button_preview = 0x7f070086;
		public static final int button_next = 0x7f070087;
		public static final int webview_container = 0x7f070084;
		public static final int webview = 0x7f070085;
		public static final int layout_action = 0x7f0700db;
		public static final int button_action = 0x7f07007d;
		public static final int button_cancel = 0x7f070067;
		public static final int gallery = 0x7f070065;
		public static final int popup_element = 0x7f070066;
		public static final int layout_photo = 0x7f07005e;
		public static final int layout_hintCommentBar = 0x7f070037;
		public static final int photo_number = 0x7f070064;
		public static final int details_container1 = 0x7f070061;
		public static final int details_container2 = 0x7f070062;
		public static final int video_thumb = 0x7f070063;
		public static final int LinearLayout01 = 0x7f07006a;
		public static final int image_video = 0x7f070060;
		public static final int text_videoDescription = 0x7f07005f;

		public static final int text_depth = 0x7f0700e1;

		public static final int image_meagure = 0x7f0700e0;
		public static final int text_radius = 0x7f0700df;

		public static final int button_reset = 0x7f0700dc;

		public static final int button_submit = 0x7f0700dd;

		public static final int layout_bar = 0x7f0700e4;

		public static final int container = 0x7f0700de;

		public static final int text_spinner = 0x7f0700e5;

		public static final int layout_url = 0x7f0700e6;

		public static final int text_url = 0x7f0700e7;

		public static final int layout_video = 0x7f0700e2;

		public static final int button_save = 0x7f0700e3;

		public static final int layout_date = 0x7f0700d8;

		public static final int text_date = 0x7f0700d9;

		public static final int layout_impact = 0x7f0700d6;

		public static final int text_impact = 0x7f0700d7;

		public static final int layout_description = 0x7f0700d5;

		public static final int description = 0x7f0700ea;

		public static final int photo_n_video = 0x7f0700ed;

		public static final int location = 0x7f0700eb;

		public static final int impact = 0x7f0700ec;

		public static final int layout_severity = 0x7f0700ce;

		public static final int text_severity = 0x7f0700cf;

		public static final int severity = 0x7f0700e8;

		public static final int source = 0x7f0700e9;

		public static final int text_source = 0x7f0700d1;

		public static final int layout_source = 0x7f0700d0;

		public static final int layout_magnitude = 0x7f0700d2;

		public static final int text_magnitude = 0x7f0700d3;

		public static final int layout_seperator_magnitude = 0x7f0700d4;

		public static final int text_measure = 0x7f0700ff;

		public static final int image_measure = 0x7f070106;

		public static final int layout_sign = 0x7f0700f1;

		public static final int text_sign_title = 0x7f0700f2;

		public static final int text_sign_label = 0x7f0700f3;

		public static final int text_site = 0x7f0700f0;

		public static final int text_content1 = 0x7f0700ee;

		public static final int text_content2 = 0x7f0700ef;

		public static final int layout_rate = 0x7f0700f8;

		public static final int layout_option = 0x7f0700fa;

		public static final int textView3 = 0x7f0700fc;

		public static final int textView5 = 0x7f0700fe;

		public static final int layout_second = 0x7f070109;

		public static final int layout_first = 0x7f070107;

		public static final int image_standard = 0x7f0700fb;

		public static final int image_satellite = 0x7f0700fd;

		public static final int relativeLayout1 = 0x7f070105;

		public static final int spin_type = 0x7f070104;

		public static final int layout_mapType = 0x7f0700f6;

		public static final int button_unsubscribe = 0x7f070103;

		public static final int layout_term = 0x7f070102;

		public static final int image_notification = 0x7f070101;

		public static final int text_subscribe = 0x7f0700f5;

		public static final int tab_first = 0x7f070108;

		public static final int tab_second = 0x7f07010a;

		public static final int tab_third = 0x7f07010c;

		public static final int text_content3 = 0x7f07010d;

		public static final int text_content4 = 0x7f07010e;
		public static final int TextView01 = 0x7f0700be;
		public static final int button_contribute = 0x7f070083;
		public static final int button_credibility = 0x7f0700ae;
		public static final int button_edit = 0x7f0700aa;
		public static final int button_event = 0x7f070091;
		public static final int button_facts = 0x7f070092;
		public static final int button_feed = 0x7f070093;
		public static final int button_location = 0x7f0700b0;
		public static final int button_recent = 0x7f0700ad;
		public static final int button_severity = 0x7f0700af;
		public static final int button_spam = 0x7f070090;
		public static final int button_user = 0x7f0700b8;
		public static final int button_user_container = 0x7f0700b7;
		public static final int buttons_home_layer_container = 0x7f0700b9;
		public static final int com_facebook_usersettingsfragment_login_button = 0x7f07002a;
		public static final int com_facebook_usersettingsfragment_logo_image = 0x7f070028;
		public static final int com_facebook_usersettingsfragment_profile_name = 0x7f070029;
		public static final int facts_author = 0x7f07009f;
		public static final int facts_category = 0x7f07009c;
		public static final int facts_depth = 0x7f0700a6;
		public static final int facts_depth_label = 0x7f0700a5;
		public static final int facts_depth_separator = 0x7f0700a4;
		public static final int facts_impact = 0x7f07009d;
		public static final int facts_magnitude = 0x7f0700a3;
		public static final int facts_magnitude_label = 0x7f0700a2;
		public static final int facts_magnitude_separator = 0x7f0700a1;
		public static final int facts_region = 0x7f07009a;
		public static final int facts_severity = 0x7f07009b;
		public static final int facts_source = 0x7f07009e;
		public static final int image = 0x7f0700c1;
		public static final int image_container = 0x7f07000d;
		public static final int image_facebook = 0x7f0700b1;
		public static final int image_mail = 0x7f0700b3;
		public static final int image_populationDestiny = 0x7f0700bd;
		public static final int image_relatedAlert = 0x7f0700bc;
		public static final int image_twitter = 0x7f0700b2;
		public static final int info_casualties = 0x7f070094;
		public static final int info_evacuated = 0x7f070095;
		public static final int info_injured = 0x7f070096;
		public static final int info_missing = 0x7f070097;
		public static final int layout_about = 0x7f0700f9;
		public static final int layout_feedback = 0x7f0700f7;
		public static final int layout_icon = 0x7f0700c9;
		public static final int layout_info = 0x7f0700cb;
		public static final int layout_infobar = 0x7f07007b;
		public static final int layout_location = 0x7f0700da;
		public static final int layout_subbody1 = 0x7f07002f;
		public static final int layout_subscribe = 0x7f0700f4;
		public static final int layout_third = 0x7f07010b;
		public static final int layout_title = 0x7f0700cc;
		public static final int layout_updateCommentBar = 0x7f07004e;
		public static final int linearLayout5 = 0x7f070044;
		public static final int live_feed_progress = 0x7f070099;
		public static final int load_more_footer = 0x7f0700b4;
		public static final int load_more_progressBar = 0x7f0700b6;
		public static final int pull_to_refresh_header = 0x7f0700c2;
		public static final int pull_to_refresh_image = 0x7f0700c4;
		public static final int pull_to_refresh_progress = 0x7f0700c3;
		public static final int pull_to_refresh_text = 0x7f0700c5;
		public static final int pull_to_refresh_updated_at = 0x7f0700c6;
		public static final int radio_satellite_map = 0x7f0700c0;
		public static final int radio_standard_map = 0x7f0700bf;
		public static final int scroll_content = 0x7f0700ca;
		public static final int text_event = 0x7f070098;
		public static final int text_forgot = 0x7f070073;
		public static final int text_lastUpdate = 0x7f07003d;
		public static final int time = 0x7f0700c8;
		public static final int top_line = 0x7f0700b5;
		public static final int user_icon = 0x7f0700a0;
	}

	public static final class layout {
		public static final int tab_settings = 0x7f030058;

		public static final int tab_report = 0x7f030057;

		public static final int tab_map = 0x7f030056;

		public static final int tab_list = 0x7f030055;

		public static final int sub = 0x7f030054;

		public static final int report_title = 0x7f03004b;

		public static final int report_summary_dialog = 0x7f03004a;

		public static final int report_source = 0x7f030049;

		public static final int report_serve = 0x7f030048;

		public static final int report_relate = 0x7f030046;

		public static final int report_related_item = 0x7f030047;

		public static final int report_media_video = 0x7f030045;

		public static final int report_media_photo = 0x7f030044;

		public static final int report_media = 0x7f030043;

		public static final int report_magnitude = 0x7f030042;

		public static final int report_location = 0x7f030041;

		public static final int report_impact = 0x7f030040;

		public static final int report_home = 0x7f03003f;

		public static final int report_field_item = 0x7f03003e;

		public static final int report_description = 0x7f03003d;

		public static final int report_date = 0x7f03003c;

		public static final int report_category = 0x7f03003b;

		public static final int pull_to_refresh_header = 0x7f03003a;

		public static final int photo_details_cell = 0x7f030039;

		public static final int map_popup_layer = 0x7f030038;

		public static final int map_popup_info = 0x7f030037;

		public static final int map_home = 0x7f030036;

		public static final int load_more_footer = 0x7f030034;
		public static final int list_home_swipe = 0x7f030033;
		public static final int list_home = 0x7f030032;
		public static final int list_detail_related_alert = 0x7f030031;
		public static final int list_detail_quickfacts = 0x7f030030;
		public static final int list_detail_feed = 0x7f03002f;
		public static final int list_detail_event = 0x7f03002e;
		public static final int list_detail = 0x7f03002d;
		public static final int layout_settings_title_bar = 0x7f03002c;
		public static final int layout_search_bar = 0x7f03002b;
		public static final int layout_report_title_bar = 0x7f03002a;
		public static final int layout_alert_details = 0x7f030029;
		public static final int launch_screen = 0x7f030028;
		public static final int launch_popup_register = 0x7f030027;
		public static final int launch_popup_login = 0x7f030026;
		public static final int launch_popup_learn = 0x7f030025;
		public static final int launch_popup_forgot = 0x7f030024;
		public static final int large_photos_screen = 0x7f030023;
		public static final int feed_video_item = 0x7f030022;
		public static final int feed_update_item = 0x7f030021;
		public static final int feed_photo_item = 0x7f030020;
		public static final int feed_link_item = 0x7f03001f;
		public static final int feed_comment_item = 0x7f03001e;
		public static final int contribute_update_video = 0x7f03001d;
		public static final int contribute_update_photo = 0x7f03001c;
		public static final int contribute_update_link = 0x7f03001b;
		public static final int contribute_update_alert = 0x7f03001a;
		public static final int contribute_update = 0x7f030019;
		public static final int contribute_nexus = 0x7f030018;
		public static final int comments_count_layout = 0x7f030017;
		public static final int comment_update = 0x7f030016;
		public static final int comment_photo = 0x7f030015;
		public static final int comment_link = 0x7f030013;
		public static final int comment_hint = 0x7f030012;
		public static final int comment_list_item = 0x7f030014;
		public static final int comment = 0x7f030011;
		public static final int com_facebook_usersettingsfragment = 0x7f030010;
		public static final int com_facebook_search_bar_layout = 0x7f03000f;
		public static final int com_facebook_placepickerfragment_list_row = 0x7f03000e;
		public static final int com_facebook_placepickerfragment = 0x7f03000d;
		public static final int com_facebook_picker_title_bar_stub = 0x7f03000c;
		public static final int com_facebook_picker_title_bar = 0x7f03000b;
		public static final int com_facebook_picker_search_box = 0x7f03000a;
		public static final int com_facebook_picker_list_section_header = 0x7f030009;
		public static final int com_facebook_picker_list_row = 0x7f030008;
		public static final int com_facebook_picker_image = 0x7f030007;
		public static final int com_facebook_picker_checkbox = 0x7f030006;
		public static final int com_facebook_picker_activity_circle_row = 0x7f030005;
		public static final int com_facebook_login_activity_layout = 0x7f030004;
		public static final int com_facebook_friendpickerfragment = 0x7f030003;
		public static final int alert_list_item = 0x7f030002;
		public static final int alert_image_layout = 0x7f030001;
		public static final int alert_comment = 0x7f030000;
		public static final int map_buttons_layer = 0x7f030035;
		public static final int setting_about = 0x7f03004c;
		public static final int setting_home = 0x7f03004d;
		public static final int setting_maptype = 0x7f03004e;
		public static final int setting_subscribe = 0x7f03004f;
		public static final int setting_subscribe_alert = 0x7f030050;
		public static final int setting_subscribe_location = 0x7f030051;
		public static final int setting_subscribe_monthlimit = 0x7f030052;
		public static final int setting_term = 0x7f030053;
	}

	public static final class raw {
		public static final int gdata_geo = 0x7f040000;
	}

	public static final class string {
		public static final int about_terms_url = 0x7f06009b;

		public static final int about_site_url = 0x7f06009a;

		public static final int about_text2 = 0x7f060099;

		public static final int about_text1 = 0x7f060098;

		public static final int title_about = 0x7f060097;

		public static final int title_map_units = 0x7f060096;

		public static final int settings_rate_app = 0x7f060093;

		public static final int settings_about = 0x7f060094;

		public static final int settings_feedback = 0x7f060092;

		public static final int settings_units = 0x7f060091;

		public static final int settings_subscription = 0x7f060090;

		public static final int settings_account = 0x7f06008f;

		public static final int sign_in = 0x7f06008e;

		public static final int settings_header = 0x7f06008d;

		public static final int info_injured = 0x7f0600a7;

		public static final int info_evacuated = 0x7f0600a6;

		public static final int info_casualties = 0x7f0600a5;

		public static final int photo_details_header_format = 0x7f0600a4;

		public static final int report_submitted = 0x7f06005a;

		public static final int report_depth = 0x7f060083;

		public static final int report_severe = 0x7f060080;

		public static final int report_impact_radius = 0x7f06008c;

		public static final int report_injured = 0x7f06008b;

		public static final int report_evacuated = 0x7f06008a;

		public static final int report_missing = 0x7f060089;

		public static final int report_casualties = 0x7f060088;

		public static final int report_source_url_label = 0x7f060087;

		public static final int report_source_type_label = 0x7f060086;

		public static final int btn_save = 0x7f060085;

		public static final int report_datetime = 0x7f060084;

		public static final int report_magnitude_label = 0x7f060081;

		public static final int report_magnitude = 0x7f060082;

		public static final int btn_done = 0x7f060078;

		public static final int add_comment_hint = 0x7f06007a;

		public static final int facebook_alert_posted = 0x7f06005e;

		public static final int facebook_app_id = 0x7f06005f;

		public static final int btn_watch = 0x7f060029;

		public static final int report_posted = 0x7f060061;

		public static final int btn_location = 0x7f060028;

		public static final int post_report_error = 0x7f060060;

		public static final int btn_severity = 0x7f060027;

		public static final int comment_header_no_comments = 0x7f06007c;

		public static final int btn_credibility = 0x7f060026;

		public static final int btn_edit = 0x7f060077;

		public static final int internal_error = 0x7f060065;

		public static final int get_categories_error = 0x7f060062;

		public static final int btn_reset = 0x7f06002b;

		public static final int check_mail_msg = 0x7f060064;

		public static final int registration_error = 0x7f060063;

		public static final int btn_facts = 0x7f06002d;

		public static final int btn_join = 0x7f060024;

		public static final int btn_submit = 0x7f06002a;

		public static final int btn_recent = 0x7f060025;

		public static final int post_link_error = 0x7f060056;

		public static final int btn_contribute = 0x7f060079;

		public static final int btn_guest_login = 0x7f060021;

		public static final int btn_feed = 0x7f06002e;

		public static final int btn_join_now = 0x7f060023;

		public static final int rumored = 0x7f060055;

		public static final int subscribe_dialog_message = 0x7f06004e;

		public static final int btn_learn_more = 0x7f060022;

		public static final int verified = 0x7f060054;

		public static final int login_dialog_yes = 0x7f060052;

		public static final int login_dialog_no = 0x7f060053;

		public static final int login_dialog_message = 0x7f060051;

		public static final int btn_next = 0x7f0600a3;

		public static final int subscribe_dialog_yes = 0x7f06004f;

		public static final int subscribe_dialog_no = 0x7f060050;

		public static final int btn_login = 0x7f06002f;

		public static final int btn_sign_ubalert = 0x7f060020;

		public static final int label_forgot_hint1 = 0x7f06003f;

		public static final int label_forgot_hint2 = 0x7f060040;

		public static final int label_forgot_password = 0x7f06003e;

		public static final int label_report = 0x7f06003d;

		public static final int btn_facebook_login = 0x7f06001f;

		public static final int label_password = 0x7f060042;

		public static final int label_email = 0x7f060041;

		public static final int text_not_member = 0x7f060030;

		public static final int text_member_hint = 0x7f060031;

		public static final int label_username = 0x7f060045;

		public static final int text_require = 0x7f060032;

		public static final int text_title = 0x7f060033;

		public static final int text_category = 0x7f060034;

		public static final int text_severity = 0x7f060035;

		public static final int text_source = 0x7f060036;

		public static final int text_date = 0x7f060039;

		public static final int text_location = 0x7f06003a;

		public static final int text_photo = 0x7f06003b;

		public static final int text_relatedalert = 0x7f06003c;

		public static final int text_event = 0x7f060038;

		public static final int text_description = 0x7f060037;

		public static final int load_live_feed_error = 0x7f060067;

		public static final int post_update_error = 0x7f06005d;

		public static final int post_update_anonymous = 0x7f06005c;

		public static final int post_comment_anonymous = 0x7f06005b;

		public static final int photo_path_empty = 0x7f060059;

		public static final int post_photo_error = 0x7f060058;

		public static final int statusbar_title = 0x7f060057;

		public static final int photo_posted = 0x7f06006b;

		public static final int video_posted = 0x7f06006a;

		public static final int load_comments_error = 0x7f06006c;

		public static final int launch_terms = 0x7f06006d;

		public static final int learn_more_text2 = 0x7f06006f;

		public static final int learn_more_text7 = 0x7f060072;

		public static final int learn_more_text3 = 0x7f060070;

		public static final int learn_more_text1 = 0x7f06006e;

		public static final int learn_more_text4 = 0x7f060071;

		public static final int link_empty_error = 0x7f060068;

		public static final int post_video_error = 0x7f060069;

		public static final int com_facebook_picker_done_button_text = 0x7f060014;

		public static final int com_facebook_choose_friends = 0x7f060015;

		public static final int com_facebook_nearby = 0x7f060016;

		public static final int com_facebook_loading = 0x7f060017;

		public static final int com_facebook_internet_permission_error_title = 0x7f060018;

		public static final int com_facebook_internet_permission_error_message = 0x7f060019;

		public static final int com_facebook_requesterror_web_login = 0x7f06001a;

		public static final int com_facebook_requesterror_relogin = 0x7f06001b;

		public static final int com_facebook_requesterror_password_changed = 0x7f06001c;

		public static final int com_facebook_requesterror_reconnect = 0x7f06001d;

		public static final int com_facebook_placepicker_subtitle_were_here_only_format = 0x7f060013;

		public static final int com_facebook_requesterror_permissions = 0x7f06001e;

		public static final int com_facebook_placepicker_subtitle_format = 0x7f060011;

		public static final int com_facebook_placepicker_subtitle_catetory_only_format = 0x7f060012;

		public static final int com_facebook_loginview_log_out_button = 0x7f060007;

		public static final int com_facebook_dialogloginactivity_ok_button = 0x7f060006;

		public static final int com_facebook_loginview_log_in_button = 0x7f060008;

		public static final int com_facebook_loginview_logged_in_as = 0x7f060009;

		public static final int com_facebook_loginview_log_out_action = 0x7f06000b;

		public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f06000a;

		public static final int com_facebook_loginview_cancel_action = 0x7f06000c;

		public static final int com_facebook_logo_content_description = 0x7f06000d;

		public static final int com_facebook_usersettingsfragment_log_in_button = 0x7f06000e;

		public static final int com_facebook_usersettingsfragment_logged_in = 0x7f06000f;

		public static final int com_facebook_usersettingsfragment_not_logged_in = 0x7f060010;

		public static final int comments_header = 0x7f06007b;

		public static final int report_header = 0x7f06007d;

		public static final int report_select = 0x7f06007f;

		public static final int report_add = 0x7f06007e;

		public static final int alert_level_label = 0x7f0600a1;

		public static final int title_alert_level = 0x7f0600a0;

		public static final int pull_to_refresh_pull_label = 0x7f060002;

		/**
		 * Text that shows when the list is being refreshed
		 */
		public static final int pull_to_refresh_refreshing_label = 0x7f060004;

		/**
		 * Text that shows when the release will refresh the list
		 */
		public static final int pull_to_refresh_release_label = 0x7f060003;

		/**
		 * Text that shows the footer and you can tap to load more.
		 */
		public static final int pull_to_refresh_tap_label = 0x7f060005;
		public static final int btn_cancel = 0x7f0600b5;
		public static final int no_description = 0x7f0600b6;
		public static final int info_missing = 0x7f0600a8;
		public static final int summary_title_format = 0x7f0600ac;
		public static final int btn_ok = 0x7f0600a9;
		public static final int summary_category_format = 0x7f0600ad;
		public static final int spam_report_sent = 0x7f0600aa;
		public static final int summary_severity_format = 0x7f0600ae;
		public static final int report_summary_title = 0x7f0600ab;
		public static final int summary_source_format = 0x7f0600af;
		public static final int summary_description_format = 0x7f0600b0;
		public static final int summary_datetime_format = 0x7f0600b1;
		public static final int summary_location_format = 0x7f0600b2;
		public static final int summary_impact_format = 0x7f0600b3;
		public static final int summary_photo_n_video_format = 0x7f0600b4;
		public static final int hello = 0x7f060000;
		public static final int app_name = 0x7f060001;
		public static final int btn_event = 0x7f06002c;
		public static final int hint_email = 0x7f060043;
		public static final int hint_password = 0x7f060044;
		public static final int hint_username = 0x7f060046;
		public static final int label_layers = 0x7f060047;
		public static final int label_layers_option1 = 0x7f060048;
		public static final int label_layers_option2 = 0x7f060049;
		public static final int label_maptype = 0x7f06004a;
		public static final int label_maptype_option1 = 0x7f06004b;
		public static final int label_maptype_option2 = 0x7f06004c;
		public static final int label_maptype_option3 = 0x7f06004d;
		public static final int get_alerts_error = 0x7f060066;
		public static final int tab_map = 0x7f060073;
		public static final int tab_list = 0x7f060074;
		public static final int tab_settings = 0x7f060075;
		public static final int tab_report = 0x7f060076;
		public static final int title_subscription = 0x7f060095;
		public static final int terms_text1 = 0x7f06009c;
		public static final int terms_text2 = 0x7f06009d;
		public static final int terms_text3 = 0x7f06009e;
		public static final int terms_text4 = 0x7f06009f;
		public static final int title_select_location = 0x7f0600a2;
	}

	public static final class style {
		public static final int text_title = 0x7f090003;
		public static final int text_category = 0x7f090004;
		public static final int text_occurred = 0x7f090005;
		public static final int btn_close_popup = 0x7f090006;
		public static final int launch_input_label = 0x7f090007;
		public static final int launch_input_text = 0x7f090008;
		public static final int row = 0x7f090009;
		public static final int horizontal_separator = 0x7f09000a;
		public static final int label = 0x7f09000b;
		public static final int report_required_star = 0x7f09000c;
		public static final int report_text = 0x7f09000d;
		public static final int report_impact_row = 0x7f09000e;
		public static final int report_impact_label = 0x7f09000f;
		public static final int report_impact_edit_text = 0x7f090010;
		public static final int quickfacts_text = 0x7f090012;
		public static final int settings_arrow = 0x7f090011;
		public static final int quickfacts_label = 0x7f090013;
		public static final int quickfacts_separator = 0x7f090014;
		public static final int summary_text = 0x7f090015;
		public static final int com_facebook_loginview_default_style = 0x7f090000;
		public static final int com_facebook_loginview_silver_style = 0x7f090001;
		public static final int NewDialog = 0x7f090002;
	}

	public static final class styleable {
		/**
		 * This is the style to use with the LoginButton control
		 */
		public static final int[] com_facebook_login_view = { R.attr.confirm_logout, R.attr.fetch_user_info,
				R.attr.login_text, R.attr.logout_text };
		public static final int com_facebook_login_view_confirm_logout = 0;

		public static final int com_facebook_login_view_fetch_user_info = 1;

		public static final int com_facebook_login_view_login_text = 2;

		public static final int com_facebook_login_view_logout_text = 3;

		/**
		 * These are the attributes to use when embedding the FriendPickerFragment
		 * in your own XML layout.
		 */
		public static final int[] com_facebook_friend_picker_fragment = { R.attr.multi_select };
		/**
		 * These are the attributes shared by the picker fragments.
		 */
		public static final int[] com_facebook_picker_fragment = { R.attr.show_pictures,
				R.attr.extra_fields, R.attr.show_title_bar,
				R.attr.title_text, R.attr.done_button_text,
				R.attr.title_bar_background, R.attr.done_button_background };
		public static final int com_facebook_picker_fragment_show_pictures = 0;

		public static final int com_facebook_picker_fragment_extra_fields = 1;

		public static final int com_facebook_picker_fragment_show_title_bar = 2;

		public static final int com_facebook_picker_fragment_title_text = 3;

		public static final int com_facebook_picker_fragment_done_button_text = 4;

		public static final int com_facebook_picker_fragment_title_bar_background = 5;

		public static final int com_facebook_picker_fragment_done_button_background = 6;

		public static final int com_facebook_friend_picker_fragment_multi_select = 0;

		/**
		 * These are the attributes to use when embedding the PlacePickerFragment
		 * in your own XML layout.
		 */
		public static final int[] com_facebook_place_picker_fragment = { R.attr.radius_in_meters,
				R.attr.results_limit, R.attr.search_text,
				R.attr.show_search_box };
		public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;

		public static final int com_facebook_place_picker_fragment_results_limit = 1;

		public static final int com_facebook_place_picker_fragment_search_text = 2;

		public static final int com_facebook_place_picker_fragment_show_search_box = 3;

		/**
		 * These are the attributes to use when embedding the ProfilePictureView
		 * in your own XML layout.
		 */
		public static final int[] com_facebook_profile_picture_view = { R.attr.preset_size, R.attr.is_cropped };
		public static final int com_facebook_profile_picture_view_preset_size = 0;

		public static final int com_facebook_profile_picture_view_is_cropped = 1;
	}
}
