/*
 * Draws a page-turn effect for a reader view. A touch sets which corner is being turned, later
 * moves push a curl point that is kept inside an allowed area, and each frame rebuilds the fold
 * geometry from that point and paints it over the page bitmaps. startCurl runs from moveCurl on
 * the first move after touch_up and picks the corner; moveCurl and touch_move limit the point into
 * mX and mY; drawCurl calls computeCurve to build the front, flap and shading paths before
 * drawing. initLayout must run before any of these, since it sets the size, the landscape flag and
 * the paths they fill. The view size, the landscape flag and the spine shadow shapes are static,
 * so all instances and the static drawShadows share them.
 */
package com.velvinor.readeriyd.curl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;

public class PageCurl {
	/**
	 * Static, so the latest initLayout of any instance sets it for all instances and for
	 * drawShadows.
	 */
	private static float width;  // view width in pixels
	private float height;  // view height in pixels
	/**
	 * In landscape initLayout replaces this with three quarters of AppPaths.centerGap, and
	 * shadowInset becomes a tenth of that.
	 */
	private static float shadowWidth = 50;
	private static float shadowInset = 5;
	
	/**
	 * Set by initLayout and used by moveCurl: curlExtent is the vertical reach of the drag, and
	 * curlSpan is the horizontal size of the sloped corner zones.
	 */
	private float curlExtent;
	private float curlSpan;
	public boolean hasBackside;
	public boolean flipped; // set when a left-hand corner is turned outside the two-page layout
	
	/**
	 * True only when double-page mode is on and the view is wider than it is tall; static and
	 * shared like width.
	 */
	public static boolean landscape;
	
	/**
	 * In degrees, from computeAngle; drawBackBitmap rotates the back image by it.
	 */
	private float curlAngle;
	
	/**
	 * touch_move ignores a move smaller than this on both axes.
	 */
	private final float TOUCH_TOLERANCE= 1;
	
	// spine shadow shapes for the two-page layout
	private static Path arcShadowTop, arcShadowBottom;
	private static Path shadowLeft, shadowRight;
	
	private Path pageFront;
	private Path pageFoldBack;
	private Path pageLowerBack;
	private Path contentClip;
	
	private Paint gradientPaint;
	private Paint backPaint; // Paint for backside

	private float[] foldCenter = new float[2]; 		// midpoint between the touch point and the turned corner
	private float[] topEdge = new float[2];			// fold line meets the horizontal edge through the corner
	private float[] bottomEdge = new float[2];		// fold line meets the vertical edge through the corner
	private float[] topCurveEnd = new float[2];		// inner fold line meets the shadow line through topEdge
	private float[] bottomCurveEnd = new float[2];	// inner fold line meets the shadow line through bottomEdge

	private float[] topCorner = new float[2];
	private float[] bottomCorner = new float[2];
	
	private float[] topControl = new float[2];
	private float[] bottomControl = new float[2];
	
	private float[] topFoldControl = new float[2];
	private float[] bottomFoldControl = new float[2];
	
	private float[] topFoldPoint = new float[2];
	private float[] bottomFoldPoint = new float[2];
	
	private float[] shadowStart = new float[2];
	
	private float[] backCorner = new float[2];
	
	private float[] shadowBottomControl = new float[2]; // gradient end for the shading of the folded back
	private float[] shadowTopControl = new float[2];	// gradient end for the shading of the lower back
	
	private Line diagonalLine;			//diagonal line
	private Line foldLine;				//fold line
	private Line topShadowLine;			//top shadow line
	private Line bottomShadowLine;		//bottom shadow line
	private Line innerFoldLine;			//fold line offset by curlDepth
	private Line outerFoldLine;			//fold line offset by curlWidth
	private Line topEdgeLine;
	private Line bottomEdgeLine;
	private Line cornerLine;			//offset of the top edge line
	private Line innerCornerLine;		//offset of the bottom edge line
	private Line bottomRightLine;		//limits the drag near the bottom right corner
	private Line rightLine;
	private Line leftLine;
	private Line topLeftLine;
	private Line bottomLeftLine;
	private Line leftEdgeLine;
	private Line rightEdgeLine;
	private Line topRightLine;
	
	
	private LinearGradient gradient;
	
	private BookView bookView;
	
	private double foldDistance = 0.1;		// distance from the fold center to the corner
	
	private float cornerX = 0;
	private float cornerY = 0;		// the corner being turned
	private float startX = 0;
	private float startY = 0;		// the opposite corner
	/**
	 * True until startCurl runs; touch_up sets it again so the next move chooses a new corner.
	 */
	private boolean fresh = true;
	
