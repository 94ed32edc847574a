/*
 * Stand-in for the image-cropper library, which no registry here serves: only the members that
 * EditImage calls, opening CropImageActivity, which cuts the largest centred square.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
	public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
	static final String EXTRA_ERROR = "error";

	private CropImage() {
	}

	public static ActivityBuilder activity(Uri uri) {
		return new ActivityBuilder(uri);
	}

	/** The result that CropImageActivity returned, or null for no data. */
	public static ActivityResult getActivityResult(Intent data) {
		return data == null ? null : new ActivityResult(data.getData(),
				(Exception) data.getSerializableExtra(EXTRA_ERROR));
	}

	public static final class ActivityBuilder {
		private final Uri source;

		ActivityBuilder(Uri source) {
			this.source = source;
		}

		/** The crop screen here draws no guidelines: the setting is accepted and not used. */
		public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
			return this;
		}

		public void start(Activity activity) {
			activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
					.setData(source), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	/**
	 * Holds only a URI and an error. The library's result also carries more, such as the original
	 * URI and the crop rectangle.
	 */
	public static final class ActivityResult {
		private final Uri uri;
		private final Exception error;

		ActivityResult(Uri uri, Exception error) {
			this.uri = uri;
			this.error = error;
		}

		public Uri getUri() {
			return uri;
		}

		public Exception getError() {
			return error;
		}
	}
}
