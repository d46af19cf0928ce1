/*
 * Turns resource names into Android resource ids at run time and keeps them in static int fields,
 * grouped by resource type: colors, drawables, layouts, view ids and strings. Every field starts
 * at 0 and stays 0 until loadResourceIds runs. That method asks Resources.getIdentifier for each
 * name in the given context's package and writes each result into its field. Readers of the fields
 * therefore depend on that call having finished first. A name missing from the package comes back
 * as 0, and a final reflective pass fills every string field whose name begins with errorCode from
 * a name built out of its suffix.
 */
package com.nd.commplatform.resources;

import android.content.Context;
import android.content.res.Resources;

/**
 * Has only static members, and all of its state lives in the nested classes' static fields, which
 * are shared across the process. Each run of loadResourceIds rewrites that state in full. A second
 * call with a context from another package replaces every value with that package's ids, including
 * 0 for each name that package lacks.
 */
public final class ResourceIds {

	/**
	 * Declares no members, and loadResourceIds writes nothing into it, so it holds no ids.
	 */
	public static final class Reserved {
	}

	/**
	 * Ids of type color. Each field holds 0 until loadResourceIds looks it up, and a color name
	 * missing from the package also leaves 0. Handing 0 to a color lookup such as
	 * Resources.getColor throws Resources.NotFoundException rather than returning a default color.
	 */
	public static final class ColorIds {
		/**
		 * Filled from nd2_background. Fields in this class come from two name families, nd2_ and
		 * nd_ (red, for example, comes from nd_red), so the resource name cannot be read off the
		 * field name. Check the matching assignment in loadResourceIds before renaming either
		 * side.
		 */
		public static int background;
		public static int registTipColor;
		public static int black;
		public static int darkBlue;
		/**
		 * Read from nd_regist_greement_bg, and the spelling must match that resource name exactly.
		 * DrawableIds.registAgreeBg is a different thing: it holds the drawable
		 * nd_regist_agree_bg, not this color.
		 */
		public static int registGreementBg;
		public static int btnFontColor;
		public static int blue;
		public static int gray;
		public static int white;
		public static int red;
		/**
		 * Distinct from blue: blue is read from nd2_blue and blueColor from nd_blue_color. These
		 * are two separate color resources, and their values may differ.
		 */
		public static int blueColor;
		public static int userSettingHintColor;
		public static int conformPayFontColor;
		public static int rechargePayRecordBgColor;
		public static int fontColor;
	}

	/**
	 * Ids of type drawable, looked up in two runs: first the nd2_ names, then the nd_ names.
	 * Several field names drop underscores or reshape parts of the resource name, so a field and
	 * its resource are tied only by the string literal in loadResourceIds. A drawable file renamed
	 * without changing that literal leaves its field at 0 without any error.
	 */
	public static final class DrawableIds {
		public static int usersettingItemBg;
		/**
		 * Read from the resource named nd_button_gray_samll. The lookup matches the literal
		 * character for character, so the field name and the resource name are spelled
		 * differently. Both must stay as they are unless they are changed together.
		 */
		public static int buttonGraySmall;
		public static int headColumnBg;
		public static int contentbg250;
		public static int buttonRadioCurrent;
		public static int iconEnter;
		public static int subTitle1;
		public static int iconShengzhouka;
		public static int input02normal;
		public static int titlebar;
		public static int iconPop;
		public static int iconSelected;
		public static int subTag01Current;
		public static int logo;
		public static int buttonGrayBack;
		public static int headBg;
		/**
		 * Read from nd_test_bg_small_botton. testBgSmall and testBgSmallHead come from
		 * nd_test_bg_small and nd_test_bg_small_head, so these are three separate images that
		 * share a stem.
		 */
		public static int testBgSmallBotton;
		/**
		 * button130, button13001 and button13003 read nd2_button_130, nd2_button_130_01 and
		 * nd2_button_130_03. The field names drop the underscores between digit groups, so the
		 * split between 130 and the trailing 01 or 03 is visible only in the literal.
		 */
		public static int button13003;
		public static int button13001;
		public static int rechargeBg;
		/**
		 * The contentbg fields take their digits from nd2_contentbg_240, nd2_contentbg_250,
		 * nd2_contentbg_313, nd2_contentbg_374 and nd2_contentbg_90. The digits are carried over
		 * unchanged and only the underscore before them is dropped.
		 */
		public static int contentbg240;
		public static int tag02BgCurrent;
		public static int subTagIndex02;
		public static int titleBg;
		/**
		 * Read from nd2_sub_tag_01, with an underscore before the digits, while subTag01 is read
		 * from nd2_sub_tag01 without one. These are two different drawables, and the word Index in
		 * the field name is what keeps them apart in Java.
		 */
		public static int subTagIndex01;
		public static int testBgSmallHead;
		public static int line;
		public static int listItemBgW;
		public static int iconRecharge;
		public static int button;
		public static int buttonBg02;
		public static int listItemBg;
		public static int buttonBack;
		public static int backButton;
		public static int commLine01;
		public static int buttonDown;
		public static int buttonBgDis02;
		public static int iconAttention;
		public static int iconRegister;
		public static int buttonRadio;
		public static int iconRight;
		/**
		 * Read from nd_head. nd2Head holds the separate nd2_head drawable, and the nd2 in that
		 * field name is all that distinguishes the two.
		 */
		public static int head;
		public static int button130;
		public static int rechargeBgFoot1;
		public static int logoBg;
		public static int headbarPersonal;
		public static int buttonBg;
		public static int headbar;
		/**
		 * listBg, listBg1, listBg2, listBgB, listBgG and listBgW read nd_list_bg and its variants
		 * with the suffixes _1, _2, _b, _g and _w, one drawable each. The letter suffixes are
		 * upper-cased in the field names, but the lookups use the lower-case literals.
		 */
		public static int listBg;
		public static int subTag02Current;
		public static int popButton;
		/**
		 * Read from nd2_inpu_02selected, and the field name follows that spelling. input02 and
		 * input02normal come from nd2_input_02 and nd2_input_02normal.
		 */
		public static int inpu02selected;
		public static int input02;
		public static int buttonBgDis;
		public static int tag02Bg;
		/**
		 * Read from nd_icon_91. It is distinct from icon01 to icon05, which come from the
		 * nd2_icon_ names, and from icon09, which comes from nd_icon_09.
		 */
		public static int icon91;
		public static int buttonBackCurrent;
		public static int testBgSmall;
		public static int iconError;
		/**
		 * Read from nd_center_bg. nd2CenterBg holds nd2_center_bg, which is a separate drawable.
		 */
		public static int centerBg;
		public static int registAgreeBg;
		public static int subTag02;
		public static int highlight;
		public static int listBgW;
		public static int subTag01;
		public static int contentbg90;
		public static int radio;
		public static int line1;
		public static int contentbg313;
		public static int nd2Head;
		public static int contentbg374;
		public static int registChecked;
		public static int iconDetails;
		public static int autologinButton;
		public static int buttonOn;
		public static int listBgG;
		public static int logobar02;
		public static int logobar01;
		public static int icon05;
		public static int icon04;
		public static int icon03;
		public static int icon02;
		public static int listBgB;
		public static int icon01;
		public static int tag02;
		public static int tag01;
		public static int navBg;
		public static int buttonBg02Press;
		public static int button02;
		public static int nd2CenterBg;
		public static int iconPoint;
		public static int inputbox;
		public static int buttonGrayBig;
		public static int buttonOff;
		public static int topBg;
		public static int iconLogo;
		public static int roundedBg;
		public static int tag01BgCurrent;
		public static int listBg2;
		public static int listBg1;
		public static int icon09;
		public static int iconLogin;
		public static int tag01Bg;
		public static int inputboxBg3;
		public static int inputboxBg2;
		public static int iconSns;
	}

	/**
	 * Ids of type layout. Some layout names also exist as view ids (nd2_91bean_manage and
	 * nd_control_center are looked up under both types). getIdentifier keys on type as well as
	 * name, so a layout field and an id field with the same name hold different ints and cannot be
	 * used in place of each other.
	 */
	public static final class LayoutIds {
		/**
		 * Read from nd2_empty_listview_ext. ViewIds.emptyListviewTxt and
		 * StringIds.emptyListviewTip have related names but are separate resources of type id and
		 * string, each filled by its own lookup.
		 */
		public static int emptyListviewExt;
		public static int recordsFooter;
		public static int balanceNotEnough;
		public static int regist;
		public static int rechargeConsumRecords;
		/**
		 * Holds the layout nd_control_center, while ViewIds.controlCenter holds the view id of the
		 * same name. The two ints differ because the type is part of each lookup.
		 */
		public static int controlCenter;
		public static int consumRecords;
		public static int setPayPassword;
		public static int rechargeRecords;
		public static int accountManage;
		public static int rechargeDetail;
		public static int smsRechargeValue;
		public static int rechargeConsumeChoose;
		public static int smsRecharge;
		public static int rechargeTypeItem;
		/**
		 * Read from nd_records_item_2, while recordsItem is read from nd_records_item, so they are
		 * two separate layouts.
		 */
		public static int recordsItem2;
		public static int confimPay;
		public static int bindNumber;
		public static int productsItem;
		public static int login;
		public static int bean91Manage;
		public static int editPassword;
		public static int registAgreement;
		public static int personalCenterItem;
		public static int editNickname;
		public static int usersetting;
		public static int rechargeResult;
		public static int consumDetail;
		public static int recordsItem;
		public static int userinfoManage;
		public static int paySuccess;
	}

	/**
	 * Ids of type id, the values assigned to views. A view lookup with one of these fields can
	 * find a view only after loadResourceIds has run, because before that every field is 0. Most
	 * names are nd2_ or nd_ followed by the field name in snake case, but a few differ, so go by
	 * the literal in loadResourceIds.
	 */
	public static final class ViewIds {
		public static int balancemanageTxt;
		public static int nicknameTitle;
		public static int radioGroup01;
		public static int newPasswordId;
        /** 协议 */
        public static int registXyImage;
		public static int beans91RechargeId;
		public static int orcNicknameId;
		public static int channelId;
		public static int orderId;
		public static int rechargeDesc2Id;
		public static int oldNicknameTitle;
		public static int consumId;
		public static int layoutId;
		public static int balancemanageLayout;
		public static int valueTypeId;
		public static int topbarLayout;
		public static int fristId;
		/**
		 * Read from nd_product_id. Unlike most fields here, this one has no Id suffix even though
		 * its resource name ends in _id. StringIds.product is a different value, read from the
		 * string nd_product.
		 */
		public static int product;
		public static int beans91PasswdDescId;
		public static int loginBtn;
		public static int payPasswordErrorTip;
		public static int headImage;
		public static int btn;
		public static int usercenterTitleTxt;
		public static int webLoadProgress;
		public static int editDesc;
		public static int imageId;
		public static int oldpswLayout;
		/**
		 * thridId, thirdId and thurdId are three separate view ids, read from nd_thrid_id,
		 * nd_third_id and nd_thurd_id. Each field matches only its own literal, so a view given
		 * one of those names is not reached through the other two fields.
		 */
		public static int thridId;
		public static int rechargeLabelId;
		public static int recordsItemId;
		public static int contentPanel;
		public static int yesId;
		public static int lableNameId;
		public static int newNicknameId;
		public static int nicknameInput;
		public static int consumemanageImageview;
		public static int registBtn;
		public static int balanceId;
		public static int countsId;
		public static int accountmanageTxt;
		public static int accountmanageTitle2;
		public static int accountmanageTitle1;
		public static int returnBtn;
		public static int emptyListviewTxt;
		public static int title;
		/**
		 * Read from nd_modify_btn, while modifyBtn holds nd2_modify_btn. The nd prefix on this
		 * field is what separates the two buttons' ids.
		 */
		public static int ndModifyBtn;
		public static int autologinCheckbox;
		public static int timesId;
		public static int modifypswTxt;
		public static int newpswEdit;
		public static int userinfomanageLayout;
		public static int rechargeDescId;
		public static int cancelBtn;
		public static int payId;
		public static int thirdId;
		public static int productsRecordsId;
		public static int consumeLayout;
		public static int userheadLayout;
		public static int rechargeBtn;
		public static int moneyText;
		public static int showXy;
		/**
		 * Read from nd_return_btn1, which is separate from returnBtn, read from nd_return_btn.
		 */
		public static int returnBtn1;
		public static int cautionImage;
		public static int userinfomanageImageview;
		public static int layoutTop;
		public static int modifypswLayout;
		public static int otherBtn;
		public static int nextBtn;
		public static int balancemanageImageview;
		public static int typeText;
		public static int loginPasswordInput;
		public static int payAfterRechargedId;
		public static int thurdId;
		public static int closeImageview;
		/**
		 * Read from nd_recharge_tile_id, and the field name keeps the resource's spelling.
		 * Renaming only the field changes nothing at run time, while renaming only the resource
		 * leaves this field at 0.
		 */
		public static int rechargeTileId;
		public static int autoLogin;
		public static int oldNicknameEdit;
		public static int accountmanageImageview;
		public static int customerService;
		public static int panelBtnGroup;
		public static int consumemanageLayout;
		public static int titlePanelLayout;
		public static int oldPasswordId;
		public static int accountmanageLayout;
		public static int imagelayoutId;
		public static int payPasswordId;
		/**
		 * Read from nd_91acount_input, and the field keeps that spelling. account91Id, read from
		 * nd_91account_id, uses the other spelling, and each literal must keep its own.
		 */
		public static int acount91Input;
		public static int viewByMonth;
		public static int rechargeRecordsId;
		public static int secondId;
		public static int controlPanelTitle;
		public static int consumRecordsId;
		public static int userinfomanageTxt;
		public static int newpswLayout;
		public static int icon;
		public static int rechargeHeadId;
		public static int nicknameTxt;
		public static int addFriendLayout;
		public static int nicknameEdit;
		public static int textId;
		public static int payPasswdId;
		public static int userheadImageview;
		public static int saveBtn;
		public static int titleTip;
		public static int account91Id;
		public static int nicknameLayout;
		public static int cautionTip;
		public static int autologinsettingTxt;
		public static int timeText;
		public static int rechargeHelpDescId;
		public static int registNewAccountBtn;
		public static int fifthId;
		public static int controlCenter;
		public static int numberId;
		public static int consumemanageTxtHint;
		public static int nd2LayoutId;
		public static int chargehelpTipBtn;
		public static int rechargeView;
		public static int showConsumRecordsId;
		public static int usersettingLayout;
		/**
		 * Read from nd2_91bean_manage as an id. LayoutIds.bean91Manage reads the same name as a
		 * layout, so the two fields hold different ints even though both the name and the field
		 * name match.
		 */
		public static int bean91Manage;
		public static int consumemanageTxt;
		public static int useOtherAccountBtn;
		public static int rechargeLayout;
		public static int modifyBtn;
		public static int oldNicknameLayout;
		public static int userPanel;
		public static int nicknameTip;
		public static int body;
		public static int tips;
		public static int autologinsettingLayout;
		public static int amountId;
		public static int personHeadId;
		public static int consumView;
		public static int fourthId;
		public static int projectId;
		public static int rememberPassword;
		public static int setpayPasswLayoutId;
		public static int autologinTxt;
		public static int backBtn;
		public static int itemsplit4;
		public static int itemsplit2;
		public static int countText;
		public static int itemsplit1;
		public static int oldpswEdit;
		public static int userbalanceTxt;
		public static int recordsId;
	}

