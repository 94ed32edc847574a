/*
 * Builds a dialog with no title whose only content is a grid of ten fixed swatches in the given
 * number of columns. Every size in the grid comes from one 48 dp measure. A tap passes the
 * swatch's colour to the listener and dismisses the dialog. A cancel, such as back or a touch
 * outside, calls onColorNotSelected instead.
 */
package com.priletro.christmascapphotoeditor.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;

/**
 * A grid of colour swatches. Tapping one reports its colour and closes the dialog; closing it
 * without a pick reports that nothing was selected.
 */
public class ColorPickerDialog extends Dialog {

	/**
	 * The colours are boxed so the array can back an ArrayAdapter<Integer>; their order here is
	 * their order in the grid.
	 */
	private static final Integer[] COLORS = { Color.BLACK, Color.WHITE, Color.RED,
			Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
			0xFFFF9800, 0xFF9C27B0 };

	public interface OnColorSelectedListener {
		void onColorSelected(int color);

		void onColorNotSelected();
	}

	public ColorPickerDialog(Context context, int initialColor,
			final OnColorSelectedListener listener, int columns) {
		super(context);
		// This must come before setContentView, since window features are fixed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				context.getResources().getDisplayMetrics());
		GridView grid = new GridView(context);
		grid.setNumColumns(columns);
		grid.setBackgroundColor(Color.DKGRAY);
		// Worked example: where 48 dp is 96 px, the padding and both gaps are 16 px and each
		// swatch is 96 px high.
		grid.setPadding(size / 6, size / 6, size / 6, size / 6);
		grid.setHorizontalSpacing(size / 6);
		grid.setVerticalSpacing(size / 6);
		grid.setAdapter(new ArrayAdapter<Integer>(context, 0, COLORS) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View swatch = convertView != null ? convertView : new View(getContext());
				swatch.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, size));
				swatch.setBackgroundColor(getItem(position));
				return swatch;
			}
		});
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onColorSelected(COLORS[position]);
				// dismiss, unlike cancel, does not run the cancel listener, so a pick never also
				// reports that nothing was selected.
				dismiss();
			}
		});
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onColorNotSelected();
			}
		});
		setContentView(grid);
	}
}
