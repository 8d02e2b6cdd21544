package com.zenbefen.android.factory.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in for the screens: goLogin runs an action once a user is signed in, opening the sign-in
 * screen first when nobody is. Registered screens that are ILoginListeners are told of each
 * sign-in too.
 */
public class LoginUtil {

    private static LoginUtil sInstance;

    /** The context of the latest caller, which opens the sign-in screen. */
    private Context mContext;
    /** The caller waiting for the sign-in screen, and its listener (may be null). */
    private Context mLoginContext;
    private ILoginListener mLoginListener;
    private final List<Object> mRegistered = new ArrayList<>();

    public static synchronized LoginUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LoginUtil();
        }
        sInstance.mContext = context;
        return sInstance;
    }

    public void register(Object screen) {
        if (!mRegistered.contains(screen)) {
            mRegistered.add(screen);
        }
    }

    public void unregister(Object screen) {
        mRegistered.remove(screen);
    }

    /**
     * Signed in: calls the listener at once. Otherwise opens the sign-in screen and calls the
     * listener when it succeeds.
     */
    public void goLogin(String sign, ILoginListener listener) {
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            if (listener != null) {
                listener.onLoginSuccess(mContext);
            }
            return;
        }
        mLoginContext = mContext;
        mLoginListener = listener;
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.putExtra("sign", sign);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * Called by the sign-in screen once the user is signed in: tells the waiting listener, then
     * every registered screen that is an ILoginListener.
     */
    public void loginSuccess() {
        Context context = mLoginContext != null ? mLoginContext : mContext.getApplicationContext();
        ILoginListener listener = mLoginListener;
        mLoginContext = null;
        mLoginListener = null;
        // The sign-in screen closes now: keep no hold on it.
        mContext = context.getApplicationContext();
        if (listener != null) {
            listener.onLoginSuccess(context);
        }
        for (Object screen : new ArrayList<>(mRegistered)) {
            if (screen instanceof ILoginListener && screen != listener) {
                ((ILoginListener) screen).onLoginSuccess(context);
            }
        }
    }
}
