/*
 * Plain holder for two integer fee settings of a book.
 */
package cn.velvinor.service.client;

public class FeeInfo {
	public int bookStatus;
	public int feeType;
}
