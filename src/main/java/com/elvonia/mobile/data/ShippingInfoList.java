package com.elvonia.mobile.data;

import java.util.List;

// {
//	 	"shippingList":[  {"description":"",  "creatTime":""},{"description":"", "creatTime":""} ],
//	 	"shippingName":"",
//	 	"payType":""
// }

public class ShippingInfoList {
	/**
	 * The JSON example above shows the expected shape.
	 */
	public List<ShippingInfo> shippingList; // 物流信息

	public String shippingName; // 配送方式名称

	public String payType;

}
