package com.zenbefen.android.factory.variable;

/**
 * The app's settings, as static fields. BaseApplication fills the screen and app values when the
 * app starts; the sign-in stand-in sets the user, LocationUtil the location.
 */
public class Variable {
    /** Screen width and height in pixels, and the display density. */
    public static int WIDTH;
    public static int HEIGHT;
    public static float DESITY;

    /** Page size of the lists. */
    public static int DEFAULT_COUNT = 20;

    /** The signed-in user: all empty while nobody is signed in. */
    public static String SETTING_USER_TOKEN = "";
    public static String SETTING_USER_ID = "";
    public static String SETTING_USER_AVATAR = "";

    /** The last location fix. */
    public static String LAT = "0";
    public static String LNG = "0";
    public static String LOCATION_ADDRESS = "";
    public static String CITY_NAME = "";

    /** Push client id; empty while the app has none. */
    public static String GETUI_INSTALLATIONID = "";
    /** Whether requests carry the secret (base setting "api_secret" = "1"). */
    public static boolean APISECRET;
    public static String APP_VERSION_NAME = "";
    public static String APP_NAME_ZH = "";
    /** Player type from the base setting "video_player_type"; 1 adds the danmu. */
    public static int VIDEOPLAYERTYPE;
}
