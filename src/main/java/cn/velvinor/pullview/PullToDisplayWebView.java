package cn.velvinor.pullview;

import android.content.Context;
import android.util.AttributeSet;

import cn.velvinor.webview.IydWebView;

/**
 * Pull view around an IydWebView; a pull may begin at the top or bottom of the page.
 */
public class PullToDisplayWebView extends PullToDisplayBase<IydWebView>
{
  public PullToDisplayWebView(Context paramContext)
  {
    super(paramContext);
  }
  
  public PullToDisplayWebView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }
  
  @Override
  protected IydWebView createRefreshableView(Context paramContext, AttributeSet paramAttributeSet)
  {
    return new IydWebView(paramContext, paramAttributeSet);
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
    // The content height is scaled to view pixels: 2000 × 1.5 = 3000. In an 800 px view the end is
    // reached at scrollY 2200.
    float contentHeight = (float) Math.floor(webView.getContentHeight() * webView.getScale());
    return webView.getScrollY() >= contentHeight - webView.getHeight();
  }
}
