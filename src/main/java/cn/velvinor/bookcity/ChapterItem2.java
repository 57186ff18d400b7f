/*
 * Holds one chapter row's data, copied from a ChapterInfo2, plus its adapter state.
 */
package cn.velvinor.bookcity;

class ChapterItem2 {
    final ChapterListAdapter2 owner;
    public String chapterId;
    public int kind;
    public int index;
    /**
     * -2 means not checked yet, 0 means downloaded and -1 means not downloaded, as ChapterAdapter
     * sets and reads it.
     */
    public int downloadState;
    public String cmChapterId;
    public String cmBookId;
    public String bookId;
    public String name;


    ChapterItem2(ChapterListAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "bookId=" + bookId + " chapterId=" + chapterId + " cmBookId=" + cmBookId + " cmChapterId=" + cmChapterId;
    }
}
