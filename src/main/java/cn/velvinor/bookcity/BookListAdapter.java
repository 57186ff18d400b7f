/*
 * Binds a Vector of BookListItem rows to list views: addItem appends a row and queues its cover
 * download, and getView builds or reuses a holder, picks a background from pageType and position,
 * then fills either a web view row or a book row. The book row's button is chosen by asking
 * BookReader for a local record and a ready file, and its click listeners post the row position to
 * mHandler. A DownloadManager made in the constructor fetches covers into
 * BookManager.coverCacheDir, and BookDownloadListener redraws the list when it reports status 8.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cmreadbookdownload.save.BookTransformer;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.user.UserPrefs;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

/**
 * 书籍列表适配器
 *
 */
public class BookListAdapter extends BaseAdapter {
	/**
	 * Holds BookListItem objects in display order; rows are only appended here.
	 */
	Vector items;
	Context context;
	Handler mHandler;
	boolean showRatingStars;
	/**
	 * Applied to the web view when its row is inflated; a recycled web view keeps the size it was
	 * built with.
	 */
	int webViewHeight;
	int webViewWidth;
	int pageMode; // 页面模式
	int pageSubMode; // 页面子模式，与pageMode同为0时按列表显示
	/**
	 * While null, every row, position 0 included, is drawn as a book row.
	 */
	String baseUrl = null;
	private WebViewMgr webViewMgr;
	/**
	 * Package-visible so BookDownloadListener can stop tracking and remove records through it.
	 */
	DownloadManager mDownloadManager;
	private DownloadBuilder downloadUtil;
	/**
	 * Reset on each bind of a row that has an author, then set when its tags hold the free tag.
	 */
	boolean hasFreeFlag = false;
	/**
	 * Index n holds n stars, so index 3 is three stars and index 0 is empty.
	 */
	final String[] ratingStars = {"", "★", "★★", "★★★", "★★★★", "★★★★★"};
	/**
	 * Chooses the background set in getView: "sousuo", "bookinfo", "endpage" or the default.
	 */
	String pageType = "bookcitylist";

	/**
	 * Two row kinds: 0 is the web view row and 1 a book row, as returned by getItemViewType.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Only position 0 is the web view kind; getView still draws it as a book row in list mode or
	 * when baseUrl is null.
	 */
	public int getItemViewType(int position) {
		if (position == 0)
			return 0;
		else
			return 1;
	}

	/**
	 * downloadInit runs here so mDownloadManager exists before addItem queues any cover.
	 */
	public BookListAdapter(Context context, Handler mHandler) {
		super();
		this.mHandler = mHandler;
		this.context = context;
		items = new Vector();
		downloadInit();
	}

	/**
	 * Queues a download only when the cover has a path and BitmapCache reports it neither cached
	 * nor allowed; the row is marked 1, downloading, so getView keeps the default cover until the
	 * file arrives under the cache's name for that URL.
	 */
	private void checkAndDownloadCover(BookListItem item, int position) {
		if (item.coverPath != null
				&& !BitmapCache.getInstance(context).isCachedOrAllowed(
				item.coverPath)) {
			item.downloadStatus = 1;
			downloadUtil
					.setUrl(item.coverPath)
					.setLocalFile(
							BookManager.coverCacheDir
									+ BitmapCache.getInstance(context)
									.getFileName(item.coverPath))
					.enqueue("bookListAdapter", true);
		}
	}

	/**
	 * A row with no bookId never counts as on the shelf.
	 */
	private boolean isInShelf(int pos) {
		BookListItem item = (BookListItem) this.getItem(pos);
		if (item.bookId != null) {
			return BookUpdateDao.getInstance().hasBook(item.bookId);
		} else {
			return false;
		}
	}

	/**
	 * Returns the update count BookUpdateDao keeps for the row's book, or 0 when bookId is null;
	 * getView shows it only for shelved books.
	 */
	private int getShelfCount(int pos) {
		BookListItem item = (BookListItem) this.getItem(pos);
		if (item.bookId != null) {
			return BookUpdateDao.getInstance().getUpdateNum(item.bookId);
		} else {
			return 0;
		}
	}

