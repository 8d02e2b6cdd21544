package com.zenbefen.android.factory.util;

/**
 * Conversions of the texts that the replies and the configuration give.
 */
public class ConvertUtils {

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    /** The number in value ("12", " 12 ", "12.6" gives 12); defaultValue when there is none. */
    public static int toInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    /** True for "1" and "true" (any case). */
    public static boolean toBoolean(String value) {
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }
}
