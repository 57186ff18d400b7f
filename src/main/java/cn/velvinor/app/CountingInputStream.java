package cn.velvinor.app;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tracks how many bytes were requested so available() can report the total minus that count.
 */
class CountingInputStream extends InputStream {
    private final InputStream mInputStream;
    private final long mTotalLength;
    private long mNumRead;

    public CountingInputStream(InputStream inputStream, long totalLength) {
        this.mInputStream = inputStream;
        this.mTotalLength = totalLength;
    }

    public synchronized int available() {
        return (int) (mTotalLength - mNumRead);
    }

    public void close() throws IOException {
        mInputStream.close();
    }

    public void mark(int readlimit) {
        mNumRead = readlimit;
        mInputStream.mark(readlimit);
    }

    @Override
    public int read() throws IOException {
        mNumRead++;
        return mInputStream.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Counts the requested len, not the bytes actually returned, so near the end available()
        // can go below the true remainder.
        mNumRead += len;
        return mInputStream.read(b, off, len);
    }

    /**
     * Resets the count to 0, which matches the stream only when the mark was at the start.
     */
    public synchronized void reset() throws IOException {
        mNumRead = 0;
        mInputStream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        mNumRead += byteCount;
        return mInputStream.skip(byteCount);
    }
}
