/*
 * Runs HTTP GET requests off the main thread and delivers each outcome back on it. request hands
 * the work to a shared cached pool of daemon threads. fetch applies the timeout, rejects non-2xx
 * codes and decodes the body as UTF-8. The result or error is then posted through a main-looper
 * Handler to the matching listener.
 */
package com.zenbefen.android.factory.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Fetches addresses on a worker thread and answers on the main thread: the body to the success
 * listener, or the error to the error listener (either may be null).
 */
public class DataRequestUtil {
    /**
     * 15000 ms; the two-argument request uses it for both the connect and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 15000;
    /** Daemon workers, so that they never keep the process alive. */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DataRequestUtil");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Each instance holds a Handler on the main looper, so listeners run on the UI thread
     * whichever thread called request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String error);
    }

    public void request(String url, SuccessResponseListener success, ErrorResponseListener error) {
        request(url, DEFAULT_TIMEOUT, success, error);
    }

    /** timeout: connect and read timeout in milliseconds. */
    public void request(final String url, final int timeout, final SuccessResponseListener success,
                        final ErrorResponseListener error) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from fetch, including its IOException for a non-2xx code,
                    // lands in the catch below, so one callback is posted per request.
                    final String body = fetch(url, timeout);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (success != null) {
                                success.successResponse(body);
                            }
                        }
                    });
                } catch (final Exception e) {
                    LogUtil.d("request failed: " + url + " " + e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (error != null) {
                                // String.valueOf turns a null exception message into the text
                                // "null", so the listener never receives null.
                                error.errorResponse(String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        });
    }

    private static String fetch(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            int code = conn.getResponseCode();
            // Only 2xx counts as success; for example, a 404 becomes an IOException with the
            // message "HTTP 404".
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // Util.readAll closes the stream; the body is decoded as UTF-8 whatever charset the
            // response declares.
            return new String(Util.readAll(conn.getInputStream()), "UTF-8");
        } finally {
            // Runs on success and on failure, including when getResponseCode throws.
            conn.disconnect();
        }
    }
}
