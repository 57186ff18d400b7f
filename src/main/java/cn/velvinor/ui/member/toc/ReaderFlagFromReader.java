/*
 * Reports the fragment's readerFlag as it is at each call, so later changes in the fragment are
 * seen.
 */
package cn.velvinor.ui.member.toc;

class ReaderFlagFromReader implements ReaderFlagProvider {
    final ReaderTocFragment fragment;

    ReaderFlagFromReader(ReaderTocFragment fragment) {
        this.fragment = fragment;
    }

    @Override // cn.velvinor.ui.member.toc.ReaderFlagProvider
    public int getReaderFlag() {
        return this.fragment.readerFlag;
    }
}
