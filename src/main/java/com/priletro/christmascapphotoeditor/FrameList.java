package com.priletro.christmascapphotoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the asset images named by the extra "array" in a grid. Tapping one sets
 * EditImage.position to its index and closes the list; EditImage adds it in onResume.
 */
public class FrameList extends Activity implements OnItemClickListener {

	private String[] images;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_list);
		images = getIntent().getStringArrayExtra("array");
		GridView grid_frames = (GridView) findViewById(R.id.grid_frames);
		grid_frames.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public Object getItem(int position) {
				return images[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(FrameList.this);
					imageView.setLayoutParams(new GridView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
									96, getResources().getDisplayMetrics())));
				}
				ImageLoader.getInstance().displayImage("assets://" + images[position],
						imageView);
				return imageView;
			}
		});
		grid_frames.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EditImage.position = position;
		finish();
	}
}
