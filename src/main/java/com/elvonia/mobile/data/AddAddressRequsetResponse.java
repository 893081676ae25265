/*
 * Holds a single string addressId field and nothing else.
 */
package com.elvonia.mobile.data;

public class AddAddressRequsetResponse {
    public String addressId;
}
