/*
 * Drives a page-curl turn by feeding touches and Scroller steps to a CurlHelper and giving it the
 * current and next page bitmaps to render. The first event of a gesture fixes the touch point and
 * moves update the curl. Release either stops at once when the target page is not ready, or starts
 * a 399 ms scroll whose steps computeScroll replays through touch_move. When the scroll ends,
 * finishAnimation turns by corner: directions 0 and 1 read the next page, 2 and 3 the previous
 * one.
 */
package cn.velvinor.webreader.reader.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import cn.velvinor.webreader.reader.ReaderLog;
import cn.velvinor.webreader.reader.ReaderView2;

public class CurlAnimation implements PageAnimation {

	private ReaderView2 reader = null;
	/**
	 * Horizontal travel below this many pixels (10 dp) counts as a tap rather than a drag.
	 */
	private int touchSlop = 0;
	/**
	 * moving is true from the first event of a gesture until the turn ends or is abandoned;
	 * animating is true only while a scroll from scrollToEdge runs, so computeScroll knows when to
	 * finish.
	 */
	private boolean moving = false;
	private boolean animating = false;

	private CurlHelper curl;

	// 两个页面的图像
	private Bitmap currentBitmap;
	private Bitmap nextBitmap;

	public CurlAnimation(ReaderView2 reader) {
		this.reader = reader;
		touchSlop = (int) DisplayUtil.dpToPx((Activity) reader.context, 10);
		curl = new CurlHelper(reader);
	}

