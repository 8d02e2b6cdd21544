/*
 * Sets images and backgrounds on views, passing over a null view, and builds a pressed/normal
 * state list drawable. setSolideBg turns its radius from dp into pixels through Util.toDip before
 * building the rounded fill.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.util.Util;

/**
 * Images and backgrounds of the views.
 */
public class ThemeUtil {

    public static void setImageResource(Context context, ImageView imageView, int res) {
        if (imageView != null) {
            imageView.setImageResource(res);
        }
    }

    public static void setBackground(Context context, View view, int res) {
        if (view != null) {
            view.setBackgroundResource(res);
        }
    }

    /** A solid background in color with corners of radius dp. */
    public static void setSolideBg(View view, int color, int radius) {
        if (view != null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            // Util.toDip rounds dp times the density, so a radius of 4 at density 2.0 gives
            // (int)(8.5) = 8 pixels.
            drawable.setCornerRadius(Util.toDip(radius));
            view.setBackgroundDrawable(drawable);
        }
    }

    /** pressed while the button is pressed, normal otherwise. */
    public static Drawable getButtonSelector(Drawable pressed, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty state set matches every state, and a StateListDrawable takes its first
        // matching entry, so this must come after the pressed entry or pressed would never show.
        drawable.addState(new int[]{}, normal);
        return drawable;
    }
}
