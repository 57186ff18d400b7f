/*
 * Slides whole pages sideways with a gradient shadow along the moving edge. onTouch follows the
 * finger through offset, then on release picks a direction and starts a 300 ms scroll.
 * computeScroll turns scroller positions back into offset, and finishAnimation reads the next or
 * previous page when the scroll ends. A new touch during a running scroll forces it to finish
 * first, committing that turn.
 */
package cn.velvinor.webreader.reader.a;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import cn.velvinor.webreader.reader.ReaderView2;

public class ShadowAnimation implements PageAnimation {

	// 是否空闲状态
	private boolean idle = true;
	// 是否处于动画
	private boolean animating = false;

	// 书籍
	private ReaderView2 reader;

	// 当前Book的宽度
	private int width;

	// 当前Book的位移
	private float offset;

	// 阴影的宽度
	private static int shadowWidth;

	// 滑动的手势
	private static int touchSlop;

	// 翻页阴影
	private GradientDrawable shadow;

	// 滚动的方向
	private int direction;
	// 移动方向
	private static final int DIRECTION_LEFT = 0;
	private static final int DIRECTION_RIGHT = 2;

	// 按下时的x
	private float downX;

	// 显示的图片， 是两个相邻页面的临时图片
	private Bitmap currentBitmap;
	private Bitmap nextBitmap;

	public ShadowAnimation(ReaderView2 reader) {
		this.reader = reader;
		// The width is read once here; draw and the scroll distance keep this value rather than
		// reading reader.width again.
		width = reader.width;
		// Both sizes are static, so each new instance overwrites the values shared with any other.
		shadowWidth = (int) DisplayUtil.dpToPx((Activity) reader.context, 20);
		touchSlop = (int) DisplayUtil.dpToPx((Activity) reader.context, 10);

		shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
				0x66000000, 0x00eeeeee });
	}

	private void startAutoScroll(Scroller scroller, int x, int y) {
		// 处理动画状态
		animating = true;

		// 开始偏移的距离
		float distance = width + shadowWidth * 2;

		// 开始滚动
		switch (direction) {
		// Scrolls end with offset at -distance for a forward turn or +distance otherwise, since
		// computeScroll measures from downX: with width 1080, shadowWidth 60 and offset -300, a
		// left turn scrolls by -900 to reach -1200.
		case DIRECTION_LEFT:
			scroller.startScroll(x, y, (int) -(distance + offset), 0, 300);
			break;
		case DIRECTION_RIGHT:
			scroller.startScroll(x, y, (int) (distance - offset), 0, 300);
			break;
		default:
			scroller.startScroll(x, y, (int) (distance - offset), 0, 300);
			break;
		}

		// 提交进行刷新
		reader.postInvalidate();
	}

	@Override
	public void computeScroll(Scroller scroller) {
		// 如果滚动尚未结束， 那么久计算滚动的距离
		if (scroller.computeScrollOffset()) {
			// Offset is measured from the press position, so the scroll, which starts at the
			// release x, continues from the dragged offset without a jump.
			offset = scroller.getCurrX() - downX;

			reader.postInvalidate();
		} else {
			if (animating) {
				finishAnimation();
			}
		}
	}

	// 处理触摸事件
	@Override
	public boolean onTouch(MotionEvent event, Scroller scroller,float oldx, float oldy) {
		float x = event.getX();
		int action = event.getAction();

		// idle marks the first event of a gesture; it is set back to true on release.
		if (idle) {
			idle = false;

			if (animating) {
				scroller.forceFinished(true);
				finishAnimation();
			}

			// 记录点下时的偏移量
			downX = x;
			// 停止动画
			animating = false;

		}

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// 移动过程中
			offset = x - downX;

			reader.postInvalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 结束动画
			idle = true;

			// A tap turns by screen half, the left half going back; a drag turns toward the
			// finger's last movement, leftward giving the next page.
			if (Math.abs(x - oldx) < touchSlop) {

				if (x < width / 2) {
					direction = DIRECTION_RIGHT;
				} else {
					direction = DIRECTION_LEFT;
				}
			} else {
				if (x < oldx) {// 向左翻，显示下一页
					direction = DIRECTION_LEFT;
				} else {
					direction = DIRECTION_RIGHT;
				}
			}
			startAutoScroll(scroller, (int) x, 0);
			reader.postInvalidate();
			break;
		}

		return false;
	}

	// 绘制
	@Override
	public void draw(Canvas canvas) {
		if(reader.pageManager!=null&&
		   reader.pageManager.getUpPage()!=null&&
		   reader.pageManager.getDownPage()!=null&&
		   reader.pageManager.getUpPage().getMark()!=null&&
		   reader.pageManager.getDownPage().getMark()!=null) 
		{
			currentBitmap = null;
	        nextBitmap = null;
	        
	        
	        if(offset!=0) {
	        	// The forward flag follows the drag sign before the pages are fetched: a negative
	        	// offset means the next page.
	        	reader.pageManager.setForward(offset<0);            // 判断是不是下一页
	        }
	        
	        
	        if (reader.pageManager.getUpPage().getBitmapHolder() != null
	        		&& reader.pageManager.getDownPage().getBitmapHolder() != null) {
	        	currentBitmap = reader.pageManager.getUpPage().getBitmapHolder().bitmap;
	        	nextBitmap = reader.pageManager.getDownPage().getBitmapHolder().bitmap;
	        }
			
	        if(currentBitmap!=null &&
	           nextBitmap!=null ) 
	        {
	        	// 画阴影, 判断复制在两者哪一个的位置
				canvas.clipRect(0, 0, width, reader.height);

				// 在某个页面内
				if (offset == 0) {
					canvas.drawBitmap(currentBitmap, 0, 0, null);
				}
	        	
				// Dragging left: the next page lies fixed underneath, the shadow starts at the
				// current page's right edge (width + offset), and the current page is drawn
				// shifted left on top.
				if (offset < 0) {

					// 按照最基本的方式来首先画本页面
					// 然后再画下一页面
					// 形成混合的背景
					canvas.drawBitmap(nextBitmap, 0, 0,  null);

					shadow.setBounds((int) (width + offset), 0,
							(int) (width + offset + shadowWidth * 2),
							reader.height);
					shadow.draw(canvas);

					// 画当前页面
					canvas.drawBitmap(currentBitmap, offset, 0,  null);

				} else if (offset > 0) {
					// Dragging right: the current page stays fixed while the other page slides in
					// from the left with its right edge at offset - 2 * shadowWidth, the shadow
					// filling the gap up to offset.
					Bitmap prePage = currentBitmap;

					// 画上一页面
					canvas.drawBitmap(prePage, 0, 0, null);

					// 画阴影在上一个页面上
					shadow.setBounds((int) (offset - shadowWidth * 2), 0,
							(int) offset, reader.height);
					shadow.draw(canvas);

					// 画正在被移动的页面
					if (nextBitmap != null) {
						canvas.drawBitmap(
								nextBitmap,
								offset + (-width - shadowWidth * 2 + 0), 0,
								null);
					}
				}
			}
		}
		

	}

	// 结束
	@Override
	public void finishAnimation() {
		// 加入切换效果
		if (direction == DIRECTION_LEFT) {
			reader.pageManager.readNextPage();
		} else {
			reader.pageManager.readPreviousPage();
		}

		// 恢复状态
		animating = false;
		// Resetting offset makes draw show the settled page unshifted.
		offset = 0;
		reader.postInvalidate();
	}
}
