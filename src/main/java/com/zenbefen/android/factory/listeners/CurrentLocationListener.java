package com.zenbefen.android.factory.listeners;

import com.baidu.location.BDLocation;

/**
 * Told once by LocationUtil.getLocation, on the main thread, whether the device's location was
 * found.
 */
public interface CurrentLocationListener {
    void onReceiveLocationSuccess(BDLocation bdLocation);

    void onReceiveLocationFail();
}
