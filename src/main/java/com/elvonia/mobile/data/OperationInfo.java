/*
 * One operation slot with id, titles, icons, link URL, type and color, plus five wxShare fields
 * for share title, link, icon, description and banner. Every field is a string.
 */
package com.elvonia.mobile.data;

/**
 * 功能描述：运营位类型
 */
public class OperationInfo {
    public String id;
    public String title;
    public String subTitle;
    public String icon;
    public String hintIcon;
    public String url;
    public String type;
    public String color;
    public String wxShareTitle;
    public String wxShareLink;
    public String wxShareIcon;
    public String wxShareDesc;
    public String wxShareBanner;
}
