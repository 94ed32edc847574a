/*
 * Drives EditImage through Robolectric with generated two-colour pictures and checks the shown
 * bitmap pixel by pixel. Each test opens the editor on a fresh picture and clicks views as a user
 * would. It feeds picker, camera and crop results back through the shadow activity, then waits on
 * the main looper until the new picture is shown. Several tests also check that a new picture
 * resets the brightness slider to 100 and becomes the path Crop starts from.
 */
package com.priletro.christmascapphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** EditImage's own tools, from its bottom bar and header. */
@RunWith(RobolectricTestRunner.class)
public class EditImageTest extends EditorTest {

	/**
	 * Every channel of this colour changes under brightness, unlike pure red or blue, so the
	 * scaling can be checked on all three.
	 */
	private static final int BROWN = 0xFFC86440;

	private EditImage editImage;
	private ShadowActivity shadow;

	/**
	 * The picture is red in its top left quarter and blue elsewhere, so flips and crops show up at
	 * known pixels.
	 */
	private void open(int width, int height) throws Exception {
		editImage = openEditor(photo(width, height, Color.RED, Color.BLUE));
		shadow = shadowOf(editImage);
	}

	private void click(int id) {
		editImage.findViewById(id).performClick();
	}

	private SeekBar slider() {
		return (SeekBar) editImage.findViewById(R.id.increase_brightness);
	}

