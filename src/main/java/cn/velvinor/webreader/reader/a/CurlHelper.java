/*
 * Draws an animated page curl for the reader view by turning one touch point into fold geometry
 * and painting two page bitmaps through it. init reads the view size from the ReaderView2 and
 * picks portrait or landscape sizing. The first setTouchPoint of a gesture (render false while
 * needsInit is set) runs calcDirection to choose the folded corner. Each call then limits the
 * point to that corner's allowed band and stores it in mX/mY. drawPage feeds mX/mY into
 * calcPoints, which rebuilds the paths used for clipping and shading, and touch_up clears the
 * direction so the next gesture classifies again.
 */
package cn.velvinor.webreader.reader.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;

import cn.velvinor.webreader.reader.ReaderLog;
import cn.velvinor.webreader.reader.ReaderView2;

/**
 * Curl Page implementation.<br>
 */
public class CurlHelper {

	/**
	 * Spine corner and shadow outlines, built by init only in landscape; being static, every
	 * instance shares them and the latest init wins.
	 */
	private static Path cornerPathTop;
	private static Path cornerPathBottom;
	private static Path shadowPathLeft;
	private static Path shadowPathRight;

	public static boolean landscape;

	private static float width;

	private static float cornerWidth = 50;
	private static float cornerCurve = 5;

	private static LinearGradient gradient = null;
	private static Paint paint = new Paint();

	private Path foldPath;
	private Path backPath;
	private Path shadowPath;

	private float foldSize;
	private float foldOffset;

	private Paint shadowPaint;
	private Paint pagePaint;

	private Path clipPath;

	public boolean backward;

	/** Angle to rotate the back bitmap with. */
	private float mAngle;

	private float baseSize;

	private float height;

	/** Current position finger. */
	public float mX;
	public float mY;

	private final float TOUCH_TOLERANCE = 1;

	/**
	 * Each array is an [x, y] point that calcPoints recomputes on every frame; most are replaced
	 * by new arrays rather than written in place.
	 */
	private float[] foldCenter = new float[2];
	private float[] curveTop = new float[2];
	private float[] bottomCorner = new float[2];
	private float[] controlTop = new float[2];
	private float[] controlBottom = new float[2];
	private float[] curveEndTop = new float[2];
	private float[] curveEndBottom = new float[2];
	private float[] controlTopCurve = new float[2];
	private float[] controlBottomCurve = new float[2];
	private float[] midCurveTop = new float[2];
	private float[] midCurveBottom = new float[2];
	private float[] edgeTop = new float[2];
	private float[] edgeBottom = new float[2];
	private float[] gradientStartTop = new float[2];
	private float[] gradientStart = new float[2];
	private float[] gradientEndBottom = new float[2];
	private float[] gradientEnd = new float[2];

	/**
	 * Set by calcDirection: end is the corner being folded and start the diagonally opposite
	 * corner, e.g. direction 0 gives end (width, height) and start (0, 0).
	 */
	private float endX = 0;
	private float endY = 0;
	private float startX = 0;
	private float startY = 0;

	private Line foldLine = null;
	private Line foldLineMid = null;
	private Line leftEdgeLineTop = null;
	private Line leftEdgeLineBottom = null;

	private Line stepLineTop = null;
	private Line stepLineBottom = null;

	private Line sideLineTop = null;
	private Line sideLineBottom = null;

	private Line rightEdgeLineTop = null;
	private Line rightEdgeLineBottom = null;

	/** Lines limiting how far the touch point may travel near the page corners. */
	private Line rightLimitLower = null;
	private Line rightLimitUpper = null;
	private Line leftLimitLower = null;
	private Line leftLimitUpper = null;

	private Line leftEdgeLineLower = null;
	private Line leftEdgeLineUpper = null;

	private Line rightEdgeLineLower = null;
	private Line rightEdgeLineUpper = null;

	private LinearGradient shader = null;

	private double foldLength = 0.1;