	/**
	 * Null or empty paths are not ready. A directory counts only with more than one entry, so a
	 * directory with one file gives false; any other path needs only to exist.
	 */
	private boolean isFileReady(String filePath) {
		if (filePath == null || filePath.equals(""))
			return false;
		File file = new File(filePath);
		if (file.isDirectory()) {
			String[] strFiles = file.list();
			if (strFiles != null && strFiles.length > 1)
				return true;
			else
				return false;
		} else { // file
			return file.exists();
		}
	}

	/**
	 * Decodes the raw resource as RGB_565, two bytes per pixel with no alpha, and marks it
	 * purgeable so its pixels may be freed and decoded again.
	 */
	public static Bitmap decodeRawBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * The width and height are percentages, not pixels: 80 and 80 give a 0.8 scale, so a 200x300
	 * source becomes 160x240.
	 */
	public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
		int bmWidth = source.getWidth();
		int bmHeight = source.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / 100, (float) height / 100);
		return Bitmap
				.createBitmap(source, 0, 0, bmWidth, bmHeight, matrix, true);
	}

	/**
	 * Returns 1 when the current user's subscription reads as subscribed, else 0; getView passes
	 * it to BookReader for rows that are not finished or serialized.
	 */
	private int getVipFlag() {
		if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * True when Wi-Fi is connected or the cloud setting's feature is not disabled; getView then
	 * shows the empty-name text over a missing cover instead of the book's name.
	 */
	private boolean isCoverHidden() {
		return BookManager.isWifiConnected() || !(new CloudSettingsManager(
				context)).isFeatureDisabled();
	}

	/**
	 * Each adapter owns its DownloadManager; the builder queues covers through it and the listener
	 * reacts to its changes.
	 */
	private void downloadInit() {
		mDownloadManager = new DownloadManager(context.getContentResolver(),
				context.getPackageName());
		downloadUtil = new DownloadBuilder(mDownloadManager);
		mDownloadManager.addDownloadListener(context,
				new BookDownloadListener(BookListAdapter.this));
	}

	/**
	 * Null items are ignored; the item is appended before the cover check so its index exists,
	 * then the list redraws.
	 */
	public void addItem(BookListItem item) {
		if (item != null) {
			items.add(item);
			checkAndDownloadCover(item, this.items.lastIndexOf(item));
			notifyDataSetChanged();
		}
	}

	public void setPageType(String type) {
		this.pageType = type;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for a position outside the list.
	 */
	public Object getItem(int position) {
		return items.elementAt(position);
	}

	/**
	 * The id is the position itself.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Works in three steps: build or reuse the holder for the row kind, set a background from
	 * pageType and position, then fill the web view or the book row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ItemViewHolder itemHolder = null;
		WebViewHolder webViewholder = null;
		int getType = 1;
		BookListItem item;

		// 列表模式或没有网页地址时，所有条目都按书籍条目显示
		if ((pageMode == 0 && pageSubMode == 0)
				|| baseUrl == null) {
			item = ((BookListItem) items.elementAt(position));
			getType = 1;
		} else {

			// Outside list mode with a baseUrl set, position 0 becomes the web view row.
			getType = getItemViewType(position);

			item = ((BookListItem) items.elementAt(position));
		}

		// New views store their holder as the tag; recycled views take it back from the tag, so
		// the holder kind must match getType.
		if (convertView == null) {
			switch (getType) {
			case 0:
				convertView = inflater.inflate(R.layout.scroll_webview, null);

				webViewholder = new WebViewHolder(this);
				webViewholder.webView = (WebView) convertView
						.findViewById(R.id.scroll_webview);
				ViewGroup.LayoutParams lp = webViewholder.webView
						.getLayoutParams();
				lp.width = webViewWidth;
				lp.height = webViewHeight;
				webViewholder.webView.setLayoutParams(lp);

				convertView.setTag(webViewholder);
				break;
			case 1:
				convertView = inflater.inflate(R.layout.book_list_item, null);
				itemHolder = new ItemViewHolder(this);
				itemHolder.titleView = (TextView) convertView
						.findViewById(R.id.book_list_item_name);
				itemHolder.iconView = (ImageView) convertView
						.findViewById(R.id.book_list_item_icon);
				itemHolder.viewCountView = (TextView) convertView
						.findViewById(R.id.book_list_item_count);
				itemHolder.clickCountView = (TextView) convertView
						.findViewById(R.id.book_list_item_click_count);
				// Finished and serialized books show a badge instead of the click and chapter
				// counts. Each bind sets this again for its item, so a recycled view does not keep
				// the layout of the item it was first built for.
				if (BookTransformer.endMarker.equals(item.category)
						|| BookTransformer.serializedMarker
						.equals(item.category)) {
					itemHolder.clickCountView.setVisibility(View.GONE);
					// chapterCountView and badgeView are looked up in both branches, so every book
					// holder has them for the bind step below.
					itemHolder.chapterCountView = (TextView) convertView
							.findViewById(R.id.book_list_item_chapter_count);
					itemHolder.chapterCountView.setVisibility(View.GONE);
					itemHolder.badgeView = (ImageView) convertView
							.findViewById(R.id.category_view);
					itemHolder.badgeView.setVisibility(View.VISIBLE);
				} else {
					itemHolder.clickCountView.setVisibility(View.VISIBLE);
					itemHolder.chapterCountView = (TextView) convertView
							.findViewById(R.id.book_list_item_chapter_count);
					itemHolder.chapterCountView.setVisibility(View.VISIBLE);
					itemHolder.badgeView = (ImageView) convertView
							.findViewById(R.id.category_view);
					itemHolder.badgeView.setVisibility(View.GONE);
				}
				itemHolder.infoView = (TextView) convertView
						.findViewById(R.id.book_list_item_info);

				itemHolder.actionButton = (Button) convertView
						.findViewById(R.id.book_list_item_action_button);

				itemHolder.unreadView = (TextView) convertView
						.findViewById(R.id.book_list_item_unread);

				itemHolder.dividerView = (ImageView) convertView
						.findViewById(R.id.book_list_item_divider);

				itemHolder.coverView = (ImageView) convertView
						.findViewById(R.id.book_list_item_cover);
				itemHolder.statusView = (TextView) convertView
						.findViewById(R.id.book_list_item_status);

				// The holder is kept on the view so later binds skip the findViewById calls.
				convertView.setTag(itemHolder);
				break;
			}
		} else {
			switch (getType) {
			case 0:
				webViewholder = (WebViewHolder) convertView.getTag();
				break;
			case 1:
				itemHolder = (ItemViewHolder) convertView.getTag();
				break;
			}
		}
		// Search pages shape rows by position: one row gets the single shape; with three rows, row
		// 0 is top, row 1 middle and row 2 bottom.
		if (this.pageType.equals("sousuo")) {
			if (this.getCount() == 1) {
				convertView.setBackgroundResource(R.drawable.cube_mask_list_single_normal);
			} else if (position == 0) {
				convertView.setBackgroundResource(R.drawable.cube_mask_list_top_normal);
			} else if (position == this.getCount() - 1) {
				convertView.setBackgroundResource(R.drawable.cube_mask_list_bottom_normal);
			} else {
				convertView.setBackgroundResource(R.drawable.cube_mask_list_middle_normal);
			}
		} else if (this.pageType.equals("bookinfo")) {
			if (position == this.getCount() - 1) {
				convertView.setBackgroundResource(R.drawable.cube_mask_list_bottom_normal1);
			} else {
				convertView.setBackgroundResource(R.drawable.cube_mask_list_middle_normal2);
			}
		} else if (this.pageType.equals("endpage")) {
			convertView.setBackgroundResource(R.drawable.cube_mask_list_middle_normal2);
		} else {
			// Unlike search pages, the last row here also uses the middle shape.
			if (this.getCount() == 1) {
				//单个item的状态
				convertView.setBackgroundResource(R.drawable.cube_mask_list_single_normal);
			} else if (position == 0) {
				//首个item的状态
				convertView.setBackgroundResource(R.drawable.cube_mask_list_top_normal);
			} else if (position == this.getCount() - 1) {
				//末个item的状态
				convertView.setBackgroundResource(R.drawable.cube_mask_list_middle_normal);
			} else {
				//middle的状态
				convertView.setBackgroundResource(R.drawable.cube_mask_list_middle_normal);
			}
		}
		switch (getType) {
		case 0:
			// The web view row always ends with the middle background, replacing the one chosen
			// above.
			convertView.setBackgroundResource(R.drawable.cube_mask_list_middle_normal);
			// A new WebViewMgr is made and the URL loaded again on every bind of this row.
			webViewMgr = new WebViewMgr(webViewholder.webView,
					new BookWebViewListener(BookListAdapter.this));
			// The app's query string, joined with "&", is appended to baseUrl.
			String urlAdd = BookApiUtils.buildQueryString(
					ReadingJoyApp.instance, "&");
			webViewMgr.loadUrl(baseUrl + urlAdd);

			break;
		case 1:
			// A null name shows the empty-name text and skips the rest of the text setup; the
			// cover code below still runs.
			if (item.name == null) {
				itemHolder.titleView.setText(R.string.empty_file_name);
			} else if (item.author != null) {
				hasFreeFlag = false;

				// The row counts as free when tagsText contains the free_tag string anywhere.
				if (item.tagsText != null
						&& item.tagsText.indexOf(context
						.getString(R.string.free_tag)) > -1)
					hasFreeFlag = true;
				itemHolder.infoView.setText(item.info);
				// A failure while loading the colour selector is ignored and leaves the button's
				// current text colour.
				try {
					XmlResourceParser colors = context.getResources().getXml(
							R.drawable.button_text_selector);
					ColorStateList colorStateList = ColorStateList
							.createFromXml(context.getResources(), colors);
					itemHolder.actionButton.setTextColor(colorStateList);
				} catch (Exception e) {
				}

				// Finished or serialized rows ask BookReader with flag 0: a record whose source
				// path is ready gives Open, otherwise Download.
				if (BookTransformer.endMarker.equals(item.category)
						|| BookTransformer.serializedMarker
						.equals(item.category)) {
					itemHolder.clickCountView.setVisibility(View.GONE);
					itemHolder.chapterCountView.setVisibility(View.GONE);
					itemHolder.badgeView.setVisibility(View.VISIBLE);
					if (new BookReader(context, 0).hasBookRecord(item.bookId)
							&& isFileReady(new BookReader(context, 0)
							.getBookSourceUrl(item.bookId))) {
						itemHolder.actionButton.setText(R.string.action_open);
						itemHolder.actionButton
								.setOnClickListener(new OpenClickListener(this,
										position, position));
					} else {
						itemHolder.actionButton
								.setText(R.string.action_download);
						itemHolder.actionButton
								.setOnClickListener(new DownloadClickListener(
										this, position, position));
					}
				} else {
					itemHolder.clickCountView.setVisibility(View.VISIBLE);
					itemHolder.chapterCountView.setVisibility(View.VISIBLE);
					itemHolder.badgeView.setVisibility(View.GONE);
					// Other rows ask BookReader with the subscription flag: Read when the file is
					// ready, otherwise Update; every listener gets the position as both position
					// and subPosition.
					if (new BookReader(context, getVipFlag()).hasBookRecord(item.bookId)
							&& isFileReady(new BookReader(context, getVipFlag())
							.getBookSourceUrl(item.bookId))) {
						itemHolder.actionButton
								.setText(R.string.action_open);
						itemHolder.actionButton
								.setOnClickListener(new ReadClickListener(this,
										position, position));
					} else {
						itemHolder.actionButton
								.setText(R.string.action_download);
						itemHolder.actionButton
								.setOnClickListener(new UpdateClickListener(
										this, position, position));
					}
				}

				// viewCount, written into clickCountView, is cut to ten-thousands from 100000 up:
				// 123456 gives "12W+", while 99999 prints in full.
				String viewCountText = "";
				if (item.viewCount >= 100000) {
					int vc = item.viewCount / 10000;
					viewCountText = vc + "W+";
				} else {
					viewCountText = String.valueOf(item.viewCount);
				}
				itemHolder.clickCountView.setText("" + viewCountText);

				// A clickCount of -1 hides viewCountView; from 10000 up it is cut to
				// ten-thousands, so 25000 gives "2W+".
				if (item.clickCount != -1) {
					String clickCountText = "";
					if (item.clickCount >= 10000) {
						int vc = item.clickCount / 10000;
						clickCountText = vc + "W+";
					} else {
						clickCountText = String.valueOf(item.clickCount);
					}
					itemHolder.viewCountView.setText("" + clickCountText);
					itemHolder.viewCountView.setVisibility(View.VISIBLE);
				} else {
					itemHolder.viewCountView.setVisibility(View.GONE);
				}
				// A chapterCount of -1 hides its view for this bind.
				if (item.chapterCount != -1) {
					itemHolder.chapterCountView.setText("" + item.chapterCount);
				} else {
					itemHolder.chapterCountView.setVisibility(View.GONE);
				}
				// The free tag wins; without it the icon is hidden whatever the category.
				if (hasFreeFlag) {
					itemHolder.iconView.setVisibility(View.VISIBLE);
					itemHolder.iconView.setImageResource(R.drawable.tag_package);
				} else if (item.category != null) {
					if (item.category.indexOf(context
							.getString(R.string.category_document)) > -1) {
						itemHolder.iconView.setVisibility(View.GONE);
					} else {
						itemHolder.iconView.setVisibility(View.GONE);
					}
				} else {
					itemHolder.iconView.setVisibility(View.GONE);
				}

				itemHolder.titleView.setText(item.name);

				// Shelved books show their update count; other rows use INVISIBLE so the space is
				// kept.
				if (isInShelf(position)) {
					itemHolder.unreadView.setVisibility(View.VISIBLE);
					int count = getShelfCount(position);
					itemHolder.unreadView.setText(String.valueOf(count));
				} else
					itemHolder.unreadView.setVisibility(View.INVISIBLE);

				// The divider is made visible only when the SDK string is not "3", stars are on
				// and the row is not last.
				if (!Build.VERSION.SDK.equals("3")) {
					if (showRatingStars) {
						if (position != items.size() - 1)
							itemHolder.dividerView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// A named row with no author gets its own defaultCoverRes, empty status text and
				// only its title.
				itemHolder.coverView.setImageResource(item.defaultCoverRes);
				itemHolder.statusView.setText("");
				itemHolder.titleView.setText(item.name);
			}
			// With a cached bitmap, rows showing both counts get it unscaled and other rows get it
			// at 80 percent.
			if (item.coverPath != null && !item.coverPath.equals("")) {
				Bitmap bitmap = BitmapCache.getInstance(context).getBitmap(
						item.coverPath);
				if (bitmap != null) {
					if (item.chapterCount != -1 && item.clickCount != -1) {
						itemHolder.coverView.setImageBitmap(bitmap);
					} else {
						itemHolder.coverView.setImageBitmap(scaleBitmap(bitmap,
								80, 80));
					}
					itemHolder.statusView.setText("");
				} else {
					// With no bitmap yet, downloadStatus 3 shows the failure text; any other
					// status shows the default cover with the empty-name text or the name.
					if (item.chapterCount != -1 && item.clickCount != -1) {
						BookListItem listItem = (BookListItem) items
								.elementAt(position);
						if (listItem.downloadStatus != 3) {
							itemHolder.coverView
									.setImageResource(BookManager
											.getDefaultCoverResId());
							if (isCoverHidden()) {
								itemHolder.statusView
										.setText(R.string.empty_file_name);
							} else {
								// Names longer than 6 characters show the first 5 plus "...":
								// "ABCDEFG" becomes "ABCDE..."; a 6-character name shows whole.
								if (item.name != null && item.name.length() > 6)
									itemHolder.statusView
											.setText(item.name.substring(0, 5)
													+ "...");
								else
									itemHolder.statusView.setText(item.name);
							}
						} else {
							itemHolder.coverView.setImageResource(BookManager
									.getDefaultCoverResId());
							itemHolder.statusView
									.setText(R.string.cover_load_failed);
						}
					} else {
						// Rows missing a count decode the default cover from raw, shrink it to 80
						// percent and show the failure text.
						Bitmap buttonBitmap = decodeRawBitmap(context,
								BookManager.getDefaultCoverResId());
						itemHolder.coverView
								.setImageBitmap(scaleBitmap(buttonBitmap, 80,
										80));
						itemHolder.statusView
								.setText(R.string.cover_load_failed);
					}
				}
			} else {
				// A null path shows the item's own default cover with no text; an empty path shows
				// the app default cover and the failure text.
				if (item.coverPath == null) {
					itemHolder.coverView.setImageResource(item.defaultCoverRes);
					itemHolder.statusView.setText("");
				} else {
					itemHolder.coverView.setImageResource(BookManager
							.getDefaultCoverResId());
					itemHolder.statusView
							.setText(R.string.cover_load_failed);
				}
			}
			break;

		}
		return convertView;
	}
}
