/*
 * Holds six tab positions, 0 through 5, in ascending order.
 */
package cn.velvinor.tabview.share;

public interface TabPositions {
	public static final int[] positions = new int[] { 0,1, 2,3,4,5 };
}