	private boolean needsInit = true;
	/**
	 * -1 means no gesture; calcDirection sets 0 (bottom-right), 1 (top-right), 2 (bottom-left) or
	 * 3 (top-left) by the end corner it chooses.
	 */
	private int direction = -1;

	private boolean autoTurn = false;

	/**
	 * Spacing of the curl bands along the fold, recomputed by calcPoints; foldStepDouble is always
	 * twice foldStep.
	 */
	private double foldStep = 0;
	private double foldStepDouble = 0;

	private Bitmap backBitmap = null;

	public boolean flipped = false;

	private Matrix matrix = new Matrix();
	private Paint bitmapPaint = new Paint();

	private ReaderView2 reader;

	public CurlHelper(ReaderView2 readerView) {
		super();
		reader = readerView;
		this.init();
	}

	/**
	 * Mirrors the bitmap about its centre, rotates it by the fold angle and moves it to the touch
	 * point. Portrait 0/1 flip horizontally, portrait 2/3 vertically, landscape 2/3 both ways,
	 * landscape 0/1 not at all; with direction -1 the matrix stays identity.
	 */
	private void drawBackBitmap(Canvas canvas, Bitmap bitmap,
			float left, float top, float angle) {

		matrix.reset();

		switch (direction) {
		case 0:
		case 1:
			if (!landscape)
				matrix.postScale(-1.0f, 1.0f, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);
			break;
		case 2:
		case 3:
			if (!landscape)
				matrix.postScale(1.0f, -1.0f, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);
			else
				matrix.postScale(-1.0f, -1.0f, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);

			break;
		default:
			break;
		}

		// Directions 0 and 3 pivot about the bitmap's bottom-left corner and shift up by its
		// height so that corner meets (left, top); 1 and 2 turn a further -90 degrees about the
		// origin.
		switch (direction) {
		case 0:
		case 3:
			matrix.postRotate(angle, 0, bitmap.getHeight());
			matrix.postTranslate(left, -bitmap.getHeight() + top);
			break;
		case 1:
		case 2:
			matrix.postRotate(angle - 90, 0, 0);
			matrix.postTranslate(left, top);
			break;
		default:
			break;
		}

		// Portrait draws at alpha 255 / 5 = 51, so the back shows faintly over the fill colour
		// that drawPage lays down first.
		if (landscape)
			bitmapPaint.setAlpha(255);
		else
			bitmapPaint.setAlpha(255 / 5);

		canvas.drawBitmap(bitmap, matrix, bitmapPaint);

	}

	/**
	 * Called with the touch point (dX, dX2) and the top curve point (dY, dY2), so atan2 gets the x
	 * difference first and the y difference second, measuring from the vertical. A curve point
	 * straight below the touch gives atan2(0, positive) = 0, so directions 0/3 return 90 and 1/2
	 * return 180; direction -1 returns 0.
	 */
	private float calcAngle(float dX, float dX2, float dY, float dY2) {
		double angle = 0;

		switch (direction) {
		case 0:
		case 3:
			angle = 90
					- Math.atan2(dY - dX, dY2 - dX2) * 180
					/ Math.PI;
			break;
		case 1:
		case 2:
			angle = 180
					- Math.atan2(dY - dX, dY2 - dX2) * 180
					/ Math.PI;
			break;
		default:
			break;
		}

		return (float) angle;
	}

