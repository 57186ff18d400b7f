/*
 * WebView that lays a chapter out as horizontal pages, one view width each, and turns touch input
 * into calls on the page's JavaScript selection functions. loadContent clears the ready flag, and
 * setReady(true) later wakes threads waiting on the ReaderView monitor. Page moves scroll by whole
 * widths, and a callback for a target offset is parked in pendingCallbacks until onScrollChanged
 * reports that offset. setup installs a JavaScript bridge named "Android" so page scripts can send
 * page heights and note edits back.
 */
package cn.velvinor.webreader.reader;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.HashMap;
import java.util.Locale;

public class SelectionWebView extends WebView {
    /**
     * Static, so every instance shares it; onScrollChanged resets it after using it once to delay
     * a callback.
     */
    public static boolean forceReload = false;
    /** Set while the page manager asks for a new page. */
    static boolean pageUpdating = false;
    /** Rendered pages of the loaded chapter; dropped when a new page is requested. */
    final java.util.HashMap renderCache = new java.util.HashMap();


    private WebReaderActivity wra;
    private int currentPage;
    private ViewConfiguration viewConfig;
    /**
     * Slop in pixels, compared against touch coordinates that have already been divided by the
     * reader scale.
     */
    private float touchSlop;
    private String chapterId;
    NoteItem selectedNote;
    private int pageCount;
    private boolean ready;
    ReaderView readerView;
    /**
     * Set once the finger leaves the slop square around the down point; this also ends
     * longPressing for the rest of the gesture.
     */
    boolean moved;
    /**
     * When true, touch events skip the selection logic and go straight to the WebView.
     */
    boolean nativeTouch;
    boolean longPressing;
    boolean selectionEnabled;
    float downX;
    float downY;
    float touchX;
    float touchY;
    int defaultFontSize;
    /**
     * Maps a target scroll x, boxed as Integer, to the callback to run on arrival; the int lookup
     * in onScrollChanged autoboxes to an equal key.
     */
    HashMap pendingCallbacks = new HashMap();

    /**
     * The context must be a WebReaderActivity or the cast throws, while the WebView itself is
     * built on the application context.
     */
    SelectionWebView(final Context context, ReaderView readerView){
        super(((WebReaderActivity) context).getApplication());
        wra = (WebReaderActivity)context;
        this.readerView = readerView;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setup();
    }

    /**
     * Worked example: width 1000 and content 3500 give 3 pages; content 3000 gives 3, which the
     * exact-multiple branch lowers to 2.
     */
    private void computePageCount(int contentWidth) {
        pageCount = contentWidth / getWidth();
        if (contentWidth % getWidth()==0) {
            pageCount--;
        }

    }

