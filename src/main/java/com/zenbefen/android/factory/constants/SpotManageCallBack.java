package com.zenbefen.android.factory.constants;

import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.util.SpotManageUtil;
import com.zenbefen.android.factory.widget.CustomToast;

/**
 * Told how a manage request (SpotManageUtil) ended; action is "pass", "back" or "delete". This
 * base shows the outcome; screens extend it to react, then clear it.
 */
public class SpotManageCallBack {

    public void manageSuccess(String action) {
        String text;
        if (TextUtils.equals("delete", action)) {
            text = "删除成功";
        } else if (TextUtils.equals("pass", action)) {
            text = "已通过";
        } else {
            text = "已打回";
        }
        CustomToast.showToast(BaseApplication.getInstance(), text, 0);
    }

    public void manageFailed() {
        CustomToast.showToast(BaseApplication.getInstance(), "操作失败", 0);
    }

    /** Unhooks this callback from SpotManageUtil, so later requests do not reach it. */
    public void clearManageCallBack() {
        if (SpotManageUtil.MANAGE_CALLBACK == this) {
            SpotManageUtil.MANAGE_CALLBACK = null;
        }
    }
}
