/*
 * Profile data: an int haspwd flag, an encrypted user id, name, icon, phone and title.
 */
package com.elvonia.mobile.data;

public class MyInfo {
    public int haspwd;
    public String encryptUserID;
    public String userName;
    public String icon;
    public String phone;
    public String title;
}
