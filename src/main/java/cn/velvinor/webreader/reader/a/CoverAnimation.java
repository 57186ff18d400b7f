/*
 * Turns a page on release with no transition: a release in the first half of the page along the
 * reading axis goes back one page, any other release goes forward. onTouch records the release
 * position and calls finishAnimation to read the page, and draw only ever shows the upper page's
 * bitmap.
 */
package cn.velvinor.webreader.reader.a;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import cn.velvinor.webreader.reader.ReaderView2;

public class CoverAnimation implements PageAnimation {
	
	private ReaderView2 reader = null;
	private float currentPos;
	private float pressPos;
	private float pageSize;
	public CoverAnimation(ReaderView2 reader){	
		this.reader = reader;
	}


	@Override
	public void computeScroll(Scroller scroller) {}

	@Override
	public boolean onTouch(MotionEvent event, Scroller scroller,float oldx, float oldy) {
		boolean bHandle = false;
		// Position and page size follow the reading axis: x and width normally, y and height when
		// the layout is vertical.
		currentPos = event.getX();
		pageSize = reader.width;
		if(reader.isVerticalLayout){
			currentPos = event.getY();
			pageSize = reader.height;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		{
			bHandle = true;
			
			// Without a bitmap for the down page no turn happens, though the event is still
			// reported as handled.
			if(reader.pageManager.getDownPage().getBitmapHolder() != null){
				pressPos = currentPos;
				finishAnimation();
			}
		}
		break;
		default :
		break;
		}
		return bHandle;
	}

	@Override
	public void draw(Canvas canvas) {
		
		if( reader.pageManager!=null &&
		    reader.pageManager.getUpPage()!=null&&
		    reader.pageManager.getDownPage()!=null&&
		    reader.pageManager.getUpPage().getMark()!=null&&
			reader.pageManager.getDownPage().getMark()!=null&&
			reader.pageManager.getUpPage().getBitmapHolder()!=null)
		{
			canvas.drawBitmap(reader.pageManager.getUpPage().getBitmapHolder().bitmap, 0, 0, null);
		}
	}

	@Override
	public void finishAnimation() {
		if(pressPos < pageSize / 2){
			reader.pageManager.setForward(false);           // 判断是不是下一页
			reader.pageManager.readPreviousPage();
		}else{
			reader.pageManager.setForward(true);            // 判断是不是下一页
			reader.pageManager.readNextPage();
		}
		reader.postInvalidate();
	}
}
