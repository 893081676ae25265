/*
 * Route intent passing one EnsureServiceGoodsDate as a serializable value under the servicegood
 * key, merged into the extras through a Bundle.
 */
package com.elvonia.mobile.intent;

import android.content.Intent;
import android.os.Bundle;

import com.elvonia.mobile.data.EnsureServiceGoodsDate;

public class ServiceGoodsIntent extends RouteIntent{

	public ServiceGoodsIntent(String url) {
		super(url);
	}

	public ServiceGoodsIntent(Intent intent) {
		this.intent = intent;
	}

	public ServiceGoodsIntent setServiceGoods(EnsureServiceGoodsDate dates){

		Bundle bundle=new Bundle();
		bundle.putSerializable("servicegood",dates);
		intent.putExtras(bundle);
		return this;
	}

	public EnsureServiceGoodsDate getServiceGoods(){

		// The cast assumes the value stored under servicegood is that type; any other object there
		// fails with ClassCastException.
		EnsureServiceGoodsDate dates= (EnsureServiceGoodsDate) intent.getExtras().getSerializable("servicegood");
		return dates;
	}
}
