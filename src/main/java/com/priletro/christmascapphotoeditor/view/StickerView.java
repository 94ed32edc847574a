/*
 * Keeps one Matrix that maps the bitmap into the view; only the first placement and touches change
 * it. onDraw draws through the matrix and, in edit, adds a frame joining the mapped corners and
 * two handles. onTouchEvent hit-tests the handles with the same mapped corners and maps touches
 * back through the inverse to hit-test the bitmap. A press picks a mode, each move applies its
 * change from the last point, and a release may report a tap. The listener must be set before the
 * first touch that hits the view.
 */
package com.priletro.christmascapphotoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.priletro.christmascapphotoeditor.R;

/**
 * A bitmap over the picture that can be moved, scaled and rotated. In edit it shows a frame, a
 * delete handle at the top left corner and a resize/rotate handle at the bottom right corner.
 */
public class StickerView extends View {

	/**
	 * Touch modes are chosen on ACTION_DOWN and reset to NONE on ACTION_UP.
	 */
	private static final int NONE = 0, DRAG = 1, RESIZE = 2;

	public interface OperationListener {
		void onDeleteClick();

		void onEdit(StickerView stickerView);

		void onTop(StickerView stickerView);
	}

	private Bitmap mBitmap;
	private final Matrix matrix = new Matrix();
	/**
	 * This is set once the first bitmap has been centred, so later bitmaps reuse the matrix
	 * unchanged.
	 */
	private boolean placed;
	private boolean isInEdit;
	private final Bitmap deleteBitmap, resizeBitmap;
	private final Paint framePaint = new Paint();
	private OperationListener operationListener;
	private int mode = NONE;
	/**
	 * wasInEdit holds the edit state at the press, before onEdit may change it; moved records
	 * whether any move shifted the finger.
	 */
	private boolean wasInEdit, moved;
	private float lastX, lastY;

	public StickerView(Context context) {
		super(context);
		deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_delete);
		resizeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_resize);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(2);
	}

	/**
	 * The first bitmap is centred in the view, once the view has a size; later ones keep the
	 * place, scale and rotation.
	 */
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		place();
		invalidate();
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		invalidate();
	}

	public void setOperationListener(OperationListener operationListener) {
		this.operationListener = operationListener;
	}

	/** Called on a press and release without moving, on a view that was in edit. */
	protected void onTap() {
	}

	private void place() {
		// Centring needs both a bitmap and a laid-out width, so whichever of setBitmap and
		// onSizeChanged comes second does it. Example: a 100x50 bitmap in a 300x200 view is moved
		// to (100, 75).
		if (!placed && mBitmap != null && getWidth() > 0) {
			matrix.setTranslate((getWidth() - mBitmap.getWidth()) / 2f,
					(getHeight() - mBitmap.getHeight()) / 2f);
			placed = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		place();
	}

	/** The corners top left, top right, bottom right, bottom left, and the centre, as drawn. */
	private float[] corners() {
		float w = mBitmap.getWidth(), h = mBitmap.getHeight();
		float[] points = { 0, 0, w, 0, w, h, 0, h, w / 2, h / 2 };
		matrix.mapPoints(points);
		return points;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null)
			return;
		canvas.drawBitmap(mBitmap, matrix, null);
		if (!isInEdit)
			return;
		float[] p = corners();
		// This joins corner k to corner k+1 for k = 0 to 3; the modulo wraps the last side from
		// bottom left back to top left.
		for (int i = 0; i < 8; i += 2)
			canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
		canvas.drawBitmap(deleteBitmap, p[0] - deleteBitmap.getWidth() / 2f,
				p[1] - deleteBitmap.getHeight() / 2f, null);
		canvas.drawBitmap(resizeBitmap, p[4] - resizeBitmap.getWidth() / 2f,
				p[5] - resizeBitmap.getHeight() / 2f, null);
	}

	private boolean onHandle(Bitmap handle, float hx, float hy, float x, float y) {
		return Math.abs(x - hx) <= handle.getWidth() / 2f
				&& Math.abs(y - hy) <= handle.getHeight() / 2f;
	}

	private boolean onBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		// Testing in bitmap space keeps the hit test correct under rotation and scale, where the
		// drawn area is no longer an axis-aligned box.
		matrix.invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth()
				&& point[1] <= mBitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null)
			return false;
		float x = event.getX(), y = event.getY();
		float[] p = corners();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Delete is tested first, so where its handle overlaps the bitmap a press deletes
			// instead of dragging.
			if (isInEdit && onHandle(deleteBitmap, p[0], p[1], x, y)) {
				operationListener.onDeleteClick();
				return true;
			}
			if (isInEdit && onHandle(resizeBitmap, p[4], p[5], x, y)) {
				mode = RESIZE;
			} else if (onBitmap(x, y)) {
				mode = DRAG;
				wasInEdit = isInEdit;
				operationListener.onTop(this);
				if (!isInEdit)
					operationListener.onEdit(this);
			} else {
				// Returning false on a miss lets the press go to views beneath this one.
				return false;
			}
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(x - lastX, y - lastY);
			} else if (mode == RESIZE) {
				// Scales and turns about the centre, following the finger's distance and angle.
				float cx = p[8], cy = p[9];
				// Example: with the centre at (0,0), a finger moving from (10,0) to (0,20) gives
				// scale 2 and an angle of 90 degrees.
				float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
				float angle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx)
						- Math.atan2(lastY - cy, lastX - cx));
				matrix.postScale(scale, scale, cx, cy);
				matrix.postRotate(angle, cx, cy);
			}
			moved |= x != lastX || y != lastY;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// onTap fires only for a still press that began on the bitmap while it was already in
			// edit; the first such press just puts the view in edit.
			if (mode == DRAG && wasInEdit && !moved)
				onTap();
			mode = NONE;
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
