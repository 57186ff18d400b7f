/*
 * Draws reader pages into page-slot bitmaps. Construction starts a daemon LooperThread2, which
 * fills in looper and handler later. renderPageWithBookmark paints a page's background and info,
 * assigns it a position and posts that position to the handler. loadPageContent scrolls the
 * selection WebView to a page and lets PageUpdateTask copy the page out through drawWebViewPage.
 * close ends the loop and frees the cached background.
 */
package cn.velvinor.webreader.reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;

import cn.velvinor.webreader.book.BookLoader;

public class PageRenderer {
	
	    private Paint fillPaint = new Paint();
	    Handler handler;
	    Looper looper;
	    ReaderView readerView;
	    PageManager pageManager;
	    /**
	     * readerView.pageView must already exist. handler and looper stay null until the started
	     * thread runs, and that thread notifies on this object once they are set.
	     */
	    PageRenderer(ReaderView readerView) {
	         this.readerView = readerView;
	    	 this.pageManager = readerView.pageView.pageManager;
	         fillPaint.setColor(Color.BLACK);
	    	 LooperThread2 thread = new LooperThread2(PageRenderer.this);
	         thread.setDaemon(true);
	         thread.start();
	    }
	    public boolean running = false;
  
	    
	    /**
	     * Blocks on the readerView monitor until notified, with the readiness check repeated under
	     * the lock; an interrupt is printed and the method returns.
	     */
	    final void awaitWebView(SelectionWebView webview) {
	        if (!webview.isReady()) {
	            synchronized ( readerView) {
	                try {
	                    if (!webview.isReady()) {
	                        ReaderLog.log("readerWebview---------readerWebview.wait()");
	                        readerView.wait();
	                    }
	                } catch (InterruptedException ex) {
	                    ex.printStackTrace();
	                }
	            }
	        }
	    }

	    /**
	     * The captured picture holds a chapter's pages side by side, so the canvas is shifted left
	     * by pageIndex times the view width: page 2 at width 1080 draws from x 2160. The shift is
	     * undone before page info is drawn; a null picture leaves the slot unchanged.
	     */
	    void drawWebViewPage(SelectionWebView webview,PageSlot pageSlot) {
	        if (webview != null) {
	            try {
	                Picture pic = webview.capturePicture();
	                if (pic != null) {
	                    pageCanvas = new Canvas(pageSlot.getBitmapHolder().bitmap);
	                    pageCanvas.translate(-pageSlot.getMark().getPageIndex()* webview.readerView.getWidth(), 0);
	                    pic.draw(pageCanvas);
	                    pageCanvas.translate(pageSlot.getMark().getPageIndex() * webview.readerView.getWidth(), 0);
	                    webview.readerView.bookCallback.drawPageInfo(pageCanvas, pageSlot.getMark(), false);
	                    // Stops ReaderView2 drawing loading text and lets touches through.
	                    webview.readerView.pageView.drawBackground = false;
	                }
	           	 
	            } catch (NullPointerException e) {

	            }
	        }
	    }
	    

	    private Canvas pageCanvas = new Canvas();

	    /**
	     * Only one WebView exists; it is returned only when it holds the mark's chapter, otherwise
	     * null.
	     */
	    final SelectionWebView getWebViewFor(NoteItem mark) {
	        ReaderLog.log("new9-------------sv=" + readerView.selectionWebView.getChapterId() + 
	         		"    page=" + mark);
	        return (mark.getChapterId() != null
	         			&& mark.getChapterId().equals(readerView.selectionWebView.getChapterId())) ? readerView.selectionWebView : null;
	    }

	    final SelectionWebView getSelectionWebView() {
	        return readerView.selectionWebView;
	    }

	    void loadPageContent(final PageSlot page, final SelectionWebView webView, final PageAction action) {
	    	ReaderLog.log("page=========update========" + page.getMark());
	            // Hands a PageUpdateTask to the WebView's scrollToPage; the action decides which
	            // neighbouring page that task prepares.
	            webView.scrollToPage(page.getMark().getPageIndex(), new PageUpdateTask(PageRenderer.this, webView, page, action));
	    }

	    /**
	     * Decoded once and reused until recycleBackground, so a later style change only shows
	     * after that.
	     */
	    private Bitmap background;

	    /**
	     * Does nothing unless the mark, the slot and its bitmap holder are all present; handler
	     * must already be set by the loop thread.
	     */
	    public void renderPageWithBookmark(PageSlot renderPage, NoteItem nextMark) {
	        if (nextMark != null && renderPage != null && renderPage.getBitmapHolder() != null) {
	            
	        	ReaderLog.log(renderPage + "new7-------------nextMark=" + nextMark);
	        	 
	        	pageCanvas = new Canvas(renderPage.getBitmapHolder().bitmap);
	            	
	           	
            	// Background order: the shared cover bitmap, else an image file named by the
            	// style's label, else a raw resource id in lineNumber, else the plain colour.
            	if(BookLoader.coverBitmap == null) {
            			NoteStyle readerStyle = readerView.bookCallback.createBackgroundStyle();
            			if (readerStyle.label != null) {
            				if (background == null && new File(readerStyle.label).isFile())
            					background = BitmapFactory.decodeFile(readerStyle.label);
            				if (background != null) {
            					pageCanvas.drawColor(Color.WHITE);
            					pageCanvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()),
            							new Rect(0, 0, readerView.getWidth(), readerView.getHeight()), null);
            				}
            			} else if (readerStyle.lineNumber != 0) {
            				if (background == null) {
            					try {
            						background = BitmapFactory.decodeStream(readerView.getResources().openRawResource(readerStyle.lineNumber));
            					} catch (OutOfMemoryError e) {
            						// Out of memory is reported and the page is drawn with no
            						// background.
            						e.printStackTrace();
            						readerView.bookCallback.onFatalError("内存不足，请重新开启书本");
            					}
            				}
            				if (background != null)
            					pageCanvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()),
            							new Rect(0, 0, readerView.getWidth(), readerView.getHeight()), null);
            			} else
            				pageCanvas.drawColor(readerStyle.color);
	              } else
	            		pageCanvas.drawBitmap(BookLoader.coverBitmap, new Rect(0, 0, BookLoader.coverBitmap.getWidth(), BookLoader.coverBitmap.getHeight()),
	            				new Rect(0, 0, readerView.getWidth(), readerView.getHeight()), null);    

	          
	          
	            readerView.bookCallback.onDrawFinished(pageCanvas);
	            // Set before the message is built so msg.obj carries the new mark.
	            renderPage.setMark(nextMark);
	            	Message msg = Message.obtain();
	            	msg.what = 1;
	            	msg.obj = renderPage.getMark();
	            	readerView.bookCallback.drawPageInfo(pageCanvas, nextMark, true);
	            	handler.sendMessage(msg);
	           
	        }
	    }


		/**
		 * Quits the loop so the handler takes no more messages, then frees the background bitmap.
		 */
		public void close() {
			running = false;
			Log.d("loop", "looper="+looper);
			if(looper!=null){
				looper.quit();
			}
			
			recycleBackground();

		}
		
		public void recycleBackground(){
			if(background!=null){
				background.recycle();
				background = null;
			}
		}
	}
