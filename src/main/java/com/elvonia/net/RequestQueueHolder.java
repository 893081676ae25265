/*
 * Lazily creates one Volley request queue for the process and hands the same queue to every
 * caller.
 */
package com.elvonia.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue of the process.
 */
public class RequestQueueHolder {

    private static RequestQueue queue;

    public static RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            // The application context keeps the long-lived queue from holding an Activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
