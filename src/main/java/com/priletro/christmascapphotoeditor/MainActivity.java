/*
 * Starts the editing flow. On Android 6 and later, a click checks the storage read permission and,
 * if it is missing, asks for it with request code 101; otherwise it opens the system picker for
 * any image. The permission callback resumes the pick only when the first result is granted. The
 * picker's result is turned into a file path and passed to EditImage as the "imagePath" extra.
 */
package com.priletro.christmascapphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * The launcher: picks a photo from the gallery and opens it in EditImage.
 */
public class MainActivity extends Activity implements OnClickListener {

	/**
	 * onActivityResult matches this code to tell the gallery pick apart from other results.
	 */
	private static final int PICK_GALLERY = 201;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 101);
		else
			pickPhotoFromGallery();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// A denial, or an empty result array as when the request is interrupted, leaves the screen
		// waiting for another click.
		if (requestCode == 101 && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			pickPhotoFromGallery();
	}

	private void pickPhotoFromGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, PICK_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_GALLERY || resultCode != RESULT_OK)
			return;
		// A content URI gives its file through the DATA column, a file URI through its own path.
		Uri uri = data.getData();
		String imagePath = uri.getPath();
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			imagePath = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		Intent intent = new Intent(this, EditImage.class);
		intent.putExtra("imagePath", imagePath);
		startActivity(intent);
	}
}
