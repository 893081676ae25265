/*
 * Compound row view that inflates the article layout into itself and binds one ArticleData to it.
 * Every constructor ends in initViews, which looks up the child views once; setData then copies
 * the title, image link and timestamp into them.
 */
package com.elvonia.mobile.business.service;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.ArticleData;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

/**
 * 文章信息
 */
public class OuczArticleItem extends LinearLayout {
    private LinearLayout toutiaoLinear;
    private TextView titleText;
    private TczNetworkImageView image;
    private TextView timeText;

    public OuczArticleItem(Context context) {
        this(context, null);
    }

    public OuczArticleItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OuczArticleItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        inflate(getContext(), R.layout.home_forold_article, this);
        toutiaoLinear = (LinearLayout) findViewById(R.id.toutiao_linear);
        titleText = (TextView) findViewById(R.id.toutiao_text);
        image = (TczNetworkImageView) findViewById(R.id.ouz_toutiao_img);
        timeText = (TextView) findViewById(R.id.toutiao_time);
    }

    /**
     * A null article leaves the views as they are, so a reused row keeps its previous content;
     * otherwise the title, image URL and timestamp are each replaced.
     */
    public void setData(ArticleData articleData) {
        if (articleData!=null) {
            titleText.setText(articleData.getTitle());
            image.setUrl(articleData.getImg_link());
            timeText.setText(articleData.timestamp);
        }
    }
}
