/*
 * Plain holder pairing a numeric status code with its message.
 */
package com.elvonia.mobile.common;

public class StatusResult {
    public int code;
    public String message;
}
