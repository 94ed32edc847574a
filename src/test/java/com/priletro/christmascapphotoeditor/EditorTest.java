package com.priletro.christmascapphotoeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** What the tests share: pictures of their own, EditImage opened on one, and waiting for loads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A PNG of the given size, its left half left, its right half right. */
	protected File photo(int width, int height, int left, int right) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(left);
		for (int x = width / 2; x < width; x++)
			for (int y = 0; y < height; y++)
				bitmap.setPixel(x, y, right);
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	protected EditImage openEditor(File photo) throws Exception {
		return openEditor(new Intent().putExtra("imagePath", photo.getPath()));
	}

	protected EditImage openEditor(Intent intent) throws Exception {
		final EditImage editImage = Robolectric.buildActivity(EditImage.class, intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shown(editImage) != null;
			}
		});
		return editImage;
	}

	protected static Bitmap shown(EditImage editImage) {
		ImageView img_editing = (ImageView) editImage.findViewById(R.id.img_editing);
		return img_editing.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) img_editing.getDrawable()).getBitmap() : null;
	}

	/** Runs the main looper until the condition holds, as ImageLoader answers on it. */
	protected static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.call());
	}
}
