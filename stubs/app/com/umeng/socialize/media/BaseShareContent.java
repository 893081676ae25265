// Stand-in for Umeng's per-platform share content: title and link are kept for the share sheet.
package com.umeng.socialize.media;

public class BaseShareContent {
    private String title;
    private String targetUrl;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Ignored here; Umeng shares this text.
     */
    public void setShareContent(String shareContent) {
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
    }
}
