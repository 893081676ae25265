/*
 * Carries a single message string and nothing else.
 */
package com.elvonia.mobile.data;

public class HttpCode {
    public String message;
}
