package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;

/**
 * Helpers of the hotline lists.
 */
public class HotLineUtil {

    /** A post's time (seconds since 1970) as "yyyy-MM-dd HH:mm"; no time gives "". */
    public static String getFormmateTime(String create_time) {
        if (TextUtils.isEmpty(create_time)) {
            return "";
        }
        return SpotUtil.getStrTime(create_time);
    }

    /** Loads a picture at the given size; no picture shows defaultRes. */
    public static void loadImage(Context mContext, ImageData imageData, ImageView imageView, int width, int height, int defaultRes) {
        SpotUtil.loadImage(mContext, imageData, imageView, width, height, defaultRes);
    }
}
