/*
 * Line y = slope·x + intercept with helpers for distance, intersection, offsets and
 * perpendiculars. A zero slope becomes 0.01, so solveX and perpendicularAt avoid dividing by zero
 * for lines built through these constructors.
 */
package com.velvinor.readeriyd.curl;

public class Line {

	public float slope = 1f;
	public float intercept = 0;

	public Line(float slope, float intercept) {
		if (slope == 0) {
			this.slope = 0.01f;
		} else {
			this.slope = slope;
		}
		this.intercept = intercept;
	}

	public Line(float slope, float x, float y) {
		if (slope == 0) {
			this.slope = 0.01f;
		} else {
			this.slope = slope;
		}

		this.intercept = y - x * this.slope;
	}

	public Line(float x1, float y1, float x2, float y2) {
		if (y2 == y1) {
			this.slope = 0.01f;
		} else if (x2 == x1) {
			// Vertical segments get slope 9999; for example (2,0)-(2,5) yields intercept 0 -
			// 9999·2 = -19998.
			this.slope = 9999;
		} else {
			this.slope = (y2 - y1) / (x2 - x1);
		}
		this.intercept = y1 - this.slope * x1;
	}

	public static double distance(float x1, float y1, float x2, float y2) {
		return Math.sqrt(Math.pow(y2 - y1, 2) + Math.pow(x2 - x1, 2));
	}

	public static float[] intersect(Line one, Line two) {
		float[] point = new float[2];
		// Lines with equal slopes make this denominator zero, giving infinite or NaN coordinates.
		point[0] = (one.intercept - two.intercept) / (two.slope - one.slope);
		point[1] = one.slope * point[0] + one.intercept;
		return point;
	}

	public float solveX(float y) {
		return (y - this.intercept) / this.slope;
	}

	public float evaluate(float x) {
		return this.slope * x + this.intercept;
	}

	public Line offset(double distance, boolean upper) {
		// A perpendicular distance d shifts the intercept by d / cos(atan(slope)); slope 1 with d
		// 10 gives about 14.14.
		double delta = distance / Math.cos(Math.atan(this.slope));
		if (upper) {
			return new Line(this.slope, (float) delta + this.intercept);
		} else {
			return new Line(this.slope, this.intercept - (float) delta);
		}
	}

	public Line perpendicularAt(float x, float y) {
		return new Line(-1f / this.slope, x / this.slope + y);
	}

}
