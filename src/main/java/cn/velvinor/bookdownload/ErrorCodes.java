/*
 * Holds the numeric codes that the callback adapters show as "错误码:" toasts when a callback
 * delivers null info or an info without a book id. Codes run from 601 to 622 in pairs, the first
 * of each pair for null info and the second for a missing book id.
 */
package cn.velvinor.bookdownload;

public class ErrorCodes {
    public static int errChapterInfoNull = 601;
    public static int errChapterBookIdNull = 602;
    public static int errPackageInfoNull = 603;
    public static int errPackageBookIdNull = 604;
    public static int errPackageNoChapter = 605;
    public static int errPackageNoChapterBookId = 606;
    public static int errQueueFinishedNull = 607;
    public static int errQueueFinishedNoBookId = 608;
    public static int errQueueQuietNull = 609;
    public static int errQueueQuietNoBookId = 610;
    public static int errSaveProgressNull = 611;
    public static int errSaveProgressNoBookId = 612;
    public static int errSaveFinishedNull = 613;
    public static int errSaveFinishedNoBookId = 614;
    public static int errSaveFailNull = 615;
    public static int errSaveFailNoBookId = 616;
    public static int errStatusProgressNull = 617;
    public static int errStatusProgressNoBookId = 618;
    public static int errStatusFailNull = 619;
    public static int errStatusFailNoBookId = 620;
    public static int errStatusFinishedNull = 621;
    public static int errStatusFinishedNoBookId = 622;
}
