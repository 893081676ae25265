// Stand-in for the com.debug.log logger: writes requests and replies to android.util.Log.
package com.debug.log;

import android.util.Log;

public class Log2 {

    private static final String TAG = "Log2";

    public static void log(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logResponse(String url, String response) {
        Log.d(TAG, url + " " + response);
    }
}