	/**
	 * Needs calcDirection to have set the start and end corners and init to have created the
	 * paths; it rebuilds every point and all four paths from one touch point.
	 */
	private void calcPoints(float touchX, float touchY) {

		// Midpoint between touch and end corner; the other branches are the same midpoint
		// simplified where endX or endY is 0, e.g. direction 1 has endY 0, so touchY + (0 -
		// touchY) / 2 = touchY / 2.
		if (direction == 0)
			foldCenter = new float[] { touchX + (endX - touchX) / 2,
					touchY + (endY - touchY) / 2 };
		else if (direction == 1)
			foldCenter = new float[] { touchX + (endX - touchX) / 2,
					touchY / 2 };
		else if (direction == 2)
			foldCenter = new float[] { touchX / 2,
					touchY + (endY - touchY) / 2 };
		else if (direction == 3)
			foldCenter = new float[] { touchX / 2, touchY / 2 };

		foldLine = new Line(touchX, touchY, endX, endY);
		foldLineMid = foldLine.perpendicular(foldCenter[0], foldCenter[1]);

		// Where foldLineMid meets the end corner's horizontal edge (y = endY) and its vertical
		// edge (x = endX).
		curveTop = new float[] { foldLineMid.xOfY(endY), endY };
		bottomCorner = new float[] { endX, foldLineMid.yOfX(endX) };

		// Portrait direction 0 on a 1000 x 1600 page: touch (600, 1400) gives centre (800, 1500),
		// foldLength = sqrt(200² + 100²) ≈ 223.6 and foldStep ≈ 74.5.
		foldLength = Line.distance(foldCenter[0], foldCenter[1], endX, endY);

		// In landscape, a touch on the same half as the end corner uses a third of foldLength; a
		// touch on the other half uses a third of the distance left to the spine at width / 2.
		if (landscape) {
			if (direction == 0 || direction == 1) {
				if (touchX > width / 2)
					foldStep = foldLength / 3;
				else
					foldStep = (width / 2 - foldLength) / 3;
			} else {
				if (touchX > width / 2)
					foldStep = (width / 2 - foldLength) / 3;
				else
					foldStep = foldLength / 3;
			}

		} else {
			foldStep = foldLength / 3;
		}

		foldStepDouble = foldStep * 2;

		sideLineTop = new Line(touchX, touchY, curveTop[0], curveTop[1]);
		sideLineBottom = new Line(touchX, touchY, bottomCorner[0],
				bottomCorner[1]);

		// Copies of foldLineMid offset by one and two steps; bottom corners 0 and 2 pass false and
		// top corners 1 and 3 pass true as the side flag.
		if (direction == 0 || direction == 2) {
			stepLineTop = foldLineMid.parallel(foldStep, false);
			stepLineBottom = foldLineMid.parallel(foldStepDouble, false);
			rightEdgeLineBottom = sideLineBottom.parallel(foldStep / 3, false);
		} else if (direction == 1 || direction == 3) {
			stepLineTop = foldLineMid.parallel(foldStep, true);
			stepLineBottom = foldLineMid.parallel(foldStepDouble, true);
			rightEdgeLineBottom = sideLineBottom.parallel(foldStep / 3, true);
		}

		// The side flag follows the sign of sideLineTop.slope, reversed between right corners (0,
		// 1) and left corners (2, 3).
		if (direction == 0 || direction == 1)
			rightEdgeLineTop = sideLineTop.parallel(foldStep / 3,
					sideLineTop.slope > 0);
		else if (direction == 2 || direction == 3)
			rightEdgeLineTop = sideLineTop.parallel(foldStep / 3,
					sideLineTop.slope < 0);

		// Lines with foldLine's slope through curveTop and bottomCorner; where they cross
		// stepLineTop gives controlTop and controlBottom.
		leftEdgeLineTop = new Line(foldLine.slope, curveTop[0], curveTop[1]);
		leftEdgeLineBottom = new Line(foldLine.slope, bottomCorner[0],
				bottomCorner[1]);

		mAngle = calcAngle(touchX, touchY, curveTop[0], curveTop[1]);

		controlTop = Line.intersection(leftEdgeLineTop, stepLineTop);
		controlBottom = Line.intersection(leftEdgeLineBottom, stepLineTop);

		// The curl ends where stepLineBottom meets the two edges of the end corner.
		curveEndTop = new float[] { stepLineBottom.xOfY(endY), endY };
		curveEndBottom = new float[] { endX, stepLineBottom.yOfX(endX) };

		// In landscape the fold must not cross the book spine
		if (landscape) {
			if (direction == 0) {
				if (curveEndTop[0] < width / 2) {
					curveEndTop[0] = width / 2;
					curveEndTop[1] = height;
				}

				if (controlTop[0] < width / 2) {
					controlTop[0] = width / 2;
					controlTop[1] = height - 2;
				}
			} else if (direction == 1) {
				if (curveEndTop[0] < width / 2) {
					curveEndTop[0] = width / 2;
					curveEndTop[1] = 0;
				}

				if (controlTop[0] < width / 2) {
					controlTop[0] = width / 2;
					controlTop[1] = 2;
				}
			} else if (direction == 2) {

				if (curveEndTop[0] > width / 2) {
					curveEndTop[0] = width / 2;
					curveEndTop[1] = height;
				}

				if (controlTop[0] > width / 2) {
					controlTop[0] = width / 2;
					controlTop[1] = height - 2;
				}

			} else if (direction == 3) {
				if (curveEndTop[0] > width / 2) {
					curveEndTop[0] = width / 2;
					curveEndTop[1] = 0;
				}

				if (controlTop[0] > width / 2) {
					controlTop[0] = width / 2;
					controlTop[1] = 2;
				}
			}
		}

		// Where stepLineTop meets the edges; these serve as quad control points between the curl
		// ends and controlTop/controlBottom.
		controlTopCurve = new float[] { stepLineTop.xOfY(endY), endY };
		controlBottomCurve = new float[] { endX, stepLineTop.yOfX(endX) };

		// The side lines run from the touch point to the fold ends; crossing them with the step
		// lines gives the flap's curve control and end points.
		midCurveTop = Line.intersection(sideLineTop, stepLineTop);
		midCurveBottom = Line.intersection(sideLineBottom, stepLineTop);

		edgeTop = Line.intersection(sideLineTop, stepLineBottom);
		edgeBottom = Line.intersection(sideLineBottom, stepLineBottom);

		gradientStartTop = Line.intersection(leftEdgeLineTop, stepLineBottom);

		gradientEndBottom = Line.intersection(sideLineBottom,
				rightEdgeLineTop);
		gradientEnd = Line.intersection(sideLineTop, rightEdgeLineBottom);
		gradientStart = Line.intersection(rightEdgeLineTop, rightEdgeLineBottom);

		// All four paths are cleared first, so each frame's geometry fully replaces the last.
		foldPath.reset();
		clipPath.reset();
		backPath.reset();
		shadowPath.reset();

		// Outline of the front page still lying flat: start corner, along the edges to the curl,
		// over both curves via the touch point, back to the far edge; drawPage clips the front
		// bitmap to it.
		foldPath.moveTo(startX, startY);
		foldPath.lineTo(startX, endY);
		foldPath.lineTo(curveEndTop[0], curveEndTop[1]);

		foldPath.quadTo(controlTopCurve[0], controlTopCurve[1],
				controlTop[0], controlTop[1]);
		foldPath.quadTo(midCurveTop[0], midCurveTop[1], edgeTop[0], edgeTop[1]);
		foldPath.lineTo(touchX, touchY);
		foldPath.lineTo(edgeBottom[0], edgeBottom[1]);
		foldPath.quadTo(midCurveBottom[0], midCurveBottom[1], controlBottom[0],
				controlBottom[1]);
		foldPath.quadTo(controlBottomCurve[0], controlBottomCurve[1],
				curveEndBottom[0], curveEndBottom[1]);
		foldPath.lineTo(endX, startY);
		foldPath.close();

		// The turned-over flap between the touch point and the two curves; drawPage fills it with
		// the page colour and the mirrored back.
		clipPath.moveTo(touchX, touchY);
		clipPath.lineTo(edgeTop[0], edgeTop[1]);
		clipPath.quadTo(midCurveTop[0], midCurveTop[1], controlTop[0],
				controlTop[1]);
		clipPath.lineTo(controlBottom[0], controlBottom[1]);
		clipPath.quadTo(midCurveBottom[0], midCurveBottom[1], edgeBottom[0],
				edgeBottom[1]);
		clipPath.close();

		// backPath and shadowPath are the regions beside the upper and lower curl, each shaded by
		// its own gradient in drawPage.
		backPath.moveTo(gradientStart[0], gradientStart[1]);
		backPath.lineTo(touchX, touchY);
		backPath.lineTo(edgeTop[0], edgeTop[1]);
		backPath.quadTo(midCurveTop[0], midCurveTop[1], controlTop[0],
				controlTop[1]);
		backPath.quadTo(controlTopCurve[0], controlTopCurve[1],
				curveEndTop[0], curveEndTop[1]);
		backPath.close();

		shadowPath.moveTo(gradientStart[0], gradientStart[1]);
		shadowPath.lineTo(touchX, touchY);
		shadowPath.lineTo(edgeBottom[0], edgeBottom[1]);
		shadowPath.quadTo(midCurveBottom[0], midCurveBottom[1], controlBottom[0],
				controlBottom[1]);
		shadowPath.quadTo(controlBottomCurve[0], controlBottomCurve[1],
				curveEndBottom[0], curveEndBottom[1]);
		shadowPath.close();

	}

