/*
 * Picks a stream by lowercased path suffix: .iyd, .iyd/ or .iydepub gets the multi-chapter folder
 * source, and any other path gets the single-file source.
 */
package com.velvinor.readeriyd.pagination;

import com.velvinor.readeriyd.BookView;

import java.io.File;

public class SourceFactory {

    public BookStream open(File file, BookView bookView) {

        String name = file.getPath().toLowerCase();

        if(name.endsWith(".iyd") || name.endsWith(".iyd/")
                || name.endsWith(".iydepub")) {
            return new IydFolderSource(file, bookView);
        } else {
            return new SingleFileSource(file);
        }
    }

}
