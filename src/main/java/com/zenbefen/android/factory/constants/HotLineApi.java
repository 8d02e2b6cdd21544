/*
 * Collects string keys as public constants so every caller uses one spelling. Nothing here reads
 * them, so each key's meaning comes from the code that looks it up. Changing a value breaks every
 * match against the old text.
 */
package com.zenbefen.android.factory.constants;

public class HotLineApi {

    //?是否显示录音按钮
    public static final String showAudioButton = "showAudioButton";

    //?是否显示拍照按钮
    public static final String showPicButton = "showPicButton";
    //?是否显示摄像按钮
    public static final String showVideoButton = "showVideoButton";
    /**
     * The constant name has a d_ prefix but the key text does not, so searching by the key text
     * finds the uses.
     */
    public static final String d_is_liked = "is_liked";
    /** user id */
    public static final String d_user_id = "user_id";
    /** content id */
    public static final String d_content_id = "content_id";
    /** is main content */
    public static final String d_is_main_content = "is_main";
    /** all info for uploading a report */
    public static final String d_content_for_report = "report_content";

    /**
     * Most GHL_ values are the constant name lowercased, but GHL_COMPLAIN_ADDCOMPLAIN and
     * GHL_CONFIGSET keep a capital letter inside their text.
     */
    public static final String GHL_FORUM_INDEX = "ghl_forum_index";
    public static final String GHL_FORUM_RANK = "ghl_forum_rank";
    public static final String GHL_POST_INDEX = "ghl_post_index";
    public static final String GHL_POST_CREATE = "ghl_post_create";
    public static final String GHL_POST_UPDATE = "ghl_post_update";
    public static final String GHL_POST_DELETE = "ghl_post_delete";
    public static final String GHL_POST_DETAIL = "ghl_post_detail";
    public static final String GHL_POST_PRAISE = "ghl_post_praise";
    public static final String GHL_POST_SATISFACTION = "ghl_post_satisfaction";
    public static final String GHL_GET_POST_COMMENT = "ghl_get_post_comment";
    public static final String GHL_POST_COMMENT = "ghl_post_comment";
    public static final String GHL_POST_DELETE_COMMENT = "ghl_post_delete_comment";
    public static final String GHL_POST_DELETE_REPLY = "ghl_post_delete_reply";
    public static final String GHL_COMPLAIN_ADDCOMPLAIN = "ghl_complain_addComplain";
    public static final String GHL_INDEX_MODULE = "ghl_index_module";
    public static final String GHL_CONFIGSET = "ghl_configSet";
    public static final String GHL_NOTICE_SHOW = "ghl_notice_show";
    public static final String GHL_INDEX_SHOW = "ghl_index_show";
    public static final String GHL_FORUM_DETAIL = "ghl_forum_detail";
    public static final String GHL_TYPE_LIST = "ghl_type_list";
    public static final String BBS_NOTICE_ALLCOUNT = "bbs_notice_allcount";
    public static final String LIFE = "life";
    /**
     * Name and value differ: code using COMMUNITY works with the text hotline.
     */
    public static final String COMMUNITY = "hotline";
    public static final String MESSAGE = "message";
    public static final String MINE = "mine";

}
