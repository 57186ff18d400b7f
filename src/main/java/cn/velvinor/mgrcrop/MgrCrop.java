/*
 * Drives a multi-step image crop as its own activity. The static start methods store the crop
 * options and a mode in static fields, then start this activity for a result with fromPath and
 * outPath extras. onCreate picks the first step by mode: the camera (0), a gallery pick or the
 * in-app album (1), or a crop of an existing file (2). onActivityResult chains the steps: a photo
 * or picked image goes to CropAlbumActivity for cropping, and the crop result ends the activity.
 * Any non-OK step result cancels the whole flow. A start method must run before the activity is
 * created, because onCreate reads the mode from static state.
 */
package cn.velvinor.mgrcrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.FragmentActivity;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.mgrcrop.album.CropAlbumActivity;
import cn.velvinor.service.iydsys.DeviceInfo;

import java.io.File;

/****
 * crop action
 *  启动： startCrop（）
 */

public class MgrCrop extends IydBaseActivity {

	/**
	 * Static, so the value set by launch is still there when the new activity instance reads it in
	 * onCreate.
	 */
	private static int mode = -1;
	private static String fromPath = null;
	private static String outPath = null;
	/**
	 * Its outWidth and outHeight are passed to the crop screen as both the aspect ratio and the
	 * output size; when null, no size extras are sent.
	 */
	private static Options cropOptions = null;

