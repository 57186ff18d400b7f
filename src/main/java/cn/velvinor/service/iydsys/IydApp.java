package cn.velvinor.service.iydsys;

import android.app.Application;

/**
 * Base Application: keeps the running instance and the app-wide preference store.
 */
public class IydApp extends Application {
	public static IydApp instance;
	public static PrefsWrapper prefsWrapper;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		prefsWrapper = new PrefsWrapper(this);
	}
}
