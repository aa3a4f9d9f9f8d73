package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the Crashlytics crash reporter, which the registry does not serve: it writes to
 * the Android log instead of reporting.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    /**
     * Crashlytics would record this throwable as a non-fatal issue in its reports; this stub only
     * writes it to the error log.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
