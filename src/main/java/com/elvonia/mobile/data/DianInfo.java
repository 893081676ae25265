/*
 * Holds a dian's id, name, address and status, all as strings.
 */
package com.elvonia.mobile.data;

public class DianInfo {
    public String dian_address;
    public String dian_id;
    public String dian_name;
    public String status;
}
