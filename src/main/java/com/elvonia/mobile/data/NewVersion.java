/*
 * Version data: an int code, a name, an int forceUpdate flag, a download URL and a title.
 */
package com.elvonia.mobile.data;

public class NewVersion {
    public int versionCode;
    public String versionName;
    public int forceUpdate;
    public String downloadUrl;
    public String updateTitle;
}