	/**
	 * Ids of type string. Most fields are set one by one in loadResourceIds. Every public field
	 * whose name begins with errorCode is also set by the reflective loop at the end, so declaring
	 * such a field here is enough to have it filled, as long as a string named after its suffix
	 * exists. Resources.getString with a field still at 0 throws Resources.NotFoundException.
	 */
	public static final class StringIds {
		public static int errorNewpswInvalid;
		public static int select;
		public static int usersettingVirtualbalanceTipStr;
		public static int sdkErrorAccountHasExist;
		public static int newpasswordNull;
		public static int account91BalanceRecharge;
		public static int userinfomanageTitle1Str;
		public static int sdkErrorPayAccountNotActived;
		public static int payFailure;
		public static int orcNickname;
		/**
		 * The four zfbRechargeConfrimTip fields read nd_zfb_recharge_confrim_tip1 to
		 * nd_zfb_recharge_confrim_tip4. The field spelling follows the resource names and must
		 * change with them.
		 */
		public static int zfbRechargeConfrimTip4;
		public static int zfbRechargeConfrimTip3;
		public static int zfbRechargeConfrimTip2;
		public static int yes;
		public static int zfbRechargeConfrimTip1;
		public static int showConsumRecords;
		public static int reset;
		public static int emptyListviewTip;
		public static int setLoginPasswordHint1;
		public static int cannotNull;
		public static int managePanl;
		public static int counts;
		public static int times;
		public static int more;
		public static int rechargeCardResultTitle;
		public static int sdkErrorLoginFail;
		public static int rechargeDetail;
		public static int loginDesc;
		public static int rechargeOtherDesc;
		public static int sdkErrorNotAllowedToBeAdded;
		/**
		 * smsRechargeDesc, smsRechargeDesc0 and smsRechargeDesc1 read three separate strings:
		 * nd_sms_recharge_desc, nd_sms_recharge_desc0 and nd_sms_recharge_desc1.
		 */
		public static int smsRechargeDesc1;
		public static int smsRechargeDesc0;
		public static int errorOldpswEmpty;
		public static int sdkErrorUnknown;
		public static int importantTip;
		public static int rechargeDesc;
		public static int usersettingConsumeTipStr;
		public static int payReguidTips;
		public static int returnStr;
		public static int zfbRecharge;
		public static int userinfomanageTitleStr;
		public static int sdkErrorAppNotExist;
		public static int sdkErrorTooMuchAccountLogined;
		public static int sdkErrorPackageInvalid;
		public static int yuan;
		public static int sdkErrorNoCustomPhoto;
		public static int rechargecardPassword;
		public static int sendSms;
		public static int sdkErrorPayPasswordNotVerify;
		public static int usersettingAccountmanageStr;
		/**
		 * rechargeConsumeRecords reads nd_recharge_consume_records and rechargeCumsonRecords reads
		 * nd_recharge_cumson_records. These are two separate strings whose field names differ only
		 * in the middle word.
		 */
		public static int rechargeConsumeRecords;
		public static int sendsmsContent;
		public static int sdkErrorNoCustomAppIcon;
		public static int accountmanageTipStr;
		public static int sdkErrorNoSim;
		/**
		 * Assigned twice. It is first read from nd2_error_code_5000 among the explicit lookups,
		 * then the reflective loop builds the same name from the suffix 5000. The loop runs last,
		 * so its write is the one kept, and both lookups give the same int.
		 */
		public static int errorCode5000;
		/** Toast texts for error codes, resources nd2_error_code_<x>; see loadResourceIds. */
		public static int errorCodeLabel, errorCode1, errorCode2, errorCode3, errorCode4, errorCode5,
				errorCode6, errorCode7, errorCode8, errorCode9, errorCode10, errorCode11, errorCode13,
				errorCode100, errorCode101, errorCode102, errorCode103, errorCode104, errorCode105,
				errorCode106, errorCode107, errorCode108, errorCode201, errorCode301, errorCode302,
				errorCode303, errorCode401, errorCode501, errorCode601, errorCode602, errorCode701,
				errorCode801, errorCode802, errorCode1001, errorCode1002, errorCode2001, errorCode2002,
				errorCode3001, errorCode3002, errorCode3003, errorCode4001, errorCode4002, errorCode4003,
				errorCode5001, errorCode6001, errorCode6002, errorCode6003, errorCode7001, errorCode7002,
				errorCode7003, errorCode10011, errorCode10012, errorCode11002, errorCode11003, errorCode11004,
				errorCode13001, errorCode13002, errorCode14001, errorCode15001, errorCode15002, errorCode15003,
				errorCode16001, errorCode16002, errorCode16003, errorCode16004, errorCode16005, errorCode17001,
				errorCode17002;
		public static int sdkErrorRechargeMoneyInvalid;
		public static int acount91Desc;
		public static int oldPassword;
		public static int userinfomanageTitle3TipStr;
		public static int sdkErrorNicknameInvalid;
		public static int sdkErrorAccountPasswordError;
		public static int website91RechargeDesc;
		public static int upPage;
		public static int detail;
		public static int sdkErrorEmotionContentInvalid;
		public static int sdkErrorClientAppIdInvalid;
		public static int productsList;
		public static int recharge91Bean;
		/**
		 * Read from nd2_userinfomanage_title3_str_old, a separate string from
		 * userinfomanageTitle3Str, which reads nd2_userinfomanage_title3_str. Both are filled on
		 * every load.
		 */
		public static int userinfomanageTitle3StrOld;
		public static int accountmanageTitleStr;
		public static int undisplayNext;
		public static int sdkErrorFeedbackIdInvalid;
		public static int neet91Beans;
		public static int usersettingUsefinfoStr;
		public static int rechargecardNum;
		public static int sdkErrorSessionidInvalid;
		public static int sendSmsSuccess;
		public static int sdkErrorInvalidCommandTag;
		public static int value;
		public static int sdkErrorOldPasswordError;
		public static int sdkErrorAlreadyBeYourFriend;
		public static int passwDesc;
		public static int usersettingRechargeOnlyStr;
		public static int balanceRecharge;
		public static int account91Login;
		public static int usersettingUserinfoTipStr;
		public static int sdkErrorRechargeCardTypeNotSupport;
		public static int smsRecharge;
		public static int cancel;
		public static int hellow;
		public static int recordsNoMore;
		public static int linkServer;
		public static int editNickname;
		public static int sdkErrorAppUnpassChecked;
		public static int rechargeCardResult2Desc;
		public static int beans91PasswDesc;
		public static int payAfterRecharged;
		public static int userinfomanageTitle1TipStr;
		public static int sdkErrorOldPasswordInvalid;
		public static int sdkErrorNoteLengthInvalid;
		public static int getTelnumberFail;
		public static int sdkErrorNotAllowedToSendMsg;
		public static int accountmanageTitle2Str;
		public static int set91BeansPassw;
		public static int sdkErrorArriveMaxFriendNum;
		public static int ageUnit;
		public static int sdkErrorImageDataInvalid;
		public static int editLoginPassword;
		public static int rechargeCardTip;
		public static int sdkErrorTrueNameInvalid;
		public static int yjFk;
		public static int paySuccess;
		public static int recordsViewByMonth;
		public static int userinfomanageTitle4ItemStr;
		public static int nullData;
		public static int registNewAccount;
		public static int product;
		public static int project;
		public static int sdkErrorIconNotChanged;
		public static int bit11;
		public static int sdkErrorActivityTypeInvalid;
		public static int rechargeCardFailureTitle;
		public static int cancelLogin;
		public static int sdkErrorSmsRechargeAccountInvalid;
		public static int beans91Count;
		public static int logining;
		public static int smspayDesc;
		public static int sdkErrorAccountInvalid;
		public static int accountmanageTitle1Str;
		public static int sdkErrorMsgNotExist;
		public static int registDesc;
		public static int personCenter;
		public static int number;
		public static int sdkErrorCustomTagArgNotEnough;
		public static int setLoginAccountHint1;
		public static int shopping;
		public static int loadingTip;
		public static int rechargeCumsonRecords;
		public static int rechargeRecords;
		public static int editPayPassword;
		public static int customerService;
		public static int usersettingRechargeOnlyTipStr;
		public static int next;
		public static int szxCzkRecharge;
		public static int oldpasswordNull;
		public static int smspayBodyDesc;
		public static int sdkErrorNetworkFail;
		public static int pageIndex;
		public static int sdkErrorHasNotLogin;
		public static int useOtherAccount;
		public static int rechargeCardAttention;
		public static int sdkErrorPayPasswordError;
		public static int successShopping;
		public static int nicknameNull;
		public static int sdkErrorVerifyAccountFail;
		public static int usersettingPermissionStr;
		public static int set;
		public static int accountmanageLoginsettingTitleStr;
		public static int smsRechargeDesc;
		public static int consumRecords;
		public static int sdkErrorRegistFail;
		public static int rechargeValueNull;
		public static int zfbRechargeDesc;
		public static int rechargeCardAttentionDesc;
		/**
		 * Read from nd_blance_not_enough_desc_1. The field drops the underscore before the 1, and
		 * blanceNotEnoughDesc reads nd_blance_not_enough_desc. The blance spelling comes from the
		 * resource names, and the literals must keep matching them.
		 */
		public static int blanceNotEnoughDesc1;
		public static int appName;
		public static int sendsmsing;
		public static int loggingIn;
		public static int registShowXy;
		public static int sdkErrorRechargeCardNumberError;
		public static int sendSmsFailure;
		public static int setNicknameHint;
		public static int sdkErrorAccountNotExist;
		public static int recordsUnit;
		public static int payFailureTips;
		public static int noRechargeTip;
		public static int setNickname;
		public static int consum;
		public static int sdkErrorNotFound;
		public static int editSuccess;
		public static int recordsViewByFormat;
		public static int rechargeCardRechargeDesc;
		public static int payRecharge;
		public static int accountmanageOkStr;
		public static int set91BeansPasswError;
		public static int sdkErrorCanNotSendMsgToSelf;
		public static int passwordNull;
		public static int sdkErrorEmotionLengthTooLong;
		public static int regist;
		public static int sdkErrorClientTag;
		public static int numberError;
		public static int usersettingConsumeOnlyStr;
		public static int cumsonRecords;
		public static int rechargeType;
		public static int sdkErrorPasswordInvalid;
		public static int setLoginPasswordHint;
		public static int website91Recharge;
		public static int dou91Recharge;
		public static int blanceNotEnough;
		public static int usersettingTitleStr;
		public static int sdkErrorRechargeCardPasswordError;
		public static int smsRechargeNumberError;
		public static int activityDispose;
		public static int setLoginPassword;
		public static int consumDetail;
		public static int rechargeCardRecharge;
		public static int registFast;
		public static int recordsMore;
		public static int smsRechargeValueDesc;
		public static int tips;
		public static int modify;
		public static int userinfomanageTitle2TipStr;
		public static int showRechargeRecords;
		public static int usersettingPermissionTipStr;
		public static int registAgreement;
		public static int numberNull;
		public static int rechargeValueAmount;
		public static int returnLabel;
		public static int sdkErrorPermissionNotEnough;
		public static int acount91;
		public static int sdkErrorServerReturnError;
		public static int noConsumeTip;
		public static int setNicknameDesc;
		public static int sdkErrorBalanceNotEnough;
		public static int sdkErrorUserNotExist;
		public static int reRecharge;
		public static int count;
		public static int confimPay;
		public static int sdkErrorInvalidContentTag;
		public static int sdkErrorImageSizeTooLarge;
		public static int reset91BeansPassw;
		public static int registXy;
		public static int chooseRechargeType;
		public static int valueTypeDesc;
		public static int sdkErrorContentLengthInvalid;
		public static int blanceNotEnoughDesc;
		public static int rechargeCardResultDesc;
		public static int productName;
		public static int errorNewpswEmpty;
		public static int sdkErrorPageRequiredNotValid;
		public static int sdkErrorPhotoNotChanged;
		public static int channel;
		public static int resend;
		public static int errorOldpswInvalid;
		public static int orderId;
		public static int usersettingAccountmanageTipStr;
		public static int rememberPassword;
		public static int error;
		public static int save;
		public static int rechargeCardValue;
		public static int payPassword;
		public static int rechargeAmount;
		public static int passwordCheck;
		public static int records91Bean;
		public static int sdkErrorPayPasswordNotSet;
		public static int userinfomanageTitle3Str;
		public static int rechargeCardFailureDesc;
		public static int recharge;
		public static int noSimCard;
		public static int consum91Bean;
		public static int sdkErrorHasSetPhoneNum;
		public static int time;
		public static int downPage;
		public static int accountmanageLoginsettingStr;
		public static int usersettingConsumeStr;
		public static int usersettingConsumeOnlyTipStr;
		public static int sdkErrorAppKeyInvalid;
		public static int setLoginPasswordDesc;
		public static int newPassword;
		public static int consumProduct;
		public static int sdkErrorNetworkError;
		public static int login;
		public static int autoLogin;
		public static int sdkErrorNoPhoneNum;
		public static int sdkErrorCustomTagArgNotInvalid;
		public static int acount91Check;
		public static int rechargeTimes;
		public static int userinfomanageTitle2Str;
		public static int dataing;
		public static int sdkErrorFriendNotExist;
		public static int smspayTitleDesc;
		public static int rechargeHelpCenter;
		public static int accountmanageSubtitleStr;
		public static int zfbRechargeTip;
		public static int sdkErrorNewPasswordInvalid;
		public static int accountmanageLoginerrorMsgStr;
		public static int sdkErrorOrderSerialDuplicate;
		public static int rechargeChannel;
		public static int sdkErrorTooMuchAccountRegisted;
		public static int sdkErrorParam;
		public static int newNickname;
		public static int usersettingVirtualbalanceStr;
		public static int sdkErrorAppIdInvalid;
	}

