package cn.velvinor.scan;

import java.util.HashSet;

/**
 * The book file extensions the reader looks for.
 */
class FileSet extends HashSet {
    /**
     * Entries are lower-case extensions without the dot.
     */
    FileSet(FileInfoReader reader) {
        add("txt");
        add("pdf");
        add("epub");
        add("umd");
    }
}
