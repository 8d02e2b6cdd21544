package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.FinalDb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * View, device and cache helpers.
 */
public class Util {

    /** dp to pixels. */
    public static int toDip(int dp) {
        return dip2px(dp);
    }

    /** dp to pixels. */
    public static int dip2px(float dp) {
        return (int) (dp * Variable.DESITY + 0.5f);
    }

    /** A size laid out for a 320 pixel wide screen, scaled to this screen's width. */
    public static int parseSize320(int size) {
        return size * Variable.WIDTH / 320;
    }

    public static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** True for null, blank and "null". */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equals(text.trim());
    }

    public static TextView getNewTextView(Context context) {
        return new TextView(context);
    }

    /**
     * Gives the compound drawable at position (0 left, 1 top, 2 right, 3 bottom) of the text view
     * the size width x height.
     */
    public static void setCompoundDrawables(TextView textView, int width, int height, int position) {
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables[position] != null) {
            drawables[position].setBounds(0, 0, width, height);
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /** The image address asking for a picture of width x height; unchanged without a size. */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        if (TextUtils.isEmpty(url) || width <= 0 || height <= 0) {
            return url == null ? "" : url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    /**
     * The status bar: shown in the tint colour with layout_4 (the view under it) when enabled,
     * hidden with layout_4 for a full-screen page otherwise.
     */
    public static void enabledSystemBarTintManager(int tintColor, Activity activity, View layout_4, boolean enabled) {
        if (enabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setStatusBarColor(tintColor);
            setVisibility(layout_4, View.VISIBLE);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setVisibility(layout_4, View.GONE);
        }
    }

    /** Whether the device has a connected network. */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getDeviceToken(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The cached row (DBListBean or DBDetailBean) of key; null when there is none. */
    public static <T> T find(FinalDb fdb, Class<T> clazz, String key) {
        List<T> rows = fdb.findAllByWhere(clazz, "url = ?", key);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /** Stores data as the row of key, replacing the one there was, with the time of saving. */
    public static void save(FinalDb fdb, Class<? extends DBListBean> clazz, String data, String key) {
        delete(fdb, clazz, key);
        DBListBean row;
        try {
            row = clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        row.setUrl(key);
        row.setData(data);
        row.setSave_time(String.valueOf(System.currentTimeMillis()));
        fdb.save(row);
    }

    public static void delete(FinalDb fdb, Class<?> clazz, String key) {
        fdb.deleteByWhere(clazz, "url = ?", key);
    }

    /** The rest of the stream's bytes; the stream is closed. */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
