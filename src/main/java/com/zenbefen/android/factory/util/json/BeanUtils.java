package com.zenbefen.android.factory.util.json;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills a bean from a JSON object: each field takes the value of the key with its name. String
 * fields take the value's text (an object or array as its JSON text), number and boolean fields
 * the converted value, and fields holding a bean of this app a nested object.
 */
public class BeanUtils {
    private static final String APP_PACKAGE = "com.zenbefen.android.factory.";

    public static void parseBeanFromJson(Object bean, JSONObject json) {
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                String name = field.getName();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || !json.has(name) || json.isNull(name)) {
                    continue;
                }
                Class<?> type = field.getType();
                Object value = json.opt(name);
                try {
                    field.setAccessible(true);
                    if (type == String.class) {
                        field.set(bean, json.optString(name));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(bean, json.optInt(name));
                    } else if (type == long.class || type == Long.class) {
                        field.set(bean, json.optLong(name));
                    } else if (type == double.class || type == Double.class) {
                        field.set(bean, json.optDouble(name));
                    } else if (type == float.class || type == Float.class) {
                        field.set(bean, (float) json.optDouble(name));
                    } else if (type == boolean.class || type == Boolean.class) {
                        String text = json.optString(name);
                        field.set(bean, "1".equals(text) || "true".equalsIgnoreCase(text));
                    } else if (value instanceof JSONObject && type.getName().startsWith(APP_PACKAGE)) {
                        Object nested = type.getDeclaredConstructor().newInstance();
                        parseBeanFromJson(nested, (JSONObject) value);
                        field.set(bean, nested);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("cannot fill " + c.getName() + "." + name, e);
                }
            }
        }
    }
}
