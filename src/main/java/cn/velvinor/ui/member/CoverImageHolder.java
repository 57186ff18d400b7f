/*
 * Pairs a drawable with the view it should be shown in, so AdapterHandler can apply it.
 */
package cn.velvinor.ui.member;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

class CoverImageHolder
{
    public Drawable drawable;
    public ImageView coverView;
}
