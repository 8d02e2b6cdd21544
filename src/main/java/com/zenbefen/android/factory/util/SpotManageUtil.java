/*
 * Sends a manager's audit or delete request through DataRequestUtil and reports the outcome to a
 * shared static callback. Callers set MANAGE_CALLBACK before they call a request method.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.constants.SpotManageCallBack;

/**
 * A manager's requests on a topic: approve or send back (tuwenol_thread_audit with status 1 or
 * 2), delete (tuwenol_delete). The outcome goes to MANAGE_CALLBACK as it was when the request
 * was sent.
 */
public class SpotManageUtil {
    public static SpotManageCallBack MANAGE_CALLBACK;

    public static void doPassOrBack(Context mContext, String url) {
        // "pass" is reported only when the URL holds the exact text "&status=1"; any other URL,
        // such as one with &status=2, is reported as "back".
        manage(mContext, url, url.contains("&status=1") ? "pass" : "back");
    }

    public static void doDelete(Context mContext, String url) {
        manage(mContext, url, "delete");
    }

    private static void manage(final Context mContext, String url, final String action) {
        // When the field is null at send time, the outcome of this request is dropped silently.
        final SpotManageCallBack callBack = MANAGE_CALLBACK;
        new DataRequestUtil().request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (callBack == null) {
                    return;
                }
                // A reply that arrives but does not pass ValidateHelper counts as a failure, the
                // same as a transport error.
                if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                    callBack.manageSuccess(action);
                } else {
                    callBack.manageFailed();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // An error reaches a callback only if one was set when the request was sent.
                if (callBack != null) {
                    callBack.manageFailed();
                }
            }
        });
    }
}
