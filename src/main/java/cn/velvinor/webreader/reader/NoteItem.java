/*
 * Holds one reading position (book, chapter, page index, page count, and a percent kept in step
 * with the page) together with bookmark and note fields. nextPosition and previousPosition leave
 * this item's position as it is and return a shallow copy. The copy is stepped one page, or moved
 * to the neighbouring chapter in the reader's chapter list. They return null at a book end or
 * while waitingForWebView is set, and a copy moved to another chapter is itself set waiting.
 */
package cn.velvinor.webreader.reader;

import java.util.List;

import cn.velvinor.webreader.book.ChapterItem;

/**
 * Cloneable lets copyPosition and copyOrThrow take a field-by-field copy through Object.clone.
 */
public class NoteItem implements Cloneable {

    private int pageCount;
    private String chapterName;
    private String bookId;
    private String bookTitle; 
    private String chapterId;
    private String chapterUrl;
    private int pageIndex;
    private float percent;

    // 1: a neighbouring page exists, 2: the book ends on this side
    private int prevState;
    private int nextState;
    /**
     * Set on a copy that moved back into the previous chapter; ReaderView2 rejects touches while
     * it is set.
     */
    boolean pendingPrevChapter;
    /**
     * Starts true; while it is true nextPosition and previousPosition return null.
     */
    public boolean waitingForWebView = true;

    public long recordId;
    public NoteType type;
    public String bookUrl;
    /** Colour of a note. */
    public String bookKey;
    /** Server id of a note. */
    public String operateId;
    /** Local creation time, formatted. */
    public String createTime;
    private String bookName;

    /** Columns pointcloud, pointcloudend, selectstartpos, selectendpos and length of a note row. */
    public long pointCloud;
    public long pointCloudEnd;
    public long selectStartPos;
    public long selectEndPos;
    public long length;

    public String localSource;
    public int chapterIndex;
    public int chapterTotal;
    public String excerpt;
    public String note;
    public String highlightStyle = "highlight";
    public NoteType noteType = NoteType.BOOKMARK;
    public long createdAt;
    public long updatedAt;
    public long lastReadAt;
    public long syncedAt;

    /**
     * Linear search of the list by chapterId; returns the following entry, or null when the
     * chapter is last or absent. A null chapterId on bm throws NullPointerException.
     */
    static ChapterItem findNextChapter(NoteItem bm, List<ChapterItem> chapterItems) {
        ChapterItem item = null;
        for (int i = 0; i < chapterItems.size(); i++) {
            ChapterItem ci = chapterItems.get(i);
            if (bm.chapterId.equals(ci.chapterId)) {
                if (i != (chapterItems.size() - 1))
                    item = chapterItems.get(i + 1);
                break;
            }
        }
        return item;
    }

    /**
     * Mirror of findNextChapter: returns the entry before the match, or null when it is first or
     * absent.
     */
    static ChapterItem findPrevChapter(NoteItem bm, List<ChapterItem> chapterItems) {
        ChapterItem item = null;
        for (int i = 0; i < chapterItems.size(); i++) {
            ChapterItem ci = chapterItems.get(i);
            if (bm.chapterId.equals(ci.chapterId)) {
                if (i != 0)
                    item = chapterItems.get(i - 1);
                break;
            }
        }
        return item;
    }


    /**
     * Derives percent from the page: with pageCount 5, index 0 gives 0, index 4 gives 1 and index
     * 2 gives (2+1)/5 = 0.6; a negative index leaves percent untouched.
     */
    private void updatePercentFromPage() {
        if (pageIndex < 0) {
            return;
        }
        if (pageCount <= 1) {
            percent = 0f;
        } else if (pageIndex == 0) {
            percent = 0f;
        } else if (pageIndex == pageCount - 1) {
            percent = 1f;
        } else {
            percent = (float) (pageIndex + 1) / pageCount;
            // Only reached when pageIndex is past the last page, e.g. index 7 of 5 pages gives
            // 8/5, clamped to 1.
            if (percent > 1f) {
                percent = 1f;
            }
        }
    }

    /**
     * Inverse mapping, truncated: percent 0.6 with 5 pages gives (int)(0.6*4) = 2. A negative
     * percent or a single page leaves pageIndex as is; values above 1 are clamped first.
     */
    private void updatePageFromPercent() {
        if (percent < 0f || pageCount <= 1) {
            return;
        }
        if (percent > 1f) {
            percent = 1f;
        }
        pageIndex = (int) (percent * (pageCount - 1));
    }

    public void setPercent(float persent) {
        this.percent = persent;
    }

    /**
     * Unlike setPercent alone, also moves pageIndex to match the new percent.
     */
    void applyPercent(float persent) {
        setPercent(persent);
        updatePageFromPercent();
    }

    /**
     * prevState becomes 2 only on page 0 of a chapter with no earlier chapter in the reader's
     * list.
     */
    public void updatePrevState(ReaderView readerView) {
        prevState = 1;
        if (pageIndex == 0)
            if (findPrevChapter(this, readerView.getChapterList()) == null)
                prevState = 2;
    }

    /**
     * nextState becomes 2 only on the last page of a chapter with no later chapter in the list.
     */
    public void updateNextState(ReaderView readerView) {
        nextState = 1;
        if (pageIndex == pageCount - 1)
            if (findNextChapter(this, readerView.getChapterList()) == null)
                nextState = 2;
    }

