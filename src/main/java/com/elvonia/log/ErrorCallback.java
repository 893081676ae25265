package com.elvonia.log;

/**
 * Receives a text description of a failed lookup from AppInfo.
 */
public interface ErrorCallback {
    void onError(String message);
}
