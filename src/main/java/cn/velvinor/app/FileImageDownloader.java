package cn.velvinor.app;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Loads images only from local file paths; a missing file is rejected and an empty uri yields
 * null.
 */
final class FileImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

    FileImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws FileNotFoundException {
        CountingInputStream sis = null;
        if (imageUri != null && imageUri.length() != 0) {
            File file = new File(imageUri);
            if (file != null && file.exists()) {
                    // The file length is passed so available() can report the remaining byte
                    // count.
                    sis = new CountingInputStream(new BufferedInputStream(new FileInputStream(imageUri), 32768),
                                    new File(imageUri).length());
            } else {
                throw new UnsupportedOperationException(
                        String.format("UIL doesn't support scheme(protocol) by default [%s]. You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))", new Object[]{imageUri}));
            }
        }

        return sis;
    }
}
