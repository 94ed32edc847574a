/*
 * Runs the photo editing screen. The picture at the path in the starting intent is loaded into
 * img_editing, and its unadjusted bitmap is kept in originalBrightness; flips and the brightness
 * slider are both applied from that bitmap. Sticker and crown pickers open FrameList with asset
 * paths, and on return onResume adds the entry chosen by the static position. Text tags come from
 * a dialog and become BubbleTextViews; these and the stickers are stacked in
 * frame_sticker_container and listed in mViews. Camera, gallery and crop results replace the
 * picture in onActivityResult, and saving draws the container into a JPEG before opening
 * FrameShareActivity.
 */
package com.priletro.christmascapphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.priletro.christmascapphotoeditor.adapter.FontStyleAdapter;
import com.priletro.christmascapphotoeditor.colorpicker.ColorPickerDialog;
import com.priletro.christmascapphotoeditor.view.BubbleTextView;
import com.priletro.christmascapphotoeditor.view.StickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * One instance handles every click for its own views and for the rows of the photo-source dialog,
 * all through the switch in onClick.
 */
public class EditImage extends Activity implements OnClickListener {

	/**
	 * Public and static; after a save it holds the absolute path of the JPEG just written.
	 */
	public static String fname;
	Dialog dialog;
	private ImageView img_flip_vertical, img_back, img_flip_horizontal, img_select_crown;
	private FrameLayout frame_flower_crown, frame_sticker_container,
			frame_main;
	private TextView txt_header_title, txt_save, txt_flower_crown, txt_tags,
			txt_stickers, txt_crop, txt_orientation, txt_gallery,
			txt_brightness;
	private Typeface robotoRegular = null;
	private Typeface robotoMedium = null;
	private ImageView img_editing;

	private LinearLayout linear_gallery, linear_stickers, linear_crop,
			linear_flip, linear_tags, linear_brightness,
			linear_increase_brightness;
	private LinearLayout linear_orientation;

	private View view_sepearator;
	/* Change brightness */
	private SeekBar increase_brightness;
	/**
	 * The picture as loaded, before any brightness change; it is static so that flipImage, being
	 * static, can mirror it too.
	 */
	public static Bitmap originalBrightness;// old image
	private boolean brightnessVisible;
	private static final int PICK_CAMERA = 200;
	private static final int PICK_GALLERY = 201;
	/**
	 * Static so that onActivityResult can still read it when the camera returns to this activity.
	 */
	private static String capturePath;

	/**
	 * Index into stickerImages or crownImages, chosen by isStickerView; -1 means nothing to add.
	 * It is public static, so a value stored while this screen is away is used by the next
	 * onResume.
	 */
	public static int position = -1;

	Intent frameIntent;
	private String[] stickerImages, crownImages;
	/**
	 * Starts at -1 and takes the spinner index on every onItemSelected call, including the first;
	 * the OK buttons use it to index the font list.
	 */
	int fontTypePosition;

