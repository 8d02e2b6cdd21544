package com.zenbefen.android.factory.util.event;

import android.text.TextUtils;

import de.greenrobot.event.EventBus;

/**
 * Events between screens, on EventBus: a registered object receives every posted EventBean in
 * its onEventMainThread(EventBean), on the main thread.
 */
public class EventUtil {
    private static EventUtil instance;

    public static synchronized EventUtil getInstance() {
        if (instance == null) {
            instance = new EventUtil();
        }
        return instance;
    }

    public void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(String sign, String action, Object object) {
        EventBus.getDefault().post(new EventBean(sign, action, object));
    }

    /** Whether the event is action of the module sign. */
    public static boolean isEvent(EventBean event, String sign, String action) {
        return event != null && TextUtils.equals(event.sign, sign) && TextUtils.equals(event.action, action);
    }
}
