/*
 * Declares string constants for update keys, a position key and names for thread, comment, report
 * and related requests. Only the values reach other code, so renaming a constant changes no
 * behaviour, but changing a value breaks every match on the old text.
 */
package com.zenbefen.android.factory.constants;

/**
 * 现场模块对外接口API
 */
public class SpotApi {
	/**
	 * The values differ from the names REFRESH and BRACTION, so search by value when tracing who
	 * sends or handles these.
	 */
	public static final String REFRESH = "Spot_Index_Updata";
	public static final String BRACTION = "Spot_Scene_Updata";
	public static final String POSITION = "position";

	public static final String thread = "thread";
	public static final String comment = "comment";
	public static final String create_thread = "create_thread";
	public static final String thread_detail = "thread_detail";

	public static final String TUWENOL_MY_THREAD = "tuwenol_my_thread";
	public static final String TUWENOL_MEMBER_INFO = "tuwenol_member_info";
	public static final String TUWENOL_DELETE = "tuwenol_delete";
	public static final String TUWENOL_THREAD_CREATE = "tuwenol_thread_create";
	public static final String TUWENOL_TOPIC_CREATE = "tuwenol_topic_create";
	public static final String TUWENOL_FORWARD = "tuwenol_forward";
	public static final String TUWENOL_CHECK_FAV = "tuwenol_check_fav";
	public static final String TUWENOL_RED_POINT = "tuwenol_red_point";
	public static final String TUWENOL_COMMENT_CREATE = "tuwenol_comment_create";

	/**
	 * This group mixes lowercase and uppercase constant names, but every value in it is lowercase
	 * text.
	 */
	public static final String tuwenol = "tuwenol";
	public static final String tuwenol_node = "tuwenol_node";
	public static final String tuwenol_detail = "tuwenol_detail";
	public static final String tuwenol_comment = "tuwenol_comment";
	public static final String tuwenol_interact = "tuwenol_interact";
	public static final String TUWENOL_THREAD = "tuwenol_thread";
	public static final String TUWENOL_THREAD_AUDIT = "tuwenol_thread_audit";

	public static final String REPORT_REASON = "report_reason";
	public static final String REPORT_CREATE = "report_create";

	public static final String ZB_NEWS = "zb_news";
	public static final String ZB_SLIDE = "zb_slide";


}
