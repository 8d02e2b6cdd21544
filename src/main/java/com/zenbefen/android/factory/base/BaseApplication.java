/*
 * Runs once at app start: copies the screen's width, height and density in pixels into Variable's
 * static fields, initialises ConfigureUtils with this context, then fills Variable's version name,
 * app label and two base settings. It also keeps itself for getInstance.
 */
package com.zenbefen.android.factory.base;

import android.app.Application;
import android.util.DisplayMetrics;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

/**
 * The application: loads the configuration and the screen values of Variable when the app starts.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    /**
     * Null until onCreate has run, since instance is set only there.
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Variable.WIDTH = dm.widthPixels;
        Variable.HEIGHT = dm.heightPixels;
        Variable.DESITY = dm.density;
        ConfigureUtils.init(this);
        Variable.APP_VERSION_NAME = Util.getVersionName(this);
        Variable.APP_NAME_ZH = getApplicationInfo().loadLabel(getPackageManager()).toString();
        // Both baseset_map reads come after ConfigureUtils.init(this) above.
        Variable.APISECRET = ConvertUtils.toBoolean(ConfigureUtils.baseset_map.get("api_secret"));
        Variable.VIDEOPLAYERTYPE = ConvertUtils.toInt(ConfigureUtils.baseset_map.get("video_player_type"));
    }
}
