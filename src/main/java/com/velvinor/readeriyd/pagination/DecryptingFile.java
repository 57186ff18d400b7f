/*
 * RandomAccessFile subclass that, when its decrypt flag is set, passes each single byte and each
 * buffer it reads through the book view's callback before returning it. The flag and the book view
 * are fixed at construction.
 */
package com.velvinor.readeriyd.pagination;

import com.velvinor.readeriyd.BookView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random access file whose reads are optionally passed through the book
 * view's decoder.
 */
public class DecryptingFile extends RandomAccessFile {
    private boolean decrypt;
    private BookView bookView;

    public DecryptingFile(String name, String mode, BookView bookView, boolean decrypt) throws FileNotFoundException {
        super(name, mode);
        this.bookView = bookView;
        this.decrypt = decrypt;
    }


    @Override
    public int read() throws IOException {
        if (decrypt) {
            int b;
            b = super.read();
            int result = -1;

            // End of file (-1) is returned as is, so the transform only sees real byte values 0 to
            // 255.
            if (b > -1) {
                result = bookView.callback.transformLength(b, 0L);
            }

            return result;
        }
        else {
            return super.read();
        }
    }


    @Override
    public int read(byte[] buffer) throws IOException {

        int nRead;

        if (decrypt) {
            nRead = super.read(buffer);
            // The transform runs in place on the buffer after the read, and the count from the
            // read is returned unchanged.
            bookView.callback.transformBytes(buffer, 0L);
        }
        else {
            nRead = super.read(buffer);
        }

        return nRead;
    }

}
