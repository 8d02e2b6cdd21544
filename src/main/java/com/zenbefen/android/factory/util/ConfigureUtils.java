package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The app's configuration, read from assets/configure.json: base settings, template, app-wide
 * api addresses and the modules. Nested objects become flat keys joined with '/', so a module's
 * data holds "sign", "name", "main", "attrs/<key>" and "api/<key>".
 */
public class ConfigureUtils {
    public static Map<String, String> baseset_map = new HashMap<>();
    public static Map<String, String> template_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    /** Each module's data by sign, in the order of the configuration file. */
    public static Map<String, Map<String, String>> module_map = new LinkedHashMap<>();

    /** Views inside which the swipe gesture of the base Activity is not taken. */
    private static final Set<View> ingoreViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    public static void init(Context context) {
        JSONObject json;
        try {
            json = new JSONObject(new String(Util.readAll(context.getAssets().open("configure.json")), "UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/configure.json", e);
        }
        baseset_map.clear();
        template_map.clear();
        api_map.clear();
        module_map.clear();
        baseset_map.putAll(JsonUtil.toMap(json.optJSONObject("base_set")));
        template_map.putAll(JsonUtil.toMap(json.optJSONObject("template")));
        api_map.putAll(JsonUtil.toMap(json.optJSONObject("api")));
        JSONArray modules = json.optJSONArray("modules");
        for (int i = 0; modules != null && i < modules.length(); i++) {
            Map<String, String> module = JsonUtil.toMap(modules.optJSONObject(i));
            module_map.put(module.get("sign"), module);
        }
    }

    /** The module's data; an empty map for an unknown sign. */
    public static Map<String, String> getModuleData(String sign) {
        Map<String, String> module = sign == null ? null : module_map.get(sign);
        return module != null ? module : new HashMap<String, String>();
    }

    /** The module's "api/..." entries, without the prefix. */
    public static Map<String, String> getApiData(Map<String, String> module_data) {
        Map<String, String> api = new HashMap<>();
        if (module_data != null) {
            for (Map.Entry<String, String> e : module_data.entrySet()) {
                if (e.getKey().startsWith("api/")) {
                    api.put(e.getKey().substring(4), e.getValue());
                }
            }
        }
        return api;
    }

    /** True for a module kept out of the bottom menu ("more": "1"). */
    public static boolean isMoreModule(String sign) {
        return "1".equals(getModuleData(sign).get("more"));
    }

    public static String getMultiValue(Map<String, String> map, String key, String defaultValue) {
        String value = map == null ? null : map.get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static int getMultiNum(Map<String, String> map, String key, int defaultValue) {
        return ConvertUtils.toInt(getMultiValue(map, key, null), defaultValue);
    }

    /** The colour under key, else the default colour; transparent when neither parses. */
    public static int getMultiColor(Map<String, String> map, String key, String defaultColor) {
        return parseColor(getMultiValue(map, key, defaultColor), defaultColor);
    }

    /** key in map, else key2 in map2, else the default colour. */
    public static int getMultiColor(Map<String, String> map, Map<String, String> map2, String key, String key2, String defaultColor) {
        return parseColor(getMultiValue(map, key, getMultiValue(map2, key2, defaultColor)), defaultColor);
    }

    private static int parseColor(String color, String defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            try {
                return Color.parseColor(defaultColor);
            } catch (Exception e2) {
                return Color.TRANSPARENT;
            }
        }
    }

    /** Tab texts: the module's colour when checked or selected, grey otherwise. */
    public static ColorStateList getTabTextColor(Map<String, String> module_data) {
        int selected = getMultiColor(module_data, template_map, "attrs/navBarBackground", "colorScheme/main", "#4c8fcc");
        int normal = Color.parseColor("#666666");
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_selected}, {}},
                new int[]{selected, selected, normal});
    }

    /**
     * The address under key with appid/appkey of the base settings and, when signed in, the
     * access_token. The result always holds a '?', so that callers can append "&offset=...".
     */
    public static String getUrl(Map<String, String> api_data, String key) {
        String address = api_data == null ? null : api_data.get(key);
        StringBuilder url = new StringBuilder(address == null ? "" : address);
        int q = url.indexOf("?");
        if (q < 0) {
            url.append('?');
        } else if (q != url.length() - 1 && url.charAt(url.length() - 1) != '&') {
            url.append('&');
        }
        url.append("appid=").append(encode(baseset_map.get("android_appid")));
        url.append("&appkey=").append(encode(baseset_map.get("android_appkey")));
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            url.append("&access_token=").append(encode(Variable.SETTING_USER_TOKEN));
        }
        return url.toString();
    }

    /** getUrl(map, key) followed by the given params. */
    public static String getUrl(Map<String, String> map, String key, Map<String, String> params) {
        StringBuilder url = new StringBuilder(getUrl(map, key));
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                url.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Request signature: a timestamp and the MD5 of appid + appkey + timestamp. */
    public static String get_HG_Secret() {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        String plain = baseset_map.get("android_appid") + baseset_map.get("android_appkey") + time;
        StringBuilder md5 = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"))) {
                md5.append(String.format("%02x", b & 0xff));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return "&timestamp=" + time + "&signature=" + md5;
    }

    public static void addIngoreView(View view) {
        ingoreViews.add(view);
    }

    public static void removeIngoreView(View view) {
        ingoreViews.remove(view);
    }

    /** Whether the screen point lies on a shown view of the ignore list. */
    public static boolean isInIngoreView(int rawX, int rawY) {
        int[] location = new int[2];
        for (View view : ingoreViews) {
            if (view.isShown()) {
                view.getLocationOnScreen(location);
                if (rawX >= location[0] && rawX < location[0] + view.getWidth()
                        && rawY >= location[1] && rawY < location[1] + view.getHeight()) {
                    return true;
                }
            }
        }
        return false;
    }
}
