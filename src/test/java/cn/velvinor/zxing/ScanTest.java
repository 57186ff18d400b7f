package cn.velvinor.zxing;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.velvinor.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velvinor.reader.book706741.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** A preview frame (Y plane) holding a QR code of text, dark modules 0, light 255. */
	private static byte[] qrFrame(String text, int size) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		byte[] y = new byte[size * size * 3 / 2];
		for (int j = 0; j < size; j++)
			for (int i = 0; i < size; i++)
				y[j * size + i] = (byte) (m.get(i, j) ? 0 : 255);
		return y;
	}

	private MipcaActivityCapture scanFrame(byte[] frame) throws Exception {
		// the beep's asset descriptor can't be closed on this JVM without --add-opens java.io: ring silent
		((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// the system reports the preview surface to the callbacks onResume registered
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(preview.getHolder());
		java.lang.reflect.Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.get());
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(200, 200);
		camera.setParameters(p);
		shadowOf(camera).invokePreviewCallback(frame);
		for (int i = 0; i < 250 && shadowOf(capture).peekNextStartedActivity() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		}
		return capture;
	}

	@Test
	public void aScannedIsbnOpensTheBookSearch() throws Exception {
		MipcaActivityCapture capture = scanFrame(qrFrame("9787020002207", 200));
		Intent next = shadowOf(capture).peekNextStartedActivity();
		assertEquals(MipcaResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9787020002207", next.getStringExtra("isbn"));
		assertEquals(-1, shadowOf(capture).getResultCode());
		assertEquals("9787020002207", shadowOf(capture).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void aScannedSmsWhoseTextHoldsAColonOpensMessagingWithAllTheText() throws Exception {
		MipcaActivityCapture capture = scanFrame(qrFrame("SMSTO:10086:see you at 10:30", 200));
		Intent sms = shadowOf(capture).peekNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("see you at 10:30", sms.getStringExtra("sms_body"));
	}

	@Test
	public void telAndSmsCodesOpenTheDialerAndMessagingWeChatALinkPopup() throws Exception {
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class).create().get();
		ScanResultHandler handler = new ScanResultHandler(capture);
		handler.handleResult("TEL:12345");
		Intent dial = shadowOf(capture).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12345", dial.getDataString());
		handler.handleResult("SMSTO:10086:hi");
		Intent sms = shadowOf(capture).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("hi", sms.getStringExtra("sms_body"));
		handler.handleResult("tel:123");
		assertNull(shadowOf(capture).getNextStartedActivity());
		handler.handleResult("http://weixin.qq.com/r/abc");
		assertNull(shadowOf(capture).getNextStartedActivity());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}
}
