/*
 * Backs a font list in which every row is a TextView showing a font's name set in the typeface
 * loaded from the asset of that name. Index i of fonts and of typefaces always describes the same
 * font.
 */
package com.priletro.christmascapphotoeditor.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The tag fonts for the spinner: each row shows the font's name in that font.
 */
public class FontStyleAdapter extends BaseAdapter {

	private final String[] fonts;
	private final Typeface[] typefaces;
	private final Context context;

	public FontStyleAdapter(String[] fonts, Context context) {
		this.fonts = fonts;
		this.context = context;
		// Each font is read once here, not each time a row is shown. Only "Hero" is stored as
		// .otf, as EditImage loads it.
		typefaces = new Typeface[fonts.length];
		// Example: "Hero" loads "Hero.otf", while any other name, such as "X", loads "X.ttf".
		for (int i = 0; i < fonts.length; i++)
			typefaces[i] = Typeface.createFromAsset(context.getAssets(),
					fonts[i] + (fonts[i].equals("Hero") ? ".otf" : ".ttf"));
	}

	@Override
	public int getCount() {
		return fonts.length;
	}

	@Override
	public Object getItem(int position) {
		return fonts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// Padding and text size are set only on new views; recycled ones already have them and
		// just get new text and a new typeface.
		if (textView == null) {
			textView = new TextView(context);
			textView.setPadding(16, 16, 16, 16);
			textView.setTextSize(18);
		}
		textView.setText(fonts[position]);
		textView.setTypeface(typefaces[position]);
		return textView;
	}
}
