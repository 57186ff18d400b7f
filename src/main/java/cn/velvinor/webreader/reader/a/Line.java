/*
 * Represents a line as y = slope * x + intercept, with helpers for distance, intersection,
 * parallel and perpendicular lines.
 */
package cn.velvinor.webreader.reader.a;

public class Line {
	public float slope;// 斜率
	public float intercept;// 截距

	{
		slope = 1.0f;// 斜率
		intercept = 0.0f;// 截距
	}

	public Line(float slope, float intercept) {
		super();

		// A zero slope becomes 0.01 so that xOfY and perpendicular, which divide by slope, stay
		// finite.
		if (slope == 0) {
			this.slope = 0.01f;
		} else {
			this.slope = slope;
		}
		this.intercept = intercept;
	}

	public Line(float slope, float x, float y) {
		super();

		if (slope == 0) {
			this.slope = 0.01f;
		} else {
			this.slope = slope;
		}
		// The intercept uses the slope as given, so with slope 0 it equals y while the stored
		// slope is 0.01.
		intercept = y - x * slope;
	}

	public Line(float aPointX, float aPointY, float otherPointX,
			float otherPointY) {
		super();

		// Equal y values are checked first, so two identical points also get slope 0.01; equal x
		// values give the near-vertical 9999.
		if (otherPointY == aPointY) {
			slope = 0.01f;
		} else {
			if (otherPointX == aPointX) {
				slope = 9999f;
			} else {
				slope = (otherPointY - aPointY) / (otherPointX - aPointX);
			}
		}
		intercept = aPointY - slope * aPointX;
	}

	// 两点之间距离
	public static double distance(float aPointX, float aPointY,
			float otherPointX, float otherPointY) {
		// For example, (0, 0) to (3, 4) gives 5.
		return Math.sqrt(Math.pow(otherPointY - aPointY, 2)
				+ Math.pow(otherPointX - aPointX, 2));

	}

	// 求交点
	public static float[] intersection(Line line1, Line line2) {

		float[] results = new float[2];
		// Lines with equal slopes divide by zero here.
		results[0] = (line1.intercept - line2.intercept)
				/ (line2.slope - line1.slope);
		results[1] = line1.slope * results[0] + line1.intercept;
		return results;
	}

	// 已知直线上一点的y值求x值
	public float xOfY(float y) {
		float x = (y - intercept) / slope;
		return x;
	}

	// 已知直线上一点的x值求y值
	public float yOfX(float x) {
		float y = slope * x + intercept;
		return y;
	}

	// 输入偏移量， 得到平行线
	public Line parallel(double offset, boolean isUper) {
		// Turns a perpendicular distance into a vertical intercept shift: with slope 1, an offset
		// of 10 becomes about 14.14.
		offset = offset / Math.cos(Math.atan(slope));

		Line parallelLine = null;
		if (isUper) {
			parallelLine = new Line(slope, (float) offset + intercept);
		} else {
			parallelLine = new Line(slope, intercept - (float) offset);
		}
		return parallelLine;
	}

	// 过指定点的垂线
	public Line perpendicular(float x, float y) {
		Line perpendicularLine = null;
		perpendicularLine = new Line(-1 / slope, x / slope + y);
		return perpendicularLine;
	}

}
