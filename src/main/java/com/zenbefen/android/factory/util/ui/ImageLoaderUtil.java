package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.util.Util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from their http addresses on worker threads and shows them on the main thread.
 * An ImageView shows its placeholder until the picture arrives, and keeps it when loading fails.
 * Loaded pictures are kept in a memory cache by address; one recycled by its user is loaded again.
 */
public class ImageLoaderUtil {

    /** Placeholders. */
    public static int loading_50 = R.drawable.default_logo_50;
    public static int loading_400 = R.drawable.default_logo_400;

    /** Keys of the load map: address, placeholder (Integer), source size and shown size ("w,h"). */
    public static String IMAGE_URL = "image_url";
    public static String PLEASE_HOLDER = "please_holder";
    public static String ORIGINAL_WIDTH_HEIGHT = "original_width_height";
    public static String WIDTH_HEIGHT = "width_height";

    /** Told of a picture loaded without an ImageView: the Bitmap, or the failure. */
    public interface LoadingImageListener {
        <T> void onResourceReady(T resource);

        void onLoadFailed();
    }

    private static final int FADE_IN_MILLIS = 300;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 16, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void loadingImg(Context context, String url, ImageView imageView) {
        loadingImg(context, url, imageView, loading_50, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView imageView, int width, int height) {
        loadingImg(context, url, imageView, loading_50, width, height);
    }

    /** Loads the address sized to width x height (0 keeps the source size), fading the picture in. */
    public static void loadingImg(Context context, String url, ImageView imageView, int placeholder, int width, int height) {
        load(sizedUrl(url, width, height), imageView, placeholder, true, null);
    }

    /** As loadingImg, but the picture is shown at once, without fading in. */
    public static void loadingImgWithOutAnim(Context context, String url, ImageView imageView, int width, int height) {
        load(sizedUrl(url, width, height), imageView, loading_50, false, null);
    }

    /** Loads the picture for the listener alone. */
    public static void loadingImg(Context context, String url, LoadingImageListener listener) {
        load(url, null, 0, false, listener);
    }

    /**
     * Loads the picture a load map describes (setImageLoadMap) into the view; the listener, when
     * given, is told of the result too.
     */
    public static void loadingImg(Context context, ImageView imageView, HashMap<String, Object> map, LoadingImageListener listener) {
        Object placeholder = map.get(PLEASE_HOLDER);
        load(getImageUrlByWidthHeight(map, 0, 0), imageView,
                placeholder instanceof Integer ? (Integer) placeholder : loading_50, true, listener);
    }

    public static HashMap<String, Object> setImageLoadMap(String url, int placeholder, int width, int height,
                                                          int originalWidth, int originalHeight) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(IMAGE_URL, url);
        map.put(PLEASE_HOLDER, placeholder);
        map.put(ORIGINAL_WIDTH_HEIGHT, originalWidth + "," + originalHeight);
        map.put(WIDTH_HEIGHT, width + "," + height);
        return map;
    }

    /**
     * The map's address sized to width x height; when those are 0, to the map's shown size, and
     * when that is 0 too, to the source size.
     */
    public static String getImageUrlByWidthHeight(HashMap<String, Object> map, int width, int height) {
        int[] size = new int[]{width, height};
        if (size[0] <= 0 || size[1] <= 0) {
            size = parseSize(map.get(WIDTH_HEIGHT));
        }
        if (size[0] <= 0 || size[1] <= 0) {
            size = parseSize(map.get(ORIGINAL_WIDTH_HEIGHT));
        }
        Object url = map.get(IMAGE_URL);
        return sizedUrl(url == null ? "" : url.toString(), size[0], size[1]);
    }

    /** The address of the picture at width x height; an empty address stays empty. */
    private static String sizedUrl(String url, int width, int height) {
        return TextUtils.isEmpty(url) ? url : Util.getImageUrlByWidthHeight(url, width, height);
    }

    private static int[] parseSize(Object value) {
        int[] size = new int[]{0, 0};
        if (value != null) {
            String[] parts = value.toString().split(",");
            if (parts.length == 2) {
                size[0] = Integer.parseInt(parts[0].trim());
                size[1] = Integer.parseInt(parts[1].trim());
            }
        }
        return size;
    }

    private static void load(final String url, final ImageView imageView, int placeholder, final boolean fadeIn,
                             final LoadingImageListener listener) {
        if (imageView != null) {
            // The view remembers the address it waits for, so a row reused for another item
            // ignores the earlier picture.
            imageView.setTag(R.id.widget_image_url, url);
            imageView.setImageResource(placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onLoadFailed();
            }
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null && !cached.isRecycled()) {
            show(url, cached, imageView, false, listener);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    CACHE.put(url, bitmap);
                }
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            show(url, bitmap, imageView, fadeIn, listener);
                        } else if (listener != null) {
                            listener.onLoadFailed();
                        }
                    }
                });
            }
        });
    }

    private static void show(String url, Bitmap bitmap, ImageView imageView, boolean fadeIn, LoadingImageListener listener) {
        if (imageView != null && url.equals(imageView.getTag(R.id.widget_image_url))) {
            imageView.setImageBitmap(bitmap);
            if (fadeIn) {
                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(FADE_IN_MILLIS);
                imageView.startAnimation(animation);
            }
        }
        if (listener != null) {
            listener.onResourceReady(bitmap);
        }
    }

    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
