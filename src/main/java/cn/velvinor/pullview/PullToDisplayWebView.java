package cn.velvinor.pullview;

import android.content.Context;
import android.util.AttributeSet;

import cn.velvinor.webview.IydWebView;

/**
 * Pull view around an IydWebView; a pull may begin at the top or bottom of the page.
 */
public class PullToDisplayWebView extends PullToDisplayBase<IydWebView>
{
  public PullToDisplayWebView(Context context)
  {
    super(context);
  }
  
  public PullToDisplayWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  @Override
  protected IydWebView createRefreshableView(Context context, AttributeSet attrs)
  {
    return new IydWebView(context, attrs);
  }
  
  @Override
  public Orientation getPullOrientation()
  {
    return Orientation.VERTICAL;
  }
  
  @Override
  protected boolean isReadyForPullStart()
  {
    return getRefreshableView().getScrollY() == 0;
  }
  
  @Override
  protected boolean isReadyForPullEnd()
  {
    IydWebView webView = getRefreshableView();
    float contentHeight = (float) Math.floor(webView.getContentHeight() * webView.getScale());
    return webView.getScrollY() >= contentHeight - webView.getHeight();
  }
}
