/*
 * Plain holder for about-page content, contact fields and a logo value.
 */
package com.elvonia.mobile.data;

public class AboutUs {
    public String content;
    public String ceoEmail;
    public String customerPhone;
    public String linkPhone;
    public String logo;
}