	/**
	 * Set only by moveCurl, after clamping and snapping; drawCurl builds each frame from these.
	 */
	public float mX;			// the current curl point
	public float mY;
	private static  Paint shadowPaint = new Paint();
	/**
	 * 0 bottom right, 1 top right, 2 bottom left, 3 top left, and -1 before a curl starts and
	 * after touch_up.
	 */
	private int curlDirection = -1;		// the touched corner of the screen
	private static LinearGradient shadowGradient = null;
	
	/**
	 * When set, moveCurl pins the curl point 10 px from the top or bottom edge that passes through
	 * the corner.
	 */
	private boolean nearEdge = false;
	/**
	 * Width of the rounded part of the fold, and twice that; computeCurve sets both from
	 * foldDistance.
	 */
	private double curlDepth = 0;
	private double curlWidth = 0;
	
	/**
	 * Used only as a swap temporary in drawCurl, so it keeps the last bitmap swapped.
	 */
	private Bitmap backBitmap = null;			//current back bitmap
    private Matrix bitmapMatrix = new Matrix();
    private Paint bitmapPaint = new Paint();
	
	/**
	 * Reads the view size from the given BookView at once, so the view's width and height must
	 * already be set.
	 */
	public PageCurl(BookView brd) {
		hasBackside = false;
		bookView = brd;
		initLayout();
	}
	
