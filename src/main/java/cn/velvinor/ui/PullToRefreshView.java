package cn.velvinor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.velvinor.tabview.view.PullToRefreshBase;
import cn.velvinor.tabview.view.TabCallback;

/**
 * Pull-to-refresh around content added later; an EdgeCondition says when the content sits at its
 * top or bottom.
 */
public class PullToRefreshView extends PullToRefreshBase {
	private EdgeCondition edgeChecker;

	public PullToRefreshView(Context context) {
		super(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View inflateContent(Context context, AttributeSet attrs) {
		// addContent casts getContentView to FrameLayout, so this must keep returning one.
		return new FrameLayout(context);
	}

	public void addContent(View view) {
		((FrameLayout) getContentView()).addView(view);
	}


	/**
	 * Until a checker is set, both edge checks return false.
	 */
	public void setEdgeChecker(EdgeCondition checker) {
		edgeChecker = checker;
	}

	@Override
	protected boolean isScrolledToTop() {
		return edgeChecker != null && edgeChecker.isAtTop();
	}

	@Override
	protected boolean isScrolledToBottom() {
		return edgeChecker != null && edgeChecker.isAtBottom();
	}
}
