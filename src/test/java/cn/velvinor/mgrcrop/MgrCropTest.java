package cn.velvinor.mgrcrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.velvinor.mgrcrop.album.CropAlbumActivity;
import cn.velvinor.scan.FakeMediaIndex;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import com.velvinor.reader.book706741.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MgrCropTest {
	private final String out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar/a.jpg").getPath();

	/** The caller starts the avatar crop; MgrCrop opens the camera for out + ".temp". */
	private MgrCrop startFromCamera(Activity caller) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outWidth = 120;
		opts.outHeight = 120;
		Robolectric.setupContentProvider(FakeMediaIndex.class, "media");
		assertTrue(MgrCrop.startCrop(caller, 7, out, opts));
		Intent start = shadowOf(caller).getNextStartedActivity();
		MgrCrop crop = Robolectric.buildActivity(MgrCrop.class, start).create().get();
		Intent camera = shadowOf(crop).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(out + ".temp", ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		return crop;
	}

	@Test
	public void aCameraShotIsCroppedToASquareAvatar() throws Exception {
		MgrCrop crop = startFromCamera(Robolectric.buildActivity(Activity.class).create().get());
		FileOutputStream shot = new FileOutputStream(out + ".temp");
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
		shot.close();
		shadowOf(crop).receiveResult(shadowOf(crop).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		Intent cropScreen = shadowOf(crop).getNextStartedActivity();
		assertEquals(out + ".temp", cropScreen.getStringExtra("from"));
		CropAlbumActivity album = Robolectric.buildActivity(CropAlbumActivity.class, cropScreen).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		album.findViewById(R.id.button_1).performClick();
		for (int i = 0; i < 500 && !album.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertEquals(out, shadowOf(album).getResultIntent().getStringExtra("output"));
		BitmapFactory.Options saved = new BitmapFactory.Options();
		saved.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(out, saved);
		assertTrue(saved.outHeight > 150);
		assertTrue(Math.abs(saved.outWidth - saved.outHeight) <= 2);
	}

	@Test
	public void aCancelledOrEmptyShotCancelsTheCrop() {
		MgrCrop crop = startFromCamera(Robolectric.buildActivity(Activity.class).create().get());
		Intent camera = shadowOf(crop).peekNextStartedActivityForResult().intent;
		// The platform makes the file when it hands a file URI to the camera; a camera that saves no shot leaves none.
		new File(out + ".temp").delete();
		shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
	}

	/** The screen turns while the camera is open: the crop screen is made again and the shot comes back to it. */
	@Test
	public void aShotTakenWhileTheScreenTurnsIsStillCropped() throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outWidth = 120;
		opts.outHeight = 120;
		Robolectric.setupContentProvider(FakeMediaIndex.class, "media");
		Activity caller = Robolectric.buildActivity(Activity.class).create().get();
		assertTrue(MgrCrop.startCrop(caller, 7, out, opts));
		ActivityController<MgrCrop> c = Robolectric.buildActivity(MgrCrop.class, shadowOf(caller).getNextStartedActivity()).setup();
		Intent camera = shadowOf(c.get()).getNextStartedActivity();
		FileOutputStream shot = new FileOutputStream(out + ".temp");
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
		shot.close();
		c.recreate();
		shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropScreen = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(out + ".temp", cropScreen.getStringExtra("from"));
		BitmapFactory.Options kept = new BitmapFactory.Options();
		kept.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(out + ".temp", kept);
		assertEquals(400, kept.outWidth);
	}

	/** An image picked from the gallery that the media index has no row for cancels the crop. */
	@Test
	public void aPickedImageTheMediaIndexDoesNotListCancelsTheCrop() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Robolectric.setupContentProvider(FakeMediaIndex.class, "media");
		Activity caller = Robolectric.buildActivity(Activity.class).create().get();
		assertTrue(MgrCrop.startCropForMember(caller, 7, out, new BitmapFactory.Options(), false));
		MgrCrop crop = Robolectric.buildActivity(MgrCrop.class, shadowOf(caller).getNextStartedActivity()).create().get();
		Intent pick = shadowOf(crop).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
	}
}
