package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.zenbefen.android.factory.login.LoginUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Navigation between screens. A link ("module://<sign>/<name>?<params>", made by join) names a
 * screen of this package: the Activity <name>Activity, or the Fragment <name>Fragment shown in
 * MainActivity; an empty name stands for the module's main screen. The screen gets the extras
 * "sign", the params and the bundle. A name that no class of this code holds is logged and
 * nothing opens.
 */
public class Go2Util {
    private static final String TAG = "Go2Util";
    private static final String PACKAGE = "com.zenbefen.android.factory";
    private static final String MAIN_ACTIVITY = PACKAGE + ".MainActivity";
    private static final String SCHEME = "module://";

    public static String join(String sign, String name, Map<String, String> params) {
        StringBuilder link = new StringBuilder(SCHEME).append(encode(sign)).append('/').append(encode(name));
        if (params != null && !params.isEmpty()) {
            char sep = '?';
            for (Map.Entry<String, String> e : params.entrySet()) {
                link.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                sep = '&';
            }
        }
        return link.toString();
    }

    /**
     * Opens outlink with ACTION_VIEW when it is not empty, else the screen of link. title, when
     * not empty, goes to the extra "title"; bundle (may be null) is added to the extras.
     */
    public static void goTo(Context context, String link, String outlink, String title, Bundle bundle) {
        if (!TextUtils.isEmpty(outlink)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(outlink)), -1);
            return;
        }
        open(context, link, title, bundle, -1);
    }

    /** The screen target of the module sign (params may be null). */
    public static void startDetailActivity(Context context, String sign, String target, Map<String, String> params, Bundle bundle) {
        open(context, join(sign, target, params), "", bundle, -1);
    }

    /** As startDetailActivity; the result comes back to the calling Activity with requestCode. */
    public static void startDetailActivityForResult(Context context, String sign, String target, Map<String, String> params,
                                                    Bundle bundle, int requestCode) {
        open(context, join(sign, target, params), "", bundle, requestCode);
    }

    public static void goLoginActivity(Context context, String sign) {
        LoginUtil.getInstance(context).goLogin(sign, null);
    }

    /** The share screen of the module with the share settings as params. */
    public static void goShareActivity(Context context, String sign, Bundle bundle, Map<String, String> shareMap) {
        open(context, join(sign, "Share", shareMap), "", bundle, -1);
    }

    /** The comment screen of the module; sendComment opens it for writing a comment. */
    public static void goToComment(Context context, String sign, boolean sendComment, Bundle bundle) {
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        extras.putBoolean("sendComment", sendComment);
        open(context, join(sign, "Comment", null), "", extras, -1);
    }

    private static void open(Context context, String link, String title, Bundle bundle, int requestCode) {
        if (link == null || !link.startsWith(SCHEME)) {
            Log.w(TAG, "not a screen link: " + link);
            return;
        }
        String rest = link.substring(SCHEME.length());
        String query = "";
        int q = rest.indexOf('?');
        if (q >= 0) {
            query = rest.substring(q + 1);
            rest = rest.substring(0, q);
        }
        int slash = rest.indexOf('/');
        String sign = decode(slash < 0 ? rest : rest.substring(0, slash));
        String name = slash < 0 ? "" : decode(rest.substring(slash + 1));

        Intent intent = screenIntent(context, sign, name);
        if (intent == null) {
            return;
        }
        intent.putExtra("sign", sign);
        for (Map.Entry<String, String> e : parseQuery(query).entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        start(context, intent, requestCode);
    }

    /** The intent of the screen name (or of the module's main screen); null when there is none. */
    private static Intent screenIntent(Context context, String sign, String name) {
        boolean moduleMain = TextUtils.isEmpty(name);
        String screen = moduleMain ? ConfigureUtils.getModuleData(sign).get("main") : name;
        if (TextUtils.isEmpty(screen)) {
            Log.w(TAG, "no module " + sign);
            return null;
        }
        Class<?> activity = screenClass(screen + "Activity", Activity.class);
        if (activity != null) {
            return new Intent(context, activity);
        }
        Class<?> fragment = screenClass(screen + "Fragment", Fragment.class);
        if (fragment != null) {
            Intent intent = new Intent().setClassName(context, MAIN_ACTIVITY);
            if (!moduleMain) {
                intent.putExtra("fragment", fragment.getName());
            }
            return intent;
        }
        Log.w(TAG, "no screen " + screen + " in this app (module " + sign + ")");
        return null;
    }

    private static Class<?> screenClass(String simpleName, Class<?> base) {
        try {
            Class<?> c = Class.forName(PACKAGE + "." + simpleName, false, Go2Util.class.getClassLoader());
            return base.isAssignableFrom(c) ? c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static void start(Context context, Intent intent, int requestCode) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            if (pair.length() > 0) {
                int eq = pair.indexOf('=');
                params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
