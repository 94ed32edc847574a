package com.priletro.christmascapphotoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the asset images named by the extra "array" in a grid. Tapping one sets
 * EditImage.position to its index and closes the list; EditImage adds it in onResume.
 */
public class FrameList extends Activity implements OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_list);
		GridView grid_frames = (GridView) findViewById(R.id.grid_frames);
		// Resource id 0 is passed because getView below builds every cell itself, so the adapter
		// never inflates a layout.
		grid_frames.setAdapter(new ArrayAdapter<String>(this, 0,
				getIntent().getStringArrayExtra("array")) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(FrameList.this);
					// Cells are 96 dp high, converted to pixels for this screen; only new views
					// get the params, and recycled ones keep theirs.
					imageView.setLayoutParams(new GridView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
									96, getResources().getDisplayMetrics())));
				}
				ImageLoader.getInstance().displayImage("assets://" + getItem(position),
						imageView);
				return imageView;
			}
		});
		grid_frames.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is backed by the extra's array, so this index is also the index into that
		// array.
		EditImage.position = position;
		finish();
	}
}