	/**
	 * x and x2 are the touch; x3 and x4 are the drag position calcDirection compares against
	 * (touch_move passes -1 for both). render true skips the direction choice.
	 */
	public void setTouchPoint(final float x, final float x2, final float x3,
			final float x4, boolean render) {

		// Landscape limits use 0.51 of foldSize; every portrait branch below overrides it to 1.
		float ratio = 0.51f;

		float touchY = x2;
		float touchX = x;

		// Keeps y in 1..height-1 and x inside (-width, 2 * width), nudging exact 0 and width by
		// one; with width 1000, x = -1200 becomes -999.
		if (touchY >= height)
			touchY = height - 1;
		if (touchY <= 0)
			touchY = 1;

		if (touchX == 0)
			touchX = 1;
		if (touchX == width)
			touchX = width - 1;
		if (touchX <= -width)
			touchX = -width + 1;
		if (touchX >= width * 2)
			touchX = width * 2 - 1;

		// For a backward turn the point moves left by 30% of its distance from the right edge:
		// width 1000, x 400 gives 400 - 0.3 * 600 = 220.
		if (needsInit && !render) {
			calcDirection(touchX, touchY, x3, x4);

			if (backward)
				touchX -= 0.3f * (width - touchX);
		}

		// Top-right corner: touchY is capped from above. Limit lines are built on first use and
		// then kept. Portrait, width 1000: foldSize 500, foldOffset ≈ 333.3, so for x in [0,
		// 666.7) touchY cannot exceed 500.
		if (direction == 1) {

			float backEnd = -width;
			float backStart;

			if (landscape) {
				backStart = foldOffset;
				backEnd = 0;
			} else {
				ratio = 1.0f;
				backStart = 0;
			}

			if (rightLimitUpper == null)
				rightLimitUpper = new Line(width - foldOffset, foldSize * ratio,
						width, 0);

			if (leftEdgeLineUpper == null)
				leftEdgeLineUpper = new Line(backStart, foldSize * ratio,
						backEnd, 0);

			if (touchX < backStart && touchX > backEnd) {
				float limit = leftEdgeLineUpper.yOfX(touchX);
				touchY = touchY > limit ? limit : touchY;
			} else if (touchX < width - foldOffset) {
				touchY = touchY > foldSize * ratio ? foldSize * ratio : touchY;
			} else {
				float limit = rightLimitUpper.yOfX(touchX);
				touchY = touchY > limit ? limit : touchY;
			}

		} else if (direction == 0) {

			// Bottom-right mirror of the above: touchY is raised to at least the limit, keeping
			// the point within foldSize * ratio of the bottom edge.
			float backEnd = 0;
			float backStart;

			if (landscape) {
				backStart = foldOffset;
			} else {
				ratio = 1.0f;
				backStart = 0;
				backEnd = -width;
			}

			if (rightLimitLower == null)
				rightLimitLower = new Line(width - foldOffset, height - foldSize
						* ratio, width, height);

			if (leftEdgeLineLower == null)
				leftEdgeLineLower = new Line(backStart, height - foldSize
						* ratio, backEnd, height);

			if (touchX < backStart && touchX > backEnd) {
				float limit = leftEdgeLineLower.yOfX(touchX);
				touchY = touchY < limit ? limit : touchY;
			} else if (touchX < width - foldOffset) {
				touchY = touchY < height - foldSize * ratio ? height - foldSize
						* ratio : touchY;
			} else {
				float limit = rightLimitLower.yOfX(touchX);
				touchY = touchY < limit ? limit : touchY;
			}

		} else if (direction == 2) {

			// Bottom-left: leftLimitLower slopes down to (0, height), a flat floor holds up to
			// foreStart, and rightEdgeLineLower covers beyond it, in portrait out to 2 * width.
			float foreStart = width;
			float foreEnd = width * 2;

			if (landscape) {
				foreStart = width - foldOffset;
				foreEnd = width;
			} else {
				ratio = 1.0f;
			}

			if (leftLimitLower == null)
				leftLimitLower = new Line(foldOffset, height - foldSize
						* ratio, 0, height);

			if (rightEdgeLineLower == null)
				rightEdgeLineLower = new Line(foreStart, height - foldSize
						* ratio, foreEnd, height);

			if (touchX < foldOffset) {
				float limit = leftLimitLower.yOfX(touchX);
				touchY = touchY < limit ? limit : touchY;
			} else if (touchX < foreStart) {
				touchY = touchY < height - foldSize * ratio ? height - foldSize
						* ratio : touchY;
			} else {
				float limit = rightEdgeLineLower.yOfX(touchX);
				touchY = touchY < limit ? limit : touchY;
			}

		} else if (direction == 3) {

			// Top-left, the same bands as direction 2 but capping touchY from above.
			float foreStart = width;
			float foreEnd = width * 2;

			if (landscape) {
				foreStart = width - foldOffset;
				foreEnd = width;
			} else {
				ratio = 1.0f;
			}

			if (leftLimitUpper == null)
				leftLimitUpper = new Line(foldOffset, foldSize * ratio, 0, 0);

			if (rightEdgeLineUpper == null)
				rightEdgeLineUpper = new Line(foreStart, foldSize * ratio,
						foreEnd, 0);

			if (touchX < foldOffset) {
				float limit = leftLimitUpper.yOfX(touchX);
				touchY = touchY > limit ? limit : touchY;
			} else if (touchX < foreStart) {
				touchY = touchY > foldSize * ratio ? foldSize * ratio : touchY;
			} else {
				float limit = rightEdgeLineUpper.yOfX(touchX);
				touchY = touchY > limit ? limit : touchY;
			}

		}

		// Overrides the limits above, pinning touchY 10 px inside the bottom edge for 0/2 or the
		// top edge for 1/3.
		if (this.autoTurn) {

			if (direction == 0 || direction == 2) {
				touchY = height - 10;
			} else if (direction == 1 || direction == 3) {
				touchY = 10;
			}

		}

		mX = touchX;
		mY = touchY;

	}

