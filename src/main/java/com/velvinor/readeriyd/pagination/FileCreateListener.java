package com.velvinor.readeriyd.pagination;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.format.ConversionListener;

import java.io.File;
import java.io.IOException;

/**
 * On success, the conversion callback creates the .ok marker; on failure, it sets owner.bookPath to
 * null. Either way it then wakes the thread waiting on owner.
 */
class FileCreateListener implements ConversionListener {
    final PageLayoutEngine owner;

    private final File m_ok;

    FileCreateListener(PageLayoutEngine owner, File okFile) {
        super();
        this.owner = owner;
        m_ok = okFile;
    }

    @Override
    public void onComplete(int code) {
        // notify() needs owner's monitor, so this block must stay synchronized.
        synchronized (owner) {
            if (code == 0) {
                try {
                    m_ok.createNewFile();
                } catch (IOException ex) {
                    owner.bookPath = null;
                }
            } else {
                owner.bookPath = null;
            }
            owner.notify();
            return;
        }
    }

    @Override
    public void onProgress(int progress) {
        // Progress goes into the static BookView.drawOffset.
        BookView.drawOffset = progress;
    }
}