	/**
	 * Rebuilds all fold geometry and the four paths for one curl point; startCurl must have set
	 * the corner, and initLayout must have created the paths.
	 */
	private void computeCurve(float touchX, float touchY) {
		// Midpoint of the touch point and the corner; where a corner coordinate is zero the
		// formula drops that term, e.g. corner (0,0) and touch (300,500) give (150,250).
		if (curlDirection == 0) {
			foldCenter = new float[] {(cornerX - touchX) / 2 + touchX, (cornerY - touchY) / 2 + touchY};
		} else if (curlDirection == 1) {
			foldCenter = new float[] {(cornerX - touchX) / 2 + touchX, touchY / 2};
		} else if (curlDirection == 2) {
			foldCenter = new float[] {touchX / 2, (cornerY - touchY) / 2 + touchY};	
		} else if (curlDirection == 3) {
			foldCenter = new float[] {touchX / 2, touchY / 2};
		}
		
		diagonalLine = new Line(touchX, touchY, cornerX, cornerY);
		// The fold runs along the perpendicular bisector of the touch-to-corner segment, so a
		// corner folded over it lands on the touch point.
		foldLine = diagonalLine.perpendicularAt(foldCenter[0], foldCenter[1]);
		
		topEdge = new float[] {foldLine.solveX(cornerY), cornerY};
		bottomEdge = new float[] {cornerX, foldLine.evaluate(cornerX)};
		
		// Half the touch-to-corner distance. E.g. corner (1000,800) and touch (400,0) give a
		// centre of (700,400) and a distance of 500, so in portrait curlDepth is about 166.7 and
		// curlWidth about 333.3.
		foldDistance = Line.distance(foldCenter[0], foldCenter[1], cornerX, cornerY);
		// In landscape the depth shrinks once the touch crosses the spine to the other page, e.g.
		// width 1200 and distance 500 give (600 - 500) / 3, about 33.3.
		if (landscape) {
			if (curlDirection == 0 || curlDirection == 1) {
				if (touchX > width / 2) {
					curlDepth = foldDistance / 3;
				} else {
					curlDepth = (width / 2 - foldDistance) / 3;
				}
			} else {
				if (touchX > width / 2) {
					curlDepth = (width / 2 - foldDistance) / 3;
				} else {
					curlDepth = foldDistance / 3;
				}
			}
		} else {
			curlDepth = foldDistance / 3;
		}
		
		curlWidth = curlDepth * 2;
		
		topEdgeLine = new Line(touchX, touchY, topEdge[0], topEdge[1]);
		bottomEdgeLine = new Line(touchX, touchY, bottomEdge[0], bottomEdge[1]);
		// The inner and outer fold lines lie curlDepth and curlWidth from the fold, on the side
		// picked by the flag, which flips between the bottom corners (0, 2) and the top corners
		// (1, 3).
		if (curlDirection == 0 || curlDirection == 2) {
			innerFoldLine = foldLine.offset(curlDepth, false);
			outerFoldLine = foldLine.offset(curlWidth, false);		
			innerCornerLine = bottomEdgeLine.offset(curlDepth / 3, false);
		} else if (curlDirection == 1 || curlDirection == 3) {
			innerFoldLine = foldLine.offset(curlDepth, true);
			outerFoldLine = foldLine.offset(curlWidth, true);
			innerCornerLine = bottomEdgeLine.offset(curlDepth / 3, true);
		}
		
		// For cornerLine the side follows the sign of the top edge line's slope, reversed between
		// right and left corners; where it crosses innerCornerLine gives backCorner.
		if (curlDirection == 0 || curlDirection == 1) {
			cornerLine = topEdgeLine.offset(curlDepth / 3, topEdgeLine.slope > 0);
		} else if (curlDirection == 2 || curlDirection == 3) {
			cornerLine = topEdgeLine.offset(curlDepth / 3, topEdgeLine.slope < 0);
		}
		
		// Both shadow lines run parallel to the diagonal, through the points where the fold meets
		// the edges that pass through the corner.
		topShadowLine = new Line(diagonalLine.slope, topEdge[0], topEdge[1]);
		bottomShadowLine = new Line(diagonalLine.slope, bottomEdge[0], bottomEdge[1]);
		curlAngle = computeAngle(touchX, touchY, topEdge[0], topEdge[1]);
		
		topCurveEnd = Line.intersect(topShadowLine, innerFoldLine);
		bottomCurveEnd = Line.intersect(bottomShadowLine, innerFoldLine);
		
		// Where the outer fold line reaches the two edges through the corner; the front outline
		// leaves and rejoins the page edges at these points.
		topCorner = new float[] {outerFoldLine.solveX(cornerY), cornerY};
		bottomCorner = new float[] {cornerX, outerFoldLine.evaluate(cornerX)};
		
		// in the two-page layout the curl must not cross the spine
		if (landscape) {
			// A point past the spine is moved onto it, at the edge through the corner, with the
			// curve end kept 2 px inside; e.g. width 1200 and a topCorner x of 550 for corner 0
			// becomes (600, height).
			if (curlDirection == 0) {
				if (topCorner[0] < width / 2) {
					topCorner[0] = width / 2;
					topCorner[1] = height;
				}
				if (topCurveEnd[0] < width / 2) {
					topCurveEnd[0] = width / 2;
					topCurveEnd[1] = height - 2;
				}
			} else if (curlDirection == 1) {
				if (topCorner[0] < width / 2) {
					topCorner[0] = width / 2;
					topCorner[1] = 0;
				}
				
				if (topCurveEnd[0] < width / 2) {
					topCurveEnd[0] = width / 2;
					topCurveEnd[1] = 2;
				}
			} else if (curlDirection == 2) {
				if (topCorner[0] > width / 2) {
					topCorner[0] = width / 2;
					topCorner[1] = height;
				}
				
				if (topCurveEnd[0] > width / 2) {
					topCurveEnd[0] = width / 2;
					topCurveEnd[1] = height - 2;
				}
			} else if (curlDirection == 3) {
				if (topCorner[0] > width / 2) {
					topCorner[0] = width / 2;
					topCorner[1] = 0;
				}
				
				if (topCurveEnd[0] > width / 2) {
					topCurveEnd[0] = width / 2;
					topCurveEnd[1] = 2;
				}
			}
		}
		
		// The curve control points are where the inner fold line meets the page edges and the two
		// edge lines to the touch point; the fold points are where the outer fold line meets those
		// edge lines.
		topControl = new float[] {innerFoldLine.solveX(cornerY), cornerY};
		bottomControl = new float[] {cornerX, innerFoldLine.evaluate(cornerX)};
		
		topFoldControl = Line.intersect(topEdgeLine, innerFoldLine);
		bottomFoldControl = Line.intersect(bottomEdgeLine, innerFoldLine);
		
		topFoldPoint = Line.intersect(topEdgeLine, outerFoldLine);
		bottomFoldPoint = Line.intersect(bottomEdgeLine, outerFoldLine);
		
		shadowStart = Line.intersect(topShadowLine, outerFoldLine);
		
		shadowBottomControl = Line.intersect(bottomEdgeLine, cornerLine);
		shadowTopControl = Line.intersect(topEdgeLine, innerCornerLine);
		
		backCorner = Line.intersect(cornerLine, innerCornerLine);
		
		// The paths from initLayout are reused every frame, so they are cleared before they are
		// rebuilt.
		pageFront.reset();
		contentClip.reset();
		pageFoldBack.reset();
		pageLowerBack.reset();
		
		// Front outline: from the opposite corner along the page edges to topCorner, curving in
		// along the fold to the touch point and back out to bottomCorner, so the curl region is
		// left out.
		pageFront.moveTo(startX, startY);
		pageFront.lineTo(startX, cornerY);
		pageFront.lineTo(topCorner[0], topCorner[1]);
		pageFront.quadTo(topControl[0], topControl[1], topCurveEnd[0], topCurveEnd[1]);
		pageFront.quadTo(topFoldControl[0], topFoldControl[1], topFoldPoint[0], topFoldPoint[1]);
		pageFront.lineTo(touchX, touchY);
		pageFront.lineTo(bottomFoldPoint[0], bottomFoldPoint[1]);
		pageFront.quadTo(bottomFoldControl[0], bottomFoldControl[1], bottomCurveEnd[0], bottomCurveEnd[1]);
		pageFront.quadTo(bottomControl[0], bottomControl[1], bottomCorner[0], bottomCorner[1]);
		pageFront.lineTo(cornerX, startY);
		pageFront.close();
		
		// The flap is the turned-over part, bounded by the touch point, the fold points and the
		// curve ends; drawCurl paints the back image inside it.
		contentClip.moveTo(touchX, touchY);
		contentClip.lineTo(topFoldPoint[0], topFoldPoint[1]);
		contentClip.quadTo(topFoldControl[0], topFoldControl[1], topCurveEnd[0], topCurveEnd[1]);
		contentClip.lineTo(bottomCurveEnd[0], bottomCurveEnd[1]);
		contentClip.quadTo(bottomFoldControl[0], bottomFoldControl[1], bottomFoldPoint[0], bottomFoldPoint[1]);
		contentClip.close();
		
		// pageFoldBack and pageLowerBack split the curl on either side of the line from backCorner
		// to the touch point, so each can get its own shading.
		pageFoldBack.moveTo(backCorner[0], backCorner[1]);
		pageFoldBack.lineTo(touchX, touchY);
		pageFoldBack.lineTo(topFoldPoint[0], topFoldPoint[1]);
		pageFoldBack.quadTo(topFoldControl[0], topFoldControl[1], topCurveEnd[0], topCurveEnd[1]);
		pageFoldBack.quadTo(topControl[0], topControl[1], topCorner[0], topCorner[1]);
		pageFoldBack.close();
		
		pageLowerBack.moveTo(backCorner[0], backCorner[1]);
		pageLowerBack.lineTo(touchX, touchY);
		pageLowerBack.lineTo(bottomFoldPoint[0], bottomFoldPoint[1]);
		pageLowerBack.quadTo(bottomFoldControl[0], bottomFoldControl[1], bottomCurveEnd[0], bottomCurveEnd[1]);
		pageLowerBack.quadTo(bottomControl[0], bottomControl[1], bottomCorner[0], bottomCorner[1]);
		pageLowerBack.close();
	}
	
