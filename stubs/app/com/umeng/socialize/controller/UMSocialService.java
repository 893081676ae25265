// Stand-in for Umeng's share service: openShare hands the text and link to the system share sheet.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {
    private final SocializeConfig config = new SocializeConfig();
    private String shareContent;
    private BaseShareContent lastContent;

    public SocializeConfig getConfig() {
        return config;
    }

    /** Takes an image or a platform's content; the last content gives title and link. */
    public void setShareMedia(Object media) {
        if (media instanceof BaseShareContent) {
            lastContent = (BaseShareContent) media;
        }
    }

    public void setShareContent(String text) {
        shareContent = text;
    }

    /**
     * loginFirst is ignored; the system chooser stands in for Umeng's share board.
     */
    public void openShare(Activity activity, boolean loginFirst) {
        String title = lastContent != null ? lastContent.getTitle() : null;
        String text = shareContent == null ? "" : shareContent;
        if (lastContent != null && !TextUtils.isEmpty(lastContent.getTargetUrl())) {
            text = text + " " + lastContent.getTargetUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, title));
    }
}
