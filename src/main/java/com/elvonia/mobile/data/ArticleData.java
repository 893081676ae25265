package com.elvonia.mobile.data;

/**
 * One article of a category list; timestamp is shown as given.
 */
public class ArticleData {
    private String title;
    private String img_link;
    /**
     * Read directly as a public field; the others only through getters.
     */
    public String timestamp;

    public String getTitle() {
        return title;
    }

    public String getImg_link() {
        return img_link;
    }
}
