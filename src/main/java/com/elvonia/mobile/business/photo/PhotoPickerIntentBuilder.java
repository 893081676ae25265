/*
 * Builds a route intent from a given intent or a URI handled by RouteIntent. setMaxNum adds the
 * maxNum extra, which the picker reads as its selection cap, and returns the builder so calls can
 * be chained.
 */
package com.elvonia.mobile.business.photo;

import android.content.Intent;

import com.elvonia.mobile.intent.RouteIntent;

public class PhotoPickerIntentBuilder extends RouteIntent
{
	public PhotoPickerIntentBuilder(Intent i)
	{
		this.intent = i;
	}
	
	public PhotoPickerIntentBuilder(String uri)
	{
		super(uri);
	}
	
	public PhotoPickerIntentBuilder setMaxNum(int maxNum)
	{
		this.intent.putExtra("maxNum", maxNum);
		return this;
	}
}
