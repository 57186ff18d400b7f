package cn.velvinor.zxing;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.velvinor.R;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.zxing.camera.CameraManager;
import cn.velvinor.zxing.capture.CaptureActivityHandler;
import cn.velvinor.zxing.capture.InactivityTimer;
import cn.velvinor.zxing.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * This activity opens the camera and draws a viewfinder to help the user
 * place the barcode correctly.
 */
public class MipcaActivityCapture extends IydBaseActivity implements
		Callback {

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;

	private FrameLayout backButtonLayout;

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final OnCompletionListener beepListener = new RewindOnCompletionListener(
			this);

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.activity_capture);
		// Must run before CameraManager.get() is used in onResume and initCamera.
		CameraManager.init(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		backButtonLayout = (FrameLayout) findViewById(R.id.back_button_framelayout);
		StateListDrawable drawable = createButtonDrawable();
		backButtonLayout.setBackgroundDrawable(drawable);
		backButtonLayout.setOnClickListener(new FinishOnClickListener(this));
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Push buffers are needed for camera preview on older Android versions; newer versions
			// ignore this setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Both stay null and are passed to CaptureActivityHandler when it is created.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent and vibrate modes suppress it.
		playBeep = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		// The player is built only once, so repeated resumes reuse it.
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is nulled so that initCamera builds a fresh one after the camera is
		// reopened.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice when onResume has already done it.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onResume wait for surfaceCreated instead of using a dead surface.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            The captured bitmap
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = rawResult.getText();
		// Empty text only shows a toast; no result is set and no handling or statistics happen.
		if (resultString.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			// The text travels under the "result" extra.
			this.setResult(RESULT_OK, resultIntent);

			ScanResultHandler scanResultHandler = new ScanResultHandler(this);
			scanResultHandler.handleResult(resultString);
		}
	}

	/**
	 * Repeats the onResume steps so scanning can resume after a result without a lifecycle change.
	 */
	public void restartScanner() {
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore surfaceCreated() won't be called, so init the camera
			// here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		playBeep = audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		initBeepSound();
		vibrate = true;
	}

	/**
	 * Same release steps as onPause, for use while the activity stays in front.
	 */
	public void stopScanning() {
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeCamera();
	}

	/**
	 * Initialize the camera.
	 * 
	 * @param surfaceHolder
	 *            The surface object which the camera will draw preview frames
	 *            into.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera cannot be opened, no handler is created, so no decoding happens and no
		// message is shown.
		try {
			CameraManager.get().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			// the camera could not be opened
			return;
		}
		// Only one handler exists at a time; it is cleared in onPause and stopScanning.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	/**
	 * StateListDrawable uses the first matching state, so the empty catch-all set must stay last.
	 * Pressed, focused, disabled and selected all show the pressed image.
	 */
	private StateListDrawable createButtonDrawable() {
		StateListDrawable drawable = new StateListDrawable();

		Resources resources = getResources();
		Drawable defaultBackgroundDrawable = resources
				.getDrawable(R.drawable.btn_back_normal);
		Drawable pressBackgroundDrawable = resources
				.getDrawable(R.drawable.btn_back_press);
		Drawable grayBackgroundDrawable = resources
				.getDrawable(R.drawable.btn_back_press);

		drawable.addState(new int[] { android.R.attr.state_pressed },
				pressBackgroundDrawable);
		drawable.addState(new int[] { android.R.attr.state_focused },
				grayBackgroundDrawable);
		drawable.addState(new int[] { -android.R.attr.state_enabled },
				grayBackgroundDrawable);
		drawable.addState(new int[] { android.R.attr.state_selected },
				grayBackgroundDrawable);
		drawable.addState(new int[] {}, defaultBackgroundDrawable);

		return drawable;
	}

	/** 对声音进行设置 */
	private void initBeepSound() {
		// If setup fails, mediaPlayer is left null and playBeepAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays at one tenth of the music stream volume.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * 播放声音并震动
	 */
	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms.
			vibrator.vibrate(200L);
		}
	}

}
