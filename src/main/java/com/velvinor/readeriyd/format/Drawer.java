/*
 * Single contract for painting content onto a supplied Canvas.
 */
package com.velvinor.readeriyd.format;

import android.graphics.Canvas;

public interface Drawer {
  void drawContent(Canvas canvas);
}
