/*
 * Keeps four writable static strings, two fixed keys and three helpers that read colours and one
 * setting from configuration maps through ConfigureUtils.
 */
package com.zenbefen.android.factory.constants;

import com.zenbefen.android.factory.util.ConfigureUtils;

import java.util.Map;

public class HotLineConstants {
    /**
     * These four are public and not final, so any code can reassign them; until that happens they
     * stay empty.
     */
    public static String CAN_DELETE_MY_COMMENT = "";
    public static String CAN_DELETE_MY_POST = "";
    public static String IS_OPEN_SMS = "";
    public static String SHARE_NOTICE = "";
    /**
     * Key to put or get data of post`s type
     */
    public static final String GET_POST_TYPE = "get_post_type";
    public static final String POST_ID = "id";

    public static final int getButtonBg(Map<String, String> map) {
        return ConfigureUtils.getMultiColor(map, ConfigureUtils.template_map, "attrs/button_backgroundcolor", "colorScheme/main", "#ffffff");
    }

    public static final int getMainColor(Map<String, String> map) {
        // Takes its default from the template map's colorScheme/main value, which is itself empty
        // when absent, unlike getButtonBg's fixed #ffffff.
        return ConfigureUtils.getMultiColor(map, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "colorScheme/main", ""));
    }

    public static final String getHotShot(Map<String, String> map) {
        return ConfigureUtils.getMultiValue(map, "hasHotShot", "");
    }
}
