/*
 * Holds the crop state for an image shown in a FrameLayout and lays out its overlay views. setup
 * decodes a downsampled bitmap and fits it into the view with its aspect ratio kept. It records
 * the image bounds (minLeft..maxRight, minTop..maxBottom), builds the first crop rectangle,
 * optionally at a requested aspect, and attaches a CropTouchListener. The listener then uses
 * hitTest and updateHandles as the user drags. saveCrop maps the rectangle back to bitmap pixels
 * and writes a JPEG, so it needs setup to have succeeded first.
 */
package cn.velvinor.mgrcrop.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropView {

	/**
	 * Minimum sizes are in raw pixels; setup replaces the maximums with the fitted image size.
	 */
	int minWidth = 40, minHeight = 40;
	int maxWidth = 40, maxHeight = 40;
	/**
	 * Bounds of the displayed image inside the view; the crop rectangle is clamped to them.
	 */
	int minLeft = 0, minTop = 0, maxRight, maxBottom;

	// 对齐最小间距，当两个点的位置小于这个距离时，即对齐点
	int snapDistanceSq = 50 * 50;
	// 拖动点的宽度
	int handleSize = 12;
	String path = "";
	// 当前原始图片
	Bitmap sourceBitmap = null;
	ImageView imageView;
	View cropBorder;
	View shadeTop, shadeBottom, shadeLeft, shadeRight;
	View handleTop, handleBottom, handleLeft, handleRight;
	float density = 1.0f;

	// 保存时候的实际大小
	int outputWidth = -1, outputHeight = -1;
	// 以横或竖为准来显示的话，可求出缩放的比例
	float scale;
	int viewWidth, viewHeight;

	/**
	 * The snap distance is kept squared (20dp, e.g. 40px at density 2 gives 1600), so hit tests
	 * compare squared distances without a square root.
	 */
	public CropView(Context context) {
		density = context.getResources().getDisplayMetrics().density;

		snapDistanceSq = toPixels(20);
		snapDistanceSq = snapDistanceSq * snapDistanceSq;
		handleSize = toPixels(6);
	}

	int touchDownX, touchDownY;

	/**
	 * Distinct bits, so one vertical and one horizontal flag can combine, e.g. top | left = 17.
	 */
	final int flagTop = 1;
	final int flagBottom = 2;
	final int flagLeft = 16;
	final int flagRight = 32;
	final int flagNone = 0;

	int hitMode = 0;

	/**
	 * Stays null until setup succeeds; the listener and saveCrop rely on it.
	 */
	Rect cropRect = null;

	/**
	 * 测试当前x,y离哪框最近，如果正好是在这个容差范的内，则选中当前的坐标,
	 */
	int hitTest(Rect cropRect, int x, int y) {
		// Copies the rect. Each axis gets at most one flag, the nearer edge when both are within
		// snap distance. E.g. rect (100,100,300,300), snap 1600, touch (105,110): top distance 100
		// and left distance 25 give 17.
		cropRect = new Rect(cropRect);
		int edge = flagNone;

		int l, r, y1, y2;
		y1 = crossAxisDistance(x, y, cropRect.top, cropRect.left, cropRect.right);
		y2 = crossAxisDistance(x, y, cropRect.bottom, cropRect.left,
				cropRect.right);

		if (y1 < snapDistanceSq && y2 < snapDistanceSq) {
			if (y1 < y2) {
				edge |= flagTop;
			} else {
				edge |= flagBottom;
			}
		} else if (y1 < snapDistanceSq) {
			edge |= flagTop;
		} else if (y2 < snapDistanceSq) {
			edge |= flagBottom;
		}

		l = axisDistance(x, y, cropRect.left, cropRect.top, cropRect.bottom);
		r = axisDistance(x, y, cropRect.right, cropRect.top, cropRect.bottom);

		if (l < snapDistanceSq && r < snapDistanceSq) {
			if (l < r)
				edge |= flagLeft;
			else
				edge |= flagRight;
		} else if (l < snapDistanceSq) {
			edge |= flagLeft;
		} else if (r < snapDistanceSq) {
			edge |= flagRight;
		}

		return edge;
	}

	/**
	 * Squared distance from (x,y) to the horizontal segment at height cx running from x = top to x
	 * = bottom; past either end it measures to that end point.
	 */
	private int crossAxisDistance(int x, int y, int cx, int top, int bottom) {
		int dist = Integer.MAX_VALUE;
		if ((x >= top) && (x <= bottom)) {
			dist = (y - cx) * (y - cx);
		} else if (x < top) {
			dist = squaredDistance(x, y, top, cx);
		} else if (x > bottom) {
			dist = squaredDistance(x, y, bottom, cx);
		}
		return dist;
	}

	/**
	 * Squared distance from (x,y) to the vertical segment at x = cy running from y = left to y =
	 * right; past either end it measures to that end point.
	 */
	private int axisDistance(int x, int y, int cy, int left, int right) {
		int dist = Integer.MAX_VALUE;
		if ((y >= left) && (y <= right)) {
			dist = (x - cy) * (x - cy);
		} else if (y < left) {
			dist = squaredDistance(x, y, cy, left);
		} else if (y > right) {
			dist = squaredDistance(x, y, cy, right);
		}
		return dist;
	}

	private int squaredDistance(int x, int y, int cx, int cy) {
		return (x - cx) * (x - cx) + (y - cy) * (y - cy);
	}

	final void updateHandles(Rect rect) {
		// Clamps the caller's rect in place, so the listener's cropRect itself stays within the
		// image bounds.
		clampRect(rect);
		rect = new Rect(rect);

		placeBox(cropBorder, rect.left, rect.right, rect.top, rect.bottom);

		// The four shades cover everything outside the rectangle, leaving a one-pixel gap on each
		// side of it.
		placeBox(shadeTop, 0, viewWidth, 0, rect.top - 1);
		placeBox(shadeBottom, 0, viewWidth, rect.bottom + 1, viewHeight);

		placeBox(shadeLeft, 0, rect.left - 1, rect.top, rect.bottom);
		placeBox(shadeRight, rect.right + 1, viewWidth, rect.top, rect.bottom);

		// Handles are centred on the midpoints of the edges.
		placeHandle(handleTop, (rect.left + rect.right) / 2, rect.top);
		placeHandle(handleBottom, (rect.left + rect.right) / 2, rect.bottom);
		placeHandle(handleLeft, rect.left, (rect.top + rect.bottom) / 2);
		placeHandle(handleRight, rect.right, (rect.top + rect.bottom) / 2);
	}

	/**
	 * Clamps each edge to the image bounds without keeping the width or height.
	 */
	private void clampRect(Rect rect) {
		if (rect.right > maxRight)
			rect.right = maxRight;
		if (rect.left < minLeft)
			rect.left = minLeft;
		if (rect.top < minTop)
			rect.top = minTop;
		if (rect.bottom > maxBottom)
			rect.bottom = maxBottom;
	}

	/**
	 * Takes inclusive coordinates, so x1 0 and x2 99 give a width of 100.
	 */
	private void placeBox(View view, int x1, int x2, int y1, int y2) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(x2 - x1 + 1,
				y2 - y1 + 1);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.leftMargin = x1;
		lp.topMargin = y1;
		view.setLayoutParams(lp);
	}

	private void placeHandle(View view, int x, int y) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(handleSize,
				handleSize);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		// Offsets by half the size, so the handle is centred on (x,y).
		lp.leftMargin = x - handleSize / 2;
		lp.topMargin = y - handleSize / 2;
		view.setLayoutParams(lp);
	}

	public void saveBitmap(Bitmap bitmap, String path) throws IOException {
		if (bitmap == null)
			return;
		// A null bitmap returns quietly and writes no file.
		File file = new File(path);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// JPEG at quality 80; an unwritable path is logged and passed on to the caller as an
			// exception.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 初始化，如果有参考宽，则以参考宽为准，如果没有，默认全图不变，否则框成原图
	 * @param view
     * @param path
     * @param extra
     *            aspectX,aspectY ratio for viewSize, must given both or none
     *            outputX, outputY output file size
	 */
	public boolean setup(View view, String path, Bundle extra) {
		boolean valid = true;
		try {
			int aspectX = -1, aspectY = -1;
			if (extra != null) {
				// Bundle.getInt gives 0 for missing keys, so absent aspect extras fail the > 0
				// tests below and the full image area is used.
				aspectX = extra.getInt("aspectX");
				aspectY = extra.getInt("aspectY");
				outputWidth = extra.getInt("outputX");
				outputHeight = extra.getInt("outputY");
			}

			Rect viewRect = new Rect();
			// The view must already be laid out, otherwise its width and height come out as zero.
			view.getHitRect(viewRect);
			viewWidth = viewRect.right - viewRect.left;
			viewHeight = viewRect.bottom - viewRect.top;

			imageView = (ImageView) view.findViewById(R.id.cropImage);
			cropBorder = view.findViewById(R.id.cropBorder);
			shadeTop = view.findViewById(R.id.shadeTop);
			shadeBottom = view.findViewById(R.id.shadeBottom);
			shadeLeft = view.findViewById(R.id.shadeLeft);
			shadeRight = view.findViewById(R.id.shadeRight);
			handleTop = view.findViewById(R.id.handleTop);
			handleBottom = view.findViewById(R.id.handleBottom);
			handleLeft = view.findViewById(R.id.handleLeft);
			handleRight = view.findViewById(R.id.handleRight);

			Bitmap decoded = decodeSampled(path);
			if (decoded == null) {
				return false;
			}
			sourceBitmap = decoded;
			imageView.setImageBitmap(sourceBitmap);
			maxRight = maxWidth = viewWidth;
			maxBottom = maxHeight = viewHeight;
			// Compares the aspect ratios by cross-multiplying. E.g. a 800x400 bitmap in a 400x600
			// view gives 480000 > 160000, so maxHeight = 200, minTop = 200 and maxBottom = 400.
			if ((sourceBitmap.getWidth() * viewHeight) > (sourceBitmap
					.getHeight() * viewWidth)) {
				// 按横的为准缩小 横的缩小比例为
				maxHeight = viewWidth * sourceBitmap.getHeight()
						/ sourceBitmap.getWidth();
				minTop = (viewHeight - maxHeight) >> 1;
				maxBottom = viewHeight - minTop;
			} else {
				// 按竖的为准缩小 竖的缩小比例为
				maxWidth = viewHeight * sourceBitmap.getWidth()
						/ sourceBitmap.getHeight();
				minLeft = (viewWidth - maxWidth) >> 1;
				maxRight = viewWidth - minLeft;
			}

			// limit the aspect ratio
			if (aspectX > 0 && aspectY > 0) {
				float fitViewRatio;
				// Scales the ratio to the largest box that fits the image area. E.g. aspect 3:4 in
				// 400x200: 600 > 1600 is false, so the ratio is 200/4 = 50, giving 150x200; the
				// int compound assignment truncates.
				if (maxHeight * aspectX > maxWidth * aspectY) {
					fitViewRatio = (float) maxWidth / aspectX;
				} else {
					fitViewRatio = (float) maxHeight / aspectY;
				}
				aspectY *= fitViewRatio;
				aspectX *= fitViewRatio;
			}

			if (aspectX > 0 && aspectY > 0) {
				// Centres the box: (400 - 150) >> 1 = 125 is trimmed from each side, which leaves
				// a width of 150.
				int xOffset = ((maxWidth - aspectX) >> 1);
				int yOffset = ((maxHeight - aspectY) >> 1);
				cropRect = new Rect(minLeft + xOffset, minTop + yOffset,
						maxRight - xOffset, maxBottom - yOffset);
			} else {
				cropRect = new Rect(minLeft, minTop, maxRight, maxBottom);
			}
			updateHandles(cropRect);

			imageView.setOnTouchListener(new CropTouchListener(this));

		} catch (Exception ex) {
			ex.printStackTrace();
			valid = false;
		}

		return valid;
	}

	/**
	 * 保存剪切好的文件
	 */
	public boolean saveCrop(String outPath) {
		if (sourceBitmap == null) {
			return false;
		}
		// Display-to-bitmap scale; height and width agree apart from rounding because the fit kept
		// the aspect ratio. E.g. 400 tall shown at 200 gives 0.5, so a 50px offset maps to 100px.
		scale = (float) maxHeight / sourceBitmap.getHeight();
		int left = (int) ((cropRect.left - minLeft) / scale);
		int top = (int) ((cropRect.top - minTop) / scale);
		int width = (int) ((cropRect.right - cropRect.left) / scale);
		int height = (int) ((cropRect.bottom - cropRect.top) / scale);

		// all kinds of checks
		if ((left + width) > sourceBitmap.getWidth()) {
			width = sourceBitmap.getWidth() - left;
		}
		if ((top + height) > sourceBitmap.getHeight()) {
			height = sourceBitmap.getHeight() - top;
		}
		if (left < 0 || top < 0 || width < 0 || height < 0) {
			return false;
		}
		try {
			// Crops the decoded, possibly downsampled bitmap, so the output pixel size follows
			// that resolution.
			Bitmap save = Bitmap.createBitmap(sourceBitmap, left, top, width,
					height);

			saveBitmap(save, outPath);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}



	public Bitmap decodeSampled(String file) {
		// Reads only the bounds first, then decodes for real with a power-of-two sample size.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		opts.inJustDecodeBounds = false;
		int e = 1;
		int dis = (opts.outWidth>opts.outHeight) ? (opts.outWidth) : (opts.outHeight);
		// Halves while half the longer side is still at least 400; e.g. 3000 goes to 1500 and then
		// 750, giving a sample size of 4. An unreadable file leaves the loop unrun and the decode
		// returns null.
		while ((dis/2) >= 400) {
			dis = dis / 2;
			e *= 2;
		}
		if (e > 1)
			opts.inSampleSize = e;
		return BitmapFactory.decodeFile(file, opts);

	}

	public int toPixels(float dp) {
		// Rounds to the nearest pixel, e.g. 6dp at density 1.75 gives 10.5 + 0.5, which is 11.
		return (int) (density * dp + 0.5f);
	}

}
