/*
 * One image with a full and a small URL, an id and a default marker, on top of BaseBean's result
 * fields.
 */
package com.vellano.tao.module.model;

// The URL key is ImagesUrl, as in GoodBean's Images entries, so one image entry parses the same everywhere.
public class ImageBean extends BaseBean {

	private String ImageId = "";
	private String ImagesUrl = "";
	private String ImagesMinUrl = "";
	private String IsDefault = "";

	public void setImageId(String imageId) {
		ImageId = imageId;
	}

	/**
	 * The getter and setter are named ImageUrl but use the ImagesUrl field; ShowImageAdapterEx
	 * loads each row's image from this value.
	 */
	public String getImageUrl() {
		return ImagesUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImagesUrl = imageUrl;
	}

	public void setImagesMinUrl(String imagesMinUrl) {
		ImagesMinUrl = imagesMinUrl;
	}

	public void setIsDefault(String isDefault) {
		IsDefault = isDefault;
	}
}
