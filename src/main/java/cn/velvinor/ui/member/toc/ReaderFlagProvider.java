/*
 * Gives pages the reader flag; a value of 3 drops the notes page.
 */
package cn.velvinor.ui.member.toc;

public interface ReaderFlagProvider {
    int getReaderFlag();
}
