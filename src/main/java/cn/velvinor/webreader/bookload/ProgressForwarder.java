/*
 * Adapts the unzip utility's ProgressListener to an ImportListener, passing each current and total
 * count through unchanged; it also keeps the owning thread.
 */
package cn.velvinor.webreader.bookload;

import cn.velvinor.service.util.ProgressListener;

class ProgressForwarder implements ProgressListener {
    final UnpackThread owner;
    private final ImportListener listener;

    ProgressForwarder(UnpackThread owner, ImportListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onProgress(int current, int total) {
        listener.onProgress(current, total);
    }

}
