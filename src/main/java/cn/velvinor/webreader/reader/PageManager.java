/*
 * Keeps two page slots: "up", the one shown, and "down", the one prepared ahead. It drives a
 * PageRenderer that paints notes into them. setSize must run first, because it creates the up slot
 * and the renderer; the down slot is set only through setDownPage or a page swap. Turning a page
 * swaps the slots and paints the next or previous position into the new down slot.
 */
package cn.velvinor.webreader.reader;

public class PageManager {

    /**
     * Index 0 holds the up (visible) slot and index 1 the down slot.
     */
    private PageSlot[] pages = new PageSlot[2];
    private ReaderView readerView;
    PageRenderer looper;
    /**
     * Reading direction. It is true when the down slot holds the next page; PageLoadHandler reads
     * it to pick the jump direction.
     */
    boolean forward = true;

    PageManager(ReaderView readerView) {
        this.readerView = readerView;
    }

    private NoteItem getUpMark() {
        if (getUpPage() == null) {
            ReaderLog.log("Bookmark----------------getUpPage() == null");
            return null;
        }
        return getUpPage().getMark();
    }

    private NoteItem getCurrentMark() {
        if (getUpMark() == null) {
            ReaderLog.log("Bookmark----------------getCureentMark() == null");
        	return null;
        }
        return getUpMark().nextPosition(readerView);
    }

    private NoteItem getPreviousMark() {
        return (getUpMark()== null ? null : getUpMark().previousPosition(readerView));
    }

    /**
     * Replaces only the up slot with an empty one of the new size, and closes the old renderer
     * before creating a fresh one.
     */
    public synchronized void setSize(int width, int height) {
        setUpPage(new PageSlot(width, height, readerView));
        
        // 清除上次bookmark的缓存
        if (looper != null) {
            looper.close();
        }
        looper = new PageRenderer(readerView);
    }
    
    public synchronized void setUpPage(PageSlot upPage) {
        pages[0] = upPage;
    }
    
    /**
     * Repaints the down slot only on an actual direction change: with the next position when
     * turning forward, with the previous position otherwise.
     */
    public synchronized void setForward(boolean fd) {
        if (forward == fd) {
            return;
        }
        if (fd) {
            looper.renderPageWithBookmark(getDownPage(), getCurrentMark());
        } else {
            ReaderLog.log("qqqqqqqqqqqqq555555555");
            looper.renderPageWithBookmark(getDownPage(), getPreviousMark());
        }
        forward = fd;
    }
    
    public synchronized void setDownPage(PageSlot downPage) {
        pages[1] = downPage;
    }

    /**
     * Not synchronized on this manager. It clears the view's render cache and, if the renderer has
     * no handler yet, waits once on the renderer's monitor. It then paints bm into the up slot; an
     * interrupt just ends the wait.
     */
    public void requestPage(NoteItem bm) {
        SelectionWebView.pageUpdating = true;
        PageState.pageRequested = true;
        ReaderLog.log("new----------0------------contentToPageLooper.handler");
        if (readerView!= null && readerView.selectionWebView.renderCache != null) {
            readerView.selectionWebView.renderCache.clear();
        }
        if (looper.handler == null) {
            synchronized (looper) {
                try {
                    if (looper.handler == null) {
                        ReaderLog.log("new----------1------------contentToPageLooper.wait");
                        looper.wait();
                    }
                } catch (InterruptedException ignored) {

                }
            }
        }
        looper.renderPageWithBookmark(getUpPage(), bm);
    }

    /**
     * Clears both slots' dirty flags and requests garbage collection; the bitmaps themselves are
     * not released here.
     */
    void recycleBitmaps() {
        for (PageSlot page : pages) {
            if (page != null) {
                page.resetDirty();
            }
        }
        System.gc();
    }

    public void close() {
        if (looper != null) {
            looper.close();
        }
    }

    public synchronized PageSlot getUpPage() {
        return pages[0];
    }

    public synchronized PageSlot getDownPage() {
        return pages[1];
    }

   /**
    * The swap makes the prepared page visible, then the position after the new up mark is painted
    * into the old up slot. At the end of the book the swap stays and nothing renders. Worker
    * message 0 is sent before rendering.
    */
   public synchronized void readNextPage() {
        
        ReaderLog.log("new7---------------readNextPage------------------------------");
        ReaderLog.log("new7-----------------getUpPage=" + getUpPage().getMark());
        ReaderLog.log("new7-----------------getDownPage=" + getDownPage().getMark());
        PageSlot upPage = getUpPage();
        setUpPage(getDownPage());
        setDownPage(upPage);
        NoteItem bm = getCurrentMark();
         if (bm == null) {
             ReaderLog.log("Bookmark----------------到达尾部");
         }
         else  {
             ReaderLog.log("new7-----------------bm=" + bm);
             ReaderLog.log("new7-----------------readNextPage----------------------------");
            if (getDownPage() != null) {
                getDownPage().resetDirty();
            }
            
            readerView.workerHandler.sendEmptyMessage(0);
            looper.renderPageWithBookmark(getDownPage(), bm);
        }
    }

    /**
     * Mirrors readNextPage with the previous position; when there is none, the swap stays and
     * nothing renders.
     */
    public synchronized void readPreviousPage() {
        
        ReaderLog.log("new7------------------readPreviousPage---------------------------");
        ReaderLog.log("new7-----------------getUpPage=" + getUpPage().getMark());
        ReaderLog.log("new7-----------------getDownPage=" + getDownPage().getMark());
        PageSlot upPage = getUpPage();
        setUpPage(getDownPage());
        setDownPage(upPage);
        NoteItem bm = getPreviousMark();
         if (bm != null) {
             ReaderLog.log("new7-----------------bm=" + bm);
             ReaderLog.log("new7-------------------readPreviousPage--------------------------");
            if (getDownPage() != null) {
                getDownPage().resetDirty();
            }
            
            readerView.workerHandler.sendEmptyMessage(0);
            looper.renderPageWithBookmark(getDownPage(), bm);
         }
    }
}
