/*
 * Keeps reader brightness on a 10–100 scale, applies it to the activity window and persists it in
 * ReadingJoyApp.sysInfo. A flag records that a value has been saved. The brightness fragment and
 * its listeners read and write brightness only through these static methods.
 */
package cn.velvinor.webreader.menu;

import android.app.Activity;
import android.view.WindowManager;

import cn.velvinor.app.ReadingJoyApp;

public class Brightness {

    /**
     * Lowest allowed brightness, and also the offset between seek bar progress and brightness.
     */
    public static float minBrightness = 10;

    public static void saveLightValue(float lightValue) {
        ReadingJoyApp.sysInfo.putFloat("Reader_LightValue", lightValue);
    }

    public static void setBrightness(float brightness, Activity activity) {
        // Clamps to [minBrightness, 100]: 5 becomes 10 and 120 becomes 100.
        if (brightness < minBrightness) {
            brightness = minBrightness;
        } else if (brightness > 100) {
            brightness = 100;
        }
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Window brightness is a fraction, so 40 becomes 0.4.
            lp.screenBrightness = brightness / 100;
            activity.getWindow().setAttributes(lp);
        }

        // The clamped value is saved and flagged even when activity is null.
        saveLightValue(brightness);
        markLightValueSaved();
    }

    public static int getBrightness(Activity activity) {
        int brightness;
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Truncates, so a window value of 0.456 reads as 45. A negative window value, such as
            // the platform default of -1 for following the system, reads as 50.
            brightness = (int) (lp.screenBrightness * 100);
            if (brightness < 0) {
                brightness = 50;
            }
        } else {
            brightness = 50;
        }
        return brightness;
    }

    public static boolean hasSavedBrightness() {
        return ReadingJoyApp.sysInfo.getBoolean("Reader_isLightValue", false);
    }

    public static void markLightValueSaved() {
        ReadingJoyApp.sysInfo.putBoolean("Reader_isLightValue", true);
    }

    public static float getSavedLightValue() {
        // Falls back to 20 when nothing was saved.
        return ReadingJoyApp.sysInfo.getFloat("Reader_LightValue", minBrightness * 2);
    }
}
