/*
 * Holds eleven string fields, one per named entry such as login, couponRule and myWallet, with no
 * logic.
 */
package com.elvonia.mobile.data;

public class H5 {
    public String login;
    public String servicearea;
    public String couponRule;
    public String myCoupon;
    public String myWallet;
    public String invitation;
    public String promotionJoin;
    public String phoneBinding;
    public String businessCard;
    public String taoXinCard;
    public String virtualAccount;
}
