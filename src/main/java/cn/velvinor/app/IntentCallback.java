/*
 * Callback contract for code that receives an Intent to handle.
 */
package cn.velvinor.app;

import android.content.Intent;

public abstract interface IntentCallback {
	public void handleIntent(Intent intent);
}
