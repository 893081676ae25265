/*
 * Holds only a code and a message, both strings, and is marked UnmixData.
 */
package com.elvonia.mobile.data;

public class ArrayBase implements UnmixData {
    public String code;
    public String message;
}
