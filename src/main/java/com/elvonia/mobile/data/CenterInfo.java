/*
 * Bundles account, profile, order and service-order summaries into one holder.
 */
package com.elvonia.mobile.data;

public class CenterInfo {
    public MyAccount myAccount;
    public MyInfo myInfo;
    public MyOrder myOrder;
    public MyServiceOrder myServiceOrder;
}
