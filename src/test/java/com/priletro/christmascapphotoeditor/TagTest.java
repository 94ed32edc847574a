/*
 * Tests the text-tag dialog under Robolectric, on an editor opened with a white photo. openTags
 * clicks the Tags button and keeps the latest dialog. fill types the text and picks a colour in a
 * second picker dialog. shows checks a tag by redrawing it with the given text, colour and font
 * and comparing bitmaps. A tap on a tag opens the dialog again with its text filled in, and OK
 * there updates that same tag.
 */
package com.priletro.christmascapphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Spinner;

import com.priletro.christmascapphotoeditor.view.BubbleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A text tag added from Tags, and edited by a tap on it. */
@RunWith(RobolectricTestRunner.class)
public class TagTest extends EditorTest {

	private EditImage editImage;
	private FrameLayout container;
	private Dialog dialog;

	private void openTags() throws Exception {
		editImage = openEditor(photo(40, 30, Color.WHITE, Color.WHITE));
		container = (FrameLayout) editImage.findViewById(R.id.frame_sticker_container);
		editImage.findViewById(R.id.linear_tags).performClick();
		dialog = ShadowDialog.getLatestDialog();
		idle();
	}

	/** Types the text and picks the colour at index in the colour picker. */
	private void fill(String text, int colorIndex) throws Exception {
		((EditText) dialog.findViewById(R.id.edt_tag)).setText(text);
		// The colour button opens a second dialog, the picker, which is then the latest one.
		dialog.findViewById(R.id.btn_change_text_color).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0))
				.performItemClick(null, colorIndex, colorIndex);
		// Picking a colour closes the picker and leaves the tag dialog in front.
		assertFalse(picker.isShowing());
	}

	/** True when setting the tag's text, colour and font again leaves its drawing as it was. */
	private boolean shows(BubbleTextView tag, String text, int color, String font) {
		// Equal drawings mean the tag already had these values. The tag keeps the new values, so a
		// false result leaves it changed.
		Bitmap before = drawn(tag);
		tag.setText(text);
		tag.setTextColor(color);
		tag.setTextTypeface(Typeface.createFromAsset(editImage.getAssets(), font));
		return before.sameAs(drawn(tag)) && text.equals(tag.getmStr());
	}

	@Test
	public void okAddsATagWithTheTextColourAndFont() throws Exception {
		openTags();
		// Colour index 2 shows as Color.RED, as checked below.
		fill("Merry", 2);
		((Spinner) dialog.findViewById(R.id.spinner_change_font_style)).setSelection(1);
		idle();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());

		// Child 0 is the one the container starts with, so the new tag is child 1.
		final BubbleTextView tag = (BubbleTextView) container.getChildAt(1);
		await(() -> tag.getWidth() > 0);
		assertTrue(shows(tag, "Merry", Color.RED, "Serif.ttf"));
		// A different font changes the drawing, so shows can tell fonts apart.
		assertFalse(shows(tag, "Merry", Color.RED, "Mono.ttf"));
	}

	@Test
	public void emptyTextIsRefusedAndCancelAddsNothing() throws Exception {
		openTags();
		dialog.findViewById(R.id.btn_ok).performClick();
		// OK with empty text only shows this toast and leaves the dialog open.
		assertEquals("Tag can not be empty", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel leaves only the container's first child.
		assertEquals(1, container.getChildCount());
	}

	@Test
	public void tapOnTheTagInEditOpensTheDialogFilledIn() throws Exception {
		openTags();
		fill("Merry", 2);
		dialog.findViewById(R.id.btn_ok).performClick();
		final BubbleTextView tag = (BubbleTextView) container.getChildAt(1);
		await(() -> tag.getWidth() > 0);

		float x = container.getWidth() / 2, y = container.getHeight() / 2;
		// A down and then an up at the centre, where the new tag lies, make a tap on it.
		container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// The edit dialog is a new dialog, so the field is read again.
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Merry", ((EditText) dialog.findViewById(R.id.edt_tag)).getText().toString());

		idle();
		fill("Noel", 3);
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		// Colour index 3 is Color.GREEN. No font was picked in either dialog, and the tag shows
		// Hero.otf.
		assertTrue(shows(tag, "Noel", Color.GREEN, "Hero.otf"));
	}
}
