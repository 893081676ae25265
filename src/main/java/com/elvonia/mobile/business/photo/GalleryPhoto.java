/*
 * Mutable holder for one picker entry, either an album or a photo, with its selection flag.
 */
package com.elvonia.mobile.business.photo;

public class GalleryPhoto 
{
	public String path;
	public String displayName;
	public int bucketId;
	public boolean selected = false;
	public ShopImageData image;
}
