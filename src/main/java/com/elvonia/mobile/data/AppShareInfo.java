/*
 * Serializable share payload of title, description, image URL and link, marked UnmixData.
 */
package com.elvonia.mobile.data;

import java.io.Serializable;

public class AppShareInfo implements UnmixData, Serializable {
    public String title;
    public String description;
    public String imageUrl;
    public String url;
}
