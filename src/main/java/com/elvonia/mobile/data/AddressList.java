/*
 * Wraps a list of AddressInfo with a total that is kept as a string.
 */
package com.elvonia.mobile.data;

import java.util.List;

/**
 * 功能描述：地址列表
 */
public class AddressList {
    public List<AddressInfo> addressList;
    public String total;
}
