/*
 * Holds one album image's id, thumbnail path, full-size path and a selection flag that starts
 * false.
 */
package io.dcloud.H594625D9.photoalbum;

import java.io.Serializable;

/**
 * 功能描述 ImageItem是用来存储图片信息的类
 * 包括该图片的URL，缩略图URL，以及处于被选状态时的状态
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected;

	public ImageItem()
	{
		isSelected = false;
	}

}