	/**
	 * Returns false and starts nothing when ctx is not an Activity, since only an activity can
	 * receive the result.
	 */
	private static boolean launch(Context ctx, int reqCode, int mode,
			String fromPat, String outPth, boolean isMemberCenter) {
		boolean ret = true;
		MgrCrop.mode = mode;

		Intent intent = new Intent();
		intent.putExtra("fromPath", fromPat);
		intent.putExtra("outPath", outPth);
		intent.putExtra("isMember", isMemberCenter);
		intent.setClass(ctx, MgrCrop.class);

		if (ctx instanceof FragmentActivity) {

			((FragmentActivity) ctx).startActivityForResult(intent, reqCode);

		} else if (ctx instanceof Activity) {

			((Activity) ctx).startActivityForResult(intent, reqCode);

		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * Camera flow: the photo goes to outPath plus ".temp" (for example "/c/a.jpg" gives
	 * "/c/a.jpg.temp") and the crop is written to outPath; a null path means a timestamped jpg in
	 * the cover cache.
	 */
	public static boolean startCrop(Context ctx, int reqCode, String path,
			Options opts) {
		cropOptions = opts;
		String outPth = (path != null) ? (path) : newTempPath();
		String tmpPath = outPth + ".temp";
		return launch(ctx, reqCode, 0, tmpPath, outPth, false);
	}

	/**
	 * No fromPath is passed because the source comes from the gallery or the album; isMemberCenter
	 * travels as the "isMember" extra.
	 */
	public static boolean startCropForMember(Context ctx, int reqCode,
			String path, Options opts,boolean isMemberCenter) {
		cropOptions = opts;
		String outPth = (path != null) ? (path) : newTempPath();
		return launch(ctx, reqCode, 1, null, outPth, isMemberCenter);
	}

	public static boolean startCropDefault(Context ctx, int reqCode,
			String path, Options opts) {
		return startCropForMember(ctx, reqCode, path, opts, false);
	}

	/**
	 * Returns the launching intent, so the caller gets its fromPath, outPath and isMember extras
	 * back along with the code.
	 */
	private void finishWithResult(int resultCode) {
		Intent intent = getIntent();
		setResult(resultCode, intent);
		finish();
	}

	private static final int REQ_CODE_TAKE_PHOTO = 103;

	/**
	 * Deletes any old file and creates the folder, so the camera writes its capture to exactly
	 * this file URI.
	 */
	private void launchCamera(String outPath) {
		File file = new File(outPath);
		if (file.exists()) {
			file.delete();
		}
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQ_CODE_TAKE_PHOTO);
	}

	/**
	 * Uses the system gallery when the available size meets kbox; if starting the pick throws, for
	 * example when no app handles it, the in-app album is used instead.
	 */
	private void cropOrPick(String outPath) {
		File file = new File(outPath);
		File parent = file.getParentFile();
		if ((parent != null) && !parent.exists()) {
			parent.mkdirs();
		}
		final long kbox = 60L;
		if (DeviceInfo.getAvailableSize(this) >= kbox) {
			try {
				pickFromGallery();
			} catch (Exception e) {
				launchCropAlbum(outPath);
			}

		} else {
			launchCropAlbum(outPath);
		}
	}

	private void launchCropAlbum(String outPath) {
		Intent intent = new Intent(this, CropAlbumActivity.class);
		if (cropOptions != null) {
			intent.putExtra("aspectX", cropOptions.outWidth);
			intent.putExtra("aspectY", cropOptions.outHeight);
			intent.putExtra("outputX", cropOptions.outWidth);
			intent.putExtra("outputY", cropOptions.outHeight);
		}
		intent.putExtra("output", outPath);
		startActivityForResult(intent, REQ_CODE_CROP_ALBUM);
	}

	private final static int REQ_CODE_CROP_ALBUM = 102;

	/**
	 * Cancels the flow when there is no source file, for example when a gallery row has no file
	 * path or the camera wrote nothing.
	 */
	private void startCropActivity(String fromPath, String outPath) {
		if ((fromPath == null) || !(new File(fromPath)).exists()) {
			finishWithResult(RESULT_CANCELED);
			return;
		}
		File file = new File(outPath);
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		// Unlike launchCropAlbum, this sends "crop" and "from", so the album screen crops the
		// given file instead of letting the user choose one.
		Intent intent = new Intent(this, CropAlbumActivity.class);
		if (cropOptions != null) {
			intent.putExtra("aspectX", cropOptions.outWidth);
			intent.putExtra("aspectY", cropOptions.outHeight);
			intent.putExtra("outputX", cropOptions.outWidth);
			intent.putExtra("outputY", cropOptions.outHeight);
		}
		intent.putExtra("crop", "true");
		intent.putExtra("from", fromPath);
		intent.putExtra("output", outPath);
		startActivityForResult(intent, REQ_CODE_CROP_ALBUM);
	}

	private static String newTempPath() {
		return BookManager.coverCacheDir + System.currentTimeMillis() + ".jpg";
	}

	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQ_CODE_PICK_ALBUM);
	}

	private final static int REQ_CODE_PICK_ALBUM = 104;

	/**
	 * A non-OK result from any step cancels the flow. The crop step finishes with OK, the result
	 * being at outPath; a pick or a photo is passed on to the crop step.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (RESULT_OK != resultCode) {
			finishWithResult(RESULT_CANCELED);
			return;
		}

		switch (requestCode) {
		case REQ_CODE_CROP_ALBUM:
			try {
				finishWithResult(RESULT_OK);
			} catch (Exception e) {
				finishWithResult(RESULT_CANCELED);
				e.printStackTrace();
			}
			break;

		case REQ_CODE_PICK_ALBUM:
			String picPath = null;
			// Resolves the picked content URI to a file path through the Media.DATA column, since
			// the crop step needs a file path.
			Uri uri = data.getData();
			Cursor cursor = managedQuery(uri, new String[] { Media.DATA }, null,
					null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndex(Media.DATA);
				// Uses the first row only; a missing column or empty cursor leaves picPath null.
				if (column_index >= 0 && cursor.moveToFirst()) {
					picPath = cursor.getString(column_index);
				}
			}
			startCropActivity(picPath, outPath);
			break;

		case REQ_CODE_TAKE_PHOTO:
			// The camera wrote to fromPath, which is the ".temp" file chosen in startCrop.
			startCropActivity(fromPath, outPath);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Overwrites the static paths from this launch's extras, so steps later in the flow
			// use the current request's files.
			fromPath = extras.getString("fromPath");
			outPath = extras.getString("outPath");
		}
		// Runs on the first create only; a recreated activity waits for the pending step's result.
		if (savedInstanceState != null) {
			return;
		}
		// Mode comes from the static field set by launch, not from the intent extras.
		switch (MgrCrop.mode) {
		case 0:
			launchCamera(fromPath);
			break;

		case 1:
			cropOrPick(outPath);
			break;

		case 2:
			startCropActivity(fromPath, outPath);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