    /**
     * ready starts true, so isReady reports true until the first loadContent call.
     */
    private void setup(){
        ready = true;
        viewConfig = ViewConfiguration.get(getContext());
        touchSlop = viewConfig.getScaledTouchSlop();
        getSettings().setJavaScriptEnabled(true);
        setInitialScale(100);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        // Network images are loaded from API 19 on and blocked below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setBlockNetworkImage(false);
        } else {
            getSettings().setBlockNetworkImage(true);
        }
        addJavascriptInterface(new WebReaderJsInterFace(wra,readerView,this), "Android");
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        defaultFontSize = getSettings().getDefaultFixedFontSize();
    }

    /**
     * The target page is clamped only when both it and the last index are non-negative; a negative
     * toPage passes through unchanged.
     */
    void scrollToPage(final int toPage, Runnable callback) {
        ReaderLog.log("new4---------------toPage-----="+toPage+"  pageCount="+pageCount);
        int page = toPage;
        int lastPage = pageCount - 1;
        // Example: pageCount 5 gives lastPage 4, so toPage 7 scrolls to page 4, x = 4 * width.
        if (toPage >= 0 && lastPage >= 0 && toPage > lastPage) {
            page = lastPage;
        }
        final int x = page * getWidth();
        // Already at the target, no scroll event will fire, so the callback is posted directly.
        if (getScrollX() == x) {
            if (callback == null) {
                return;
            }

            post(new CallbackTask(this,callback));
        } else {
            if (pendingCallbacks != null) {
                pendingCallbacks.put(x, callback);
            }

            post(new ScrollTask(this,x));
        }
    }

    /**
     * Clears ready before the posted load runs, so readers of isReady see the view as busy.
     */
    void loadContent(final String parentPath, final String content) {
        ready = false;
        post(new LoadHtmlTask(this,parentPath,content));

    }

    /**
     * Waiters must synchronize on the ReaderView, not on this view, to be woken here.
     */
    void setReady(boolean ready) {
        this.ready = ready;
        if (this.ready) {
            synchronized (readerView) {
                ReaderLog.log("new----------1------------readerView");
                readerView.notifyAll();
            }
        }
    }

    /**
     * The argument is fed to computePageCount as a content width, so getPageCount changes with
     * every call.
     */
    void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        computePageCount(this.currentPage);
    }


    boolean isReady() {
        return this.ready;
    }

    void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }


    String getChapterId() {
        return chapterId;
    }

    int getPageCount() {
        return pageCount;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        ReaderLog.log("new4---------------onScrollChanged="+l);
        if (pendingCallbacks != null) {
            final Runnable r = (Runnable) pendingCallbacks.get(l);
            ReaderLog.log("new4---------runable------onScrollChanged="+r);
            pendingCallbacks.remove(l);
            if (r != null) {
                ReaderLog.log("new4---------------onScrollChanged---runable="+l);
                int delayMillis = 0;
                // Example: with forceReload set and 80 pages, the callback waits 180 ms; with 50
                // pages or fewer it runs with no delay.
                if (forceReload && pageCount > 50) {
                    delayMillis = pageCount + 100;
                    forceReload = false;
                }
                postDelayed(new DelayedCallbackTask(this,r),delayMillis);
            }
        }

        // Exceptions from the WebView's own handling are discarded, so callbacks already queued
        // still run.
        try {
            super.onScrollChanged(l, t, oldl, oldt);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (nativeTouch) {
            result = super.onTouchEvent(event);
        } else if (!selectionEnabled) {
            return true;
        } else {
            touchX = event.getX() / readerView.getScale();
            touchY = event.getY() / readerView.getScale();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                longPressing = true;
                moved = false;
                downX = touchX;
                downY = touchY;
                loadUrl(String.format(Locale.US, "javascript:touchstart(%f, %f);", touchX, touchY));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (!moved && (Math.abs(downX - touchX) > touchSlop || Math.abs(downY - touchY) > touchSlop)) {
                    moved = true;
                    longPressing = false;
                }
                // This compares against the origin, not the down point, so moves are sent whenever
                // either coordinate exceeds the slop.
                if (Math.abs(0 - touchX) > touchSlop || Math.abs(0 - touchY) > touchSlop) {
                    loadUrl(String.format(Locale.US, "javascript:touchmove(%f, %f);", touchX, touchY));
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                longPressing = false;
                // A tap without movement clears the selection before calling shanchu; a drag ends
                // with touchsend instead.
                if (!moved) {
                    clearSelection();
                    loadUrl(String.format(Locale.US, "javascript:shanchu(%f, %f);", touchX, touchY));
                } else {
                    loadUrl(String.format(Locale.US, "javascript:touchsend(%f, %f);", touchX, touchY));
                }
            } else {
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    @Override
    public boolean performLongClick() {
        return longPressing & selectionEnabled;
    }

    void clearSelection() {
        loadUrl("javascript:clearRange();");

    }

    /**
     * The page count is refreshed after 600 ms below API 14 and after 400 ms otherwise.
     */
    void schedulePageCount() {
        int delayMillis;
        delayMillis = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ? 600 : 400;
        postDelayed(new UpdatePageCountTask(this),delayMillis);
    }
}
