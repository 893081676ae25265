/*
 * Carries one picked photo between screens as a Parcelable, writing path, processedPath and
 * selectedFlag to the parcel in that order and reading them back in the same order.
 */
package com.elvonia.mobile.business.photo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked photo: the original path, the path to show/upload, and whether it is selected.
 */
public class ShopImageData implements Parcelable
{
	public String path;
	public String processedPath;
	public int selectedFlag;

	public ShopImageData()
	{
	}

	/**
	 * Reads in exactly the order writeToParcel writes; changing one side alone shifts every later
	 * value.
	 */
	protected ShopImageData(Parcel in)
	{
		path = in.readString();
		processedPath = in.readString();
		selectedFlag = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(path);
		dest.writeString(processedPath);
		dest.writeInt(selectedFlag);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * The platform uses this to rebuild single instances and arrays from a parcel.
	 */
	public static final Creator<ShopImageData> CREATOR = new Creator<ShopImageData>()
	{
		@Override
		public ShopImageData createFromParcel(Parcel in)
		{
			return new ShopImageData(in);
		}

		@Override
		public ShopImageData[] newArray(int size)
		{
			return new ShopImageData[size];
		}
	};
}