	/**
	 * Clamps and limits a touch position into mX and mY. On the first call after touch_up it also
	 * starts the curl, unless viewSwipe is set. initX and initY go on to startCurl, where a
	 * negative initX means there is no start position.
	 */
	public void moveCurl(float touchX, float touchY, float initX, float initY, boolean viewSwipe) {
		// Landscape uses about half of curlExtent as the vertical reach; each portrait branch
		// raises this to 1.
		float extentScale = 0.51f;
		
		//keep the touch point inside the allowed range
		if (touchY >= height) touchY = height - 1;
		if (touchY <= 0) touchY = 1;
		// An exact 0 or width would put the touch straight above or below a corner and make the
		// line to it vertical; the y clamp likewise keeps the touch off the corner's horizontal
		// edge.
		if (touchX == 0) touchX = 1;
		if (touchX == width) touchX = width - 1;
		if (touchX <= -width) touchX = -width + 1;
		if (touchX >= width * 2) touchX = width * 2 - 1;
		
		//initialization
		if (fresh && !viewSwipe) {
			startCurl(touchX, touchY, initX, initY);
			// In single-page mode a left-corner turn runs as a right-corner one, so the point is
			// pushed left by 30% of its distance from the right edge; e.g. width 1000 and x 200
			// give -40. touch_move applies the same shift.
			if (flipped) touchX -= 0.3f * (width - touchX);
		}
		
		float snapY = touchY;
		// Top right: in the middle zone the point may go no further down than rightY; in the right
		// corner zone that limit falls along rightLine to the corner, and on the left it falls
		// along leftEdgeLine. E.g. portrait width 600 gives rightY 300 and curlSpan 200, so at x
		// 500 the limit is y 150.
		if(curlDirection == 1) {
			float maxWidth = -width, leftX;
			
			if (landscape) {
				leftX = curlSpan;
				maxWidth = 0;
			} else {
				extentScale = 1;
				leftX = 0;
			}
			float rightY = curlExtent * extentScale;
			
			//top right corner
			if (rightLine == null) rightLine = new Line(width - curlSpan, rightY, width, 0);
			//left side
			if (leftEdgeLine == null) leftEdgeLine = new Line(leftX, rightY, maxWidth, 0);
			
			// The limit lines are made on the first move for a corner and then kept for later
			// drags.
			if (touchX < leftX && touchX > maxWidth) {
				snapY = leftEdgeLine.evaluate(touchX);
				if (!(touchY > snapY)) snapY = touchY;
			} else if (touchX < width - curlSpan) {
				if (touchY > rightY) snapY = rightY;
			//corner region
			} else {
				snapY = rightLine.evaluate(touchX);
				if (!(touchY > snapY)) snapY = touchY;
			}
			
		} else if (curlDirection == 0) {
			// Bottom right mirrors top right: the point may go no higher than height - rightY, and
			// in the corner zones that limit moves down toward the bottom edge.
			float maxWidth = 0, leftX;
			
			if (landscape) {
				leftX = curlSpan;
			} else {
				extentScale = 1;
				leftX = 0;
				maxWidth = -width;
			}
			float rightY = curlExtent * extentScale;
			
			//bottom right corner
			if (bottomRightLine == null) bottomRightLine = new Line(width - curlSpan, height - rightY, width, height);
			//left side
			if (bottomLeftLine == null) bottomLeftLine = new Line(leftX, height - rightY, maxWidth, height);
			
			if (touchX < leftX && touchX > maxWidth) {
				snapY = bottomLeftLine.evaluate(touchX);
				if (!(touchY < snapY)) snapY = touchY;
			} else if (touchX < width - curlSpan) {
				if (touchY < height - rightY) snapY = height - rightY;
			//corner region
			} else {
				snapY = bottomRightLine.evaluate(touchX);
				if (!(touchY < snapY)) snapY = touchY;
			}
			
		} else if (curlDirection == 2) {
			// Left corners use a sloped zone curlSpan wide on the left; on the right, landscape
			// ends the sloped zone at the spine, and otherwise it runs out to twice the width.
			float leftX = curlSpan, maxWidth = width, rightX = width * 2.0f;
			
			if (landscape) {
				maxWidth = width - curlSpan;
				rightX = width;
			} else {
				extentScale = 1;
			}
			float leftY = curlExtent * extentScale;
			
			//bottom left corner
			if (leftLine == null) leftLine = new Line(leftX, height - leftY, 0, height);
			//right side
			if (rightEdgeLine == null) rightEdgeLine = new Line(maxWidth, height - leftY, rightX, height);
			
			if (touchX < leftX) {
				snapY = leftLine.evaluate(touchX);
				if (!(touchY < snapY)) snapY = touchY;
			} else if (touchX < maxWidth) {
				if (touchY < height - leftY) snapY = height - leftY;
			} else {
				snapY = rightEdgeLine.evaluate(touchX);
				if (!(touchY < snapY)) snapY = touchY;
			}
			
		} else if (curlDirection == 3) {
			// Top left mirrors bottom left, capping y at leftY in the middle zone.
			float leftX = curlSpan, maxWidth = width, rightX = width * 2.0f;
			
			if (landscape) {
				maxWidth = width - curlSpan;
				rightX = width;
			} else {
				extentScale = 1;
			}
			float leftY = curlExtent * extentScale;
			
			//top left corner
			if (topLeftLine == null) topLeftLine = new Line(leftX, leftY, 0, 0);
			//right side
			if (topRightLine == null) topRightLine = new Line(maxWidth, leftY, rightX, 0);
			
			if (touchX < leftX) {
				snapY = topLeftLine.evaluate(touchX);
				if (!(touchY > snapY)) snapY = touchY;
			} else if (touchX < maxWidth) {
				if (touchY > leftY) snapY = leftY;
			} else {
				snapY = topRightLine.evaluate(touchX);
				if (!(touchY > snapY)) snapY = touchY;
			}
		}
		
		// In the middle third of the height, or in a single-page left-corner turn, the point is
		// pinned 10 px from the edge through the corner, so the fold runs close to vertical.
		if (nearEdge) {
			if (curlDirection == 0 || curlDirection == 2) {
				snapY = height - 10;
			} else if (curlDirection == 1 || curlDirection == 3) {
				snapY = 10;
			}
		}

		mX = touchX;
		mY = snapY;
		
	}
	
