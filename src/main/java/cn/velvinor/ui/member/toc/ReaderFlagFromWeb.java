/*
 * Reads readerFlag from the fragment on every call and is used when the host is not a
 * ReaderActivity.
 */
package cn.velvinor.ui.member.toc;

class ReaderFlagFromWeb implements ReaderFlagProvider {
    final ReaderTocFragment fragment;

    ReaderFlagFromWeb(ReaderTocFragment fragment) {
        this.fragment = fragment;
    }

    @Override // cn.velvinor.ui.member.toc.ReaderFlagProvider
    public int getReaderFlag() {
        return this.fragment.readerFlag;
    }
}
