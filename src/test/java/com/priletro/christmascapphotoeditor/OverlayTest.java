/*
 * Tests the editor's stickers and crowns under Robolectric. Each test opens the editor on a blue
 * 40×30 photo and records the centre of the sticker container. It adds overlays by clicking a
 * button, reading the FrameList intent that was started, and building FrameList from that intent
 * to tap a grid item. Touches go to the container as down, move and up events, and each result is
 * checked by sampling pixel colours in an overlay's drawing at offsets from that centre.
 */
package com.priletro.christmascapphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.priletro.christmascapphotoeditor.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;

/** Stickers and crowns from FrameList, their touches, Save and Share. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest extends EditorTest {

	/**
	 * Colours sampled from the drawings: GREEN is the sticker at index 1, GOLD is the crown at
	 * index 0, and DELETE is the delete handle shown on the overlay in edit.
	 */
	private static final int GREEN = 0xFF388E3C, GOLD = 0xFFFBC02D, DELETE = 0xFFD32F2F;

	private EditImage editImage;
	private FrameLayout container;
	/**
	 * The container's centre in its own coordinates, where a new overlay is drawn, as add checks.
	 */
	private int cx, cy;

	private void open() throws Exception {
		editImage = openEditor(photo(40, 30, Color.BLUE, Color.BLUE));
		container = (FrameLayout) editImage.findViewById(R.id.frame_sticker_container);
		// The container must already be laid out when openEditor returns, or cx and cy would be 0.
		cx = container.getWidth() / 2;
		cy = container.getHeight() / 2;
	}

	/** Opens FrameList from the button, taps image index, and waits for it over the picture. */
	private StickerView add(int button, String folder, int index, final int color) throws Exception {
		editImage.findViewById(button).performClick();
		Intent list = shadowOf(editImage).getNextStartedActivity();
		String[] images = list.getStringArrayExtra("array");
		// The list offered must hold every asset in the folder, and the tapped entry must come
		// from that folder.
		assertEquals(editImage.getAssets().list(folder).length, images.length);
		assertTrue(images[index].startsWith(folder + "/"));

		// The editor is paused while FrameList is in front and resumed after the tap has finished
		// FrameList, as in a real switch of activities.
		editor.pause();
		Activity frameList = Robolectric.buildActivity(FrameList.class, list).setup().get();
		GridView grid = (GridView) frameList.findViewById(R.id.grid_frames);
		grid.performItemClick(grid.getChildAt(index), index, index);
		assertTrue(frameList.isFinishing());
		editor.resume();

		// The container starts with one child, so the newest overlay is always the last one.
		final StickerView sticker = (StickerView) container.getChildAt(container.getChildCount() - 1);
		// The sticker may appear only after resume, so this waits until it is laid out and its
		// colour shows at the centre.
		await(() -> sticker.getWidth() > 0 && near(color, drawn(sticker).getPixel(cx, cy)));
		return sticker;
	}

	private void touch(int action, float x, float y) {
		// The coordinates are relative to the container, and down time and event time are both 0.
		container.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void drag(float x, float y, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void stickersAddTheTappedSticker() throws Exception {
		open();
		add(R.id.linear_stickers, "sticker", 1, GREEN);
		assertEquals(2, container.getChildCount());
	}

	@Test
	public void crownButtonAddsTheTappedCrown() throws Exception {
		open();
		add(R.id.img_select_crown, "main", 0, GOLD);
	}

	@Test
	public void backWithoutAPickAddsNothing() throws Exception {
		open();
		editImage.findViewById(R.id.linear_stickers).performClick();
		editor.pause().resume();
		// A button click followed by a return with no pick leaves only the child the container
		// started with.
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void dragMovesAndTheCornerHandleScales() throws Exception {
		open();
		StickerView sticker = add(R.id.linear_stickers, "sticker", 1, GREEN);
		// Moving 30 px right puts the 96 px square's span at cx-18 to cx+78, so cx+65 is green and
		// cx-35 is not.
		drag(cx, cy, cx + 30, cy);
		assertColor(GREEN, drawn(sticker).getPixel(cx + 65, cy));
		assertFalse(near(GREEN, drawn(sticker).getPixel(cx - 35, cy)));

		// The resize handle is on the bottom right corner of the 96 px square, now at cx + 30.
		drag(cx + 78, cy + 48, cx + 126, cy + 96);
		// Both points lie outside the old span of cx-18 to cx+78, so the sticker grew on the left
		// as well as the right.
		assertColor(GREEN, drawn(sticker).getPixel(cx + 100, cy));
		assertColor(GREEN, drawn(sticker).getPixel(cx - 40, cy));
	}

	@Test
	public void pressSelectsAnOverlayAndItsDeleteHandleRemovesIt() throws Exception {
		open();
		StickerView first = add(R.id.linear_stickers, "sticker", 1, GREEN);
		StickerView second = add(R.id.img_select_crown, "main", 0, GOLD);
		// The crown was added last and lies on top, so a press at the centre picks it up and moves
		// it 100 px right.
		drag(cx, cy, cx + 100, cy);
		// Handles show on the one in edit only.
		assertColor(DELETE, drawn(second).getPixel(cx + 100 - 80, cy - 48));
		// 0 is a fully transparent pixel, so there is no handle on the first sticker's top-left
		// corner.
		assertEquals(0, drawn(first).getPixel(cx - 48, cy - 48));

		// A press with no movement at the centre, where only the first sticker now lies, puts it
		// in edit instead.
		drag(cx, cy, cx, cy);
		assertColor(DELETE, drawn(first).getPixel(cx - 48, cy - 48));
		assertEquals(0, drawn(second).getPixel(cx + 100 - 80, cy - 48));

		// One down event on the first sticker's delete handle removes it, and the crown becomes
		// child 1.
		touch(MotionEvent.ACTION_DOWN, cx - 48, cy - 48);
		assertEquals(2, container.getChildCount());
		assertEquals(second, container.getChildAt(1));
	}

	@Test
	public void saveWritesTheComposedJpegAndShareSendsIt() throws Exception {
		open();
		add(R.id.linear_stickers, "sticker", 1, GREEN);
		// Earlier saves hold every name below 10000; none of them is replaced.
		File dir = new File(Environment.getExternalStorageDirectory(), "Christmas Cap Creation");
		dir.mkdirs();
		for (int n = 0; n < 10000; n++)
			new File(dir, "Image-" + n + ".jpg").createNewFile();
		editImage.findViewById(R.id.txt_save).performClick();

		File saved = new File(EditImage.fname);
		assertEquals(new File(dir, "Image-10000.jpg"), saved);
		// 10000 files made beforehand plus the one new file.
		assertEquals(10001, dir.list().length);
		Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(saved));
		// The JPEG has the container's size, not the 40×30 photo's, so it is the composed view.
		assertEquals(container.getWidth(), jpeg.getWidth());
		assertEquals(container.getHeight(), jpeg.getHeight());
		assertColor(GREEN, jpeg.getPixel(cx, cy));
		// This is where a sticker in edit shows its delete handle, and the JPEG has the photo's
		// blue here, so no handle is saved.
		assertColor(Color.BLUE, jpeg.getPixel(cx - 48, cy - 48));

		Intent shareScreen = shadowOf(editImage).getNextStartedActivity();
		assertEquals(FrameShareActivity.class.getName(), shareScreen.getComponent().getClassName());
		final Activity share = Robolectric.buildActivity(FrameShareActivity.class, shareScreen)
				.setup().get();
		await(() -> ((ImageView) share.findViewById(R.id.img_saved)).getDrawable() != null);
		share.findViewById(R.id.btn_share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
