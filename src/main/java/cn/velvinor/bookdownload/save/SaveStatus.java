/*
 * Integer status codes for a save task: waiting, downloading, finished, paused and error.
 */
package cn.velvinor.bookdownload.save;

public class SaveStatus {
    public static int STATUS_WAITING = 301;
    public static int STATUS_DOWNLOADING = 302;
    public static int STATUS_FINISHED = 303;
    public static int STATUS_PAUSED = 304;
    public static int STATUS_ERROR = 305;
}
