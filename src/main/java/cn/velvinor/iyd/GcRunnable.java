/*
 * Runnable whose only action is a System.gc() request, which the JVM may act on or ignore.
 */
package cn.velvinor.iyd;

class GcRunnable implements Runnable {
    final ReaderActivity activity;
    GcRunnable(ReaderActivity reader) {
        this.activity = reader;
    }

    @Override
    public void run() {
        System.gc();
    }
}