	/**
	 * When backward the bitmaps swap roles. Each clipPath uses Region.Op.REPLACE, so every clip
	 * replaces the previous one instead of narrowing it. With no page beneath nothing is drawn;
	 * any exception prints its stack trace and leaves the frame partly drawn.
	 */
	public void drawPage(Canvas canvas, Bitmap fore, Bitmap back) {

		try {

			Bitmap tempFore, tempBack;

			if (backward) {
				backBitmap = fore;
				tempFore = back;
				tempBack = backBitmap;

			} else {
				tempFore = fore;
				tempBack = back;

			}

			if (tempBack != null) {

				canvas.drawBitmap(tempBack, 0, 0, null);

				float left = mX;
				float top = mY;

				calcPoints(left, top);

				// No clip is set yet, so drawPaint covers the whole canvas with black fading from
				// alpha 0xe6 (230 of 255) at gradientStartTop to clear at curveTop.
				shader = new LinearGradient(gradientStartTop[0],
						gradientStartTop[1], curveTop[0], curveTop[1],
						Color.argb(0xe6, 0, 0, 0), 0x00000000, Shader.TileMode.CLAMP);

				shadowPaint.setShader(shader);
				canvas.drawPaint(shadowPaint);

				if (tempFore != null) {

					canvas.clipPath(foldPath, Region.Op.REPLACE);
					canvas.drawBitmap(tempFore, 0, 0, null);

					canvas.clipPath(backPath, Region.Op.REPLACE);

					// Lighter alpha 0x50 gradients from the touch point toward gradientEndBottom
					// inside backPath, then toward gradientEnd inside shadowPath.
					shader = new LinearGradient(left, top, gradientEndBottom[0],
							gradientEndBottom[1], Color.argb(0x50, 0, 0, 0),
							0x00000000, Shader.TileMode.CLAMP);
					shadowPaint.setShader(shader);
					canvas.drawPaint(shadowPaint);
					canvas.clipPath(shadowPath, Region.Op.REPLACE);

					shader = new LinearGradient(left, top, gradientEnd[0],
							gradientEnd[1], Color.argb(0x50, 0, 0, 0),
							0x00000000, Shader.TileMode.CLAMP);
					shadowPaint.setShader(shader);
					canvas.drawPaint(shadowPaint);

				}

				canvas.clipPath(clipPath, Region.Op.REPLACE);

				// White goes down first so a translucent sampled colour still lands on white
				// rather than on the pages drawn below.
				canvas.drawColor(Color.WHITE);

				// Fill the turned-over area with the page's background color
				int newColor = tempFore.getPixel(5, 50);
				canvas.drawColor(newColor);

				// Landscape shows the page beneath as the flap's back; portrait shows the front
				// page's own image mirrored at low alpha.
				if (landscape) {
					drawBackBitmap(canvas, tempBack, left, top, mAngle);
				} else {
					int shadowColor = newColor & 0x00ffffff | 0x99000000;
					drawBackBitmap(canvas, tempFore, left, top, mAngle);
				}

				// Shades the flap from controlTop toward gradientStartTop, still inside clipPath.
				shader = new LinearGradient(controlTop[0], controlTop[1],
						gradientStartTop[0], gradientStartTop[1],
						Color.argb(0x64, 0, 0, 0), 0x00000000, Shader.TileMode.CLAMP);

				shadowPaint.setShader(shader);
				canvas.drawPaint(shadowPaint);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Top half gives 1 or 3, bottom half 0 or 2. With a drag (dragX >= 0), dragging left of the
	 * touch picks the left corner; otherwise the touch's half of the width decides. Width 1000,
	 * height 1600, touch (300, 1200), no drag: bottom half, x < 500, so 2.
	 */
	public void calcDirection(float touchX, float touchY, float dragX,
			float dragY) {
		backward = false;
		autoTurn = false;
		direction = -1;

		if (touchY < height / 2) { // TOP SIDE

			if (dragX >= 0) {
				if (dragX < touchX) {
					direction = 3;
				} else {
					direction = 1;
				}
			} else if (touchX < width / 2) {
				direction = 3;
			} else {
				direction = 1;
			}

		} else { // BOTTOM

			if (dragX >= 0) {
				if (dragX < touchX) {
					direction = 2;
				} else {

					direction = 0;
				}
			} else if (touchX < width / 2) {
				direction = 2;
			} else {
				direction = 0;
			}
		}

		ReaderLog.log("director=" + direction + "  ---------backward=" + backward);

		// Portrait left-corner turns become backward auto turns on the matching right corner (2 to
		// 0, 3 to 1); getDirection reverses this mapping.
		if (!landscape && (direction == 2 || direction == 3)) {
			final float centerX = width / 2 + 1;
			{
				backward = true;
				autoTurn = true;
				direction = direction - 2;
			}
		}
		ReaderLog.log("director=" + direction + "  backward=" + backward);

		switch (direction) {
		case 0:
			endX = width;
			endY = height;
			startX = 0;
			startY = 0;
			break;
		case 1:
			endX = width;
			endY = 0;
			startX = 0;
			startY = height;
			break;
		case 2:
			endX = 0;
			endY = height;
			startX = width;
			startY = 0;
			break;
		case 3:
			endX = 0;
			endY = 0;
			startX = width;
			startY = height;
			break;
		}

		// A start in the middle third also turns automatically: with height 1600, y between about
		// 533.3 and 1066.7.
		if (touchY > height / 3 && touchY < height / 3 * 2) {
			autoTurn = true;
		}

		// Cleared so later setTouchPoint calls keep this direction until touch_up sets it again.
		needsInit = false;
	}

	/**
	 * Applies the same backward shift as setTouchPoint, then ignores moves under TOUCH_TOLERANCE
	 * on both axes; larger moves go through setTouchPoint with no drag position.
	 */
	public void touch_move(float x, float y) {
		if (backward)
			x -= 0.3f * (width - x);

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

			setTouchPoint(x, y, -1, -1, false);

		}
	}

	/**
	 * autoTurn and mX/mY keep their values until the next calcDirection and setTouchPoint.
	 */
	public void touch_up() {
		this.direction = -1;
		backward = false;
		this.needsInit = true;

	}

	/**
	 * Landscape only when ReaderView2.isTouchEnabled is set and width > height. Portrait fold
	 * limits are half and a third of the width (1000 gives 500 and ≈333.3); landscape uses a
	 * quarter and a sixth. Limit lines already built by setTouchPoint are not rebuilt here.
	 */
	public void init() {

		// Get screen size
        width = reader.width;
        height = reader.height;
        
        if(ReaderView2.isTouchEnabled)
        	landscape = width > height ? true : false;
        else
        	landscape = false;

        if (landscape) {
			foldSize = width / 4;
			foldOffset = width / 6;

			cornerWidth = baseSize * 0.75f;
			cornerCurve = cornerWidth / 10;

			cornerPathTop = new Path();
			cornerPathTop.moveTo(width / 2 + cornerWidth, 0);
			cornerPathTop.quadTo(width / 2 + cornerCurve, cornerCurve, width / 2,
					2 * cornerCurve);
			cornerPathTop.quadTo(width / 2 - cornerCurve, cornerCurve, width / 2
					- cornerWidth, 0);
			cornerPathTop.close();

			cornerPathBottom = new Path();
			cornerPathBottom.moveTo(width / 2 + cornerWidth, height);
			cornerPathBottom.quadTo(width / 2 + cornerCurve, height - cornerCurve,
					width / 2, height - 2 * cornerCurve);
			cornerPathBottom.quadTo(width / 2 - cornerCurve, height - cornerCurve,
					width / 2 - cornerWidth, height);
			cornerPathBottom.close();

			shadowPathLeft = new Path();
			shadowPathLeft.moveTo(width / 2, 0);
			shadowPathLeft.lineTo(width / 2, height);
			shadowPathLeft.lineTo(width / 2 - cornerWidth, height);
			shadowPathLeft.lineTo(width / 2 - cornerWidth, 0);
			shadowPathLeft.close();

			shadowPathRight = new Path();
			shadowPathRight.moveTo(width / 2, 0);
			shadowPathRight.lineTo(width / 2, height);
			shadowPathRight.lineTo(width / 2 + cornerWidth, height);
			shadowPathRight.lineTo(width / 2 + cornerWidth, 0);
			shadowPathRight.close();

		} else {
			foldSize = width / 2;
			foldOffset = width / 3;
		}

		shadowPaint = new Paint();

		pagePaint = new Paint();

		if (!landscape)
			pagePaint.setAlpha(40);

		clipPath = new Path();
		foldPath = new Path();

		foldPath = new Path();
		backPath = new Path();

		shadowPath = new Path();

	}

	/**
	 * Reports the corner as the gesture began, undoing calcDirection's portrait remap: backward 0
	 * reads as 2 and backward 1 as 3.
	 */
	public int getDirection() {

		if (backward) {
			if (direction == 0)
				return 2;
			else if (direction == 1)
				return 3;
		}

		return direction;
	}

	public void recycle() {

	}

}