	// 按当前拖动的角（0-3）滚动到目标位置
	private void scrollToEdge(Scroller scroller, int x, int y) {
		// With curl.backward set, the point scrolls back to a screen corner, e.g. direction 2 ends
		// at (width, height). Otherwise it ends one page width past the edge: directions 0 and 1
		// at x = -width, 2 and 3 at x = 2 * width; with width 1080, x 900 and direction 0 the x
		// delta is -1980.
		animating = true;

		int direct = curl.getDirection();
		ReaderLog.log("action=======direct="+direct);
		if (curl.backward) {
			switch (direct) {
			case 0:
				scroller.startScroll(x, y, -x, -y, 399);

				break;
			case 1:
				scroller.startScroll(x, y, -x, reader.height - y, 399);
				break;

			case 2:
				scroller.startScroll(x, y, reader.width - x, reader.height - y,
						399);
				break;
			case 3:
				scroller.startScroll(x, y, reader.width - x, -y, 399);
				break;
			default:
				break;
			}
		} else {
			switch (direct) {
			case 0:
				scroller.startScroll(x, y, -reader.width - x, reader.height - y,
						399);

				break;
			case 1:
				scroller.startScroll(x, y, -reader.width - x, -y, 399);
				break;

			case 2:
				scroller.startScroll(x, y, reader.width * 2 - x, reader.height
						- y, 399);
				break;
			case 3:
				scroller.startScroll(x, y, reader.width * 2 - x, -y, 399);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void computeScroll(Scroller scroller) {

		if (scroller.computeScrollOffset()) {
			float x = scroller.getCurrX();
			float y = scroller.getCurrY();

			curl.touch_move(x, y);
			reader.postInvalidate();
		} else {
			if (animating) {
				finishAnimation();
			}
		}
	}

	// 处理触摸事件
	@Override
	public boolean onTouch(MotionEvent event, Scroller scroller,
			float oldx, float oldy) {

		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		
		ReaderLog.log("action="+action);
		if (!moving) {// 在移动之前，查看查查角和方向

			ReaderLog.log("action=======x="+x+"  oldx="+oldx +"  y="+y+"  oldy="+oldy);
			curl.setTouchPoint(x, y, oldx, oldy, false);

			// 是否正在移动
			moving = true;

			// 没有动画
			animating = false;
		}

		// 根据当前的操作产生不同的动画
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// 移动过程中
			curl.touch_move(x, y);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 结束动画
			// 判断是否已经讲到了书籍的第一页和最后一页
			if (Math.abs(x - oldx) < touchSlop) {
				ReaderLog.log("action=======1111111111111");

				// A tap picks its way by screen half and passes calcDirection a second point 2
				// pixels to the left or right of the tap, so there is horizontal movement to work
				// from.
				if (x < reader.width / 2) {
					reader.pageManager.setForward(false);
					curl.calcDirection(x, y, x - 2, oldy);
					
				} else {
					reader.pageManager.setForward(true);
					curl.calcDirection(x, y, x + 2, oldy);

				}
				
				// If the page to turn to has no usable bitmap, the gesture ends here without a
				// scroll, so no page is read.
				if( DisplayUtil.isPageReady(reader.pageManager.getDownPage())==false) {
					moving = false;         // 完成动画
					curl.touch_up();
                    reader.postInvalidate();
					return true;
				}

				// 开启动态
				scrollToEdge(scroller, (int) x, (int) y);
			} else {

				ReaderLog.log("action=======2222222222");
				
				// After a real drag the corner decides the way: directions 2 and 3 turn back, 0
				// and 1 turn forward, matching finishAnimation.
				if(curl.getDirection()>=2) {
					reader.pageManager.setForward(false);            // 判断是不是下一页
				}
				else
					{
						reader.pageManager.setForward(true);    // 判断是不是下一页
					}
				if( DisplayUtil.isPageReady(reader.pageManager.getDownPage())==false) {
					moving = false;	   // 完成动画
					curl.touch_up();
                    reader.postInvalidate();
					return true;
				}
				// 开启动画
				scrollToEdge(scroller, (int) x, (int) y);
			}
			break;
		}
		
		reader.postInvalidate();

		// 标示动作已经完成
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			if (reader != null
					&& reader.pageManager != null
					&& reader.pageManager.getUpPage() != null
					&& reader.pageManager.getDownPage() != null
					&& reader.pageManager.getUpPage().getMark() != null
					&& reader.pageManager.getDownPage().getMark() != null)
			{
				currentBitmap = null;
				nextBitmap = null;

				// 生成当前的Bitmap
				if (curl.getDirection() >= 0) {
					
					// The forward flag is set from the direction before the pages are fetched, by
					// the same rule as in onTouch.
					if(curl.getDirection()>=2){ 
						reader.pageManager.setForward(false);            // 判断是不是下一页
		    		}
		    		else{
		    			reader.pageManager.setForward(true);            // 判断是不是下一页
		    		}
					
					if (reader.pageManager.getUpPage() != null
							&& reader.pageManager.getUpPage().getBitmapHolder() != null) {
						currentBitmap = reader.pageManager.getUpPage().getBitmapHolder().bitmap ;
					}

					// 生成下一页的Bitmap
					
					
					if (reader.pageManager.getDownPage() != null
							&& reader.pageManager.getDownPage().getBitmapHolder() != null) {
						nextBitmap = reader.pageManager.getDownPage().getBitmapHolder().bitmap ;
					}

					// 画图
					if (nextBitmap == null || currentBitmap == null) {
						if (currentBitmap != null
								&& currentBitmap.isRecycled() == false) {
							canvas.drawBitmap(currentBitmap, 0, 0, null);
						}

					} else {
						curl.drawPage(canvas, currentBitmap, nextBitmap);
					}
				} else {
					// 绘制当前的图像
					if (reader.pageManager.getUpPage() != null) {
						reader.pageManager.getUpPage().draw(canvas);
					}
				}
			}
		}catch(Exception ex) {
			
		}
	}

	// 结束动画。该方法在滚动到头时被调用
	@Override
	public void finishAnimation() {
		// 记录当前的方向
		int direct = curl.getDirection();

		// 停止动画
		curl.touch_up();

		// 切换
		if (direct == 0 || direct == 1) {
			// Uses the direction captured before touch_up and recycle run.
			reader.pageManager.readNextPage();
		} else {
			reader.pageManager.readPreviousPage();
		}

		// 结束滚动
		animating = false;
		curl.recycle();
		reader.postInvalidate();
		// Clearing moving last lets the next touch start a fresh gesture in onTouch.
		moving = false;
	}
}
