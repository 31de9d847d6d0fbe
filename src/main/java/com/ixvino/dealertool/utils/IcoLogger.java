/*
 * Routes log output either to java.util.logging's global logger or to the com.orhanobut Logger,
 * chosen by init and kept in static state. init must run first, since LOGGER is assigned only
 * there. tick and tock share a static timestamp to report elapsed milliseconds. getHttpLogger
 * feeds OkHttp's logging interceptor into d.
 */
package com.ixvino.dealertool.utils;

import com.google.gson.Gson;

import java.util.logging.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

public class IcoLogger {

    private static Logger LOGGER;
    private static long tick;
    private static boolean useDefault;

    public static void init(boolean yes, String tag) {
        useDefault = yes;
        if (yes) {
            LOGGER = Logger.getLogger("global");
        } else {
            com.orhanobut.logger.Logger.init(tag);
        }
    }

    /**
     * On the default path, message is a String.format pattern, so a literal % must be escaped, and
     * the throwable adds only its message. An empty message is skipped there but still passed to
     * the other logger.
     */
    public static void e(Throwable t, String message, Object... objects) {
        if (useDefault) {
            if (message != null && message.length() > 0) {
                LOGGER.severe(String.format(message, objects));
            }
            if (t != null && t.getMessage() != null) {
                LOGGER.severe(t.getMessage());
            }
        } else {
            if (message != null) {
                com.orhanobut.logger.Logger.e(t, message, objects);
            }
        }
    }

    public static void d(String message) {
        if (useDefault) {
            LOGGER.info(message);
        } else {
            com.orhanobut.logger.Logger.d(message);
        }
    }

    public static void json(String json) {
        if (useDefault) {
            LOGGER.info(json);
        } else {
            com.orhanobut.logger.Logger.json(json);
        }
    }

    /**
     * Serialises the object with a new Gson and logs the resulting JSON text.
     */
    public static void json(Object sendTradeInRequestObj) {
        json(new Gson().toJson(sendTradeInRequestObj));
    }

    public static HttpLoggingInterceptor.Logger getHttpLogger() {
        return new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                IcoLogger.d(message);
            }
        };
    }

    public static void tick() {
        tick = System.currentTimeMillis();
    }

    /**
     * Elapsed milliseconds since the last tick(). Without a prior tick the field is 0, so the
     * result is the whole current epoch time.
     */
    public static void tock() {
        long tock = System.currentTimeMillis();
        d("ticktock: " + (tock - tick));
    }
}
