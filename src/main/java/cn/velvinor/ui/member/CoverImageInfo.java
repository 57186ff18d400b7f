/*
 * Pairs a loaded cover drawable with the ImageView it belongs in.
 */
package cn.velvinor.ui.member;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CoverImageInfo {
	public Drawable drawable;
	public ImageView imageView;
}
