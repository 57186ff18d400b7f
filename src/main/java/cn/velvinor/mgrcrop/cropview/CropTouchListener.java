/*
 * Turns touches on the crop image into changes to the CropView's crop rectangle, reading and
 * writing its package fields directly. On down it records the touch point and hit-tests which
 * edges were grabbed, as bit flags (top 1, bottom 2, left 16, right 32; corners are sums such as
 * 17). On move or up it applies the delta since the last event to those edges, or shifts the whole
 * rectangle when no edge was hit. It then calls updateHandles, which clamps the rectangle and
 * relays out the overlay.
 */
package cn.velvinor.mgrcrop.cropview;

import android.view.MotionEvent;
import android.view.View;

class CropTouchListener implements View.OnTouchListener {
  
  CropTouchListener(CropView cropView) {
    this.cropView = cropView;
  }
  final CropView cropView;
  

  /**
   * Moves the top edge with the bottom fixed, then clamps the height to minHeight..maxHeight; e.g.
   * bottom 300, top 100, drag +200 gives top 300, height 0 < 40, so top becomes 260.
   */
  private void dragTop(int y) {
    cropView.cropRect.top += (y - cropView.touchDownY);
    if (cropView.cropRect.bottom - cropView.cropRect.top < cropView.minHeight) {
      cropView.cropRect.top = cropView.cropRect.bottom - cropView.minHeight;
    }
    else if (cropView.cropRect.bottom - cropView.cropRect.top > cropView.maxHeight) {
      cropView.cropRect.top = cropView.cropRect.bottom - cropView.maxHeight;
    }
  }

  /**
   * Same as dragTop, but moves the bottom edge while the top stays fixed.
   */
  private void dragBottom(int y) {
    cropView.cropRect.bottom += (y - cropView.touchDownY);
    if (cropView.cropRect.bottom - cropView.cropRect.top < cropView.minHeight) {
      cropView.cropRect.bottom = cropView.cropRect.top + cropView.minHeight;
    }
    else if (cropView.cropRect.bottom - cropView.cropRect.top > cropView.maxHeight) {
      cropView.cropRect.bottom = cropView.cropRect.top + cropView.maxHeight;
    }
  }

  /**
   * Moves the left edge with the right fixed and clamps the width to minWidth..maxWidth.
   */
  private void dragLeft(int x) {
    cropView.cropRect.left += (x - cropView.touchDownX);
    if (cropView.cropRect.right - cropView.cropRect.left < cropView.minWidth) {
      cropView.cropRect.left = cropView.cropRect.right - cropView.minWidth;
    }
    else if (cropView.cropRect.right - cropView.cropRect.left > cropView.maxWidth) {
      cropView.cropRect.left = cropView.cropRect.right - cropView.maxWidth;
    }
  }

  /**
   * Moves the right edge with the left fixed and clamps the width to minWidth..maxWidth.
   */
  private void dragRight(int x) {
    cropView.cropRect.right += (x - cropView.touchDownX);
    if (cropView.cropRect.right - cropView.cropRect.left < cropView.minWidth) {
      cropView.cropRect.right = cropView.cropRect.left + cropView.minWidth;
    }
    else if (cropView.cropRect.right - cropView.cropRect.left > cropView.maxWidth) {
      cropView.cropRect.right = cropView.cropRect.left + cropView.maxWidth;
    }
  }

  /**
   * Shifts the rectangle without resizing it, cutting the delta short at the image bounds; e.g.
   * right 500, maxRight 520, dx 50 becomes dx 20.
   */
  private void moveCrop(int x, int y) {
    int dx = x - cropView.touchDownX;
    int dy = y - cropView.touchDownY;
    if (cropView.cropRect.right + dx > cropView.maxRight) {
      dx = cropView.maxRight - cropView.cropRect.right;
    } else if (cropView.cropRect.left + dx < cropView.minLeft) {
      dx = cropView.minLeft - cropView.cropRect.left;
    }
    if (cropView.cropRect.bottom + dy > cropView.maxBottom) {
      dy = cropView.maxBottom - cropView.cropRect.bottom;
    } else if (cropView.cropRect.top + dy < cropView.minTop) {
      dy = cropView.minTop - cropView.cropRect.top;
    }
    cropView.cropRect.left += dx;
    cropView.cropRect.right += dx;
    cropView.cropRect.top += dy;
    cropView.cropRect.bottom += dy;
  }

  // 1 top, 2 bottom, 16 left, 32 right
  public boolean onTouch(View view, MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();

    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      cropView.touchDownX = x;
      cropView.touchDownY = y;
      // A hit mode of 0 means no edge was near, so later moves shift the whole rectangle.
      cropView.hitMode = cropView.hitTest(cropView.cropRect, x, y);
      break;
    case MotionEvent.ACTION_MOVE:
    case MotionEvent.ACTION_UP:
      switch (cropView.hitMode) {
      case 16:
        dragLeft(x);
        break;
      case 32:
        dragRight(x);
        break;
      case 1:
        dragTop(y);
        break;
      case 2:
        dragBottom(y);
        break;
      case 17:
        dragTop(y);
        dragLeft(x);
        break;
      case 33:
        dragTop(y);
        dragRight(x);
        break;
      case 18:
        dragBottom(y);
        dragLeft(x);
        break;
      case 34:
        dragBottom(y);
        dragRight(x);
        break;
      default:
        moveCrop(x, y);
        break;
      }
      // Clamps cropRect to the image area and repositions the border, shades and handles.
      cropView.updateHandles(cropView.cropRect);
      break;
    }
    // Saves the point after every event, so each move applies only the delta since the previous
    // event.
    cropView.touchDownX=x;
    cropView.touchDownY=y;
    // Consumes every event, so the view keeps receiving the move and up events after the down.
    return true;
  }
  
}
