package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Titles with marks in front of them.
 */
public class SpannableStringUtil {

    /**
     * Sets the title with a coloured mark in front for each flag that is set: 置顶 (top), 视频
     * (video), 图片 (pictures), 热门 (hot), 精华 (essence).
     */
    public static void setIdentification(Context context, TextView textView, String title, boolean isTop, boolean isVideo, boolean isPic, boolean isHot, boolean isEssence) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (isTop) {
            appendMark(builder, "置顶", 0xFFE8553E);
        }
        if (isVideo) {
            appendMark(builder, "视频", 0xFF2F8DD2);
        }
        if (isPic) {
            appendMark(builder, "图片", 0xFF36A852);
        }
        if (isHot) {
            appendMark(builder, "热门", 0xFFF5A623);
        }
        if (isEssence) {
            appendMark(builder, "精华", 0xFF8E44AD);
        }
        builder.append(title == null ? "" : title);
        textView.setText(builder);
    }

    /** A mark: white text on the colour, then a space. */
    private static void appendMark(SpannableStringBuilder builder, String mark, int color) {
        int start = builder.length();
        builder.append(mark);
        builder.setSpan(new BackgroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(0xFFFFFFFF), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");
    }
}
