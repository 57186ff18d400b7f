package cn.velvinor.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

/**
 * Layout around one scrollable view that can be pulled past its start (or end) edge. Releasing
 * beyond a threshold starts a refresh; the content then springs back.
 */
public abstract class PullToDisplayBase<T extends View> extends LinearLayout
{
  static final float FRICTION = 2.0F;
  static final int SMOOTH_SCROLL_DURATION_MS = 200;
  
  final Interpolator scrollInterpolator = new DecelerateInterpolator();
  private T refreshableView;
  private PullState state = PullState.RESET;
  private PullMode mode = PullMode.PULL_FROM_START;
  private PullMode currentMode = PullMode.PULL_FROM_START;
  private boolean beingDragged;
  private float initialMotion;
  private float lastMotion;
  private float lastOtherMotion;
  private int touchSlop;
  private SmoothScroller scroller;
  private PullStateListener stateListener;
  private RefreshStartListener refreshListener;
  private HideListener hideListener;
  
  public PullToDisplayBase(Context context)
  {
    super(context);
    init(context, null);
  }
  
  public PullToDisplayBase(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context, attrs);
  }
  
  private void init(Context context, AttributeSet attrs)
  {
    setOrientation(getPullOrientation() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    refreshableView = createRefreshableView(context, attrs);
    addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }
  
  protected abstract T createRefreshableView(Context context, AttributeSet attrs);
  
  public abstract Orientation getPullOrientation();
  
  /** Whether the content sits at its start edge, so a pull from the start may begin. */
  protected abstract boolean isReadyForPullStart();
  
  /** Whether the content sits at its end edge, so a push from the end may begin. */
  protected abstract boolean isReadyForPullEnd();
  
  public final T getRefreshableView()
  {
    return refreshableView;
  }
  
  public final PullState getState()
  {
    return state;
  }
  
  public final PullMode getMode()
  {
    return mode;
  }
  
  public final void setMode(PullMode newMode)
  {
    mode = newMode;
  }
  
  public final boolean isRefreshing()
  {
    return state == PullState.REFRESHING || state == PullState.MANUAL_REFRESHING;
  }
  
  /** Ends a running refresh and springs the content back. */
  public final void onRefreshComplete()
  {
    if (isRefreshing()) {
      setState(PullState.RESET);
    }
  }
  
  public final void setOnPullStateListener(PullStateListener listener)
  {
    stateListener = listener;
  }
  
  public final void setOnRefreshStartListener(RefreshStartListener listener)
  {
    refreshListener = listener;
  }
  
  public final void setOnHideListener(HideListener listener)
  {
    hideListener = listener;
  }
  
  final void setScrollPosition(int position)
  {
    if (getPullOrientation() == Orientation.HORIZONTAL) {
      scrollTo(position, 0);
    } else {
      scrollTo(0, position);
    }
  }
  
  private int getScrollPosition()
  {
    return getPullOrientation() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
  }
  
  private int getPullThreshold()
  {
    return (getPullOrientation() == Orientation.HORIZONTAL ? getWidth() : getHeight()) / 8;
  }
  
  private void smoothScrollTo(int position)
  {
    if (scroller != null) {
      scroller.stop();
    }
    if (getScrollPosition() != position) {
      scroller = new SmoothScroller(this, getScrollPosition(), position, SMOOTH_SCROLL_DURATION_MS, null);
      post(scroller);
    }
  }
  
  final void setState(PullState newState)
  {
    PullState previous = state;
    state = newState;
    switch (newState)
    {
    case RESET:
      smoothScrollTo(0);
      if (previous != PullState.RESET && hideListener != null) {
        hideListener.onHide(this);
      }
      break;
    case REFRESHING:
    case MANUAL_REFRESHING:
      smoothScrollTo(0);
      if (refreshListener != null) {
        refreshListener.onRefreshStart(this);
      }
      break;
    default:
      break;
    }
    if (stateListener != null) {
      stateListener.onStateChanged(this, state, currentMode);
    }
  }
  
  private boolean isReadyForPull()
  {
    switch (mode)
    {
    case PULL_FROM_START:
      return isReadyForPullStart();
    case PULL_FROM_END:
      return isReadyForPullEnd();
    case BOTH:
      return isReadyForPullStart() || isReadyForPullEnd();
    default:
      return false;
    }
  }
  
  private float motion(MotionEvent event)
  {
    return getPullOrientation() == Orientation.HORIZONTAL ? event.getX() : event.getY();
  }
  
  private float otherMotion(MotionEvent event)
  {
    return getPullOrientation() == Orientation.HORIZONTAL ? event.getY() : event.getX();
  }
  
  @Override
  public final boolean onInterceptTouchEvent(MotionEvent event)
  {
    if (mode == PullMode.DISABLED) {
      return false;
    }
    int action = event.getAction();
    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
      beingDragged = false;
      return false;
    }
    if (action != MotionEvent.ACTION_DOWN && beingDragged) {
      return true;
    }
    switch (action)
    {
    case MotionEvent.ACTION_DOWN:
      if (isReadyForPull()) {
        initialMotion = lastMotion = motion(event);
        lastOtherMotion = otherMotion(event);
        beingDragged = false;
      }
      break;
    case MotionEvent.ACTION_MOVE:
      if (isRefreshing() || !isReadyForPull()) {
        break;
      }
      float diff = motion(event) - lastMotion;
      float otherDiff = Math.abs(otherMotion(event) - lastOtherMotion);
      if (Math.abs(diff) > touchSlop && Math.abs(diff) > otherDiff) {
        if (mode.canPullStart() && diff >= 1.0F && isReadyForPullStart()) {
          lastMotion = motion(event);
          beingDragged = true;
          currentMode = PullMode.PULL_FROM_START;
        } else if (mode.canPullEnd() && diff <= -1.0F && isReadyForPullEnd()) {
          lastMotion = motion(event);
          beingDragged = true;
          currentMode = PullMode.PULL_FROM_END;
        }
      }
      break;
    }
    return beingDragged;
  }
  
  @Override
  public final boolean onTouchEvent(MotionEvent event)
  {
    if (mode == PullMode.DISABLED || isRefreshing()) {
      return false;
    }
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      if (isReadyForPull()) {
        initialMotion = lastMotion = motion(event);
        return true;
      }
      return false;
    case MotionEvent.ACTION_MOVE:
      if (beingDragged) {
        lastMotion = motion(event);
        pullEvent();
        return true;
      }
      break;
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      if (beingDragged) {
        beingDragged = false;
        if (state == PullState.RELEASE_TO_REFRESH) {
          setState(PullState.REFRESHING);
        } else {
          setState(PullState.RESET);
        }
        return true;
      }
      break;
    }
    return false;
  }
  
  /** Moves the content by the pulled distance (damped by FRICTION) and updates the state. */
  private void pullEvent()
  {
    int value;
    if (currentMode == PullMode.PULL_FROM_END) {
      value = Math.round(Math.max(initialMotion - lastMotion, 0.0F) / FRICTION);
    } else {
      value = Math.round(Math.min(initialMotion - lastMotion, 0.0F) / FRICTION);
    }
    setScrollPosition(value);
    if (value != 0) {
      PullState next = Math.abs(value) >= getPullThreshold() ? PullState.RELEASE_TO_REFRESH : PullState.PULL_TO_REFRESH;
      if (next != state) {
        setState(next);
      }
    }
  }
}
