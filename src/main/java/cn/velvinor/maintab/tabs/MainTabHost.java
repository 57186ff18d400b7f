/*
 * A single shared host swaps a FrameLayout's content between a shelf view for index 0 and a web
 * page view for the other tab indexes. As an Observer it takes Integer tab positions through
 * update and selects that tab; as an Observable it passes each selected position on to its own
 * observers. init must run first, since it sets the container and creates both views that
 * selection uses. Showing the shelf also reports a counter, by building a statistics URL and
 * sending it through a lazily created HttpRequester.
 */
package cn.velvinor.maintab.tabs;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.maintab.view.MainTabWebPage;
import cn.velvinor.maintab.view.ShelfTabView;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.tabview.share.TabPositions;
import cn.velvinor.ui.shelf.ShelfUtils;

import java.util.Observable;
import java.util.Observer;

public class MainTabHost extends Observable implements Observer{

	/**
	 * Created eagerly when the class loads, so every caller of getInstance shares this one object
	 * and its state.
	 */
	private static MainTabHost instance = new MainTabHost();
	private ShelfTabView homeView;
	private MainTabWebPage listView;
	/**
	 * -1 means no tab has been chosen yet; getCurrentTabView returns null until a position of 0 or
	 * more arrives.
	 */
	private int currentIndex = -1;
	private 	boolean  	mIsInit = false;
	HttpRequester  		requestSender = null;
	
	private FrameLayout container;
	
	private  MainTabHost() {		
		
	}
	
	
	/**
	 * tab的容器
	 * @param container
	 */
	private void setContainer(FrameLayout container) {
		this.container = container;
	}
	
	/**
	 * The steps run in a set order: swap the container child, notify observers, call onShow,
	 * switch or clear the web page, then call onResume. For example, pos 2 calls listView.init()
	 * again before its view is added, and later calls switchTab(2).
	 */
	private void selectTab(int pos) {
		currentIndex = pos;
				
		if (container != null) {
			// The container holds only the view of the current tab; the previous one is removed
			// first.
			container.removeAllViews();
			if (currentIndex == 0) {
				container.addView(homeView.getView());
				ShelfUtils.notifyShelfRefresh(ReadingJoyApp.app, true);
			} else {
				if (currentIndex == 2 && listView != null) {
					listView.init();
				}
				container.addView(listView.getView());
			}
		}
		
		// java.util.Observable ignores notifyObservers unless setChanged was called just before.
		this.setChanged();
		this.notifyObservers(pos);
		
		BaseTabView baseTabView = getTabView(pos);
		
		if (baseTabView!=null ) {
			// A busy view skips onShow but still gets onResume below.
			if (!baseTabView.isBusy()) {
				baseTabView.onShow();
			}
		}
		
		// This is an identity check: position 0 maps to homeView, positions 1 up to the
		// TabPositions length map to listView, and anything else falls through and only clears
		// history.
		if (baseTabView == listView) {
			listView.switchTab(pos);
		} else if (baseTabView == homeView) {
			listView.clearHistory();
			reportCounter(ReadingJoyApp.app, "com.readingjoy.reader.bookshelf.click");
		} else {
			listView.clearHistory();
		}
		
		
		if (baseTabView!= null) {
			baseTabView.onResume();
		}
		
		
	}
	
	private BaseTabView getTabView (int index) {
		if (index == 0) {
			return homeView;
		} else if (index > 0 && index < TabPositions.positions.length) {
			return listView;
		} else {
			return null;
		}
	}
	
	
	public static MainTabHost getInstance() {
		return instance;
	}
		
	public void init(Activity activity,  FrameLayout tabContentView) {
		mIsInit = true;
		setContainer(tabContentView);
		
		homeView = new ShelfTabView(activity, null);
		homeView.init();
		
		listView = new MainTabWebPage(activity, null);
		listView.init();
	}
	
	
	public BaseTabView getCurrentTabView() {
		if (currentIndex == 0) {
			return homeView;
		} else if (currentIndex > 0 && currentIndex < TabPositions.positions.length) {
			return listView;
		} else {
			return null;
		}
	}
	
	
	public int getCurrentIndex()  {
		return currentIndex;
	}
	
	
	/**
	 * Created on first use and reused for every later counter report.
	 */
	HttpRequester  	getRequestSender()
	{
		if (requestSender == null)
			requestSender = new HttpRequester(ReadingJoyApp.app, null);
		return requestSender;
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// data must be an Integer; negative positions are ignored, so a -1 never clears the
		// selection.
		Integer newPos = (Integer) data;
		if (newPos >= 0) {
			selectTab(newPos);
		}
	}
	
	public void reportCounter(Context context, String counterId) {
		String queryString = BookApiUtils.buildQueryString(context, "");
		String urlString = "http://stats.example/mobile/reader/statistics";
		// Picks '?' or '&' so the query string joins correctly. With the fixed base that has no
		// '?', the result is base?query&counter_id=id.
		if (urlString.contains("?")) {
			urlString = urlString + "&" + queryString;
		} else {
			urlString = urlString + "?" + queryString;
		}
		urlString += "&counter_id=" + counterId;
		
		
		ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", urlString, false);
		
		getRequestSender().sendRequest(urlString, 5437);
		
	}
	
	
}
