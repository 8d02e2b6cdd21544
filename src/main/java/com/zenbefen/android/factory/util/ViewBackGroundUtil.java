package com.zenbefen.android.factory.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Shapes built in code (sizes in pixels).
 */
public class ViewBackGroundUtil {

    /** A rectangle with round corners, a fill and a stroke. */
    public static Drawable myCustomShape(int radius, int fillColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** A rectangle with a 1 pixel stroke, a fill and its own radius at each corner. */
    public static Drawable getDrawable(int strokeColor, int fillColor, int topLeft, int bottomLeft, int topRight, int bottomRight) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        drawable.setColor(fillColor);
        drawable.setStroke(1, strokeColor);
        return drawable;
    }
}