	/** Chooses Camera or Gallery in the Gallery dialog; the permission is missing at first. */
	private IntentForResult choose(int option, String permission, int requestCode) {
		// After the click the dialog must be gone and a permission requested with the given code.
		// Granting it and replaying the callback should then start the picker or camera, which is
		// returned here.
		click(R.id.linear_gallery);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(option).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(requestCode, shadow.getLastRequestedPermission().requestCode);
		assertEquals(permission, shadow.getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		editImage.onRequestPermissionsResult(requestCode, new String[] { permission },
				new int[] { PackageManager.PERMISSION_GRANTED });
		return shadow.getNextStartedActivityForResult();
	}

	/** The path of the picture that Crop would start from: imagePath. */
	private String imagePath() {
		// Crop starts with the current path as its data, so the started intent shows what
		// EditImage holds; this consumes that intent.
		click(R.id.linear_crop);
		return shadow.getNextStartedActivityForResult().intent.getData().getPath();
	}

	private void awaitWidth(final int width) throws Exception {
		await(() -> shown(editImage).getWidth() == width);
	}

	@Test
	public void galleryReplacesThePhoto() throws Exception {
		open(40, 30);
		slider().setProgress(50);
		IntentForResult pick = choose(R.id.linear_choose_from_gallery,
				Manifest.permission.READ_EXTERNAL_STORAGE, 101);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

		File picked = photo(20, 20, Color.GREEN, Color.GREEN);
		// The result is delivered as the picker would deliver it, with a file URI of the new
		// picture.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		awaitWidth(20);
		// The new picture is all green, so any pixel proves the red and blue original is gone.
		assertEquals(Color.GREEN, shown(editImage).getPixel(15, 15));
		// Loading the new picture has reset the slider that was moved to 50 above.
		assertEquals(100, slider().getProgress());
		assertEquals(picked.getPath(), imagePath());
	}

	@Test
	public void cameraReplacesThePhoto() throws Exception {
		open(40, 30);
		IntentForResult capture = choose(R.id.linear_choose_from_camera,
				Manifest.permission.CAMERA, 100);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());

		// The camera writes to the URI that EditImage passed as EXTRA_OUTPUT, so the test copies
		// its picture there and returns no data.
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(photo(24, 24, Color.GREEN, Color.GREEN).toPath(),
				new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
		awaitWidth(24);
		assertEquals(Color.GREEN, shown(editImage).getPixel(5, 5));
	}

	@Test
	public void cropShowsTheCentredSquare() throws Exception {
		open(40, 20);
		slider().setProgress(50);
		click(R.id.linear_crop);
		IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);

		Activity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent)
				.setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content))
				.getChildAt(0);
		layout.getChildAt(1).performClick();
		ShadowActivity cropShadow = shadowOf(cropScreen);
		assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropShadow.getResultIntent());

		// A 40x20 picture cropped to its centred square is 20x20, taken from columns 10 to 29. The
		// red quarter covered x 0 to 19 and y 0 to 9, so in the crop it covers x 0 to 9 and y 0 to
		// 9. That makes (2,2) red, while (14,2) and (2,16) are blue.
		awaitWidth(20);
		Bitmap shown = shown(editImage);
		assertEquals(20, shown.getHeight());
		assertColor(Color.RED, shown.getPixel(2, 2));
		assertColor(Color.BLUE, shown.getPixel(14, 2));
		assertColor(Color.BLUE, shown.getPixel(2, 16));
		assertEquals(100, slider().getProgress());
		assertEquals(cropShadow.getResultIntent().getData().getPath(), imagePath());
	}

	@Test
	public void flipMirrorsThePicture() throws Exception {
		open(40, 30);
		click(R.id.linear_flip);
		assertEquals(View.VISIBLE, editImage.findViewById(R.id.linear_orientation).getVisibility());

		click(R.id.img_flip_horizontal);
		// A horizontal flip moves the red quarter from x 0 to 19 to x 20 to 39, so (5,5) turns
		// blue and (35,5) red; the vertical flip then moves it down to y 15 to 29.
		assertEquals(Color.BLUE, shown(editImage).getPixel(5, 5));
		assertEquals(Color.RED, shown(editImage).getPixel(35, 5));
		click(R.id.img_flip_vertical);
		assertEquals(Color.RED, shown(editImage).getPixel(35, 25));
		assertEquals(Color.BLUE, shown(editImage).getPixel(35, 5));

		click(R.id.linear_flip);
		assertEquals(View.GONE, editImage.findViewById(R.id.linear_orientation).getVisibility());
	}

	@Test
	public void brightnessScalesFromTheUnadjustedPicture() throws Exception {
		editImage = openEditor(photo(40, 30, BROWN, Color.BLACK));
		click(R.id.linear_brightness);
		assertEquals(View.VISIBLE,
				editImage.findViewById(R.id.linear_increase_brightness).getVisibility());
		assertEquals(200, slider().getMax());
		assertEquals(100, slider().getProgress());

		// Going to 200 first shows that the 50 result is computed from the unadjusted picture and
		// not from the brightened one: progress 50 of 100 halves each channel, giving about (101,
		// 51, 33).
		slider().setProgress(200);
		slider().setProgress(50);
		idle();
		assertColor(Color.rgb(101, 51, 33), shown(editImage).getPixel(10, 10));

		click(R.id.linear_brightness);
		assertEquals(View.GONE,
				editImage.findViewById(R.id.linear_increase_brightness).getVisibility());

		// A flip keeps the adjustment, and the next one starts again from the flipped picture.
		click(R.id.linear_flip);
		click(R.id.img_flip_horizontal);
		assertColor(Color.rgb(101, 51, 33), shown(editImage).getPixel(30, 10));
		click(R.id.linear_brightness);
		slider().setProgress(100);
		idle();
		// Progress 100 brings back full brown, so the base kept for brightness was flipped too,
		// not replaced by the darkened picture.
		assertColor(BROWN, shown(editImage).getPixel(30, 10));
		assertColor(Color.BLACK, shown(editImage).getPixel(10, 10));
	}

	@Test
	public void sliderAndFlipWaitForTheirPicture() throws Exception {
		open(40, 30);
		// This path names a file that was never created, so this editor has no picture; the slider
		// and the flip must then still leave nothing shown.
		EditImage unloaded = Robolectric.buildActivity(EditImage.class,
				new Intent().putExtra("imagePath", new File(folder.getRoot(), "none.jpg").getPath()))
				.setup().get();
		((SeekBar) unloaded.findViewById(R.id.increase_brightness)).setProgress(50);
		idle();
		unloaded.findViewById(R.id.img_flip_horizontal).performClick();
		idle();
		assertEquals(null, shown(unloaded));
	}

	@Test
	public void tapOnThePictureHidesThePanelsAndBackCloses() throws Exception {
		open(40, 30);
		click(R.id.linear_brightness);
		// A click on the main frame closes whichever panel is open.
		click(R.id.frame_main);
		View panel = editImage.findViewById(R.id.linear_increase_brightness);
		assertEquals(View.GONE, panel.getVisibility());
		click(R.id.linear_brightness);
		assertEquals(View.VISIBLE, panel.getVisibility());

		click(R.id.linear_flip);
		click(R.id.frame_main);
		assertEquals(View.GONE, editImage.findViewById(R.id.linear_orientation).getVisibility());

		click(R.id.img_back);
		assertTrue(editImage.isFinishing());
	}
}