	/**
	 * Paints one frame: the page beneath, the shadow of the turning page, its front, shading on
	 * the curl and the mirrored back on the flap. bmp is the turning page and neighborBitmap the
	 * one revealed; when flipped is set they swap roles.
	 */
	public void drawCurl(Canvas canvas, Bitmap bmp, Bitmap neighborBitmap) {
		try {
			if (flipped) {
				backBitmap = bmp;
				bmp = neighborBitmap;
				neighborBitmap = backBitmap;
				
			}
			
			// Nothing is drawn without the page beneath.
			if (neighborBitmap == null) return;
			
			canvas.drawBitmap(neighborBitmap, 0, 0, null);
	
			float touchX = mX, touchY = mY;
			

			computeCurve(touchX, touchY);
			// Fades from dark at shadowStart to transparent at topEdge; drawPaint fills the whole
			// current clip, and CLAMP carries the end colours past both points.
			gradient = new LinearGradient(shadowStart[0], shadowStart[1],
					topEdge[0], topEdge[1],
					Color.argb(230, 0, 0, 0), 0x000000, Shader.TileMode.CLAMP);
			gradientPaint.setShader(gradient);
			
			canvas.drawPaint(gradientPaint);
			
			if (bmp != null) {
				// REPLACE discards the earlier clip, so each step is clipped to one path only.
				canvas.clipPath(pageFront, Region.Op.REPLACE);
				canvas.drawBitmap(bmp, 0, 0, null);
				
				// Each piece of the curl gets a light shade that fades away from the touch point.
				canvas.clipPath(pageFoldBack, Region.Op.REPLACE);
				
				gradient = new LinearGradient(touchX, touchY,
						shadowBottomControl[0], shadowBottomControl[1],
						Color.argb(80, 0, 0, 0), 0x000000, Shader.TileMode.CLAMP);
				gradientPaint.setShader(gradient);
				
				canvas.drawPaint(gradientPaint);
				
				canvas.clipPath(pageLowerBack, Region.Op.REPLACE);
				
				gradient = new LinearGradient(touchX, touchY,
						shadowTopControl[0], shadowTopControl[1],
						Color.argb(80, 0, 0, 0), 0x000000, Shader.TileMode.CLAMP);
				gradientPaint.setShader(gradient);
				
				canvas.drawPaint(gradientPaint);
			}
			
			canvas.clipPath(contentClip, Region.Op.REPLACE);
			
			// The flap is filled with white, then with the colour of bmp's pixel at (10, 3),
			// before the back image goes on top.
			canvas.drawColor(0xffffffff);
			int pix = bmp.getPixel(10, 3);
			canvas.drawColor(pix);
			// Landscape shows the neighbour page on the back at full opacity; portrait shows the
			// same page mirrored and faint.
			if (landscape) {
				drawBackBitmap(canvas, neighborBitmap, touchX, touchY, curlAngle);
			} else {
				int alpha = 0x99000000 | (pix & 0xFFFFFF);
				drawBackBitmap(canvas, bmp, touchX, touchY, curlAngle);
			}

			// A last shade over the flap, from the curve end toward shadowStart, still clipped to
			// contentClip.
			gradient = new LinearGradient(topCurveEnd[0], topCurveEnd[1],
					shadowStart[0], shadowStart[1],
					Color.argb(100, 0, 0, 0), 0x000000, Shader.TileMode.CLAMP);
			gradientPaint.setShader(gradient);
			
			
			canvas.drawPaint(gradientPaint);
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Chooses the corner being turned from the touch and start positions, and sets that corner and
	 * the opposite one, which computeCurve uses for its outlines.
	 */
	public void startCurl(float touchX, float touchY, float initX, float initY) {
		flipped = false;
		nearEdge = false;
		
		curlDirection = -1;
		//top half
		if (touchY < (height / 2)) {
			if (initX >= 0) {
				if (initX < touchX) {
					curlDirection = 3;
				} else {
					curlDirection = 1;
				}
			} else {
				if (touchX < (width / 2)) {
					curlDirection = 3;
				} else {
					curlDirection = 1;
				}
			}
		} else {
			//bottom half
			if (initX >= 0) {
				if (initX < touchX) {
					curlDirection = 2;
				} else {
					curlDirection = 0;
				}
			} else {
				if (touchX < (width / 2)) {
					curlDirection = 2;
				} else {
					curlDirection = 0;
				}
			}
		}
		// Single-page mode turns only right corners: a left corner becomes the right corner on the
		// same side, with flipped and nearEdge set.
		if (!landscape) {
			if (curlDirection == 2 || curlDirection == 3) {
				float offset = width / 2 + 1;
				flipped = true;
				nearEdge = true;
				curlDirection -= 2;
			}
		}
		
		switch (curlDirection) {
		//corner is bottomright
		case 0:
			cornerX = width;
			cornerY = height;
			startX = 0;
			startY = 0;
			
			
			break;
		//corner is topright
		case 1:
			cornerX = width;
			cornerY = 0;
			startX = 0;
			startY = height;
			
			break;
		//corner is bottomleft
		case 2:
			cornerX = 0;
			cornerY = height;
			startX = width;
			startY = 0;
			
			
			break;
		//corner is topleft
		case 3:
			cornerX = 0;
			cornerY = 0;
			startX = width;
			startY = height;
			
			break;
		}

		// A touch in the middle third of the height also pins the curl to the edge.
		if (touchY > height / 3 && touchY < height / 3 * 2) {
			nearEdge = true;
		}
		
		fresh = false;
	}
	
	/**
	 * Moves a curl that has already started. mX and mY hold the snapped point, so the tolerance is
	 * measured against it rather than against the raw last touch.
	 */
	public void touch_move(float x, float y) {
		if (flipped) x -= 0.3f * (width - x);
		float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			moveCurl(x, y, -1, -1, false);
			
		}
	}
	
	/**
	 * Ends the curl, so the next moveCurl starts afresh through startCurl.
	 */
	public void touch_up() {
		curlDirection = -1;
		flipped = false;
		fresh = true;
	}
	
	//geometry utility functions
	private float computeAngle(float x1, float y1, float x2, float y2) {
		float a;
		switch (curlDirection) {
		case 0:
		case 3:
			a = (float) ((90.0f - Math.atan2(x2 - x1, y2 - y1) * 180.0 / Math.PI));
			break;
		case 1:
		case 2:
			a = (float) ((180.0f - Math.atan2(x2 - x1, y2 - y1) * 180.0 / Math.PI));
			break;
		default:
			a = 0;	
			break;
		}
		return a;
	}
	
	
	//initialization
	public void initLayout() {
		
		// Sets the size, the landscape flag, the drag limits and the spine shapes, and creates the
		// paths and paints; the constructor calls it.
		width = bookView.width;
		height = bookView.height;
		
		if (BookView.doublePage) {
			if (width > height) landscape = true;
			else landscape = false;
		} else landscape = false;
		
		if (landscape) {
			// Landscape uses a quarter of the width as drag reach and a sixth for the corner
			// zones; portrait uses a half and a third.
			curlExtent = width / 4;
			curlSpan = width / 6;
			
			shadowWidth = AppPaths.centerGap * 0.75f;
			shadowInset = shadowWidth / 10;
			// Spine shapes: a notch at the top and bottom, spanning shadowWidth to each side and
			// dipping shadowInset * 2 in, plus a band shadowWidth wide on each side of the centre
			// line.
			arcShadowTop = new Path();
			arcShadowTop.moveTo(width / 2 + shadowWidth, 0);
			arcShadowTop.quadTo(width / 2 + shadowInset, shadowInset, width / 2, shadowInset * 2);
			arcShadowTop.quadTo(width / 2 - shadowInset, shadowInset, width / 2 - shadowWidth, 0);
			arcShadowTop.close();
			
			arcShadowBottom = new Path();
			arcShadowBottom.moveTo(width / 2 + shadowWidth, height);
			arcShadowBottom.quadTo(width / 2 + shadowInset, height - shadowInset, width / 2, height - shadowInset * 2);
			arcShadowBottom.quadTo(width / 2 - shadowInset, height - shadowInset, width / 2 - shadowWidth, height);
			arcShadowBottom.close();
			
			shadowLeft = new Path();
			shadowLeft.moveTo(width / 2, 0);
			shadowLeft.lineTo(width / 2, height);
			shadowLeft.lineTo(width / 2 - shadowWidth, height);
			shadowLeft.lineTo(width / 2 - shadowWidth, 0);
			shadowLeft.close();
			
			shadowRight = new Path();
			shadowRight.moveTo(width / 2, 0);
			shadowRight.lineTo(width / 2, height);
			shadowRight.lineTo(width / 2 + shadowWidth, height);
			shadowRight.lineTo(width / 2 + shadowWidth, 0);
			shadowRight.close();
		} else {
			curlExtent = width / 2;
			curlSpan = width / 3;
		}
		gradientPaint = new Paint();
		backPaint = new Paint();
		if (!landscape) {
			backPaint.setAlpha(40);
		}
		
		contentClip = new Path();
		pageFront = new Path();
		pageFront = new Path();
		pageFoldBack = new Path();
		pageLowerBack = new Path();
	}
	
	public void release() {}
	
	/**
	 * Reports the corner as the user touched it: a flipped single-page turn runs as 0 or 1 but is
	 * reported as 2 or 3.
	 */
	public int getCurlDirection() {
		int curlDir = curlDirection;
		if (flipped) {
			if (curlDirection == 0) curlDir = 2;
			else if (curlDirection == 1) curlDir = 3;
		}
		
		return curlDir;
	}
	
	/**
	 * Draws the back image onto the flap: mirrors it about its centre, rotates it by the curl
	 * angle and moves its matching corner onto the touch point.
	 */
	private void drawBackBitmap(Canvas canvas, Bitmap bitmap, float x, float y, float angle) {
        bitmapMatrix.reset();
        
        // Portrait mirrors right-corner turns left to right; for left corners, portrait flips top
        // to bottom and landscape flips both ways.
        switch (curlDirection) {
        case 0:
        case 1:
        	if (!landscape) bitmapMatrix.postScale(-1, 1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        	break;
        case 2:
        case 3:
        	if (!landscape) bitmapMatrix.postScale(1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        	else bitmapMatrix.postScale(-1, -1, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        	break;
        }
        
        // Corners 0 and 3 pivot on the bitmap's bottom-left corner and shift it onto (x, y);
        // corners 1 and 2 pivot on its top-left corner, turned a further -90 degrees, and shift
        // that onto (x, y).
        switch (curlDirection) {
        case 0:
        case 3:
        	bitmapMatrix.postRotate(angle, 0, bitmap.getHeight());
        	
        	bitmapMatrix.postTranslate(x, -bitmap.getHeight() + y);
        	break;
        case 1:
        case 2:
	        bitmapMatrix.postRotate(angle - 90, 0, 0);
	        
	        bitmapMatrix.postTranslate(x, y);
	        break;
	    default:
	    	break;
        }
        
        // Portrait draws the back at 51 of 255, about 20% opacity.
        if (landscape) bitmapPaint.setAlpha(255);
        else bitmapPaint.setAlpha(51);
        
        canvas.drawBitmap(bitmap, bitmapMatrix, bitmapPaint);
	}
	
	/**
	 * Draws the spine shadow of the two-page layout from the static shapes. It does nothing
	 * outside landscape and needs initLayout to have built them.
	 */
	public static void drawShadows(Canvas canvas) {
		if (landscape) {
			// The filter turns on anti-aliasing and bitmap filtering for later draws on this
			// canvas.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			// Solid black notches at the top and bottom of the spine.
			canvas.clipPath(arcShadowTop, Region.Op.REPLACE);
			canvas.drawColor(0xff000000);
			
			canvas.clipPath(arcShadowBottom, Region.Op.REPLACE);
			canvas.drawColor(0xff000000);
			
			// Each side fades from the spine to transparent at shadowWidth, with the left side
			// darker (alpha 50) than the right (alpha 30).
			shadowGradient = new LinearGradient(width / 2, 0,
					width / 2 - shadowWidth, 0,
					Color.argb(50, 0, 0, 0), 0, Shader.TileMode.CLAMP);
			shadowPaint.setShader(shadowGradient);
			canvas.clipPath(shadowLeft, Region.Op.REPLACE);
			canvas.drawPaint(shadowPaint);
			
			shadowGradient = new LinearGradient(width / 2, 0,
					width / 2 + shadowWidth, 0,
					Color.argb(30, 0, 0, 0), 0, Shader.TileMode.CLAMP);
			shadowPaint.setShader(shadowGradient);
			canvas.clipPath(shadowRight, Region.Op.REPLACE);
			canvas.drawPaint(shadowPaint);
		}
	}

}
