package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.widget.CustomToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Tells a usable reply from the rest: a usable reply is a JSON array (an empty one is an empty page)
 * or a non-empty object that is not an error object such as {"ErrorCode": ..., "ErrorText": ...}.
 */
public class ValidateHelper {

    public static boolean isValidData(Context context, String data) {
        return isValidData(context, data, true);
    }

    /** showToast: an error object's ErrorText is shown as a toast. */
    public static boolean isValidData(Context context, String data, boolean showToast) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        Object json;
        try {
            json = new JSONTokener(data).nextValue();
        } catch (JSONException e) {
            return false;
        }
        if (json instanceof JSONArray) {
            return true;
        }
        if (!(json instanceof JSONObject) || ((JSONObject) json).length() == 0) {
            return false;
        }
        JSONObject object = (JSONObject) json;
        if (object.has("ErrorCode") || object.has("ErrorText")) {
            String text = object.optString("ErrorText");
            if (showToast && context != null && !TextUtils.isEmpty(text)) {
                CustomToast.showToast(context, text, 0);
            }
            return false;
        }
        return true;
    }

    public static boolean isHogeValidData(Context context, String data) {
        return isValidData(context, data, true);
    }

    public static boolean isHogeValidData(Context context, String data, boolean showToast) {
        return isValidData(context, data, showToast);
    }

    /** Shows why a request failed: no network, or a failed connection. */
    public static void showFailureError(Context context, String error) {
        LogUtil.d("request error: " + error);
        if (context != null) {
            CustomToast.showToast(context, Util.isConnected() ? R.string.error_connection : R.string.no_connection, 0);
        }
    }
}
