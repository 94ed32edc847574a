/*
 * Base for the editor tests: a temporary folder for generated pictures, a stub media provider, and
 * helpers that open EditImage on a picture. Other helpers run the paused main looper until a
 * condition holds. ImageLoader answers and layout both arrive through that looper, so checks on
 * the shown bitmap go through await or idle rather than reading it right after an action. Colours
 * are compared with a tolerance per channel where encoding may shift them.
 */
package com.priletro.christmascapphotoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/** What the tests share: pictures of their own, EditImage opened on one, and waiting for loads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTest {

	/**
	 * Each test gets a fresh folder, removed afterwards, so pictures never carry over between
	 * tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The controller of the editor opened last, kept for subclasses.
	 */
	protected ActivityController<EditImage> editor;

	/**
	 * Brightness tasks run at once, so that their results are posted before a load's. No overlay is
	 * waiting, as when the app starts.
	 */
	@Before
	public void setUpDevice() {
		EditImage.position = -1;
		// A direct executor runs each task's background work on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Registering under MediaStore.AUTHORITY makes media calls resolve to the stub below.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * The device's media provider, which the system asks to scan a file URI handed to another
	 * app: here it gives back the file's own URI, which the tests read.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * arg is taken as a file path, and the result holds that file's URI under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	/** A PNG of the given size, its top left quarter topLeft, the rest of it rest. */
	protected File photo(int width, int height, int topLeft, int rest) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(rest);
		// Example: a 40x30 picture gets topLeft at x 0 to 19 and y 0 to 14; odd sizes round the
		// quarter down, so a 5x5 picture colours only x and y 0 to 1.
		for (int x = 0; x < width / 2; x++)
			for (int y = 0; y < height / 2; y++)
				bitmap.setPixel(x, y, topLeft);
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the generated colours read back exactly unless the editor re-encodes
		// them.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	protected EditImage openEditor(File photo) throws Exception {
		return openEditor(new Intent().putExtra("imagePath", photo.getPath()));
	}

	protected EditImage openEditor(Intent intent) throws Exception {
		editor = Robolectric.buildActivity(EditImage.class, intent).setup();
		final EditImage editImage = editor.get();
		// setup only starts the load; the editor counts as open once img_editing shows a bitmap.
		await(() -> shown(editImage) != null);
		return editImage;
	}

	protected static Bitmap shown(EditImage editImage) {
		ImageView img_editing = (ImageView) editImage.findViewById(R.id.img_editing);
		// This is null while no bitmap drawable is set, as before the load completes.
		return img_editing.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) img_editing.getDrawable()).getBitmap() : null;
	}

	/** Each channel within 10 of the expected one, for JPEG, RGB_565 and colour-managed pictures. */
	protected static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) <= 10
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= 10
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 10;
	}

	protected static void assertColor(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), near(expected, actual));
	}

	/** What the view draws, as a picture of its size. */
	protected static Bitmap drawn(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Runs the main looper until the condition holds, as ImageLoader answers and views lay out on it. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		// It allows up to 500 rounds of a 10 ms sleep plus 10 ms of looper time, about 5 s of real
		// time, before the final check fails with "timed out".
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("timed out", condition.call());
	}

	/** Runs what is due on the main looper in the next 10 ms: posted tasks, layout, drawing. */
	protected static void idle() {
		// The paused looper runs nothing by itself, so every step that waits on it must call this
		// or await.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}
}
