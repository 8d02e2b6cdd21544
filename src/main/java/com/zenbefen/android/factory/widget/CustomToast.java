package com.zenbefen.android.factory.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one short message at a time: a new message replaces the one still on screen.
 * The last argument is the duration: 0 shows it briefly, any other value longer.
 */
public class CustomToast {

    private static Toast sToast;

    public static void showToast(Context context, String text, int duration) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text,
                duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        sToast.show();
    }

    public static void showToast(Context context, int stringRes, int duration) {
        showToast(context, context.getString(stringRes), duration);
    }
}
