package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes one tap to onClickEffective and drops the taps that follow it
 * within CLICK_INTERVAL milliseconds (double taps opening a screen twice).
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

    private static final long CLICK_INTERVAL = 500;

    private long mLastClickTime = -CLICK_INTERVAL;

    public abstract void onClickEffective(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime >= CLICK_INTERVAL) {
            mLastClickTime = now;
            onClickEffective(v);
        }
    }
}
