package com.elvonia.mobile.data;

/**
 * Marked UnmixData; its four fields are plain public strings.
 */
public class AppShareInfo implements UnmixData {
    public String title;
    public String description;
    public String imageUrl;
    public String url;
}
