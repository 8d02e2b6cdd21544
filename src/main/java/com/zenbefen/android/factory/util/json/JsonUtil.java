package com.zenbefen.android.factory.util.json;

import com.zenbefen.android.factory.bean.UserBean;
import com.zenbefen.android.factory.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers of the replies.
 */
public class JsonUtil {

    /** The key's value as text; "" when it is missing or null. */
    public static String parseJsonBykey(JSONObject json, String key) {
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }

    /**
     * One bean per object of a JSON array (a single object gives one bean), filled by
     * BeanUtils.parseBeanFromJson. Empty when the text is not JSON.
     */
    public static <T> ArrayList<T> getJsonList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    T bean = clazz.getDeclaredConstructor().newInstance();
                    BeanUtils.parseBeanFromJson(bean, item);
                    list.add(bean);
                }
            }
        } catch (JSONException e) {
            LogUtil.d("getJsonList: not a JSON list: " + e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
        return list;
    }

    /**
     * The comments of a comment list reply (a JSON array of objects): one map per comment with
     * each key's value as text; nested objects give keys joined with '/' (e.g. "avatar/url").
     * Empty when the text is not a JSON array.
     */
    public static ArrayList<Map<String, String>> getCommentBeanList(String json) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(toMap(item));
                }
            }
        } catch (JSONException e) {
            LogUtil.d("getCommentBeanList: not a JSON array: " + e);
        }
        return list;
    }

    /** The settings of a module's info reply; its first entry is the UserBean. */
    public static ArrayList<UserBean> getSettingList(String json) {
        return getJsonList(json, UserBean.class);
    }

    /** A JSON object as a flat map: nested objects give keys joined with '/'; null values are left out. */
    public static Map<String, String> toMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            putAll(map, "", json);
        }
        return map;
    }

    private static void putAll(Map<String, String> map, String prefix, JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.opt(key);
            if (value instanceof JSONObject) {
                putAll(map, prefix + key + "/", (JSONObject) value);
            } else if (value != null && value != JSONObject.NULL) {
                map.put(prefix + key, value.toString());
            }
        }
    }
}
