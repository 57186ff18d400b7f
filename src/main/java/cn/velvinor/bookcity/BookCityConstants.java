/*
 * Shared static values for the book city screens: a page size, version strings, a setting page
 * type, type codes 0 to 5, and state and result codes.
 */
package cn.velvinor.bookcity;

/**
 * 通用常量类
 */
public class BookCityConstants {
    /**
     * Number of entries in one page of a list.
     */
    public static int pageSize = 20;

    public static String versionName = "1.0.1";
    public static String buildNumber = "1390185";
    public static String version = "037000120";

    public static String settingPageType = "booksetting";

    /**
     * Type codes run from 0, unknown, to 5.
     */
    public static int typeUnknown = 0;
    public static int typeFirst = 1;
    public static int typeSecond = 2;
    public static int typeThird = 3;
    public static int typeFourth = 4;
    public static int typeFifth = 5;

    /**
     * State codes run in order from 0 to 14.
     */
    public static int stateIdle = 0;
    public static int stateLoading = 1;
    public static int stateReady = 2;
    public static int stateError = 3;
    public static int stateCancelled = 4;
    public static int stateDone = 5;
    public static int stateSkipped = 6;
    public static int stateQueued = 7;

    public static int stateWaiting = 8;
    public static int stateRetry = 9;
    public static int stateHidden = 10;
    public static int stateShown = 11;
    public static int stateFrozen = 12;
    public static int stateExpired = 13;
    public static int stateLocked = 14;
    /**
     * After the state codes the numbers jump from 14 to 18; the success code stands apart at 1001.
     */
    public static int codeNotFound = 18;
    public static int codeDenied = 19;
    public static int codeLimit = 20;
    public static int codeSuccess = 1001;
}
