/*
 * Routes messages from a page's JavaScript to native actions and keeps a WebPageView's loading,
 * error and content views in step with page progress. onJsCall first lets the page handle the
 * message as a URL, then parses it as JSON with apiName and params and acts for a fixed set of
 * names; anything it doesn't finish goes to a JsBridge. onReceivedError sets the page's hasError
 * flag, and onProgressChanged reads and clears it once progress reaches 100, so an error shows
 * until the next load completes.
 */
package cn.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.InviteFragment;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewListener implements IWebViewListener{
	/**
	 * All state lives on this page (views, dialog, handler, flags, download objects); this
	 * listener keeps none of its own.
	 */
	final WebPageView page;

	WebViewListener(WebPageView page) {
		this.page = page;
	}

	/**
	 * Compares canonical paths, so "..", "." and symlinks are resolved before the prefix test.
	 */
	private static boolean isInsideGroupDir(File file) throws IOException {
		String base = new File(BookManager.groupDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		// The separator is added so a base of /sd/group does not match a sibling such as
		// /sd/group2/x.
		return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Any exception, including a message that is not JSON or lacks apiName, is printed and the
	 * message is dropped.
	 */
	@Override
	public void onJsCall(WebView webView, String msg) {
		try {
			// A message the page takes as a URL never reaches the JSON parsing below.
			if (page.handleUrl(webView, msg))
				return;
			JSONObject jsonObject = new JSONObject(msg);
			String apiName = jsonObject.getString("apiName");
			JSONObject jparams = jsonObject.optJSONObject("params");
			if (apiName.equals("viewTo") && jparams != null) {
				String screenId = jparams.getString("screenId");
				if (screenId.equals("normal")) {
					Intent intent;
					Bundle bundle;
					intent = new Intent();
					bundle = new Bundle();
					bundle.putString("jsonInfo", jparams.toString());
					intent.putExtras(bundle);
					intent.setClass(page.context, CustomClientToWeb.class);
					page.context.startActivity(intent);
					// Read only after the activity has started, so a missing screenDel throws
					// after the new screen is already open.
					String screenDel = jparams.getString("screenDel");
					if (screenDel.equals("father")){
						page.onCloseScreen();
					}
					return;
				}
			} else if (apiName.equals("view_to") && jparams != null) {
				String screenId = jparams.getString("screen");
				if (screenId.equals("popup_window_webview")) {
					String newUrl = jparams.getString("url");
					// postData is optional: a missing key leaves post null rather than ending the
					// call.
					String post = null;
					try {
						post = jparams.getString("postData");
					} catch (JSONException exe) {
					}
					BasePopupWebView popupWebView = new PopupWebPage(
							this, page.hostActivity, newUrl, post);
					popupWebView.init();
					
					popupWebView.showAt(page.getView(), 0);
					// The page is added as an observer after showAt, so it only observes the
					// window once it is on screen.
					popupWebView.addObserver(page);
					return;
				} else if(screenId.equals("invite_friends")) {
				    // Inside any other context, invite_friends does nothing but still returns.
				    if(page.context instanceof IydBaseActivity) {
	                    IydBaseActivity baseAtivity = (IydBaseActivity)page.context;
	                    baseAtivity.replaceFragment(InviteFragment.class,
	                            "fragment_recommend_friends", true,
	                            null);
				    }
				    return;
				}
			} else if (apiName.equals("native_call") && jparams != null) {
				String appFunc = jparams.getString("appFunc");
				JSONObject jsonData = jparams.optJSONObject("data");
				if (appFunc.equals("close_screen")) {
					page.onCloseScreen();
					return;
				} else if (appFunc.equals("download_group_book")) {
					try {
						final String url = jsonData.getString("url");
						String groupId = jsonData.getString("group_id");
						String topicId = jsonData.getString("topic_id");
						final String name = jsonData.getString("name");
						String type = jsonData.getString("type");
						// groupId and topicId are joined with no separator: groupDir "/sd/group/",
						// group "7", topic "3", name "a", type "txt" gives /sd/group/73/a.txt.
						File targetFile = new File(BookManager.groupDir
								+ groupId + topicId + "/" + name + "." + type);
						File sourceFile = new File(BookManager.groupDir
								+ groupId + topicId + "/"
								+ url.substring(url.lastIndexOf("/")+1));
						// A name or URL tail that resolves outside groupDir, such as "../x", stops
						// the request with no message.
						if (!isInsideGroupDir(targetFile) || !isInsideGroupDir(sourceFile)) {
							return;
						}
						boolean bDown = page.isBookAdded(BookManager.groupDir
								+ groupId + topicId + "/" + name
								+ "." + type);
						// When the page reports the book as added, the downloaded file is renamed
						// from its URL name to name.type and a what=0 notice is posted instead of
						// downloading again.
						if (true == bDown) {
							File orgFile = new File(BookManager.groupDir
									+ groupId + topicId + "/"
									+ url.substring(url.lastIndexOf("/")+1));
							File newFile = new File(BookManager.groupDir
									+ groupId + topicId + "/" + name +"."
									+ type);
							orgFile.renameTo(newFile);
							Message message = new Message();
							message.what = 0;
							message.obj = name + "." + type + "已经下载，请到书架查看";
							page.mainHandler.sendMessage(message);
							return;
						}
						// startDownload runs only while the builder or manager is missing; the
						// thread below starts either way.
						if (page.downloadBuilder == null ||  page.downloadManager == null) {
							page.startDownload(groupId, topicId, name, type);
						}
						new DownloadThread(
								this, url, groupId, topicId, name, type)
								.start();
						// The start notice is sent right after the thread starts, before the
						// download ends.
						Message message = new Message();
						message.what = 0;
						message.obj = name + "." + type + "已经开始下载";
						page.mainHandler.sendMessage(message);
					} catch (Exception e) {
						;
					}
					return;
				} else if (appFunc.equals("load_head_webview")) {
					String url = jsonData.getString("url");
					// The URL is ignored unless pageMode is 1 and displayWebView exists.
					if (page.pageMode == 1 && page.displayWebView != null) {
						page.displayWebView.getRefreshableView().loadUrl(url);
					}
					return;
				} else if (appFunc.equals("forbid_pull_to_refresh")) {
					page.pullWebView.setPullEnabled(false);
					return;
				} else if (appFunc.equals("commit_knowledge_content")){
					String commitUrl = jsonData.getString("commit_url");
					String category = jsonData.getString("tag");
					int competence = jsonData.getInt("competence");
					page.uploadArticle(commitUrl, category, competence);
					return;
				}else if (appFunc.equals("show_waitting_dialog")) {
					String dialogMsg = jsonData.getString("msg");
					// Any dialog still showing is dismissed first, so only one waiting dialog is
					// held at a time.
					if (page.progressDialog != null && page.progressDialog.isShowing()){
						page.progressDialog.dismiss();
						page.progressDialog = null;
					}
					page.progressDialog = LoadingDialog.create(page.context, dialogMsg);
					page.progressDialog.show();
					return;
				} else if (appFunc.equals("dismiss_waitting_dialog")) {
					if (page.progressDialog != null){
						page.progressDialog.dismiss();
						page.progressDialog = null;
					}
					return;
                } else if ("get_image".equals(appFunc)) {
                    // 交由下面的JsBridge处理
				}
			}
			// Reached by every message no case above returned on, including get_image and
			// unmatched names or screens.
			JsBridge jsBridge = new JsBridge(webView);
			jsBridge.handleApiCall(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

    /**
     * Runs only for the non-pending case when progress hits 100; below that, or while pendingFlag
     * is set, it only toggles the loading views.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (!page.pendingFlag) {
            if (newProgress < 100) {
                page.contentLayout.setVisibility(View.VISIBLE);
                page.loadingIcon.setVisibility(View.VISIBLE);
            } else {
                page.contentLayout.setVisibility(View.GONE);
                page.loadingIcon.setVisibility(View.GONE);
                // hasError is copied before it is cleared so setRefreshable still sees whether
                // this load failed.
                boolean hadError = page.hasError;
                if (page.hasError) {
                    if (page.pageMode == 1) {
                        page.displayWebView.setVisibility(View.GONE);
                    } else if (page.pageMode == 0) {
                        page.pullWebView.setVisibility(View.GONE);
                    }
                    // Mode 2 never shows loadingBar, in either branch.
                    if (page.pageMode != 2) {
                        page.loadingBar.setVisibility(View.VISIBLE);
                        page.contentLayout.setVisibility(View.GONE);
                        page.loadingIcon.setVisibility(View.GONE);
                    }
                    page.hasError = false;
                } else {
                    if (page.pageMode == 1) {
                        page.displayWebView.setVisibility(View.VISIBLE);
                    } else {
                        page.pullWebView.setVisibility(View.VISIBLE);
                    }
                    if (page.pageMode != 2) {
                        page.loadingBar.setVisibility(View.GONE);
                        page.loadingIcon.setVisibility(View.GONE);
                    }
                }
                page.setRefreshable(hadError);
                // Runs after each finished non-pending load, whether or not it had an error.
                view.loadUrl("javascript:scroll()");
            }
        } else {
            // While pending, the web view is always shown and error state is neither read nor
            // cleared.
            page.contentLayout.setVisibility(View.GONE);
            page.loadingIcon.setVisibility(View.GONE);
            if (page.pageMode == 1) {
                page.displayWebView.setVisibility(View.VISIBLE);
            } else {
                page.pullWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returning false leaves all touch events unconsumed.
     */
    @Override
    public boolean onTouchListener(View view, MotionEvent motionevent) {
        return false;
    }

    /**
     * The network error text is set even while pending; only hasError and the view switching are
     * skipped then.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        page.contentLayout.setVisibility(View.GONE);
        page.loadingIcon.setVisibility(View.GONE);
        page.loadingText.setText(R.string.ERROR_NETWORK);
        if (!page.pendingFlag) {
            if (page.pageMode != 2) {
                page.loadingBar.setVisibility(View.VISIBLE);
                page.contentLayout.setVisibility(View.GONE);
            }
            if (page.pageMode == 1) {
                page.displayWebView.setVisibility(View.GONE);
            } else if (page.pageMode != 2) {
                page.pullWebView.setVisibility(View.GONE);
            }
            // Read and cleared by onProgressChanged when progress reaches 100.
            page.hasError = true;
        }
    }
    @Override
    public void onReceivedTitle(WebView view, String title) {

    }
}
