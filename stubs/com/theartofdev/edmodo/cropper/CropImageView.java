/*
 * Stand-in for the image-cropper library, which no registry here serves: only the guideline
 * setting that EditImage names.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

	/**
	 * Only ON here; the library also has OFF and ON_TOUCH.
	 */
	public enum Guidelines {
		ON
	}

	private CropImageView() {
	}
}
