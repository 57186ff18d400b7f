/*
 * Supplies URLs for the recommendation web tabs and keeps an on-disk page cache of them. Each
 * getter returns the cached page's URL when its HTML file exists in the page cache, and an online
 * URL otherwise. When network info is available, it also sends a parser request whose reply goes
 * to the handler. downloadResources takes such a JSON reply, queues downloads for listed resources
 * and writes HTML into the cache, skipping paths that resolve outside it.
 */
package cn.velvinor.maintab.webtab;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import com.readingjoy.downloadmanager.core.DownloadManager;

import cn.velvinor.app.BookManager;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.tabview.share.DownloadBuilder;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendTab implements TabWebHandler {

	Context mContext;

	private Handler handler = new RecommendHandler(this);
	
	private HttpRequester parser;

	private String parsedUrl;
	
	private DownloadManager mDownloadManager;
	/**
	 * Static but reassigned by every constructor, so downloadResources uses the builder of the
	 * most recently built tab; with no instance it is null, and the resulting exception makes
	 * downloadResources return false.
	 */
	private static DownloadBuilder downloadUtil;

	public RecommendTab(Context context) {
		mContext = context;
		parser = new HttpRequester(mContext, handler);
		downloadInit();
	}
	
	private void downloadInit(){
		mDownloadManager = new DownloadManager(mContext.getContentResolver(), mContext.getPackageName());
		downloadUtil = new DownloadBuilder(mDownloadManager);
	}

	/**
	 * Chooses the separator by whether a query already exists: "a?x=1" becomes "a?x=1&" plus
	 * params, and "a" becomes "a?" plus params.
	 */
	public static String appendUserParams(Context context, String oldUrl) {
		String url = oldUrl;

		String userInfoUrl = BookApiUtils.buildQueryString(context, "");
		if (url.contains("?")) {
			url = url + "&" + userInfoUrl;
		} else {
			url = url + "?" + userInfoUrl;
		}

		return url;
	}

	/**
	 * Expects flag 1 with result.resource and result.htmlData arrays; any parse error, missing key
	 * or other exception yields false.
	 */
	public static boolean downloadResources(Context context, String jsonStr){
		try {
			JSONObject jb = new JSONObject(jsonStr);
			int flag = jb.optInt("flag");
			if (flag == 1) {// json格式正常
				JSONObject result = jb.getJSONObject("result");
				JSONArray resource = result.getJSONArray("resource");
				
				for (int i = 0; i < resource.length(); i++) {
					String local = resource.getJSONObject(i).getString("local");
					String href = resource.getJSONObject(i).getString("href");
					if (!isInsidePageCacheDir(local)) {
						continue;
					}
					String dir = local.substring(0, local.lastIndexOf("/") + 1);
					String fileName = local.substring(local.lastIndexOf("/") + 1);
					File jsFile = new File(BookManager.pageCacheDir + local);
					// Queues anything outside /img/ that is not .js, and a .js only when it is
					// absent: "css/a.css" is always queued, "js/a.js" only if missing, and
					// "img/a.png" never.
					if (((local.indexOf("/img/") == -1) && !local.endsWith(".js"))
		            		|| (local.endsWith(".js"))&&!jsFile.exists()){
						downloadUtil
		                .setUrl(href)
		                .setLocalFile(BookManager.pageCacheDir + dir + fileName)
		                .enqueue("downloadImg", false);
		            }
	            }

				JSONArray htmlData = result.getJSONArray("htmlData");
				for (int i = 0; i < htmlData.length(); i++) {
					String html = htmlData.getJSONObject(i).getString("html");
					String local = htmlData.getJSONObject(i).getString("local");
					if (!isInsidePageCacheDir(local)) {
						continue;
					}
					// Returns true at the first successful write, so later htmlData entries are
					// not written; returns false if no write succeeds.
					boolean success = FileUtils.writeToFile(html, BookManager.pageCacheDir + local, false);
					if(success){
						return true;
					}
	            }
			} else{// json格式错误
				return false;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * Resolves both paths canonically so "../" segments are collapsed before comparing. The
	 * separator suffix keeps a sibling such as "cache2" from matching base "cache", and any IO
	 * failure counts as outside.
	 */
	private static boolean isInsidePageCacheDir(String local) {
		try {
			String base = new File(BookManager.pageCacheDir).getCanonicalPath();
			String target = new File(BookManager.pageCacheDir + local).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Never intercepts navigation, so the WebView loads every URL itself.
	 */
	@Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		return false;
	}

	@Override
	public void destroy() {
	}

	/**
	 * The refresh request is sent whenever network info is available, whichever URL is returned;
	 * its outcome reaches the handler, not this return value.
	 */
	public String getUrl() {
		String result = "";

		File bookIndex = new File(BookManager.pageCacheDir + "mobile/webview/bookIndex/recommand_index.html");
		if (bookIndex.exists()) {
			result = BookManager.recommendIndexUrl;
			// 缓存页在应用数据目录下时直接使用在线地址
			if (result.contains("/data/data/com.example.reader.book706741")) {
				return "http://s.reader.example/mobile/webview/bookIndex?sid=1&v=3&ref=tab_jingxuan_rank_";
			}
		} else {
			result = "http://s.reader.example/mobile/webview/bookIndex?sid=1&v=3&ref=tab_jingxuan_rank_";
		}

		// parsedUrl is shared by all getters and overwritten on each call; the page URL is encoded
		// before being embedded as the url parameter.
		if (HttpRequester.getNetworkInfo(mContext) != null) {
			parsedUrl = FileUtils.encode(appendUserParams(mContext, "http://s.reader.example/mobile/webview/bookIndex?sid=1&v=3&ref=tab_jingxuan_rank_"));
			parsedUrl = "http://s.reader.example/mobile/webServer/htmlParser?restypes=img&fileName=recommand_index&url=" + parsedUrl;
			parser.request(parsedUrl, 5433);
		}
		
		return result;
	}

	public String getIndexUrl() {
		return this.getUrl();
	}

	/**
	 * Same flow as getUrl for the second page, with its own cache file and fileName.
	 */
	public String getRecommend2Url() {
		String result = "";

		File bookIndex = new File(BookManager.pageCacheDir + "mobile/webview/bookIndex/recommand_2.html");
		if (bookIndex.exists()) {
			result = BookManager.recommendPage2Url;
			if (result.contains("/data/data/com.example.reader.book706741")) {
				return "http://s.reader.example/mobile/webview/bookIndex?sid=2&v=3&ref=tab_jingxuan_recomend_";
			}
		} else {
			result = "http://s.reader.example/mobile/webview/bookIndex?sid=2&v=3&ref=tab_jingxuan_recomend_";
		}

		if (HttpRequester.getNetworkInfo(mContext) != null) {
			parsedUrl = FileUtils.encode(appendUserParams(mContext, "http://s.reader.example/mobile/webview/bookIndex?sid=2&v=3&ref=tab_jingxuan_recomend_"));
			parsedUrl = "http://s.reader.example/mobile/webServer/htmlParser?restypes=img&fileName=recommand_2&url=" + parsedUrl;
			parser.request(parsedUrl, 5433);
		}
		
		return result;
	}

	/**
	 * Same flow for the third page.
	 */
	public String getRecommend3Url() {
		String result = "";
		
		File bookIndex = new File(BookManager.pageCacheDir + "mobile/webview/bookIndex/recommand_3.html");
		if (bookIndex.exists()) {
			result = BookManager.recommendPage3Url;
			if (result.contains("/data/data/com.example.reader.book706741")) {
				return "http://s.reader.example/mobile/webview/bookIndex?sid=3&v=3&ref=tab_jingxuan_new_";
			}
		} else {
			result = "http://s.reader.example/mobile/webview/bookIndex?sid=3&v=3&ref=tab_jingxuan_new_";
		}
		
		if (HttpRequester.getNetworkInfo(mContext) != null) {
			parsedUrl = FileUtils.encode(appendUserParams(mContext, "http://s.reader.example/mobile/webview/bookIndex?sid=3&v=3&ref=tab_jingxuan_new_"));
			parsedUrl = "http://s.reader.example/mobile/webServer/htmlParser?restypes=img&fileName=recommand_3&url=" + parsedUrl;
			parser.request(parsedUrl, 5433);
		}
		
		return result;
	}

	/**
	 * Always the online URL, with no cache check and no parser request.
	 */
	public String getFreeUrl() {
		String result = "";
		
		result = "http://s.reader.example/mobile/webview/bookIndex?sid=4&v=3&ref=tab_jingxuan_free_";
		
		return result;
	}

}
