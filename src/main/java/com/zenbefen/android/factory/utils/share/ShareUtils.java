package com.zenbefen.android.factory.utils.share;

import android.text.Html;
import android.text.TextUtils;

/**
 * Text handed to the share screen.
 */
public class ShareUtils {
    /** Longest share text, as the share targets accept it. */
    private static final int MAX_LENGTH = 140;

    /** The brief as plain text (markup removed), cut to MAX_LENGTH with "..." ; "" for none. */
    public static String getShareContent(String brief) {
        if (TextUtils.isEmpty(brief)) {
            return "";
        }
        String text = Html.fromHtml(brief).toString().trim();
        if (text.length() > MAX_LENGTH) {
            text = text.substring(0, MAX_LENGTH) + "...";
        }
        return text;
    }
}
