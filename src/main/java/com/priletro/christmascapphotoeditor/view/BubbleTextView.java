/*
 * Renders a string onto a copy of a background bitmap and hands the result to StickerView, which
 * moves and transforms it. Each setter stores its value and redraws from the untouched
 * canvasBitmap, so changes never pile up on an earlier render. Nothing is drawn until a bitmap is
 * set. The listener wraps the sticker's callbacks so they report this view as a BubbleTextView,
 * and it adds onClick for taps.
 */
package com.priletro.christmascapphotoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A text tag over the picture: its text is drawn centred on the canvas bitmap that sets its size,
 * and it moves, scales, turns and takes touches as a sticker does.
 */
public class BubbleTextView extends StickerView {

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(BubbleTextView bubbleTextView);

		void onClick(BubbleTextView bubbleTextView);

		void onTop(BubbleTextView bubbleTextView);
	}

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap canvasBitmap;
	private String mStr = "";
	/**
	 * This must be set before touches arrive, since onTap calls it without a null check.
	 */
	private OperationListener operationListener;

	public BubbleTextView(Context context, int textColor, long id) {
		super(context);
		textPaint.setColor(textColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setImageBitmap(Bitmap bitmap) {
		canvasBitmap = bitmap;
		drawText();
	}

	public void setText(String text) {
		mStr = text;
		drawText();
	}

	public String getmStr() {
		return mStr;
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		drawText();
	}

	public void setTextTypeface(Typeface typeface) {
		textPaint.setTypeface(typeface);
		drawText();
	}

	public void setOperationListener(final OperationListener operationListener) {
		this.operationListener = operationListener;
		super.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDeleteClick() {
				operationListener.onDeleteClick();
			}

			@Override
			public void onEdit(StickerView stickerView) {
				operationListener.onEdit(BubbleTextView.this);
			}

			@Override
			public void onTop(StickerView stickerView) {
				operationListener.onTop(BubbleTextView.this);
			}
		});
	}

	@Override
	protected void onTap() {
		operationListener.onClick(this);
	}

	/** Draws the text as large as the canvas allows, half its height at most. */
	private void drawText() {
		if (canvasBitmap == null)
			return;
		// Copying keeps canvasBitmap unchanged and yields a mutable ARGB_8888 bitmap that a Canvas
		// can draw on.
		Bitmap bitmap = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
		textPaint.setTextSize(bitmap.getHeight() / 2f);
		float width = textPaint.measureText(mStr);
		// Example: on a 200x100 canvas the text starts at 50 px; if it measures 300 px, which is
		// wider than 180, the size becomes 50*180/300 = 30 px.
		if (width > bitmap.getWidth() * 0.9f)
			textPaint.setTextSize(textPaint.getTextSize() * bitmap.getWidth() * 0.9f / width);
		// The baseline is placed so the box from ascent to descent is centred vertically; ascent
		// is negative, so subtracting it moves the baseline down.
		new Canvas(bitmap).drawText(mStr, bitmap.getWidth() / 2f, (bitmap.getHeight()
				- textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
		setBitmap(bitmap);
	}
}
