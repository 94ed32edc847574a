/*
 * Runs the whole entry path once. The launcher's first click only requests the storage permission,
 * and a second click after the grant opens the image picker. The picker's result leads to an
 * EditImage intent carrying the file's path, and that intent, opened in the editor, shows the same
 * picture.
 */
package com.priletro.christmascapphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The app starts at the launcher, a photo is picked, and EditImage shows it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends EditorTest {

	@Test
	public void picksAPhotoAndOpensItInTheEditor() throws Exception {
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(launcher);
		// With no permission granted yet, this click must only ask for it with code 101.
		launcher.findViewById(R.id.btn_pick_photo).performClick();
		assertEquals(101, shadow.getLastRequestedPermission().requestCode);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// The grant is set on the application rather than answered through
		// onRequestPermissionsResult, so this click takes the direct branch.
		launcher.findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());

		File photo = photo(40, 30, Color.RED, Color.BLUE);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		Intent edit = shadow.getNextStartedActivity();
		assertEquals(EditImage.class.getName(), edit.getComponent().getClassName());
		assertEquals(photo.getPath(), edit.getStringExtra("imagePath"));

		// Red in the top left quarter and blue at the other sampled points show the picture is
		// shown at full width, unscaled and unflipped.
		Bitmap shown = shown(openEditor(edit));
		assertEquals(40, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(5, 5));
		assertEquals(Color.BLUE, shown.getPixel(35, 5));
		assertEquals(Color.BLUE, shown.getPixel(5, 25));
	}
}
