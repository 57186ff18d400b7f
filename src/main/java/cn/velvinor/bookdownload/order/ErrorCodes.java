/*
 * Holds the code shown in the toast when payBook receives no PayInfo.
 */
package cn.velvinor.bookdownload.order;

public class ErrorCodes {
    public static int errorCode = 201;
}
