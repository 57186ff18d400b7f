/*
 * Callbacks through which UnpackThread reports its named stages and unzip progress.
 */
package cn.velvinor.webreader.bookload;

public interface ImportListener {
    void onStage(String status, BookInfo book);

    void onProgress(int current, int total);
}