	/**
	 * Fills every field in the nested classes by looking up resources by name. Call it with a
	 * context before any code reads the fields, since until then they hold 0. It takes no lock and
	 * writes the fields one after another, so a thread reading during a call can see a mix of old
	 * and new values. Running it again repeats every lookup and, with the same context, writes
	 * back the same ints.
	 */
	public static void loadResourceIds(final Context ctx) {
		// One Resources object serves every lookup below. getIdentifier searches by name and type
		// and returns 0 when no resource matches. A missing or misspelled name therefore never
		// throws here; the problem surfaces only later, when the 0 is used.
		final Resources res = ctx.getResources();

		// Each lookup searches the context's own package, so names resolve among the resources
		// packaged under that name. A context from another package would produce that package's
		// ids, or 0 for names it lacks.
		final String pkg = ctx.getPackageName();

		// Color block: the nd2_ names first, then the nd_ names from blueColor on. Order among
		// these assignments does not matter, because each lookup is independent and writes only
		// its own field.
		ColorIds.background = res.getIdentifier(
				"nd2_background", "color", pkg);
		ColorIds.black = res.getIdentifier(
				"nd2_black", "color", pkg);
		ColorIds.blue = res.getIdentifier(
				"nd2_blue", "color", pkg);
		ColorIds.darkBlue = res.getIdentifier(
				"nd2_dark_blue", "color", pkg);
		ColorIds.gray = res.getIdentifier(
				"nd2_gray", "color", pkg);
		ColorIds.rechargePayRecordBgColor = res.getIdentifier(
				"nd2_recharge_pay_record_bg_color", "color", pkg);
		ColorIds.userSettingHintColor = res.getIdentifier(
				"nd2_user_setting_hint_color", "color", pkg);
		ColorIds.white = res.getIdentifier(
				"nd2_white", "color", pkg);
		ColorIds.blueColor = res.getIdentifier(
				"nd_blue_color", "color", pkg);
		ColorIds.btnFontColor = res.getIdentifier(
				"nd_btn_font_color", "color", pkg);
		ColorIds.conformPayFontColor = res.getIdentifier(
				"nd_conform_pay_font_color", "color", pkg);
		ColorIds.fontColor = res.getIdentifier(
				"nd_font_color", "color", pkg);
		ColorIds.red = res.getIdentifier(
				"nd_red", "color", pkg);
		ColorIds.registGreementBg = res.getIdentifier(
				"nd_regist_greement_bg", "color", pkg);
		ColorIds.registTipColor = res.getIdentifier(
				"nd_regist_tip_color", "color", pkg);

		// Drawable block, nd2_ names. The lookup type is drawable, so only drawable resources
		// match, and a color or layout with the same name would not be returned here.
		DrawableIds.autologinButton = res.getIdentifier(
				"nd2_autologin_button", "drawable", pkg);
		DrawableIds.backButton = res.getIdentifier(
				"nd2_back_button", "drawable", pkg);
		DrawableIds.button130 = res.getIdentifier(
				"nd2_button_130", "drawable", pkg);
		DrawableIds.button13001 = res.getIdentifier(
				"nd2_button_130_01", "drawable", pkg);
		DrawableIds.button13003 = res.getIdentifier(
				"nd2_button_130_03", "drawable", pkg);
		DrawableIds.buttonBack = res.getIdentifier(
				"nd2_button_back", "drawable", pkg);
		DrawableIds.buttonBackCurrent = res.getIdentifier(
				"nd2_button_back_current", "drawable", pkg);
		DrawableIds.buttonOff = res.getIdentifier(
				"nd2_button_off", "drawable", pkg);
		DrawableIds.buttonOn = res.getIdentifier(
				"nd2_button_on", "drawable", pkg);
		DrawableIds.nd2CenterBg = res.getIdentifier(
				"nd2_center_bg", "drawable", pkg);
		DrawableIds.commLine01 = res.getIdentifier(
				"nd2_comm_line01", "drawable", pkg);
		DrawableIds.contentbg240 = res.getIdentifier(
				"nd2_contentbg_240", "drawable", pkg);
		DrawableIds.contentbg250 = res.getIdentifier(
				"nd2_contentbg_250", "drawable", pkg);
		DrawableIds.contentbg313 = res.getIdentifier(
				"nd2_contentbg_313", "drawable", pkg);
		DrawableIds.contentbg374 = res.getIdentifier(
				"nd2_contentbg_374", "drawable", pkg);
		DrawableIds.contentbg90 = res.getIdentifier(
				"nd2_contentbg_90", "drawable", pkg);
		DrawableIds.nd2Head = res.getIdentifier(
				"nd2_head", "drawable", pkg);
		DrawableIds.headBg = res.getIdentifier(
				"nd2_head_bg", "drawable", pkg);
		DrawableIds.headbarPersonal = res.getIdentifier(
				"nd2_headbar_personal", "drawable", pkg);
		DrawableIds.highlight = res.getIdentifier(
				"nd2_highlight", "drawable", pkg);
		DrawableIds.icon01 = res.getIdentifier(
				"nd2_icon_01", "drawable", pkg);
		DrawableIds.icon02 = res.getIdentifier(
				"nd2_icon_02", "drawable", pkg);
		DrawableIds.icon03 = res.getIdentifier(
				"nd2_icon_03", "drawable", pkg);
		DrawableIds.icon04 = res.getIdentifier(
				"nd2_icon_04", "drawable", pkg);
		DrawableIds.icon05 = res.getIdentifier(
				"nd2_icon_05", "drawable", pkg);
		DrawableIds.inpu02selected = res.getIdentifier(
				"nd2_inpu_02selected", "drawable", pkg);
		DrawableIds.input02 = res.getIdentifier(
				"nd2_input_02", "drawable", pkg);
		DrawableIds.input02normal = res.getIdentifier(
				"nd2_input_02normal", "drawable", pkg);
		DrawableIds.inputboxBg2 = res.getIdentifier(
				"nd2_inputbox_bg2", "drawable", pkg);
		DrawableIds.inputboxBg3 = res.getIdentifier(
				"nd2_inputbox_bg3", "drawable", pkg);
		DrawableIds.logobar01 = res.getIdentifier(
				"nd2_logobar_01", "drawable", pkg);
		DrawableIds.logobar02 = res.getIdentifier(
				"nd2_logobar_02", "drawable", pkg);
		DrawableIds.subTag01 = res.getIdentifier(
				"nd2_sub_tag01", "drawable", pkg);
		DrawableIds.subTag01Current = res.getIdentifier(
				"nd2_sub_tag01_current", "drawable", pkg);
		DrawableIds.subTag02 = res.getIdentifier(
				"nd2_sub_tag02", "drawable", pkg);
		DrawableIds.subTag02Current = res.getIdentifier(
				"nd2_sub_tag02_current", "drawable", pkg);
		// subTagIndex01 and subTagIndex02 take the underscored names nd2_sub_tag_01 and
		// nd2_sub_tag_02, while subTag01 and subTag02 above take nd2_sub_tag01 and nd2_sub_tag02.
		// Swapping the literals would raise no error but would bind each field to the other image.
		DrawableIds.subTagIndex01 = res.getIdentifier(
				"nd2_sub_tag_01", "drawable", pkg);
		DrawableIds.subTagIndex02 = res.getIdentifier(
				"nd2_sub_tag_02", "drawable", pkg);
		DrawableIds.subTitle1 = res.getIdentifier(
				"nd2_sub_title1", "drawable", pkg);
		DrawableIds.titlebar = res.getIdentifier(
				"nd2_titlebar", "drawable", pkg);
		DrawableIds.usersettingItemBg = res.getIdentifier(
				"nd2_usersetting_item_bg", "drawable", pkg);
		// Drawable block, nd_ names. Several of these share a stem with nd2_ drawables above (head
		// and nd2Head, centerBg and nd2CenterBg), and the prefix in the literal decides which
		// image each field gets.
		DrawableIds.button = res.getIdentifier(
				"nd_button", "drawable", pkg);
		DrawableIds.button02 = res.getIdentifier(
				"nd_button_02", "drawable", pkg);
		DrawableIds.buttonBg = res.getIdentifier(
				"nd_button_bg", "drawable", pkg);
		DrawableIds.buttonBg02 = res.getIdentifier(
				"nd_button_bg_02", "drawable", pkg);
		DrawableIds.buttonBg02Press = res.getIdentifier(
				"nd_button_bg_02_press", "drawable", pkg);
		DrawableIds.buttonBgDis = res.getIdentifier(
				"nd_button_bg_dis", "drawable", pkg);
		DrawableIds.buttonBgDis02 = res.getIdentifier(
				"nd_button_bg_dis02", "drawable", pkg);
		DrawableIds.buttonDown = res.getIdentifier(
				"nd_button_down", "drawable", pkg);
		DrawableIds.buttonGrayBack = res.getIdentifier(
				"nd_button_gray_back", "drawable", pkg);
		DrawableIds.buttonGrayBig = res.getIdentifier(
				"nd_button_gray_big", "drawable", pkg);
		// The literal is nd_button_gray_samll, and it must equal the drawable's name exactly.
		// getIdentifier does not correct near-misses, so a name that differs by one letter yields
		// 0.
		DrawableIds.buttonGraySmall = res.getIdentifier(
				"nd_button_gray_samll", "drawable", pkg);
		DrawableIds.buttonRadio = res.getIdentifier(
				"nd_button_radio", "drawable", pkg);
		DrawableIds.buttonRadioCurrent = res.getIdentifier(
				"nd_button_radio_current", "drawable", pkg);
		DrawableIds.centerBg = res.getIdentifier(
				"nd_center_bg", "drawable", pkg);
		DrawableIds.head = res.getIdentifier(
				"nd_head", "drawable", pkg);
		DrawableIds.headColumnBg = res.getIdentifier(
				"nd_head_column_bg", "drawable", pkg);
		DrawableIds.headbar = res.getIdentifier(
				"nd_headbar", "drawable", pkg);
		DrawableIds.icon09 = res.getIdentifier(
				"nd_icon_09", "drawable", pkg);
		DrawableIds.icon91 = res.getIdentifier(
				"nd_icon_91", "drawable", pkg);
		DrawableIds.iconAttention = res.getIdentifier(
				"nd_icon_attention", "drawable", pkg);
		DrawableIds.iconDetails = res.getIdentifier(
				"nd_icon_details", "drawable", pkg);
		DrawableIds.iconEnter = res.getIdentifier(
				"nd_icon_enter", "drawable", pkg);
		DrawableIds.iconError = res.getIdentifier(
				"nd_icon_error", "drawable", pkg);
		DrawableIds.iconLogin = res.getIdentifier(
				"nd_icon_login", "drawable", pkg);
		DrawableIds.iconLogo = res.getIdentifier(
				"nd_icon_logo", "drawable", pkg);
		DrawableIds.iconPoint = res.getIdentifier(
				"nd_icon_point", "drawable", pkg);
		DrawableIds.iconPop = res.getIdentifier(
				"nd_icon_pop", "drawable", pkg);
		DrawableIds.iconRecharge = res.getIdentifier(
				"nd_icon_recharge", "drawable", pkg);
		DrawableIds.iconRegister = res.getIdentifier(
				"nd_icon_register", "drawable", pkg);
		DrawableIds.iconRight = res.getIdentifier(
				"nd_icon_right", "drawable", pkg);
		DrawableIds.iconSelected = res.getIdentifier(
				"nd_icon_selected", "drawable", pkg);
		DrawableIds.iconShengzhouka = res.getIdentifier(
				"nd_icon_shengzhouka", "drawable", pkg);
		DrawableIds.iconSns = res.getIdentifier(
				"nd_icon_sns", "drawable", pkg);
		DrawableIds.inputbox = res.getIdentifier(
				"nd_inputbox", "drawable", pkg);
		DrawableIds.line = res.getIdentifier(
				"nd_line", "drawable", pkg);
		DrawableIds.line1 = res.getIdentifier(
				"nd_line1", "drawable", pkg);
		DrawableIds.listBg = res.getIdentifier(
				"nd_list_bg", "drawable", pkg);
		DrawableIds.listBg1 = res.getIdentifier(
				"nd_list_bg_1", "drawable", pkg);
		DrawableIds.listBg2 = res.getIdentifier(
				"nd_list_bg_2", "drawable", pkg);
		DrawableIds.listBgB = res.getIdentifier(
				"nd_list_bg_b", "drawable", pkg);
		DrawableIds.listBgG = res.getIdentifier(
				"nd_list_bg_g", "drawable", pkg);
		DrawableIds.listBgW = res.getIdentifier(
				"nd_list_bg_w", "drawable", pkg);
		DrawableIds.listItemBg = res.getIdentifier(
				"nd_list_item_bg", "drawable", pkg);
		DrawableIds.listItemBgW = res.getIdentifier(
				"nd_list_item_bg_w", "drawable", pkg);
		DrawableIds.logo = res.getIdentifier(
				"nd_logo", "drawable", pkg);
		DrawableIds.logoBg = res.getIdentifier(
				"nd_logo_bg", "drawable", pkg);
		DrawableIds.navBg = res.getIdentifier(
				"nd_nav_bg", "drawable", pkg);
		DrawableIds.popButton = res.getIdentifier(
				"nd_pop_button", "drawable", pkg);
		DrawableIds.radio = res.getIdentifier(
				"nd_radio", "drawable", pkg);
		DrawableIds.rechargeBg = res.getIdentifier(
				"nd_recharge_bg", "drawable", pkg);
		DrawableIds.rechargeBgFoot1 = res.getIdentifier(
				"nd_recharge_bg_foot1", "drawable", pkg);
		DrawableIds.registAgreeBg = res.getIdentifier(
				"nd_regist_agree_bg", "drawable", pkg);
		DrawableIds.registChecked = res.getIdentifier(
				"nd_regist_checked", "drawable", pkg);
		DrawableIds.roundedBg = res.getIdentifier(
				"nd_rounded_bg", "drawable", pkg);
		DrawableIds.tag01 = res.getIdentifier(
				"nd_tag01", "drawable", pkg);
		DrawableIds.tag01Bg = res.getIdentifier(
				"nd_tag01_bg", "drawable", pkg);
		DrawableIds.tag01BgCurrent = res.getIdentifier(
				"nd_tag01_bg_current", "drawable", pkg);
		DrawableIds.tag02 = res.getIdentifier(
				"nd_tag02", "drawable", pkg);
		DrawableIds.tag02Bg = res.getIdentifier(
				"nd_tag02_bg", "drawable", pkg);
		DrawableIds.tag02BgCurrent = res.getIdentifier(
				"nd_tag02_bg_current", "drawable", pkg);
		DrawableIds.testBgSmall = res.getIdentifier(
				"nd_test_bg_small", "drawable", pkg);
		DrawableIds.testBgSmallBotton = res.getIdentifier(
				"nd_test_bg_small_botton", "drawable", pkg);
		DrawableIds.testBgSmallHead = res.getIdentifier(
				"nd_test_bg_small_head", "drawable", pkg);
		DrawableIds.titleBg = res.getIdentifier(
				"nd_title_bg", "drawable", pkg);
		DrawableIds.topBg = res.getIdentifier(
				"nd_top_bg", "drawable", pkg);

		// View id block, nd2_ names. Each lookup succeeds if any resource in the package declares
		// an id with that exact name. It does not depend on which layout is on screen when this
		// method runs.
		ViewIds.bean91Manage = res.getIdentifier(
				"nd2_91bean_manage", "id", pkg);
		ViewIds.accountmanageImageview = res.getIdentifier(
				"nd2_accountmanage_imageview", "id", pkg);
		ViewIds.accountmanageLayout = res.getIdentifier(
				"nd2_accountmanage_layout", "id", pkg);
		ViewIds.accountmanageTitle1 = res.getIdentifier(
				"nd2_accountmanage_title1", "id", pkg);
		ViewIds.accountmanageTitle2 = res.getIdentifier(
				"nd2_accountmanage_title2", "id", pkg);
		ViewIds.accountmanageTxt = res.getIdentifier(
				"nd2_accountmanage_txt", "id", pkg);
		ViewIds.addFriendLayout = res.getIdentifier(
				"nd2_add_friend_layout", "id", pkg);
		ViewIds.autologinCheckbox = res.getIdentifier(
				"nd2_autologin_checkbox", "id", pkg);
		ViewIds.autologinTxt = res.getIdentifier(
				"nd2_autologin_txt", "id", pkg);
		ViewIds.autologinsettingLayout = res.getIdentifier(
				"nd2_autologinsetting_layout", "id", pkg);
		ViewIds.autologinsettingTxt = res.getIdentifier(
				"nd2_autologinsetting_txt", "id", pkg);
		ViewIds.backBtn = res.getIdentifier(
				"nd2_back_btn", "id", pkg);
		ViewIds.balancemanageImageview = res.getIdentifier(
				"nd2_balancemanage_imageview", "id", pkg);
		ViewIds.balancemanageLayout = res.getIdentifier(
				"nd2_balancemanage_layout", "id", pkg);
		ViewIds.balancemanageTxt = res.getIdentifier(
				"nd2_balancemanage_txt", "id", pkg);
		ViewIds.closeImageview = res.getIdentifier(
				"nd2_close_imageview", "id", pkg);
		ViewIds.consumeLayout = res.getIdentifier(
				"nd2_consume_layout", "id", pkg);
		ViewIds.consumemanageImageview = res.getIdentifier(
				"nd2_consumemanage_imageview", "id", pkg);
		ViewIds.consumemanageLayout = res.getIdentifier(
				"nd2_consumemanage_layout", "id", pkg);
		ViewIds.consumemanageTxt = res.getIdentifier(
				"nd2_consumemanage_txt", "id", pkg);
		ViewIds.consumemanageTxtHint = res.getIdentifier(
				"nd2_consumemanage_txt_hint", "id", pkg);
		ViewIds.contentPanel = res.getIdentifier(
				"nd2_content_panel", "id", pkg);
		ViewIds.emptyListviewTxt = res.getIdentifier(
				"nd2_empty_listview_txt", "id", pkg);
		ViewIds.itemsplit1 = res.getIdentifier(
				"nd2_itemsplit_1", "id", pkg);
		ViewIds.itemsplit2 = res.getIdentifier(
				"nd2_itemsplit_2", "id", pkg);
		ViewIds.itemsplit4 = res.getIdentifier(
				"nd2_itemsplit_4", "id", pkg);
		// nd2LayoutId reads nd2_layout_id, while layoutId further down reads nd_layout_id, which
		// is a separate view id.
		ViewIds.nd2LayoutId = res.getIdentifier(
				"nd2_layout_id", "id", pkg);
		ViewIds.modifyBtn = res.getIdentifier(
				"nd2_modify_btn", "id", pkg);
		ViewIds.modifypswLayout = res.getIdentifier(
				"nd2_modifypsw_layout", "id", pkg);
		ViewIds.modifypswTxt = res.getIdentifier(
				"nd2_modifypsw_txt", "id", pkg);
		ViewIds.newpswEdit = res.getIdentifier(
				"nd2_newpsw_edit", "id", pkg);
		ViewIds.newpswLayout = res.getIdentifier(
				"nd2_newpsw_layout", "id", pkg);
		ViewIds.nicknameEdit = res.getIdentifier(
				"nd2_nickname_edit", "id", pkg);
		ViewIds.nicknameLayout = res.getIdentifier(
				"nd2_nickname_layout", "id", pkg);
		ViewIds.nicknameTip = res.getIdentifier(
				"nd2_nickname_tip", "id", pkg);
		ViewIds.nicknameTitle = res.getIdentifier(
				"nd2_nickname_title", "id", pkg);
		ViewIds.nicknameTxt = res.getIdentifier(
				"nd2_nickname_txt", "id", pkg);
		ViewIds.oldNicknameEdit = res.getIdentifier(
				"nd2_old_nickname_edit", "id", pkg);
		ViewIds.oldNicknameLayout = res.getIdentifier(
				"nd2_old_nickname_layout", "id", pkg);
		ViewIds.oldNicknameTitle = res.getIdentifier(
				"nd2_old_nickname_title", "id", pkg);
		ViewIds.oldpswEdit = res.getIdentifier(
				"nd2_oldpsw_edit", "id", pkg);
		ViewIds.oldpswLayout = res.getIdentifier(
				"nd2_oldpsw_layout", "id", pkg);
		ViewIds.panelBtnGroup = res.getIdentifier(
				"nd2_panel_btn_group", "id", pkg);
		ViewIds.payAfterRechargedId = res.getIdentifier(
				"nd2_pay_after_recharged_id", "id", pkg);
		ViewIds.rechargeLayout = res.getIdentifier(
				"nd2_recharge_layout", "id", pkg);
		ViewIds.saveBtn = res.getIdentifier(
				"nd2_save_btn", "id", pkg);
		ViewIds.titlePanelLayout = res.getIdentifier(
				"nd2_title_panel_layout", "id", pkg);
		ViewIds.topbarLayout = res.getIdentifier(
				"nd2_topbar_layout", "id", pkg);
		ViewIds.userbalanceTxt = res.getIdentifier(
				"nd2_userbalance_txt", "id", pkg);
		ViewIds.usercenterTitleTxt = res.getIdentifier(
				"nd2_usercenter_title_txt", "id", pkg);
		ViewIds.userheadImageview = res.getIdentifier(
				"nd2_userhead_imageview", "id", pkg);
		ViewIds.userheadLayout = res.getIdentifier(
				"nd2_userhead_layout", "id", pkg);
		ViewIds.userinfomanageImageview = res.getIdentifier(
				"nd2_userinfomanage_imageview", "id", pkg);
		ViewIds.userinfomanageLayout = res.getIdentifier(
				"nd2_userinfomanage_layout", "id", pkg);
		ViewIds.userinfomanageTxt = res.getIdentifier(
				"nd2_userinfomanage_txt", "id", pkg);
		ViewIds.usersettingLayout = res.getIdentifier(
				"nd2_usersetting_layout", "id", pkg);
		ViewIds.webLoadProgress = res.getIdentifier(
				"nd2_web_load_progress", "id", pkg);
		// View id block, nd_ names. Fields ending in Id, such as amountId and balanceId, mostly
		// read names ending in _id, so that suffix usually mirrors the resource name; product is
		// the exception.
		ViewIds.account91Id = res.getIdentifier(
				"nd_91account_id", "id", pkg);
		ViewIds.acount91Input = res.getIdentifier(
				"nd_91acount_input", "id", pkg);
		ViewIds.beans91PasswdDescId = res.getIdentifier(
				"nd_91beans_passwd_desc_id", "id", pkg);
		ViewIds.beans91RechargeId = res.getIdentifier(
				"nd_91beans_recharge_id", "id", pkg);
		ViewIds.amountId = res.getIdentifier(
				"nd_amount_id", "id", pkg);
		ViewIds.autoLogin = res.getIdentifier(
				"nd_auto_login", "id", pkg);
		ViewIds.balanceId = res.getIdentifier(
				"nd_balance_id", "id", pkg);
		ViewIds.body = res.getIdentifier(
				"nd_body", "id", pkg);
		ViewIds.btn = res.getIdentifier(
				"nd_btn", "id", pkg);
		ViewIds.cancelBtn = res.getIdentifier(
				"nd_cancel_btn", "id", pkg);
		ViewIds.cautionImage = res.getIdentifier(
				"nd_caution_image", "id", pkg);
		ViewIds.cautionTip = res.getIdentifier(
				"nd_caution_tip", "id", pkg);
		ViewIds.channelId = res.getIdentifier(
				"nd_channel_id", "id", pkg);
		ViewIds.chargehelpTipBtn = res.getIdentifier(
				"nd_chargehelp_tip_btn", "id", pkg);
		ViewIds.consumId = res.getIdentifier(
				"nd_consum_id", "id", pkg);
		ViewIds.consumRecordsId = res.getIdentifier(
				"nd_consum_records_id", "id", pkg);
		ViewIds.consumView = res.getIdentifier(
				"nd_consum_view", "id", pkg);
		ViewIds.controlCenter = res.getIdentifier(
				"nd_control_center", "id", pkg);
		ViewIds.controlPanelTitle = res.getIdentifier(
				"nd_control_panel_title", "id", pkg);
		ViewIds.countText = res.getIdentifier(
				"nd_count_text", "id", pkg);
		ViewIds.countsId = res.getIdentifier(
				"nd_counts_id", "id", pkg);
		ViewIds.customerService = res.getIdentifier(
				"nd_customer_service", "id", pkg);
		ViewIds.editDesc = res.getIdentifier(
				"nd_edit_desc", "id", pkg);
		ViewIds.fifthId = res.getIdentifier(
				"nd_fifth_id", "id", pkg);
		ViewIds.fourthId = res.getIdentifier(
				"nd_fourth_id", "id", pkg);
		ViewIds.fristId = res.getIdentifier(
				"nd_frist_id", "id", pkg);
		ViewIds.headImage = res.getIdentifier(
				"nd_head_image", "id", pkg);
		ViewIds.icon = res.getIdentifier(
				"nd_icon", "id", pkg);
		ViewIds.imageId = res.getIdentifier(
				"nd_image_id", "id", pkg);
		ViewIds.imagelayoutId = res.getIdentifier(
				"nd_imagelayout_id", "id", pkg);
		ViewIds.lableNameId = res.getIdentifier(
				"nd_lable_name_id", "id", pkg);
		ViewIds.layoutId = res.getIdentifier(
				"nd_layout_id", "id", pkg);
		ViewIds.layoutTop = res.getIdentifier(
				"nd_layout_top", "id", pkg);
		ViewIds.loginBtn = res.getIdentifier(
				"nd_login_btn", "id", pkg);
		ViewIds.loginPasswordInput = res.getIdentifier(
				"nd_login_password_input", "id", pkg);
		ViewIds.ndModifyBtn = res.getIdentifier(
				"nd_modify_btn", "id", pkg);
		ViewIds.moneyText = res.getIdentifier(
				"nd_money_text", "id", pkg);
		ViewIds.newNicknameId = res.getIdentifier(
				"nd_new_nickname_id", "id", pkg);
		ViewIds.newPasswordId = res.getIdentifier(
				"nd_new_password_id", "id", pkg);
		ViewIds.nextBtn = res.getIdentifier(
				"nd_next_btn", "id", pkg);
		ViewIds.nicknameInput = res.getIdentifier(
				"nd_nickname_input", "id", pkg);
		ViewIds.numberId = res.getIdentifier(
				"nd_number_id", "id", pkg);
		ViewIds.oldPasswordId = res.getIdentifier(
				"nd_old_password_id", "id", pkg);
		ViewIds.orcNicknameId = res.getIdentifier(
				"nd_orc_nickname_id", "id", pkg);
		ViewIds.orderId = res.getIdentifier(
				"nd_order_id", "id", pkg);
		ViewIds.otherBtn = res.getIdentifier(
				"nd_other_btn", "id", pkg);
		ViewIds.payId = res.getIdentifier(
				"nd_pay_id", "id", pkg);
		ViewIds.payPasswdId = res.getIdentifier(
				"nd_pay_passwd_id", "id", pkg);
		ViewIds.payPasswordErrorTip = res.getIdentifier(
				"nd_pay_password_error_tip", "id", pkg);
		ViewIds.payPasswordId = res.getIdentifier(
				"nd_pay_password_id", "id", pkg);
		ViewIds.personHeadId = res.getIdentifier(
				"nd_person_head_id", "id", pkg);
		ViewIds.product = res.getIdentifier(
				"nd_product_id", "id", pkg);
		ViewIds.productsRecordsId = res.getIdentifier(
				"nd_products_records_id", "id", pkg);
		ViewIds.projectId = res.getIdentifier(
				"nd_project_id", "id", pkg);

		// The literal nd_radioGroup01 keeps an upper-case G. Resource names are matched exactly,
		// so an all-lower-case spelling would not find this id.
		ViewIds.radioGroup01 = res.getIdentifier(
				"nd_radioGroup01", "id", pkg);
		ViewIds.rechargeBtn = res.getIdentifier(
				"nd_recharge_btn", "id", pkg);
		ViewIds.rechargeDesc2Id = res.getIdentifier(
				"nd_recharge_desc2_id", "id", pkg);
		ViewIds.rechargeDescId = res.getIdentifier(
				"nd_recharge_desc_id", "id", pkg);
		ViewIds.rechargeHeadId = res.getIdentifier(
				"nd_recharge_head_id", "id", pkg);
		ViewIds.rechargeHelpDescId = res.getIdentifier(
				"nd_recharge_help_desc_id", "id", pkg);
		ViewIds.rechargeLabelId = res.getIdentifier(
				"nd_recharge_label_id", "id", pkg);
		ViewIds.rechargeRecordsId = res.getIdentifier(
				"nd_recharge_records_id", "id", pkg);
		ViewIds.rechargeTileId = res.getIdentifier(
				"nd_recharge_tile_id", "id", pkg);
		ViewIds.rechargeView = res.getIdentifier(
				"nd_recharge_view", "id", pkg);
		ViewIds.recordsId = res.getIdentifier(
				"nd_records_id", "id", pkg);
		ViewIds.recordsItemId = res.getIdentifier(
				"nd_records_item_id", "id", pkg);
		ViewIds.registBtn = res.getIdentifier(
				"nd_regist_btn", "id", pkg);
		ViewIds.registNewAccountBtn = res.getIdentifier(
				"nd_regist_new_account_btn", "id", pkg);
        /** 协议 */
        ViewIds.registXyImage = res.getIdentifier("nd_regist_xy_image", "id", pkg);
        // The same name nd_remember_password is looked up again later as a string into
        // StringIds.rememberPassword. The type separates the two, so each field gets its own int.
        ViewIds.rememberPassword = res.getIdentifier(
				"nd_remember_password", "id", pkg);
		ViewIds.returnBtn = res.getIdentifier(
				"nd_return_btn", "id", pkg);
		ViewIds.returnBtn1 = res.getIdentifier(
				"nd_return_btn1", "id", pkg);
		ViewIds.secondId = res.getIdentifier(
				"nd_second_id", "id", pkg);
		ViewIds.setpayPasswLayoutId = res.getIdentifier(
				"nd_setpay_passw_layout_id", "id", pkg);
		ViewIds.showConsumRecordsId = res.getIdentifier(
				"nd_show_consum_records_id", "id", pkg);
		ViewIds.showXy = res.getIdentifier(
				"nd_show_xy", "id", pkg);
		ViewIds.textId = res.getIdentifier(
				"nd_text_id", "id", pkg);
		ViewIds.thirdId = res.getIdentifier(
				"nd_third_id", "id", pkg);
		ViewIds.thridId = res.getIdentifier(
				"nd_thrid_id", "id", pkg);
		ViewIds.thurdId = res.getIdentifier(
				"nd_thurd_id", "id", pkg);
		ViewIds.timeText = res.getIdentifier(
				"nd_time_text", "id", pkg);
		ViewIds.timesId = res.getIdentifier(
				"nd_times_id", "id", pkg);
		ViewIds.tips = res.getIdentifier(
				"nd_tips", "id", pkg);
		ViewIds.title = res.getIdentifier(
				"nd_title", "id", pkg);
		ViewIds.titleTip = res.getIdentifier(
				"nd_title_tip", "id", pkg);
		ViewIds.typeText = res.getIdentifier(
				"nd_type_text", "id", pkg);
		ViewIds.useOtherAccountBtn = res.getIdentifier(
				"nd_use_other_account_btn", "id", pkg);
		ViewIds.userPanel = res.getIdentifier(
				"nd_user_panel", "id", pkg);
		ViewIds.valueTypeId = res.getIdentifier(
				"nd_value_type_id", "id", pkg);
		ViewIds.viewByMonth = res.getIdentifier(
				"nd_view_by_month", "id", pkg);
		ViewIds.yesId = res.getIdentifier(
				"nd_yes_id", "id", pkg);

		// Layout block, nd2_ names first. A layout id found here is what inflation needs. A 0 left
		// by a missing layout goes unnoticed until it is passed to an inflate or setContentView
		// call, which then fails.
		LayoutIds.bean91Manage = res.getIdentifier(
				"nd2_91bean_manage", "layout", pkg);
		LayoutIds.accountManage = res.getIdentifier(
				"nd2_account_manage", "layout", pkg);
		LayoutIds.emptyListviewExt = res.getIdentifier(
				"nd2_empty_listview_ext", "layout", pkg);
		LayoutIds.userinfoManage = res.getIdentifier(
				"nd2_userinfo_manage", "layout", pkg);
		LayoutIds.usersetting = res.getIdentifier(
				"nd2_usersetting", "layout", pkg);

		LayoutIds.balanceNotEnough = res.getIdentifier(
				"nd_balance_not_enough", "layout", pkg);
		LayoutIds.bindNumber = res.getIdentifier(
				"nd_bind_number", "layout", pkg);
		LayoutIds.confimPay = res.getIdentifier(
				"nd_confim_pay", "layout", pkg);
		LayoutIds.consumDetail = res.getIdentifier(
				"nd_consum_detail", "layout", pkg);
		LayoutIds.consumRecords = res.getIdentifier(
				"nd_consum_records", "layout", pkg);
		LayoutIds.controlCenter = res.getIdentifier(
				"nd_control_center", "layout", pkg);
		LayoutIds.editNickname = res.getIdentifier(
				"nd_edit_nickname", "layout", pkg);
		LayoutIds.editPassword = res.getIdentifier(
				"nd_edit_password", "layout", pkg);
		LayoutIds.login = res.getIdentifier(
				"nd_login", "layout", pkg);
		LayoutIds.paySuccess = res.getIdentifier(
				"nd_pay_success", "layout", pkg);
		LayoutIds.personalCenterItem = res.getIdentifier(
				"nd_personal_center_item", "layout", pkg);
		LayoutIds.productsItem = res.getIdentifier(
				"nd_products_item", "layout", pkg);
		LayoutIds.rechargeConsumRecords = res.getIdentifier(
				"nd_recharge_consum_records", "layout", pkg);
		LayoutIds.rechargeConsumeChoose = res.getIdentifier(
				"nd_recharge_consume_choose", "layout", pkg);
		LayoutIds.rechargeDetail = res.getIdentifier(
				"nd_recharge_detail", "layout", pkg);
		LayoutIds.rechargeRecords = res.getIdentifier(
				"nd_recharge_records", "layout", pkg);
		LayoutIds.rechargeResult = res.getIdentifier(
				"nd_recharge_result", "layout", pkg);
		LayoutIds.rechargeTypeItem = res.getIdentifier(
				"nd_recharge_type_item", "layout", pkg);
		LayoutIds.recordsFooter = res.getIdentifier(
				"nd_records_footer", "layout", pkg);
		LayoutIds.recordsItem = res.getIdentifier(
				"nd_records_item", "layout", pkg);
		LayoutIds.recordsItem2 = res.getIdentifier(
				"nd_records_item_2", "layout", pkg);
		LayoutIds.regist = res.getIdentifier(
				"nd_regist", "layout", pkg);
		LayoutIds.registAgreement = res.getIdentifier(
				"nd_regist_agreement", "layout", pkg);
		LayoutIds.setPayPassword = res.getIdentifier(
				"nd_set_pay_password", "layout", pkg);
		LayoutIds.smsRecharge = res.getIdentifier(
				"nd_sms_recharge", "layout", pkg);
		LayoutIds.smsRechargeValue = res.getIdentifier(
				"nd_sms_recharge_value", "layout", pkg);

		// String block, nd2_ names, sorted by resource name rather than by field name. That
		// sorting is why errorCode5000 and the sdkError fields sit among the account and
		// user-setting strings.
		StringIds.account91Login = res.getIdentifier(
				"nd2_91account_login", "string", pkg);
		StringIds.accountmanageLoginerrorMsgStr = res.getIdentifier(
				"nd2_accountmanage_loginerror_msg_str", "string", pkg);
		StringIds.accountmanageLoginsettingStr = res.getIdentifier(
				"nd2_accountmanage_loginsetting_str", "string", pkg);
		StringIds.accountmanageLoginsettingTitleStr = res.getIdentifier(
				"nd2_accountmanage_loginsetting_title_str", "string", pkg);
		StringIds.accountmanageOkStr = res.getIdentifier(
				"nd2_accountmanage_ok_str", "string", pkg);
		StringIds.accountmanageSubtitleStr = res.getIdentifier(
				"nd2_accountmanage_subtitle_str", "string", pkg);
		StringIds.accountmanageTipStr = res.getIdentifier(
				"nd2_accountmanage_tip_str", "string", pkg);
		StringIds.accountmanageTitle1Str = res.getIdentifier(
				"nd2_accountmanage_title1_str", "string", pkg);
		StringIds.accountmanageTitle2Str = res.getIdentifier(
				"nd2_accountmanage_title2_str", "string", pkg);
		StringIds.accountmanageTitleStr = res.getIdentifier(
				"nd2_accountmanage_title_str", "string", pkg);
		StringIds.ageUnit = res.getIdentifier(
				"nd2_age_unit", "string", pkg);
		StringIds.emptyListviewTip = res.getIdentifier(
				"nd2_empty_listview_tip", "string", pkg);
		StringIds.errorCode5000 = res.getIdentifier(
				"nd2_error_code_5000", "string", pkg);
		StringIds.errorNewpswEmpty = res.getIdentifier(
				"nd2_error_newpsw_empty", "string", pkg);
		StringIds.errorNewpswInvalid = res.getIdentifier(
				"nd2_error_newpsw_invalid", "string", pkg);
		StringIds.errorOldpswEmpty = res.getIdentifier(
				"nd2_error_oldpsw_empty", "string", pkg);
		StringIds.errorOldpswInvalid = res.getIdentifier(
				"nd2_error_oldpsw_invalid", "string", pkg);
		StringIds.linkServer = res.getIdentifier(
				"nd2_link_server", "string", pkg);
		StringIds.loadingTip = res.getIdentifier(
				"nd2_loading_tip", "string", pkg);
		StringIds.loginDesc = res.getIdentifier(
				"nd2_login_desc", "string", pkg);
		StringIds.logining = res.getIdentifier(
				"nd2_logining", "string", pkg);
		StringIds.noConsumeTip = res.getIdentifier(
				"nd2_no_consume_tip", "string", pkg);
		StringIds.noRechargeTip = res.getIdentifier(
				"nd2_no_recharge_tip", "string", pkg);
		StringIds.payAfterRecharged = res.getIdentifier(
				"nd2_pay_after_recharged", "string", pkg);
		StringIds.payRecharge = res.getIdentifier(
				"nd2_pay_recharge", "string", pkg);
		StringIds.returnStr = res.getIdentifier(
				"nd2_return_str", "string", pkg);
		StringIds.save = res.getIdentifier(
				"nd2_save", "string", pkg);
		// Each sdkError literal is nd2_sdk_error_ followed by the rest of the field name in snake
		// case, so sdkErrorBalanceNotEnough reads nd2_sdk_error_balance_not_enough. A new field of
		// this kind needs its literal written the same way.
		StringIds.sdkErrorAccountHasExist = res.getIdentifier(
				"nd2_sdk_error_account_has_exist", "string", pkg);
		StringIds.sdkErrorAccountInvalid = res.getIdentifier(
				"nd2_sdk_error_account_invalid", "string", pkg);
		StringIds.sdkErrorAccountNotExist = res.getIdentifier(
				"nd2_sdk_error_account_not_exist", "string", pkg);
		StringIds.sdkErrorAccountPasswordError = res.getIdentifier(
				"nd2_sdk_error_account_password_error", "string", pkg);
		StringIds.sdkErrorActivityTypeInvalid = res.getIdentifier(
				"nd2_sdk_error_activity_type_invalid", "string", pkg);
		StringIds.sdkErrorAlreadyBeYourFriend = res.getIdentifier(
				"nd2_sdk_error_already_be_your_friend", "string", pkg);
		StringIds.sdkErrorAppIdInvalid = res.getIdentifier(
				"nd2_sdk_error_app_id_invalid", "string", pkg);
		StringIds.sdkErrorAppKeyInvalid = res.getIdentifier(
				"nd2_sdk_error_app_key_invalid", "string", pkg);
		StringIds.sdkErrorAppNotExist = res.getIdentifier(
				"nd2_sdk_error_app_not_exist", "string", pkg);
		StringIds.sdkErrorAppUnpassChecked = res.getIdentifier(
				"nd2_sdk_error_app_unpass_checked", "string", pkg);
		StringIds.sdkErrorArriveMaxFriendNum = res.getIdentifier(
				"nd2_sdk_error_arrive_max_friend_num", "string", pkg);
		StringIds.sdkErrorBalanceNotEnough = res.getIdentifier(
				"nd2_sdk_error_balance_not_enough", "string", pkg);
		StringIds.sdkErrorCanNotSendMsgToSelf = res.getIdentifier(
				"nd2_sdk_error_can_not_send_msg_to_self", "string", pkg);
		StringIds.sdkErrorClientAppIdInvalid = res.getIdentifier(
				"nd2_sdk_error_client_app_id_invalid", "string", pkg);
		StringIds.sdkErrorClientTag = res.getIdentifier(
				"nd2_sdk_error_client_tag", "string", pkg);
		StringIds.sdkErrorContentLengthInvalid = res.getIdentifier(
				"nd2_sdk_error_content_length_invalid", "string", pkg);
		StringIds.sdkErrorCustomTagArgNotEnough = res.getIdentifier(
				"nd2_sdk_error_custom_tag_arg_not_enough", "string", pkg);
		StringIds.sdkErrorCustomTagArgNotInvalid = res.getIdentifier(
				"nd2_sdk_error_custom_tag_arg_not_invalid", "string", pkg);
		StringIds.sdkErrorEmotionContentInvalid = res.getIdentifier(
				"nd2_sdk_error_emotion_content_invalid", "string", pkg);
		StringIds.sdkErrorEmotionLengthTooLong = res.getIdentifier(
				"nd2_sdk_error_emotion_length_too_long", "string", pkg);
		StringIds.sdkErrorFeedbackIdInvalid = res.getIdentifier(
				"nd2_sdk_error_feedback_id_invalid", "string", pkg);
		StringIds.sdkErrorFriendNotExist = res.getIdentifier(
				"nd2_sdk_error_friend_not_exist", "string", pkg);
		StringIds.sdkErrorHasNotLogin = res.getIdentifier(
				"nd2_sdk_error_has_not_login", "string", pkg);
		StringIds.sdkErrorHasSetPhoneNum = res.getIdentifier(
				"nd2_sdk_error_has_set_phone_num", "string", pkg);
		StringIds.sdkErrorIconNotChanged = res.getIdentifier(
				"nd2_sdk_error_icon_not_changed", "string", pkg);
		StringIds.sdkErrorImageDataInvalid = res.getIdentifier(
				"nd2_sdk_error_image_data_invalid", "string", pkg);
		StringIds.sdkErrorImageSizeTooLarge = res.getIdentifier(
				"nd2_sdk_error_image_size_too_large", "string", pkg);
		StringIds.sdkErrorInvalidCommandTag = res.getIdentifier(
				"nd2_sdk_error_invalid_command_tag", "string", pkg);
		StringIds.sdkErrorInvalidContentTag = res.getIdentifier(
				"nd2_sdk_error_invalid_content_tag", "string", pkg);
		StringIds.sdkErrorLoginFail = res.getIdentifier(
				"nd2_sdk_error_login_fail", "string", pkg);
		StringIds.sdkErrorMsgNotExist = res.getIdentifier(
				"nd2_sdk_error_msg_not_exist", "string", pkg);
		StringIds.sdkErrorNetworkError = res.getIdentifier(
				"nd2_sdk_error_network_error", "string", pkg);
		StringIds.sdkErrorNetworkFail = res.getIdentifier(
				"nd2_sdk_error_network_fail", "string", pkg);
		StringIds.sdkErrorNewPasswordInvalid = res.getIdentifier(
				"nd2_sdk_error_new_password_invalid", "string", pkg);
		StringIds.sdkErrorNicknameInvalid = res.getIdentifier(
				"nd2_sdk_error_nickname_invalid", "string", pkg);
		StringIds.sdkErrorNoCustomAppIcon = res.getIdentifier(
				"nd2_sdk_error_no_custom_app_icon", "string", pkg);
		StringIds.sdkErrorNoCustomPhoto = res.getIdentifier(
				"nd2_sdk_error_no_custom_photo", "string", pkg);
		StringIds.sdkErrorNoPhoneNum = res.getIdentifier(
				"nd2_sdk_error_no_phone_num", "string", pkg);
		StringIds.sdkErrorNoSim = res.getIdentifier(
				"nd2_sdk_error_no_sim", "string", pkg);
		StringIds.sdkErrorNotAllowedToBeAdded = res.getIdentifier(
				"nd2_sdk_error_not_allowed_to_be_added", "string", pkg);
		StringIds.sdkErrorNotAllowedToSendMsg = res.getIdentifier(
				"nd2_sdk_error_not_allowed_to_send_msg", "string", pkg);
		StringIds.sdkErrorNotFound = res.getIdentifier(
				"nd2_sdk_error_not_found", "string", pkg);
		StringIds.sdkErrorNoteLengthInvalid = res.getIdentifier(
				"nd2_sdk_error_note_length_invalid", "string", pkg);
		StringIds.sdkErrorOldPasswordError = res.getIdentifier(
				"nd2_sdk_error_old_password_error", "string", pkg);
		StringIds.sdkErrorOldPasswordInvalid = res.getIdentifier(
				"nd2_sdk_error_old_password_invalid", "string", pkg);
		StringIds.sdkErrorOrderSerialDuplicate = res.getIdentifier(
				"nd2_sdk_error_order_serial_duplicate", "string", pkg);
		StringIds.sdkErrorPackageInvalid = res.getIdentifier(
				"nd2_sdk_error_package_invalid", "string", pkg);
		StringIds.sdkErrorPageRequiredNotValid = res.getIdentifier(
				"nd2_sdk_error_page_required_not_valid", "string", pkg);
		StringIds.sdkErrorParam = res.getIdentifier(
				"nd2_sdk_error_param", "string", pkg);
		StringIds.sdkErrorPasswordInvalid = res.getIdentifier(
				"nd2_sdk_error_password_invalid", "string", pkg);
		StringIds.sdkErrorPayAccountNotActived = res.getIdentifier(
				"nd2_sdk_error_pay_account_not_actived", "string", pkg);
		StringIds.sdkErrorPayPasswordError = res.getIdentifier(
				"nd2_sdk_error_pay_password_error", "string", pkg);
		StringIds.sdkErrorPayPasswordNotSet = res.getIdentifier(
				"nd2_sdk_error_pay_password_not_set", "string", pkg);
		StringIds.sdkErrorPayPasswordNotVerify = res.getIdentifier(
				"nd2_sdk_error_pay_password_not_verify", "string", pkg);
		StringIds.sdkErrorPermissionNotEnough = res.getIdentifier(
				"nd2_sdk_error_permission_not_enough", "string", pkg);
		StringIds.sdkErrorPhotoNotChanged = res.getIdentifier(
				"nd2_sdk_error_photo_not_changed", "string", pkg);
		StringIds.sdkErrorRechargeCardNumberError = res.getIdentifier(
				"nd2_sdk_error_recharge_card_number_error", "string", pkg);
		StringIds.sdkErrorRechargeCardPasswordError = res.getIdentifier(
				"nd2_sdk_error_recharge_card_password_error", "string", pkg);
		StringIds.sdkErrorRechargeCardTypeNotSupport = res.getIdentifier(
				"nd2_sdk_error_recharge_card_type_not_support", "string", pkg);
		StringIds.sdkErrorRechargeMoneyInvalid = res.getIdentifier(
				"nd2_sdk_error_recharge_money_invalid", "string", pkg);
		StringIds.sdkErrorRegistFail = res.getIdentifier(
				"nd2_sdk_error_regist_fail", "string", pkg);
		StringIds.sdkErrorServerReturnError = res.getIdentifier(
				"nd2_sdk_error_server_return_error", "string", pkg);
		StringIds.sdkErrorSessionidInvalid = res.getIdentifier(
				"nd2_sdk_error_sessionid_invalid", "string", pkg);
		StringIds.sdkErrorSmsRechargeAccountInvalid = res.getIdentifier(
				"nd2_sdk_error_sms_recharge_account_invalid", "string", pkg);
		StringIds.sdkErrorTooMuchAccountLogined = res.getIdentifier(
				"nd2_sdk_error_too_much_account_logined", "string", pkg);
		StringIds.sdkErrorTooMuchAccountRegisted = res.getIdentifier(
				"nd2_sdk_error_too_much_account_registed", "string", pkg);
		StringIds.sdkErrorTrueNameInvalid = res.getIdentifier(
				"nd2_sdk_error_true_name_invalid", "string", pkg);
		StringIds.sdkErrorUnknown = res.getIdentifier(
				"nd2_sdk_error_unknown", "string", pkg);
		StringIds.sdkErrorUserNotExist = res.getIdentifier(
				"nd2_sdk_error_user_not_exist", "string", pkg);
		StringIds.sdkErrorVerifyAccountFail = res.getIdentifier(
				"nd2_sdk_error_verify_account_fail", "string", pkg);
		StringIds.userinfomanageTitle1Str = res.getIdentifier(
				"nd2_userinfomanage_title1_str", "string", pkg);
		StringIds.userinfomanageTitle1TipStr = res.getIdentifier(
				"nd2_userinfomanage_title1_tip_str", "string", pkg);
		StringIds.userinfomanageTitle2Str = res.getIdentifier(
				"nd2_userinfomanage_title2_str", "string", pkg);
		StringIds.userinfomanageTitle2TipStr = res.getIdentifier(
				"nd2_userinfomanage_title2_tip_str", "string", pkg);
		StringIds.userinfomanageTitle3Str = res.getIdentifier(
				"nd2_userinfomanage_title3_str", "string", pkg);
		StringIds.userinfomanageTitle3StrOld = res.getIdentifier(
				"nd2_userinfomanage_title3_str_old", "string", pkg);
		StringIds.userinfomanageTitle3TipStr = res.getIdentifier(
				"nd2_userinfomanage_title3_tip_str", "string", pkg);
		StringIds.userinfomanageTitle4ItemStr = res.getIdentifier(
				"nd2_userinfomanage_title4_item_str", "string", pkg);
		StringIds.userinfomanageTitleStr = res.getIdentifier(
				"nd2_userinfomanage_title_str", "string", pkg);
		StringIds.usersettingAccountmanageStr = res.getIdentifier(
				"nd2_usersetting_accountmanage_str", "string", pkg);
		StringIds.usersettingAccountmanageTipStr = res.getIdentifier(
				"nd2_usersetting_accountmanage_tip_str", "string", pkg);
		StringIds.usersettingConsumeOnlyStr = res.getIdentifier(
				"nd2_usersetting_consume_only_str", "string", pkg);
		StringIds.usersettingConsumeOnlyTipStr = res.getIdentifier(
				"nd2_usersetting_consume_only_tip_str", "string", pkg);
		StringIds.usersettingConsumeStr = res.getIdentifier(
				"nd2_usersetting_consume_str", "string", pkg);
		StringIds.usersettingConsumeTipStr = res.getIdentifier(
				"nd2_usersetting_consume_tip_str", "string", pkg);
		StringIds.usersettingPermissionStr = res.getIdentifier(
				"nd2_usersetting_permission_str", "string", pkg);
		StringIds.usersettingPermissionTipStr = res.getIdentifier(
				"nd2_usersetting_permission_tip_str", "string", pkg);
		StringIds.usersettingRechargeOnlyStr = res.getIdentifier(
				"nd2_usersetting_recharge_only_str", "string", pkg);
		StringIds.usersettingRechargeOnlyTipStr = res.getIdentifier(
				"nd2_usersetting_recharge_only_tip_str", "string", pkg);
		StringIds.usersettingTitleStr = res.getIdentifier(
				"nd2_usersetting_title_str", "string", pkg);
		StringIds.usersettingUsefinfoStr = res.getIdentifier(
				"nd2_usersetting_usefinfo_str", "string", pkg);
		StringIds.usersettingUserinfoTipStr = res.getIdentifier(
				"nd2_usersetting_userinfo_tip_str", "string", pkg);
		StringIds.usersettingVirtualbalanceStr = res.getIdentifier(
				"nd2_usersetting_virtualbalance_str", "string", pkg);
		StringIds.usersettingVirtualbalanceTipStr = res.getIdentifier(
				"nd2_usersetting_virtualbalance_tip_str", "string", pkg);

		// String block, nd_ names. bit11 reads nd_11bit: digits at the start of a resource name
		// move to the end of the field name, because a Java identifier cannot begin with a digit.
		// The 91 fields that follow are named the same way.
		StringIds.bit11 = res.getIdentifier(
				"nd_11bit", "string", pkg);
		StringIds.account91BalanceRecharge = res.getIdentifier(
				"nd_91account_balance_recharge", "string", pkg);
		StringIds.acount91 = res.getIdentifier(
				"nd_91acount", "string", pkg);
		StringIds.acount91Check = res.getIdentifier(
				"nd_91acount_check", "string", pkg);
		StringIds.acount91Desc = res.getIdentifier(
				"nd_91acount_desc", "string", pkg);
		StringIds.beans91Count = res.getIdentifier(
				"nd_91beans_count", "string", pkg);
		StringIds.beans91PasswDesc = res.getIdentifier(
				"nd_91beans_passw_desc", "string", pkg);
		StringIds.dou91Recharge = res.getIdentifier(
				"nd_91dou_recharge", "string", pkg);
		StringIds.website91Recharge = res.getIdentifier(
				"nd_91website_recharge", "string", pkg);
		StringIds.website91RechargeDesc = res.getIdentifier(
				"nd_91website_recharge_desc", "string", pkg);
		StringIds.activityDispose = res.getIdentifier(
				"nd_activity_dispose", "string", pkg);
		StringIds.appName = res.getIdentifier(
				"nd_app_name", "string", pkg);
		StringIds.autoLogin = res.getIdentifier(
				"nd_auto_login", "string", pkg);
		StringIds.balanceRecharge = res.getIdentifier(
				"nd_balance_recharge", "string", pkg);
		StringIds.blanceNotEnough = res.getIdentifier(
				"nd_blance_not_enough", "string", pkg);
		StringIds.blanceNotEnoughDesc = res.getIdentifier(
				"nd_blance_not_enough_desc", "string", pkg);
		StringIds.blanceNotEnoughDesc1 = res.getIdentifier(
				"nd_blance_not_enough_desc_1", "string", pkg);
		StringIds.cancel = res.getIdentifier(
				"nd_cancel", "string", pkg);
		StringIds.cancelLogin = res.getIdentifier(
				"nd_cancel_login", "string", pkg);
		StringIds.cannotNull = res.getIdentifier(
				"nd_cannot_null", "string", pkg);
		StringIds.channel = res.getIdentifier(
				"nd_channel", "string", pkg);
		StringIds.chooseRechargeType = res.getIdentifier(
				"nd_choose_recharge_type", "string", pkg);
		StringIds.confimPay = res.getIdentifier(
				"nd_confim_pay", "string", pkg);
		StringIds.consum = res.getIdentifier(
				"nd_consum", "string", pkg);
		StringIds.consum91Bean = res.getIdentifier(
				"nd_consum_91bean", "string", pkg);
		StringIds.consumDetail = res.getIdentifier(
				"nd_consum_detail", "string", pkg);
		StringIds.consumProduct = res.getIdentifier(
				"nd_consum_product", "string", pkg);
		StringIds.consumRecords = res.getIdentifier(
				"nd_consum_records", "string", pkg);
		StringIds.count = res.getIdentifier(
				"nd_count", "string", pkg);
		StringIds.counts = res.getIdentifier(
				"nd_counts", "string", pkg);
		StringIds.cumsonRecords = res.getIdentifier(
				"nd_cumson_records", "string", pkg);
		StringIds.customerService = res.getIdentifier(
				"nd_customer_service", "string", pkg);
		StringIds.dataing = res.getIdentifier(
				"nd_dataing", "string", pkg);
		StringIds.detail = res.getIdentifier(
				"nd_detail", "string", pkg);
		StringIds.downPage = res.getIdentifier(
				"nd_down_page", "string", pkg);
		StringIds.editLoginPassword = res.getIdentifier(
				"nd_edit_login_password", "string", pkg);
		StringIds.editNickname = res.getIdentifier(
				"nd_edit_nickname", "string", pkg);
		StringIds.editPayPassword = res.getIdentifier(
				"nd_edit_pay_password", "string", pkg);
		StringIds.editSuccess = res.getIdentifier(
				"nd_edit_success", "string", pkg);
		StringIds.error = res.getIdentifier(
				"nd_error", "string", pkg);
		StringIds.getTelnumberFail = res.getIdentifier(
				"nd_get_telnumber_fail", "string", pkg);
		StringIds.hellow = res.getIdentifier(
				"nd_hellow", "string", pkg);
		StringIds.importantTip = res.getIdentifier(
				"nd_important_tip", "string", pkg);
		StringIds.login = res.getIdentifier(
				"nd_login", "string", pkg);
		// loggingIn reads nd_logining, while StringIds.logining above reads nd2_logining. The two
		// fields point at different strings that share a stem.
		StringIds.loggingIn = res.getIdentifier(
				"nd_logining", "string", pkg);
		StringIds.managePanl = res.getIdentifier(
				"nd_manage_panl", "string", pkg);
		StringIds.modify = res.getIdentifier(
				"nd_modify", "string", pkg);
		StringIds.more = res.getIdentifier(
				"nd_more", "string", pkg);
		StringIds.neet91Beans = res.getIdentifier(
				"nd_neet_91beans", "string", pkg);
		StringIds.newNickname = res.getIdentifier(
				"nd_new_nickname", "string", pkg);
		StringIds.newPassword = res.getIdentifier(
				"nd_new_password", "string", pkg);
		StringIds.newpasswordNull = res.getIdentifier(
				"nd_newpassword_null", "string", pkg);
		StringIds.next = res.getIdentifier(
				"nd_next", "string", pkg);
		StringIds.nicknameNull = res.getIdentifier(
				"nd_nickname_null", "string", pkg);
		StringIds.noSimCard = res.getIdentifier(
				"nd_no_sim_card", "string", pkg);
		StringIds.nullData = res.getIdentifier(
				"nd_null_data", "string", pkg);
		StringIds.number = res.getIdentifier(
				"nd_number", "string", pkg);
		StringIds.numberError = res.getIdentifier(
				"nd_number_error", "string", pkg);
		StringIds.numberNull = res.getIdentifier(
				"nd_number_null", "string", pkg);
		StringIds.oldPassword = res.getIdentifier(
				"nd_old_password", "string", pkg);
		StringIds.oldpasswordNull = res.getIdentifier(
				"nd_oldpassword_null", "string", pkg);
		StringIds.orcNickname = res.getIdentifier(
				"nd_orc_nickname", "string", pkg);
		StringIds.orderId = res.getIdentifier(
				"nd_order_id", "string", pkg);
		StringIds.pageIndex = res.getIdentifier(
				"nd_page_index", "string", pkg);
		StringIds.passwDesc = res.getIdentifier(
				"nd_passw_desc", "string", pkg);
		StringIds.passwordCheck = res.getIdentifier(
				"nd_password_check", "string", pkg);
		StringIds.passwordNull = res.getIdentifier(
				"nd_password_null", "string", pkg);
		StringIds.payFailure = res.getIdentifier(
				"nd_pay_failure", "string", pkg);
		StringIds.payFailureTips = res.getIdentifier(
				"nd_pay_failure_tips", "string", pkg);
		StringIds.payPassword = res.getIdentifier(
				"nd_pay_password", "string", pkg);
		StringIds.payReguidTips = res.getIdentifier(
				"nd_pay_reguid_tips", "string", pkg);
		StringIds.paySuccess = res.getIdentifier(
				"nd_pay_success", "string", pkg);
		StringIds.personCenter = res.getIdentifier(
				"nd_person_center", "string", pkg);
		StringIds.product = res.getIdentifier(
				"nd_product", "string", pkg);
		StringIds.productName = res.getIdentifier(
				"nd_product_name", "string", pkg);
		StringIds.productsList = res.getIdentifier(
				"nd_products_list", "string", pkg);
		StringIds.project = res.getIdentifier(
				"nd_project", "string", pkg);
		StringIds.reRecharge = res.getIdentifier(
				"nd_re_recharge", "string", pkg);
		StringIds.recharge = res.getIdentifier(
				"nd_recharge", "string", pkg);
		StringIds.recharge91Bean = res.getIdentifier(
				"nd_recharge_91bean", "string", pkg);
		StringIds.rechargeAmount = res.getIdentifier(
				"nd_recharge_amount", "string", pkg);
		StringIds.rechargeCardAttention = res.getIdentifier(
				"nd_recharge_card_attention", "string", pkg);
		StringIds.rechargeCardAttentionDesc = res.getIdentifier(
				"nd_recharge_card_attention_desc", "string", pkg);
		StringIds.rechargeCardFailureDesc = res.getIdentifier(
				"nd_recharge_card_failure_desc", "string", pkg);
		StringIds.rechargeCardFailureTitle = res.getIdentifier(
				"nd_recharge_card_failure_title", "string", pkg);
		StringIds.rechargeCardRecharge = res.getIdentifier(
				"nd_recharge_card_recharge", "string", pkg);
		StringIds.rechargeCardRechargeDesc = res.getIdentifier(
				"nd_recharge_card_recharge_desc", "string", pkg);
		StringIds.rechargeCardResult2Desc = res.getIdentifier(
				"nd_recharge_card_result2_desc", "string", pkg);
		StringIds.rechargeCardResultDesc = res.getIdentifier(
				"nd_recharge_card_result_desc", "string", pkg);
		StringIds.rechargeCardResultTitle = res.getIdentifier(
				"nd_recharge_card_result_title", "string", pkg);
		StringIds.rechargeCardTip = res.getIdentifier(
				"nd_recharge_card_tip", "string", pkg);
		StringIds.rechargeCardValue = res.getIdentifier(
				"nd_recharge_card_value", "string", pkg);
		StringIds.rechargeChannel = res.getIdentifier(
				"nd_recharge_channel", "string", pkg);
		StringIds.rechargeConsumeRecords = res.getIdentifier(
				"nd_recharge_consume_records", "string", pkg);
		StringIds.rechargeCumsonRecords = res.getIdentifier(
				"nd_recharge_cumson_records", "string", pkg);
		StringIds.rechargeDesc = res.getIdentifier(
				"nd_recharge_desc", "string", pkg);
		StringIds.rechargeDetail = res.getIdentifier(
				"nd_recharge_detail", "string", pkg);
		StringIds.rechargeHelpCenter = res.getIdentifier(
				"nd_recharge_help_center", "string", pkg);
		StringIds.rechargeOtherDesc = res.getIdentifier(
				"nd_recharge_other_desc", "string", pkg);
		StringIds.rechargeRecords = res.getIdentifier(
				"nd_recharge_records", "string", pkg);
		StringIds.rechargeTimes = res.getIdentifier(
				"nd_recharge_times", "string", pkg);
		StringIds.rechargeType = res.getIdentifier(
				"nd_recharge_type", "string", pkg);
		StringIds.rechargeValueAmount = res.getIdentifier(
				"nd_recharge_value_amount", "string", pkg);
		StringIds.rechargeValueNull = res.getIdentifier(
				"nd_recharge_value_null", "string", pkg);
		StringIds.rechargecardNum = res.getIdentifier(
				"nd_rechargecard_num", "string", pkg);
		StringIds.rechargecardPassword = res.getIdentifier(
				"nd_rechargecard_password", "string", pkg);
		StringIds.records91Bean = res.getIdentifier(
				"nd_records_91bean", "string", pkg);
		StringIds.recordsMore = res.getIdentifier(
				"nd_records_more", "string", pkg);
		StringIds.recordsNoMore = res.getIdentifier(
				"nd_records_no_more", "string", pkg);
		StringIds.recordsUnit = res.getIdentifier(
				"nd_records_unit", "string", pkg);
		StringIds.recordsViewByFormat = res.getIdentifier(
				"nd_records_view_by_format", "string", pkg);
		StringIds.recordsViewByMonth = res.getIdentifier(
				"nd_records_view_by_month", "string", pkg);
		StringIds.regist = res.getIdentifier(
				"nd_regist", "string", pkg);
		StringIds.registAgreement = res.getIdentifier(
				"nd_regist_agreement", "string", pkg);

		StringIds.registDesc = res.getIdentifier(
				"nd_regist_desc", "string", pkg);
		StringIds.registFast = res.getIdentifier(
				"nd_regist_fast", "string", pkg);
		StringIds.registNewAccount = res.getIdentifier(
				"nd_regist_new_account", "string", pkg);
        StringIds.registShowXy = res.getIdentifier(
                "nd_regist_show_xy", "string", pkg);
        StringIds.registXy = res.getIdentifier(
                "nd_regist_xy", "string", pkg);
        StringIds.rememberPassword = res.getIdentifier(
				"nd_remember_password", "string", pkg);
		StringIds.resend = res.getIdentifier(
				"nd_resend", "string", pkg);
		StringIds.reset = res.getIdentifier(
				"nd_reset", "string", pkg);
		StringIds.reset91BeansPassw = res.getIdentifier(
				"nd_reset_91beans_passw", "string", pkg);
		// returnLabel reads nd_return, while returnStr above reads nd2_return_str, so they are
		// separate strings.
		StringIds.returnLabel = res.getIdentifier(
				"nd_return", "string", pkg);
		StringIds.select = res.getIdentifier(
				"nd_select", "string", pkg);
		StringIds.sendSms = res.getIdentifier(
				"nd_send_sms", "string", pkg);
		StringIds.sendSmsFailure = res.getIdentifier(
				"nd_send_sms_failure", "string", pkg);
		StringIds.sendSmsSuccess = res.getIdentifier(
				"nd_send_sms_success", "string", pkg);
		StringIds.sendsmsContent = res.getIdentifier(
				"nd_sendsms_content", "string", pkg);
		StringIds.sendsmsing = res.getIdentifier(
				"nd_sendsmsing", "string", pkg);
		StringIds.set = res.getIdentifier(
				"nd_set", "string", pkg);
		StringIds.set91BeansPassw = res.getIdentifier(
				"nd_set_91beans_passw", "string", pkg);
		StringIds.set91BeansPasswError = res.getIdentifier(
				"nd_set_91beans_passw_error", "string", pkg);
		StringIds.setLoginAccountHint1 = res.getIdentifier(
				"nd_set_login_account_hint1", "string", pkg);
		StringIds.setLoginPassword = res.getIdentifier(
				"nd_set_login_password", "string", pkg);
		StringIds.setLoginPasswordDesc = res.getIdentifier(
				"nd_set_login_password_desc", "string", pkg);
		StringIds.setLoginPasswordHint = res.getIdentifier(
				"nd_set_login_password_hint", "string", pkg);
		StringIds.setLoginPasswordHint1 = res.getIdentifier(
				"nd_set_login_password_hint1", "string", pkg);
		StringIds.setNickname = res.getIdentifier(
				"nd_set_nickname", "string", pkg);
		StringIds.setNicknameDesc = res.getIdentifier(
				"nd_set_nickname_desc", "string", pkg);
		StringIds.setNicknameHint = res.getIdentifier(
				"nd_set_nickname_hint", "string", pkg);
		StringIds.shopping = res.getIdentifier(
				"nd_shopping", "string", pkg);
		StringIds.showConsumRecords = res.getIdentifier(
				"nd_show_consum_records", "string", pkg);
		StringIds.showRechargeRecords = res.getIdentifier(
				"nd_show_recharge_records", "string", pkg);
		StringIds.smsRecharge = res.getIdentifier(
				"nd_sms_recharge", "string", pkg);
		StringIds.smsRechargeDesc = res.getIdentifier(
				"nd_sms_recharge_desc", "string", pkg);
		StringIds.smsRechargeDesc0 = res.getIdentifier(
				"nd_sms_recharge_desc0", "string", pkg);
		StringIds.smsRechargeDesc1 = res.getIdentifier(
				"nd_sms_recharge_desc1", "string", pkg);
		StringIds.smsRechargeNumberError = res.getIdentifier(
				"nd_sms_recharge_number_error", "string", pkg);
		StringIds.smsRechargeValueDesc = res.getIdentifier(
				"nd_sms_recharge_value_desc", "string", pkg);
		StringIds.smspayBodyDesc = res.getIdentifier(
				"nd_smspay_body_desc", "string", pkg);
		StringIds.smspayDesc = res.getIdentifier(
				"nd_smspay_desc", "string", pkg);
		StringIds.smspayTitleDesc = res.getIdentifier(
				"nd_smspay_title_desc", "string", pkg);
		StringIds.successShopping = res.getIdentifier(
				"nd_success_shopping", "string", pkg);
		StringIds.szxCzkRecharge = res.getIdentifier(
				"nd_szx_czk_recharge", "string", pkg);
		StringIds.time = res.getIdentifier(
				"nd_time", "string", pkg);
		StringIds.times = res.getIdentifier(
				"nd_times", "string", pkg);
		StringIds.tips = res.getIdentifier(
				"nd_tips", "string", pkg);
		StringIds.undisplayNext = res.getIdentifier(
				"nd_undisplay_next", "string", pkg);
		StringIds.upPage = res.getIdentifier(
				"nd_up_page", "string", pkg);
		StringIds.useOtherAccount = res.getIdentifier(
				"nd_use_other_account", "string", pkg);
		StringIds.value = res.getIdentifier(
				"nd_value", "string", pkg);
		StringIds.valueTypeDesc = res.getIdentifier(
				"nd_value_type_desc", "string", pkg);
		StringIds.yes = res.getIdentifier(
				"nd_yes", "string", pkg);
		StringIds.yjFk = res.getIdentifier(
				"nd_yj_fk", "string", pkg);
		StringIds.yuan = res.getIdentifier(
				"nd_yuan", "string", pkg);
		StringIds.zfbRecharge = res.getIdentifier(
				"nd_zfb_recharge", "string", pkg);
		StringIds.zfbRechargeConfrimTip1 = res.getIdentifier(
				"nd_zfb_recharge_confrim_tip1", "string", pkg);
		StringIds.zfbRechargeConfrimTip2 = res.getIdentifier(
				"nd_zfb_recharge_confrim_tip2", "string", pkg);
		StringIds.zfbRechargeConfrimTip3 = res.getIdentifier(
				"nd_zfb_recharge_confrim_tip3", "string", pkg);
		StringIds.zfbRechargeConfrimTip4 = res.getIdentifier(
				"nd_zfb_recharge_confrim_tip4", "string", pkg);
		StringIds.zfbRechargeDesc = res.getIdentifier(
				"nd_zfb_recharge_desc", "string", pkg);
		// Last explicit lookup. getIdentifier returns normally for any name, found or not, so the
		// reflective pass below starts only after every named field above has been written.
		StringIds.zfbRechargeTip = res.getIdentifier(
				"nd_zfb_recharge_tip", "string", pkg);

		// The error-code texts follow one pattern: errorCode<x> is "nd2_error_code_<x>".
		try {
			// Fills the errorCode strings without one line per field. getFields returns only
			// public fields, static ones included, in no guaranteed order. Order does not matter
			// here, because each field's value depends only on its own name. A field made
			// non-public, or declared outside StringIds, is not reached by this loop.
			for (java.lang.reflect.Field f : StringIds.class.getFields()) {
				// Prefix test on the field name. errorCodeLabel matches too, and so would any
				// field added later whose name starts with errorCode, whether or not it holds an
				// error text. Such a field needs a string named nd2_error_code_ plus its
				// lower-cased suffix, or it is set to 0.
				if (f.getName().startsWith("errorCode")) {
					// substring(9) strips the nine letters of errorCode. For errorCode16005 the
					// suffix is 16005 and the name becomes nd2_error_code_16005. For
					// errorCodeLabel the suffix Label is lower-cased to label, giving
					// nd2_error_code_label. setInt takes null as its target because the fields are
					// static. A matched field of a type that int does not widen to would throw
					// IllegalArgumentException, which the catch below does not handle.
					f.setInt(null, res.getIdentifier("nd2_error_code_"
							+ f.getName().substring(9).toLowerCase(), "string", pkg));
				}
			}
		} catch (IllegalAccessException e) {
			// An IllegalAccessException, which setInt raises for a final field, ends the loop; it
			// is printed and the method returns normally. Fields reached before it keep their new
			// values, and the rest keep what they held before the call (0 on a first run). The
			// caller gets no signal that this happened.
			e.printStackTrace();
		}
	}
}