    /**
     * Within a chapter the copy advances one page and recomputes percent. On the last page it
     * jumps to page 0 of the next chapter, keeping the old pageCount, and is set waiting for the
     * WebView. This item keeps its position; only its states change.
     */
    public NoteItem nextPosition(ReaderView readerView) {
        NoteItem nextMark = null;
        if (!waitingForWebView) {
            prevState = 1;
            nextState = 1;
            nextMark = copyPosition();
            if (nextMark.pageIndex < (pageCount - 1))
                nextMark.setPageIndex(nextMark.getPageIndex() + 1);
            else {
                ChapterItem nextChapter = NoteItem.findNextChapter(this, readerView.getChapterList());
                if (nextChapter != null) {
                    nextMark.chapterId = nextChapter.chapterId;
                    nextMark.chapterName = nextChapter.label;
                    nextMark.setPageIndex(0);
                    nextMark.waitingForWebView = true;
                } else {
                    nextState = 2;
                    nextMark = null;
                    ReaderLog.log("Bookmark----------------bookEnd------ null");
                }
            }
        } else ReaderLog.log("Bookmark----------------waitWebview == null");

        return nextMark;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyOrThrow();
    }

    /**
     * Mirror of nextPosition, except that a move into the previous chapter leaves the copy's page
     * index as it was and sets pendingPrevChapter instead; nothing is logged while waiting.
     */
    public NoteItem previousPosition(ReaderView readerView) {
        NoteItem preMark = null;
        if (!waitingForWebView) {
            prevState = 1;
            nextState = 1;
            preMark = copyPosition();
            if (preMark.pageIndex > 0)
                preMark.setPageIndex(preMark.getPageIndex() - 1);
            else {
                ChapterItem preChapter = NoteItem.findPrevChapter(this, readerView.getChapterList());
                if (preChapter != null) {
                    preMark.chapterId = preChapter.chapterId;
                    preMark.chapterName = preChapter.label;
                    preMark.pendingPrevChapter = true;
                    preMark.waitingForWebView = true;
                } else {
                    prevState = 2;
                    preMark = null;
                }
            }
        }
        return preMark;
    }

    /**
     * Sets the page without touching percent, unlike setPageIndex.
     */
    public void setPageIndexRaw(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        updatePercentFromPage();
    }

    /**
     * Changes neither pageIndex nor percent; callers must resync them if needed.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Fires onPreloadReady only in the last chapter, or in one missing from the list, within its
     * last five pages: with pageCount 20 that is page index 15 or later.
     */
    public void checkPrefetch(ReaderView readerView) {
        if(readerView==null || readerView.getChapterList() == null)
            return;

        ChapterItem ci = NoteItem.findNextChapter(this, readerView.getChapterList());
        if (null == ci){
            if(getPageIndex()>=(pageCount-5)){
                readerView.bookCallback.onPreloadReady();
            }
        }
    }

    /**
     * Equal when bookId, chapterId and pageIndex match; percent, page count and note fields are
     * ignored. A null bookId or chapterId throws when comparing with a distinct item.
     */
    @Override
    public boolean equals(Object another) {
        boolean result = false;
        if (another != null && (another instanceof NoteItem)) {
            if (another == this) {
                result = true;
            } else {
                NoteItem item = (NoteItem) another;
                if (bookId.equals(item.bookId) &&
                        (pageIndex == item.pageIndex && chapterId.equals(item.chapterId))) {
                    result = true;
                }
            }
        }
        return result;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /** Title of a bookmark or note. */
    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getChapterName() {
        return chapterName;
    }

    /**
     * Hashes chapterId alone, which equal items share, so it agrees with equals.
     */
    @Override
    public int hashCode() {
        return chapterId.hashCode();
    }

    /**
     * Like the other setters here, null or empty input is ignored and the previous value kept.
     */
    public void setChapterUrl(String chapterUrl) {
        if (chapterUrl == null || chapterUrl.length() == 0)
            return;
        this.chapterUrl = chapterUrl;
    }

    public void setBookTitle(String bookTitle) {
        if (bookTitle == null || bookTitle.length() == 0)
            return;
        this.bookTitle = bookTitle;
    }

    public void setChapterId(String chapterId) {
        if (chapterId == null || chapterId.length() == 0)
            return;
        this.chapterId = chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterName(String chapterName) {
        if (chapterName == null || chapterName.length() == 0)
            return;
        this.chapterName = chapterName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPrevState() {
        return this.prevState;
    }

    public int getNextState() {
        return this.nextState;
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Shallow copy: strings and other references are shared. The catch cannot run because the
     * class implements Cloneable, so the result is not null.
     */
    public NoteItem copyPosition() {
        NoteItem position = null;
        try {
            position = (NoteItem) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return position;
    }

    public NoteItem copyOrThrow() throws CloneNotSupportedException {
        return (NoteItem) super.clone();
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public String toString() {
        return "bookid=" + bookId + " chapter=" + chapterId + ";page=" + pageIndex + ";percent=" + percent
                + ";Count=" + pageCount + ";waitWebview=" + waitingForWebView;
    }

    public void setBookId(String bookId) {
        if (bookId == null || bookId.length() == 0)
            return;
        this.bookId = bookId;
    }
}
