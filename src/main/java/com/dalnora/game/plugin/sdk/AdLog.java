/*
 * Sends debug and error messages to Android's log under one shared tag, which tests search by.
 */
package com.dalnora.game.plugin.sdk;

import android.util.Log;

public class AdLog {
    public static final String TAG = "AdSdk";

    public static void printMessage(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