	/**
	 * Path of the picture now being edited; set from the intent, after a camera shot, and as a
	 * side effect of getPath.
	 */
	private static String imagePath;
	/**
	 * Chosen when a picker is opened; tells addStickerView whether position indexes stickerImages
	 * or crownImages.
	 */
	private boolean isStickerView;
	Paint paint;
	/**
	 * Text colour for new tags; reset to black each time the add-tag dialog opens, and taken over
	 * by edits confirmed in the bubble edit dialog.
	 */
	int colorCode;
	ColorPickerDialog colorPickerDialog;
	/**
	 * Holds the colour picked in the bubble edit dialog until OK, so Cancel leaves colorCode
	 * unchanged.
	 */
	int tempColorCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_image);
		frameIntent = new Intent(this, FrameList.class);

		// The starting intent must carry this extra; findViews loads the picture from it.
		imagePath = getIntent().getStringExtra("imagePath");
		Log.d("Retrieved ImagePath", imagePath);

		// Must run after setContentView, since every findViewById lookup depends on the inflated
		// layout.
		findViews();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// A picker screen may have set position while this activity was paused; if so, the chosen
		// sticker or crown is added now.
		if (position != -1)
			addStickerView();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 100 and 101 match the request codes passed in onClick for camera and storage permission;
		// a denial does nothing.
		if (requestCode == 100) {
			if (grantResults != null && grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				pickPhotoFromCamera();
			}
		} else if (requestCode == 101) {
			if (grantResults != null && grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				pickPhotoFromGallery();
			}
		}
	}

	private void pickPhotoFromGallery() {

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		// Any image type is accepted; the result comes back to onActivityResult under
		// PICK_GALLERY.
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, PICK_GALLERY);
	}

	private void pickPhotoFromCamera() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A random int gives the file name, so it may be negative, for example "-42.png", in the
		// external storage root; the camera writes its picture to this file.
		capturePath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ new Random().nextInt() + ".png";
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(capturePath)));
		startActivityForResult(intent, PICK_CAMERA);

	}

	private void findViews() {

		try {

			stickerImages = getAssets().list("sticker");

			for (int i = 0; i < stickerImages.length; i++) {
				stickerImages[i] = "sticker/" + stickerImages[i];
			}

			crownImages = getAssets().list("main");

			for (int i = 0; i < crownImages.length; i++) {
				crownImages[i] = "main/" + crownImages[i];
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		view_sepearator = findViewById(R.id.view_sepearator);
		increase_brightness = (SeekBar) findViewById(R.id.increase_brightness);
		linear_increase_brightness = (LinearLayout) findViewById(R.id.linear_increase_brightness);
		frame_flower_crown = (FrameLayout) findViewById(R.id.frame_flower_crown);
		img_flip_horizontal = (ImageView) findViewById(R.id.img_flip_horizontal);
		img_flip_vertical = (ImageView) findViewById(R.id.img_flip_vertical);
		linear_gallery = (LinearLayout) findViewById(R.id.linear_gallery);
		linear_gallery.setOnClickListener(this);
		txt_gallery = (TextView) findViewById(R.id.txt_gallery);
		img_flip_horizontal.setOnClickListener(this);
		img_flip_vertical.setOnClickListener(this);
		/* Change brightness */
		increase_brightness.setProgress(progress);
		linear_orientation = (LinearLayout) findViewById(R.id.linear_orientation);
		linear_orientation.setOnClickListener(this);
		// The listener is attached after the slider was set to progress (100), so that initial
		// value starts no brightness task.
		increase_brightness
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						// Once a picture is loaded, every change starts a new task, and each task
						// replaces the shown bitmap when it finishes.
						EditImage.this.progress = progress;
						if (originalBrightness != null)
							new ChangeBrightness().execute();

					}
				});
		/* Change brightness */

		robotoRegular = Typeface.createFromAsset(getAssets(),
				"RobotoRegular.ttf");
		robotoMedium = Typeface.createFromAsset(getAssets(),
				"RobotoMedium.ttf");

		// Black text, no font chosen yet and an empty view list before any sticker or tag is
		// added.
		colorCode = Color.BLACK;
		fontTypePosition = -1;
		paint = new Paint();
		paint.setColor(Color.GREEN);
		mViews = new ArrayList<>();
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		txt_gallery.setTypeface(robotoRegular);
		img_select_crown = (ImageView) findViewById(R.id.img_select_crown);
		img_select_crown.setOnClickListener(this);
		txt_header_title = (TextView) findViewById(R.id.txt_header_title);
		txt_header_title.setTypeface(robotoRegular);
		txt_save = (TextView) findViewById(R.id.txt_save);
		txt_save.setOnClickListener(this);
		txt_save.setTypeface(robotoRegular);
		frame_sticker_container = (FrameLayout) findViewById(R.id.frame_sticker_container);
		txt_flower_crown = (TextView) findViewById(R.id.txt_flower_crown);
		txt_flower_crown.setTypeface(robotoRegular);
		txt_tags = (TextView) findViewById(R.id.txt_tags);
		txt_tags.setTypeface(robotoRegular);
		txt_stickers = (TextView) findViewById(R.id.txt_stickers);
		txt_stickers.setTypeface(robotoRegular);
		txt_crop = (TextView) findViewById(R.id.txt_crop);
		txt_crop.setTypeface(robotoRegular);
		txt_orientation = (TextView) findViewById(R.id.txt_orientation);
		txt_orientation.setTypeface(robotoRegular);
		frame_main = (FrameLayout) findViewById(R.id.frame_main);
		frame_main.setOnClickListener(this);
		txt_brightness = (TextView) findViewById(R.id.txt_brightness);
		txt_brightness.setTypeface(robotoRegular);
		img_editing = (ImageView) findViewById(R.id.img_editing);
		// The field is static and may still hold the bitmap of an earlier instance; clearing it
		// makes slider moves do nothing until this picture has loaded.
		originalBrightness = null;
		// Loading is asynchronous; until onLoadingComplete runs, img_editing shows whatever the
		// layout gave it and originalBrightness stays null.
		ImageLoader.getInstance().loadImage("file://" + imagePath,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Both the shown bitmap and the brightness source start as the same
						// unadjusted picture.
						originalBrightness = loadedImage;
						img_editing.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		linear_stickers = (LinearLayout) findViewById(R.id.linear_stickers);
		linear_stickers.setOnClickListener(this);
		linear_crop = (LinearLayout) findViewById(R.id.linear_crop);
		linear_crop.setOnClickListener(this);
		linear_flip = (LinearLayout) findViewById(R.id.linear_flip);
		linear_flip.setOnClickListener(this);
		linear_tags = (LinearLayout) findViewById(R.id.linear_tags);
		linear_tags.setOnClickListener(this);
		linear_brightness = (LinearLayout) findViewById(R.id.linear_brightness);
		linear_brightness.setOnClickListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets position so that resuming without a new pick adds no duplicate sticker.
		position = -1;
	}

	/**
	 * Dispatches on the clicked view's id. Some cases toggle the flip and brightness panels and
	 * move frame_flower_crown's margins; others open dialogs or other activities whose results
	 * come back through onActivityResult or onResume.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
            break;
		case R.id.txt_save:
			// Panels are hidden and the container redrawn before capture, so the saved image shows
			// only the picture and its overlays.
			hideFlipAndBrightnessView();
			frame_sticker_container.invalidate();
			getBitmapFromView(frame_sticker_container);
            break;
		case R.id.frame_main:
			hideFlipAndBrightnessView();
            break;
		case R.id.img_flip_horizontal:
			// The cast needs img_editing to hold a BitmapDrawable, which is what setImageBitmap
			// leaves there once a picture is loaded. Argument 1 flips left to right, 0 flips top to
			// bottom.
			if (img_editing.getDrawable() != null)
				img_editing.setImageBitmap(flipImage(((BitmapDrawable) img_editing
                    .getDrawable()).getBitmap(), 1));
			break;
		case R.id.img_flip_vertical:
			if (img_editing.getDrawable() != null)
				img_editing.setImageBitmap(flipImage(((BitmapDrawable) img_editing
                    .getDrawable()).getBitmap(), 0));
			break;
		case R.id.linear_gallery:

			// custom dialog
			dialog = new Dialog(EditImage.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.image_option_layout);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			TextView txt_camera = (TextView) dialog
					.findViewById(R.id.txt_camera);
			TextView txt_gallery = (TextView) dialog.findViewById(R.id.txt_gallery);
			txt_camera.setTypeface(robotoRegular);
			txt_gallery.setTypeface(robotoRegular);
			// The dialog is 6/7 of the screen width; on a 1080-pixel screen 6 * 1080 / 7 = 925
			// pixels, with the integer division dropping the fraction.
			int width = metrics.widthPixels;
			dialog.getWindow().setLayout((6 * width) / 7,
					LayoutParams.WRAP_CONTENT);
			LinearLayout linear_choose_from_camera = (LinearLayout) dialog
					.findViewById(R.id.linear_choose_from_camera);
			LinearLayout linear_choose_from_gallery = (LinearLayout) dialog
					.findViewById(R.id.linear_choose_from_gallery);
			// These rows lie inside the dialog, but their clicks route back to this same onClick,
			// where the camera and gallery cases dismiss the dialog field.
			linear_choose_from_camera.setOnClickListener(this);
			linear_choose_from_gallery.setOnClickListener(this);
			dialog.show();
			break;
		case R.id.linear_stickers:
			// position is cleared before the list opens, so only a value stored while the list is
			// shown triggers an add in onResume.
			position = -1;
			isStickerView = true;
			frameIntent.putExtra("array", stickerImages);
			startActivity(frameIntent);
			break;
		case R.id.linear_tags:
			// Each new tag starts in black, whatever colour the previous tag used.
			colorCode = Color.BLACK;
			dialog = new Dialog(EditImage.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.tags_layout);
			// Set some Parameter to the Dialog
			metrics = getResources().getDisplayMetrics();
			int dialog_width = metrics.widthPixels;
			dialog.getWindow().setLayout((6 * dialog_width) / 7, LayoutParams.WRAP_CONTENT);
			TextView txt_add_snap_tag = (TextView) dialog
					.findViewById(R.id.txt_add_snap_tag);
			txt_add_snap_tag.setTypeface(robotoMedium);
			TextView txt_font_type = (TextView) dialog
					.findViewById(R.id.txt_font_type);
			txt_font_type.setTypeface(robotoRegular);
			TextView txt_font_color = (TextView) dialog
					.findViewById(R.id.txt_font_color);
			txt_font_color.setTypeface(robotoRegular);
			final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
			btn_ok.setTypeface(robotoMedium);
			TextView btn_cancel = (TextView) dialog
					.findViewById(R.id.btn_cancel);
			btn_cancel.setTypeface(robotoMedium);
			final EditText edt_tag = (EditText) dialog.findViewById(R.id.edt_tag);
			edt_tag.setTypeface(robotoRegular);
			final Button btn_change_text_color = (Button) dialog
					.findViewById(R.id.btn_change_text_color);
			final Spinner spinner_change_font_style = (Spinner) dialog
					.findViewById(R.id.spinner_change_font_style);
			final String[] fonts = getResources().getStringArray(
					R.array.fontList);
			FontStyleAdapter fontStyleAdapter = new FontStyleAdapter(fonts,
					EditImage.this);
			spinner_change_font_style.setAdapter(fontStyleAdapter);
			ImageView img_show_fonts = (ImageView) dialog
					.findViewById(R.id.img_show_fonts);
			img_show_fonts.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					spinner_change_font_style.performClick();
				}
			});
			// The first call only records fontTypePosition; count skips changing edt_tag's
			// typeface then, so later selections alone restyle the preview.
			spinner_change_font_style
					.setOnItemSelectedListener(new OnItemSelectedListener() {
						int count = 0;

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							fontTypePosition = position;
							if (count >= 1) {
								Typeface typeface;
								// The font named "Hero" is stored as an .otf asset; every other
								// name in fontList is loaded as a .ttf file of the same name.
								if (fonts[position].equals("Hero"))
									typeface = Typeface.createFromAsset(
											getAssets(), fonts[position]
													+ ".otf");
								else
									typeface = Typeface.createFromAsset(
										getAssets(),
										fonts[position] + ".ttf");
								edt_tag.setTypeface(typeface);
							}
							count++;
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
			btn_change_text_color.setOnClickListener(new OnClickListener() {
				@SuppressWarnings("deprecation")
				public void onClick(View v) {
					colorPickerDialog = new ColorPickerDialog(
							EditImage.this,
							Color.BLUE,
							new ColorPickerDialog.OnColorSelectedListener() {

								@Override
								public void onColorSelected(int color) {
									colorCode = color;
									edt_tag.setTextColor(color);
									Drawable d = getResources().getDrawable(
											R.drawable.btn_font_color_shape);
									d.setColorFilter(color,
											PorterDuff.Mode.SRC_ATOP);

									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
										btn_change_text_color
												.setBackgroundDrawable(d);
									else
										btn_change_text_color.setBackground(d);
									colorPickerDialog.dismiss();
								}

								@Override
								public void onColorNotSelected() {

								}
							}, 5);
					colorPickerDialog.show();
				}
			});
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty tag shows a toast and keeps the dialog open; otherwise the dialog
					// closes and a bubble is added with the chosen colour and font.
					if (edt_tag.getText().toString() == null
							|| edt_tag.getText().toString().length() <= 0) {
						Toast.makeText(getApplicationContext(),
								"Tag can not be empty", Toast.LENGTH_SHORT)
								.show();
					} else {
						dialog.dismiss();
						Typeface typeface;
						// Relies on fontTypePosition having been set by the spinner's selection
						// callback; the initial -1 is not a valid index.
						if (fonts[fontTypePosition].equals("Hero"))
							typeface = Typeface
									.createFromAsset(getAssets(),
											fonts[fontTypePosition] + ".otf");
						else
							typeface = Typeface.createFromAsset(getAssets(),
									fonts[fontTypePosition] + ".ttf");
						addBubble(edt_tag.getText().toString(), colorCode,
								typeface);
					}
				}
			});
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// show dialog
			dialog.show();
			break;
		case R.id.img_select_crown:
			// Same flow as stickers, but the crown asset list is sent and isStickerView is false,
			// so onResume indexes crownImages.
			position = -1;
			isStickerView = false;
			frameIntent.putExtra("array", crownImages);
			startActivity(frameIntent);
			break;
		case R.id.linear_crop:
			// Crops the file at imagePath; the result arrives in onActivityResult under
			// CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
			CropImage.activity(Uri.parse("file://" + imagePath))
					.setGuidelines(CropImageView.Guidelines.ON).start(this);
			break;
		case R.id.linear_flip:
			Resources r = getResources();
			// Opening the flip panel always hides the brightness panel, so at most one of the two
			// shows.
			linear_increase_brightness.setVisibility(View.GONE);
			brightnessVisible = false;
			if (linear_orientation.getVisibility() == View.GONE)
				linear_orientation.setVisibility(View.VISIBLE);
			else
				linear_orientation.setVisibility(View.GONE);

			// Converts dp to pixels; at density 2.0, 20dp gives 40 pixels and originalMargin's
			// 83dp gives 166 pixels for the crown frame's bottom margin.
			int px_20 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20,
					r.getDisplayMetrics());
			int px = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, originalMargin,
					r.getDisplayMetrics());
			view_sepearator.setVisibility(View.GONE);
			((FrameLayout.LayoutParams) frame_flower_crown
					.getLayoutParams()).setMargins(px_20, 0, 0, px);
			break;
		case R.id.linear_brightness:
			linear_orientation.setVisibility(View.GONE);
			Resources r1 = getResources();

			// These margins are set first and then set again by whichever branch below runs.
			int px_201 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 20, r1.getDisplayMetrics());
			int px1 = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, originalMargin,
					r1.getDisplayMetrics());
			((FrameLayout.LayoutParams) frame_flower_crown.getLayoutParams())
					.setMargins(px_201, 0, 0, px1);

			// brightnessVisible tracks the panel state, so each click toggles it.
			if (brightnessVisible) {
				int pxHidden = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, originalMargin,
						r1.getDisplayMetrics());
				((FrameLayout.LayoutParams) frame_flower_crown
						.getLayoutParams()).setMargins(px_201, 0, 0, pxHidden);
				linear_increase_brightness.setVisibility(View.GONE);
				view_sepearator.setVisibility(View.GONE);
				brightnessVisible = false;
			} else {
				// While the slider shows, the bottom margin grows by 50dp: at density 2.0, (50 +
				// 83) dp gives 266 pixels instead of 166.
				int pxShown = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50 + originalMargin,
						r1.getDisplayMetrics());
				((FrameLayout.LayoutParams) frame_flower_crown
						.getLayoutParams()).setMargins(px_201, 0, 0, pxShown);
				linear_increase_brightness.setVisibility(View.VISIBLE);
				view_sepearator.setVisibility(View.VISIBLE);
				brightnessVisible = true;
			}

			break;

		case R.id.linear_choose_from_camera:

			// The dialog field still refers to the photo-source dialog, since it is the one on
			// screen when this row is tapped.
			dialog.dismiss();

			// From API 23 camera access is asked for at run time; the request result goes to
			// onRequestPermissionsResult with code 100.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
					requestPermissions(new String[] { Manifest.permission.CAMERA }, 100);
				else
					pickPhotoFromCamera();

			}

			else
				pickPhotoFromCamera();

			break;
		case R.id.linear_choose_from_gallery:

			dialog.dismiss();

			// Storage read permission uses code 101, and the grant leads to pickPhotoFromGallery.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

				if (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

					ActivityCompat
							.requestPermissions(
									this,
									new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 101);

				}else
					pickPhotoFromGallery();

			}else
				pickPhotoFromGallery();

			break;
		}
	}

	/**
	 * Each colour row is R' = contrast * R + brightness, and likewise for G and B, with alpha
	 * passed through unchanged. With contrast 0.5 and brightness 1, a channel of 200 becomes 0.5 *
	 * 200 + 1 = 101; with contrast 1.5 it becomes 301, which the colour filter clamps to 255.
	 */
	public Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast,
			float brightness) {
		ColorMatrix cm = new ColorMatrix(new float[] { contrast, 0, 0, 0,
				brightness, 0, contrast, 0, 0, brightness, 0, 0, contrast, 0,
				brightness, 0, 0, 0, 1, 0 });

		// RGB_565 has no alpha channel, so any transparency in bmp is lost in the result.
		Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
				Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(ret);

		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(cm));
		canvas.drawBitmap(bmp, 0, 0, paint);

		return ret;
	}

	// default crown margin
	private int originalMargin = 83;

	/**
	 * Puts the screen back to its rest layout: crown frame margins at 20dp left and originalMargin
	 * bottom, both panels and the separator gone, and brightnessVisible false.
	 */
	private void hideFlipAndBrightnessView() {
		Resources r = getResources();
		int px_20 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				originalMargin, r.getDisplayMetrics());
		((FrameLayout.LayoutParams) frame_flower_crown.getLayoutParams())
				.setMargins(px_20, 0, 0, px);
		linear_orientation.setVisibility(View.GONE);
		linear_increase_brightness.setVisibility(View.GONE);
		brightnessVisible = false;
		view_sepearator.setVisibility(View.GONE);
	}

	/**
	 * Holds stickers and text bubbles together in the order they were added; the onTop callbacks
	 * move an entry to the end.
	 */
	private ArrayList<View> mViews;
	/**
	 * The sticker now in edit mode; text bubbles are tracked separately in mCurrentEditTextView.
	 */
	private StickerView mCurrentView;

	/**
	 * The view is added at once and gets its bitmap only when the asset load finishes; the
	 * listener wires delete, edit switching and reordering to mViews and the container.
	 */
	private void addStickerView() {
		final StickerView stickerView = new StickerView(this);
		if (isStickerView) {
			ImageLoader.getInstance().loadImage(
					"assets://" + stickerImages[position],
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							stickerView.setBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} else {
			ImageLoader.getInstance().loadImage(
					"assets://" + crownImages[position],
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							stickerView.setBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}

		stickerView.setOperationListener(new StickerView.OperationListener() {

			@Override
			public void onDeleteClick() {
				// Removes the sticker from both the list and the container, so the two stay in
				// step.
				mViews.remove(stickerView);
				frame_sticker_container.removeView(stickerView);
			}

			@Override
			public void onEdit(StickerView stickerView) {

				// mCurrentView is not null here, because setCurrentEdit ran when this sticker was
				// added.
				mCurrentView.setInEdit(false);
				mCurrentView = stickerView;
				mCurrentView.setInEdit(true);
			}

			@Override
			public void onTop(StickerView stickerView) {
				// An entry already last stays where it is; otherwise it is moved to the end of
				// mViews.
				int position = mViews.indexOf(stickerView);
				if (position == mViews.size() - 1) {
					return;
				}
				StickerView stickerTemp = (StickerView) mViews.remove(position);
				mViews.add(mViews.size(), stickerTemp);
			}
		});

		// The sticker covers the whole container.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frame_sticker_container.addView(stickerView, lp);
		mViews.add(stickerView);
		setCurrentEdit(stickerView);
	}

	/**
	 * Clears edit mode only on the previous sticker; a text bubble that is in edit mode keeps that
	 * state.
	 */
	private void setCurrentEdit(StickerView stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);

		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}

	/**
	 * Edit mode is cleared on the current sticker and text first, then the view is drawn into an
	 * ARGB_8888 bitmap of its current size, which is handed to SaveImage.
	 */
	public void getBitmapFromView(View view) {

		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		if (mCurrentEditTextView != null)
			mCurrentEditTextView.setInEdit(false);

		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		// With no background, the canvas is filled white, so areas the views leave uncovered are
		// saved white.
		if (bgDrawable != null) {
			bgDrawable.draw(canvas);
		} else {
			canvas.drawColor(Color.WHITE);
		}
		view.draw(canvas);

		SaveImage(returnedBitmap);
	}

	private void SaveImage(Bitmap finalBitmap) {

		String root = Environment.getExternalStorageDirectory().toString();
		// Files go into the "Christmas Cap Creation" folder under the external storage root;
		// mkdirs creates it when missing.
		File myDir = new File(root + "/Christmas Cap Creation");
		myDir.mkdirs();
		Random generator = new Random();
		int n = 10000;
		// n starts from 0 to 9999; while that name is taken, the next number is tried, so no
		// earlier save is replaced.
		n = generator.nextInt(n);
		// fname briefly holds only the file name, then the absolute path once a free name is
		// found.
		fname = "Image-" + n + ".jpg";
		File file = new File(myDir, fname);
		while (file.exists())
			file = new File(myDir, "Image-" + ++n + ".jpg");
		fname = file.getAbsolutePath();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90; the bitmap's alpha does not survive this format.
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();

			// Cleared before FrameShareActivity opens, so returning here adds no sticker.
			position = -1;

			Intent intent = new Intent(EditImage.this, FrameShareActivity.class);
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ////////////// change brightness

	int progress = 100;

	// make a new image - old image / progress
	class ChangeBrightness extends AsyncTask<Integer, Void, Bitmap> {
		/**
		 * Always starts from originalBrightness rather than the shown bitmap, so slider changes do
		 * not build on each other; progress 100 gives contrast 1.0, and 50 gives 0.5.
		 */
		@Override
		protected Bitmap doInBackground(Integer... params) {
			return changeBitmapContrastBrightness(originalBrightness,
					progress / 100f, 1f);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// Whichever task finishes last decides what img_editing shows.
			img_editing.setImageBitmap(bitmap);
		}
	}

	/**
	 * Puts the slider and the stored progress back at 100 (contrast 1.0), so a newly loaded
	 * picture starts unadjusted.
	 */
	private void resetBrightness() {
		increase_brightness.setProgress(100);
		progress = 100;
	}

	// ////////////// change brightness

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles three results: crop, whose error code shows a toast; camera; and gallery. Each
		// success resets brightness and reloads both img_editing and originalBrightness.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
			CropImage.ActivityResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				Uri resultUri = result.getUri();
				resetBrightness();

				// getPath also stores the cropped file's path in imagePath, so a later crop starts
				// from the cropped picture.
				ImageLoader.getInstance().loadImage("file://" + getPath(resultUri),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								originalBrightness = loadedImage;
								img_editing.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});

			} else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
				Exception error = result.getError();
				Toast.makeText(getApplicationContext(), "Crop failed: " + error.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}

		if ((requestCode == PICK_CAMERA) && resultCode == RESULT_OK) {
			// The camera wrote to capturePath, which now becomes the picture being edited.
			imagePath = capturePath;
			resetBrightness();
			ImageLoader.getInstance().loadImage("file://" + imagePath,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							originalBrightness = loadedImage;
							img_editing.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}

		else if ((requestCode == PICK_GALLERY) && resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();
			// The return value is unused; this call is made for its side effect of setting
			// imagePath, which the load below reads.
			getPath(selectedImage);
			resetBrightness();
			ImageLoader.getInstance().loadImage("file://" + imagePath,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							originalBrightness = loadedImage;
							img_editing.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

		}

	}

	/**
	 * Looks up the file path of a content URI from the media DATA column and stores it in
	 * imagePath as well as returning it. When the resolver returns no cursor, the URI's own path
	 * is used; for a null URI it returns null and leaves imagePath unchanged.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		if (uri != null) {
			Cursor cursor = getContentResolver().query(uri, projection, null,
					null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

				// Only the first row is read.
				cursor.moveToFirst();
				imagePath = cursor.getString(column_index);
				cursor.close();
				return imagePath;
			} else {
				// no content provider row, use the uri path directly
				imagePath = uri.getPath();
				return imagePath;
			}
		}
		return null;
	}

	/**
	 * The text bubble now in edit mode, separate from mCurrentView.
	 */
	private BubbleTextView mCurrentEditTextView;

	/**
	 * Builds a BubbleTextView showing s in the given colour and font, backed by a blank
	 * transparent bitmap sized from the measured text, then adds it to the container and makes it
	 * the current text.
	 */
	private void addBubble(final String s, final int textColor,
			final Typeface typeface) {
		final BubbleTextView bubbleTextView = new BubbleTextView(
				EditImage.this, -1, 0);
		// The size is measured with a plain TextView's paint, which uses the default font and
		// size, not the chosen typeface.
		final TextView txt = new TextView(EditImage.this);
		txt.setText(s);
		String text = txt.getText().toString();
		final Rect bounds = new Rect();
		final Paint textPaint = txt.getPaint();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		int height = bounds.height();
		int width = bounds.width();
		int w = 0;
		// Under 50 pixels wide the bitmap is 300 wide; any wider text gets width + 450, so a width
		// of 120 gives 570. The branches after the second are never reached.
		if (width < 50) {
			w = 300;

		} else if (width >= 50) {
			w = width + 450;
		} else if (width >= 100) {
			w = width + 400;
		} else if (width >= 150) {
			w = width + 500;
		} else if (width >= 200) {
			w = width + 600;
		} else if (width >= 250) {
			w = width + 700;
		} else if (width >= 300) {
			w = width + 750;
		}
		bubbleTextView.setTextTypeface(typeface);
		bubbleTextView.setTextColor(textColor);
		bubbleTextView.setText(s);
		// The height is the text height plus 70; a 40-pixel text gives 110.
		Bitmap image = Bitmap.createBitmap(w, height + 70, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.TRANSPARENT);
		bubbleTextView.setImageBitmap(image);

		bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {

			@Override
			public void onDeleteClick() {
				mViews.remove(bubbleTextView);
				frame_sticker_container.removeView(bubbleTextView);
			}

			@Override
			public void onEdit(BubbleTextView b) {

				// Editing a bubble clears the current sticker's edit mode too, unlike the
				// sticker's own onEdit.
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}
				mCurrentEditTextView.setInEdit(false);
				mCurrentEditTextView = b;
				mCurrentEditTextView.setInEdit(true);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(final BubbleTextView b) {
				// Opens the same tag layout as for adding, filled with the bubble's text and the
				// last confirmed colorCode, and applies changes to b only on OK.
				dialog = new Dialog(EditImage.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.tags_layout);
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int dialog_width = metrics.widthPixels;
				dialog.getWindow().setLayout((6 * dialog_width) / 7, LayoutParams.WRAP_CONTENT);
				TextView txt_add_snap_tag = (TextView) dialog.findViewById(R.id.txt_add_snap_tag);
				txt_add_snap_tag.setTypeface(robotoMedium);
				TextView txt_font_type = (TextView) dialog .findViewById(R.id.txt_font_type);
				txt_font_type.setTypeface(robotoRegular);
				TextView txt_font_color = (TextView) dialog .findViewById(R.id.txt_font_color);
				txt_font_color.setTypeface(robotoRegular);
				final TextView btn_ok = (TextView) dialog.findViewById(R.id.btn_ok);
				btn_ok.setTypeface(robotoMedium);
				TextView btn_cancel = (TextView) dialog .findViewById(R.id.btn_cancel);
				btn_cancel.setTypeface(robotoMedium);
				final EditText edt_tag = (EditText) dialog.findViewById(R.id.edt_tag);
				edt_tag.setTypeface(robotoRegular);
				edt_tag.setText(b.getmStr());
				edt_tag.setTextColor(colorCode);
				final Button btn_change_text_color = (Button) dialog .findViewById(R.id.btn_change_text_color);
				final Spinner spinner_change_font_style = (Spinner) dialog .findViewById(R.id.spinner_change_font_style);
				final String[] fonts = getResources().getStringArray(R.array.fontList);
				FontStyleAdapter fontStyleAdapter = new FontStyleAdapter(fonts, EditImage.this);
				spinner_change_font_style.setAdapter(fontStyleAdapter);
				ImageView img_show_fonts = (ImageView) dialog .findViewById(R.id.img_show_fonts);
				Drawable d = getResources().getDrawable( R.drawable.btn_font_color_shape);
				d.setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					btn_change_text_color.setBackgroundDrawable(d);
				else
					btn_change_text_color.setBackground(d);

				img_show_fonts.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						spinner_change_font_style.performClick();
					}
				});
				spinner_change_font_style
						.setOnItemSelectedListener(new OnItemSelectedListener() {
							int count = 0;

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								fontTypePosition = position;

								if (count >= 1) {
									Typeface typeface;
									if (fonts[position].equals("Hero"))
										typeface = Typeface.createFromAsset(
												getAssets(), fonts[position]
														+ ".otf");
									else
										typeface = Typeface.createFromAsset(
												getAssets(), fonts[position]
														+ ".ttf");
									edt_tag.setTypeface(typeface);
								}
								count++;
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
				// Picks made in this dialog go into tempColorCode; colorCode changes only when OK
				// is pressed.
				tempColorCode = colorCode;
				btn_change_text_color.setOnClickListener(new OnClickListener() {
					@SuppressWarnings("deprecation")
					public void onClick(View v) {
						colorPickerDialog = new ColorPickerDialog(
								EditImage.this,
								Color.BLUE,
								new ColorPickerDialog.OnColorSelectedListener() {

									@Override
									public void onColorSelected(int color) {
										tempColorCode = color;
										edt_tag.setTextColor(color);
										Drawable d = getResources().getDrawable(
												R.drawable.btn_font_color_shape);
										d.setColorFilter(color,
												PorterDuff.Mode.SRC_ATOP);
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
											btn_change_text_color
													.setBackgroundDrawable(d);
										else
											btn_change_text_color
													.setBackground(d);
									}

									@Override
									public void onColorNotSelected() {

									}
								}, 5);
						colorPickerDialog.show();
					}
				});
				btn_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (edt_tag.getText().toString() == null
								|| edt_tag.getText().toString().length() <= 0) {
							Toast.makeText(getApplicationContext(),
									"Tag can not be empty", Toast.LENGTH_SHORT)
									.show();
						} else {

							// The confirmed colour becomes the default for later edit dialogs as
							// well.
							if (tempColorCode != colorCode)
								colorCode = tempColorCode;
							b.setTextColor(colorCode);
							b.setText(edt_tag.getText().toString());
							Typeface typeface;
							// As in the add dialog, fontTypePosition comes from this dialog's
							// spinner callback, so the font shown in the spinner is applied.
							if (fonts[fontTypePosition].equals("Hero"))
								typeface = Typeface
										.createFromAsset(getAssets(),
												fonts[fontTypePosition] + ".otf");
							else
								typeface = Typeface
										.createFromAsset(getAssets(),
												fonts[fontTypePosition] + ".ttf");
							b.setTextTypeface(typeface);
							dialog.dismiss();
						}
					}
				});
				btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			@Override
			public void onTop(BubbleTextView bubbleTextView) {
				// Same reordering as for stickers; the cast holds because the removed entry is
				// this bubble.
				int position = mViews.indexOf(bubbleTextView);
				if (position == mViews.size() - 1) {
					return;
				}
				BubbleTextView stickerTemp = (BubbleTextView) mViews
						.remove(position);
				mViews.add(mViews.size(), stickerTemp);
			}
		});

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		frame_sticker_container.addView(bubbleTextView, lp);
		mViews.add(bubbleTextView);
		setCurrentEdit(bubbleTextView);
	}

	/**
	 * Clears edit mode only on the previous text bubble; stickers are left as they are.
	 */
	private void setCurrentEdit(BubbleTextView bubbleTextView) {
		if (mCurrentEditTextView != null) {
			mCurrentEditTextView.setInEdit(false);

		}
		mCurrentEditTextView = bubbleTextView;
		mCurrentEditTextView.setInEdit(true);
	}

	/**
	 * type 0 mirrors top to bottom and 1 mirrors left to right. Any other value leaves the matrix
	 * as identity and just copies src. originalBrightness is mirrored the same way, so later
	 * brightness changes start from the flipped, unadjusted picture. The returned copy is a mutable
	 * ARGB_8888 bitmap separate from originalBrightness.
	 */
	public static Bitmap flipImage(Bitmap src, int type) {
		Matrix matrix = new Matrix();
		if (type == 0) {
			// flipped vertical
			matrix.preScale(1.0f, -1.0f);
		} else if (type == 1) {
			// flipped horizontal
			matrix.preScale(-1.0f, 1.0f);
		}

		// mirror the Bitmap
		originalBrightness = Bitmap.createBitmap(originalBrightness, 0, 0,
				originalBrightness.getWidth(), originalBrightness.getHeight(), matrix, true);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), matrix, true).copy(Bitmap.Config.ARGB_8888, true);
	}

}
