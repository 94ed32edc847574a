/*
 * Stand-in for the image-cropper library's crop screen, which no registry here serves: it shows
 * the picture, and Crop cuts the largest centred square, writes it as a JPEG into the cache folder
 * and returns its file URI. Back returns RESULT_CANCELED; a picture that can't be read or written
 * returns CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the exception.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity implements View.OnClickListener {

	private Bitmap source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			source = BitmapFactory.decodeStream(in);
			in.close();
			if (source == null)
				throw new IOException("Not a picture: " + getIntent().getData());
		} catch (IOException e) {
			fail(e);
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(source);
		layout.addView(image, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// A single Crop button. The library's screen offers crop in its menu, along with rotate
		// and flip.
		Button crop = new Button(this);
		crop.setText("Crop");
		crop.setOnClickListener(this);
		layout.addView(crop);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
				(source.getHeight() - size) / 2, size, size);
		File file = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			fail(e);
			return;
		}
		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		finish();
	}

	private void fail(Exception e) {
		setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
				new Intent().putExtra(CropImage.EXTRA_ERROR, e));
		finish();
	}
}
