package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @InjectByName fields of an object with the views whose ids have the fields' names.
 */
public class Injection {

    /** The fields of the Activity, from its content. */
    public static void init(Activity activity) {
        init(activity, activity.getWindow().getDecorView());
    }

    /** The fields of target (an Activity, a Fragment, ...), from the views under root. */
    public static void init(Object target, View root) {
        Context context = root.getContext();
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(InjectByName.class)) {
                    continue;
                }
                int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
                View view = id == 0 ? null : root.findViewById(id);
                if (view == null) {
                    LogUtil.d("Injection: no view " + field.getName() + " in " + target.getClass().getSimpleName());
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
