/*
 * Displays the file whose path EditImage leaves in the static EditImage.fname. The share button
 * hands that same file to a chooser as a JPEG stream. Both steps read the field when they run, so
 * it must be set before this screen starts.
 */
package com.priletro.christmascapphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Shows the picture that EditImage saved at EditImage.fname and shares it.
 */
public class FrameShareActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_share);
		ImageLoader.getInstance().displayImage("file://" + EditImage.fname,
				(ImageView) findViewById(R.id.img_saved));
		findViewById(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		// The receiving app reads the saved picture through this file URI.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(EditImage.fname)));
		startActivity(Intent.createChooser(share, getString(R.string.share)));
	}
}
