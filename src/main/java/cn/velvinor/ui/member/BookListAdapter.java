/*
 * An abstract list adapter that draws a mixed shelf list from one inflated row layout: book rows,
 * recommendation titles and books, help and upload tips, a total row and blank rows, each chosen
 * by the item's bookDetail category. getView picks the item, reuses or inflates a row and looks up
 * that category's views into an ItemViewHolder. It then shows only the matching sub-layout and
 * runs the category's bind method. The row data lives in the adapter's own items list, filled by
 * applyData or setData. Section headers come from two parallel lists, and edit mode is read from
 * MemberShelfView.current while binding.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.bookcity.ItemPositionFlag;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.shelf.CircleProgressBar;
import cn.velvinor.user.UserPrefs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BookListAdapter extends BaseAdapter {
	/**
	 * Kept as a constant zero; nothing in this class reads it.
	 */
	private final int viewTypeCount = 0;
	/**
	 * Ascending Integer start positions, one per section, matched by index with sectionTitles;
	 * getSectionForPosition binary-searches it, so it must stay sorted.
	 */
	private List sectionPositions;
	private List sectionTitles;
	/**
	 * Compared with 389 and 399 while binding book rows; 399 hides the download status icon and
	 * progress layout.
	 */
	private int sourceType;
	/**
	 * Owned by the adapter; applyData copies new rows into it instead of keeping the caller's
	 * list, and getCount, getItem and getView all read it.
	 */
	List items;
	Context mContext;
	Handler handler = new AdapterHandler(this);
	private ArrayList checkedItems;

	/**
	 * Of the arguments, only the context, the two section lists and sourceType are kept; both row
	 * lists start empty because field initializers leave them null.
	 */
	public BookListAdapter(Context context, ShelfBookRecorder shelfBookRecorder, MemberBookOpener memberBookOpener, MemberBookManager memberBookManager, List sectionIndexTitles, List sectionIndexes, ListView listView, int sourceType) {
		this.mContext = context;
		ScreenUtil.init(mContext);
		this.sectionPositions = sectionIndexes;
		this.sectionTitles = sectionIndexTitles;
		this.sourceType = sourceType;
		if (this.items == null) {
			this.items = new ArrayList();
		}
		if (this.checkedItems == null) {
			this.checkedItems = new ArrayList();
		}
	}

	/**
	 * Checkbox button drawable: the first entry matches an unchecked enabled box, the second a
	 * checked one. Both need state_enabled, so a disabled box matches neither.
	 */
	private Drawable makeCheckedDrawable(Drawable unChecked, Drawable checked) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled}, unChecked);
		bg.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, checked);
		return bg;
	}

	// Picks a placeholder icon by the file extension of the item's url.
	private Drawable getFileIcon(BookItem bookItem) {
		// Checks run in order, so image extensions win first, then audio, video, web page and apk.
		// Example: "a.mp3" gives the music icon and "cover.jpg" the picture icon.
		Drawable icon = null;
		if (icon == null) {
			try {
				if (!bookItem.url.endsWith(".png") && !bookItem.url.endsWith(".jpg") && !bookItem.url.endsWith(".gif")) {
					if (bookItem.url.endsWith(".mp3")) {
						icon = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.music);
					} else if (bookItem.url.endsWith(".mp4") || bookItem.url.endsWith(".rm")) {
						icon = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.video);
					} else if (bookItem.url.endsWith("html") || bookItem.url.endsWith(".htm")) {
						icon = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.web_page);
					} else if (bookItem.url.endsWith(".apk")) {
						icon = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.apk);
					} else {
						// The text icon is used only for a local or "import" item whose url has
						// none of the listed reading formats. Example: "notes.doc" imported gives
						// text, but "novel.txt" imported falls to the book icon.
						if (!(bookItem.url.endsWith(".txt") || bookItem.url.endsWith(".epub") || bookItem.url.endsWith(".pdf") || bookItem.url.endsWith(".umd") || bookItem.url
								.endsWith(".iyde")) && ((mContext.getResources().getString(R.string.local).equals(bookItem.subtitle) || "import".equals(bookItem.subtitle)))) {
							icon = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.text);
						} else {
							icon = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.book_png);
						}
					}
				} else {
					icon = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.picture);
				}
			} catch (OutOfMemoryError err) {
				System.gc();
			} catch (Exception e) {
				// Any other exception, such as a null url, falls back to the generic book icon.
				icon = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.book_png);
			}
		}
		return icon;
	}

	/**
	 * The first matching state wins, so the pressed entry must come before the empty state set,
	 * which matches every state and acts as the default.
	 */
	private StateListDrawable makePressedDrawable(Context context, Drawable normal, Drawable pressed) {
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
		bg.addState(new int[0], normal);
		return bg;
	}

	/**
	 * Every category inflates the same shelf_list_item layout, which holds all sub-layouts; the
	 * holder is cleared first so only this category's views are set, and BLANK_FLAG looks up none.
	 */
	private View createItemView(BookItem item, ItemViewHolder holder) {
		View itemView = View.inflate(mContext, R.layout.shelf_list_item, null);
		clearHolder(holder);
		holder.category = item.bookDetail;
		if (item.bookDetail == BookTagFlag.IYD_BI_FLAG) {
			findBookTextViews(itemView, item, holder);
		} else if (item.bookDetail == BookTagFlag.LATEST_BOOK_FLAG || item.bookDetail == BookTagFlag.SHELF_BOOK_FLAG) {
			findBookViews(itemView, item, holder);
		} else if (item.bookDetail == BookTagFlag.RECOMMEND_TITLE_FLAG) {
			findRecommendTitleViews(itemView, item, holder);
		} else if (item.bookDetail == BookTagFlag.RECOMMEND_BOOK_FLAG) {
			findRecommendBookViews(itemView, item, holder);
		} else if (item.bookDetail == BookTagFlag.BLANK_FLAG) {

		} else if (item.bookDetail == BookTagFlag.HELP_TIP || item.bookDetail == BookTagFlag.CLASSIFY_FLAG) {
			findHelpTextView(itemView, item, holder);
		} else if (item.bookDetail == BookTagFlag.UPLOAD_HELP_TIP) {
			findUploadTextViews(itemView, item, holder);
		} else if (item.bookDetail == BookTagFlag.TOTAL_FLAG) {
			findTotalView(itemView, item, holder);
		}
		return itemView;
	}

	// Shows only the sub-layout that matches the item's category.
	private void updateLayoutVisibility(View itemView, BookItem item) {
		if (item != null) {
			FrameLayout bookTextLayout = (FrameLayout) itemView.findViewById(R.id.book_text_layout);
			LinearLayout blankLayout = (LinearLayout) itemView.findViewById(R.id.blank_layout);
			RelativeLayout bookItemLayout = (RelativeLayout) itemView.findViewById(R.id.book_item_layout);
			FrameLayout helpTextLayout = (FrameLayout) itemView.findViewById(R.id.help_text_item);
			FrameLayout recommendBookLayout = (FrameLayout) itemView.findViewById(R.id.recommend_item_layout);
			FrameLayout titleItemLayout = (FrameLayout) itemView.findViewById(R.id.recommend_title_item);

			FrameLayout uploadItem = (FrameLayout) itemView.findViewById(R.id.upload_item);
			FrameLayout totalItem = (FrameLayout) itemView.findViewById(R.id.total_item);

			// On the recent-reading tag the book row gets 7dp right padding; on any other tag it
			// gets 20dp.
			if ("最近阅读".equals(UserPrefs.getCurMemberSelTag())) {
				bookItemLayout.setPadding(DensityUtil.dip2px(mContext, 7.0f), 0, DensityUtil.dip2px(mContext, 7.0f), 0);
			} else {
				bookItemLayout.setPadding(DensityUtil.dip2px(mContext, 7.0f), 0, DensityUtil.dip2px(mContext, 20.0f), 0);
			}

			// Each branch makes exactly one of the eight sub-layouts visible. A category matching
			// no branch leaves a recycled row's previous visibility as it was.
			if (item.bookDetail == BookTagFlag.IYD_BI_FLAG) {
				bookTextLayout.setVisibility(View.VISIBLE);
				blankLayout.setVisibility(View.GONE);
				bookItemLayout.setVisibility(View.GONE);
				helpTextLayout.setVisibility(View.GONE);
				recommendBookLayout.setVisibility(View.GONE);
				titleItemLayout.setVisibility(View.GONE);

				uploadItem.setVisibility(View.GONE);
				totalItem.setVisibility(View.GONE);
			} else if (item.bookDetail == BookTagFlag.LATEST_BOOK_FLAG || item.bookDetail == BookTagFlag.SHELF_BOOK_FLAG) {
				bookTextLayout.setVisibility(View.GONE);
				bookItemLayout.setVisibility(View.VISIBLE);
				blankLayout.setVisibility(View.GONE);
				helpTextLayout.setVisibility(View.GONE);
				recommendBookLayout.setVisibility(View.GONE);
				titleItemLayout.setVisibility(View.GONE);

				uploadItem.setVisibility(View.GONE);
				totalItem.setVisibility(View.GONE);
			} else if (item.bookDetail == BookTagFlag.RECOMMEND_TITLE_FLAG) {
				bookTextLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				bookItemLayout.setVisibility(View.GONE);
				helpTextLayout.setVisibility(View.GONE);
				recommendBookLayout.setVisibility(View.GONE);
				titleItemLayout.setVisibility(View.VISIBLE);

				uploadItem.setVisibility(View.GONE);
				totalItem.setVisibility(View.GONE);
			} else if (item.bookDetail == BookTagFlag.RECOMMEND_BOOK_FLAG) {
				bookTextLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				bookItemLayout.setVisibility(View.GONE);
				helpTextLayout.setVisibility(View.GONE);
				recommendBookLayout.setVisibility(View.VISIBLE);
				titleItemLayout.setVisibility(View.GONE);

				uploadItem.setVisibility(View.GONE);
				totalItem.setVisibility(View.GONE);
			} else if (item.bookDetail == BookTagFlag.BLANK_FLAG) {
				bookTextLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.VISIBLE);
				bookItemLayout.setVisibility(View.GONE);
				helpTextLayout.setVisibility(View.GONE);
				recommendBookLayout.setVisibility(View.GONE);
				titleItemLayout.setVisibility(View.GONE);

				uploadItem.setVisibility(View.GONE);
				totalItem.setVisibility(View.GONE);
			} else if (item.bookDetail == BookTagFlag.HELP_TIP || item.bookDetail == BookTagFlag.CLASSIFY_FLAG) {
				bookTextLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				bookItemLayout.setVisibility(View.GONE);
				helpTextLayout.setVisibility(View.VISIBLE);
				recommendBookLayout.setVisibility(View.GONE);
				titleItemLayout.setVisibility(View.GONE);

				uploadItem.setVisibility(View.GONE);
				totalItem.setVisibility(View.GONE);
			} else if (item.bookDetail == BookTagFlag.UPLOAD_HELP_TIP) {
				bookTextLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				bookItemLayout.setVisibility(View.GONE);
				helpTextLayout.setVisibility(View.GONE);
				recommendBookLayout.setVisibility(View.GONE);
				titleItemLayout.setVisibility(View.GONE);

				uploadItem.setVisibility(View.VISIBLE);
				totalItem.setVisibility(View.GONE);
			} else if (item.bookDetail == BookTagFlag.TOTAL_FLAG) {
				bookTextLayout.setVisibility(View.GONE);
				blankLayout.setVisibility(View.GONE);
				bookItemLayout.setVisibility(View.GONE);
				helpTextLayout.setVisibility(View.GONE);
				recommendBookLayout.setVisibility(View.GONE);
				titleItemLayout.setVisibility(View.GONE);

				uploadItem.setVisibility(View.GONE);
				totalItem.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Looks up the views that applyTextColors later colors for IYD_BI_FLAG rows.
	 */
	private void findBookTextViews(View itemView, BookItem item, ItemViewHolder holder) {
		holder.titleView = (TextView) itemView.findViewById(R.id.title_name);
		holder.authorView = (TextView) itemView.findViewById(R.id.author_name);
		holder.sizeView = (TextView) itemView.findViewById(R.id.file_size);
	}

	// Rounds the item's corners depending on its place in the group.
	private void setItemBackground(BookItem item, View book_content_layout) {
		// The selector and the selected drawable are wrapped by makePressedDrawable, so the
		// selected look shows only while the content view is pressed and enabled.
		Drawable leftUnselected;
		Drawable leftSeleted;
		if (item.chapterInfo == ItemPositionFlag.STRAT_FLAG) {
			leftUnselected = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.round_corner_top_list_selector);
			leftSeleted = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.round_corner_top_selected);
			book_content_layout.setBackgroundDrawable(makePressedDrawable(mContext, leftUnselected, leftSeleted));
		} else if (item.chapterInfo == ItemPositionFlag.END_FLAG) {
			leftUnselected = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.round_corner_bottom_list_selector);
			leftSeleted = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.round_corner_bottom_selected);
			book_content_layout.setBackgroundDrawable(makePressedDrawable(mContext, leftUnselected, leftSeleted));
		} else if (item.chapterInfo == ItemPositionFlag.ONLY_ITEM_FLAG) {
			leftUnselected = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.round_corner_bg_selector);
			leftSeleted = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.round_corner_all_corner_selected);
			book_content_layout.setBackgroundDrawable(makePressedDrawable(mContext, leftUnselected, leftSeleted));
		} else {
			leftUnselected = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.book_item_bg_selector);
			leftSeleted = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.round_corner_all_corner_selected);
			book_content_layout.setBackgroundDrawable(makePressedDrawable(mContext, leftUnselected, leftSeleted));
		}
	}

	/**
	 * Binds IYD_BI_FLAG rows. It only colors the three text views and sets the position-based
	 * background; it sets no text.
	 */
	private void applyTextColors(BookItem item, View itemView, ItemViewHolder holder) {
		holder.titleView.setTextColor(mContext.getResources().getColor(R.color.font_black_color));
		holder.authorView.setTextColor(ReadingJoyApp.appContext.getResources().getColor(R.color.info_text_color));
		holder.sizeView.setTextColor(ReadingJoyApp.appContext.getResources().getColor(R.color.info_text_color));
		View view = itemView.findViewById(R.id.book_text_content_layout);
		if (view != null) {
			setItemBackground(item, view);
		}
	}

	/**
	 * Binds help-tip and classify rows: the item's bookname goes into the help text, and the
	 * background follows the item's place in its group.
	 */
	private void bindBookName(BookItem item, View itemView, ItemViewHolder holder, int position) {
		if (item.bookDetail == BookTagFlag.CLASSIFY_FLAG) {
			holder.helpTextView.setTextColor(mContext.getResources().getColor(R.color.font_gray_color));
		} else {
			holder.helpTextView.setTextColor(mContext.getResources().getColor(R.color.font_gray_color));
		}
		holder.helpTextView.setText(item.bookname);
		View view = itemView.findViewById(R.id.book_name_layout);
		setItemBackgroundResource(item, view);
	}

	/**
	 * Resets the holder fields a category lookup may set, so that after createItemView only the
	 * new category's fields point at views; favorIcon and recommendIcon are not reset here.
	 */
	private void clearHolder(ItemViewHolder holder) {
		holder.leftIcon = null;
		holder.titleView = null;
		holder.authorView = null;
		holder.sizeView = null;
		holder.coverImage = null;
		holder.updateNumView = null;
		holder.star1 = null;
		holder.star2 = null;
		holder.star3 = null;
		holder.star4 = null;
		holder.star5 = null;
		holder.starLayout = null;
		holder.extraView = null;
		holder.checkBox = null;
		holder.itemContainer = null;
		holder.progressBar = null;
		holder.statusIcon = null;
		holder.progressLayout = null;
		holder.nameView = null;
		holder.progressLayout = null;
		holder.titleNameView = null;
		holder.titleExtraView = null;
		holder.titleMoreButton = null;
		holder.recommendNameView = null;
		holder.recommendButton = null;
		holder.recommendExtraView = null;
		holder.uploadTextView = null;
		holder.uploadSubView = null;
		holder.helpTextView = null;
		holder.totalView = null;
	}

	private void findHelpTextView(View itemView, BookItem item, ItemViewHolder holder) {
		holder.helpTextView = (TextView) itemView.findViewById(R.id.book_name_text);
	}

	/**
	 * Same position rule as setItemBackground, but it applies the selector resource alone with no
	 * wrapped pressed drawable.
	 */
	private void setItemBackgroundResource(BookItem item, View view) {
		if (item.chapterInfo == ItemPositionFlag.STRAT_FLAG) {
			view.setBackgroundResource(R.drawable.round_corner_top_list_selector);
		} else if (item.chapterInfo == ItemPositionFlag.END_FLAG) {
			view.setBackgroundResource(R.drawable.round_corner_bottom_list_selector);
		} else if (item.chapterInfo == ItemPositionFlag.ONLY_ITEM_FLAG) {
			view.setBackgroundResource(R.drawable.round_corner_bg_selector);
		} else {
			view.setBackgroundResource(R.drawable.book_item_bg_selector);
		}
	}

	/**
	 * Binds UPLOAD_HELP_TIP rows, despite the name: both upload texts turn gray, and the item's
	 * bookname goes into the sub text.
	 */
	private void bindBlankItem(BookItem item, View itemView, ItemViewHolder holder, int position) {
		holder.uploadTextView.setTextColor(ReadingJoyApp.appContext.getResources().getColor(R.color.font_gray_color));
		holder.uploadSubView.setTextColor(ReadingJoyApp.appContext.getResources().getColor(R.color.font_gray_color));
		holder.uploadSubView.setText(item.bookname);
		View view = itemView.findViewById(R.id.upload_item_info_layout);
		setItemBackgroundResource(item, view);
	}

	private void findUploadTextViews(View itemView, BookItem item, ItemViewHolder holder) {
		holder.uploadTextView = (TextView) itemView.findViewById(R.id.upload_item_text);
		holder.uploadSubView = (TextView) itemView.findViewById(R.id.upload_subscribe_text);
	}

	/**
	 * Binds LATEST_BOOK_FLAG and SHELF_BOOK_FLAG rows. Its steps run in order, and later
	 * visibility changes override earlier ones for the same views.
	 */
	private void bindBookShelfItem(BookItem item, View itemView, ItemViewHolder holder, int position) {
		makePressedDrawable(mContext, ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.circle_half), ReadingJoyApp
				.appContext.getResources().getDrawable(R.drawable.read_shelf_selector));

		// The header starts hidden and is shown further down only when this row opens a section.
		TextView sectionTag = (TextView) itemView.findViewById(R.id.list_item_section);
		sectionTag.setVisibility(View.GONE);

		if (sourceType == 389) {

		} else if (sourceType == 399) {
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.GONE);
		}
		// The progress layout starts hidden and is shown again below for downloaded items or items
		// still waiting.
		holder.progressLayout.setVisibility(View.GONE);

		// Downloaded items show the circular bar. Reaching 100 marks the model item finished, and
		// that changed flag is kept for later binds.
		if (item.isDownloaded == true) {
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(item.progress);
			if (item.progress == 100) {
				item.isFinished = true;
			}
		} else {
			holder.progressBar.setVisibility(View.INVISIBLE);
		}

		// Example: isDownloaded false and isFinished false shows the status icon with the bar
		// invisible; a downloaded item hides the icon.
		if (!item.isFinished && !item.isDownloaded) {
			holder.progressLayout.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.VISIBLE);
		} else {
			holder.statusIcon.setVisibility(View.GONE);
		}
		// Section header is shown only on the first item of each section.
		if (sectionTitles != null && sectionPositions != null) {
			// Example: sectionPositions [0, 5, 9] and position 5 gives section 1, whose start is
			// 5, so the header is shown; position 7 also gives section 1, but 7 is not 5, so it
			// stays hidden.
			int section = getSectionForPosition(position);
			int pos = getPositionForSection(section);
			if (pos == position) {
				sectionTag.setVisibility(View.VISIBLE);
				sectionTag.setText((CharSequence) sectionTitles.get(section));
			} else {
				sectionTag.setVisibility(View.GONE);
			}
		}
		RelativeLayout bookItemLayout = (RelativeLayout) itemView.findViewById(R.id.book_item_layout);

		// The subtitle "favor" shows the favor icon, and the second fixed string shows the
		// recommend icon; any other subtitle hides both.
		if (item.subtitle != null && item.subtitle.equals("favor")) {
			holder.favorIcon.setVisibility(View.VISIBLE);
			holder.recommendIcon.setVisibility(View.GONE);
		} else if (item.subtitle != null && item.subtitle.equals("推荐")) {
			holder.favorIcon.setVisibility(View.GONE);
			holder.recommendIcon.setVisibility(View.VISIBLE);
		} else {
			holder.favorIcon.setVisibility(View.GONE);
			holder.recommendIcon.setVisibility(View.GONE);
		}

		// A positive updateNum is shown as its decimal text; zero or less hides the badge.
		if (item.updateNum > 0) {
			holder.updateNumView.setVisibility(View.VISIBLE);
			holder.updateNumView.setText(item.updateNum + "");
		} else {
			holder.updateNumView.setVisibility(View.GONE);
		}

		// This runs after the download block, so for sourceType 399 the status icon and progress
		// layout end hidden whatever the download state.
		if (sourceType == 389) {

		} else if (sourceType == 399) {
			holder.statusIcon.setVisibility(View.GONE);
			holder.progressLayout.setVisibility(View.GONE);
		}
		Drawable fileIcon = getFileIcon(item);
		// The file-type icon covers loading, an empty url and a failed load. Resetting before
		// loading stops a recycled row from showing the previous book's cover while the new one
		// loads.
		DisplayImageOptions coverOptions = new DisplayImageOptions.Builder().showImageOnLoading(fileIcon).showImageForEmptyUri(fileIcon).showImageOnFail(fileIcon)
				.resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(item.picUrl, holder.coverImage, coverOptions, null);
		int i = ScreenUtil.getScreenWidth() - ScreenUtil.dpToPx(100);
		// Star rating, only for books that were not imported locally.
		int level = item.sortIndex;
		// For "import" and the second fixed subtitle string the whole star row is hidden.
		if ("import".equals(item.subtitle) || "本机".equals(item.subtitle)) {
			holder.starLayout.setVisibility(View.GONE);
		} else {
			holder.starLayout.setVisibility(View.VISIBLE);
			holder.star1.setImageResource(R.drawable.star_none);
			holder.star2.setImageResource(R.drawable.star_none);
			holder.star3.setImageResource(R.drawable.star_none);
			holder.star4.setImageResource(R.drawable.star_none);
			holder.star5.setImageResource(R.drawable.star_none);
			// sortIndex from 1 to 5 fills that many stars from the left; any other value leaves
			// all five empty after the reset above.
			if (level == 1) {
				holder.star1.setImageResource(R.drawable.star_full);
			} else if (level == 2) {
				holder.star1.setImageResource(R.drawable.star_full);
				holder.star2.setImageResource(R.drawable.star_full);
			} else if (level == 3) {
				holder.star1.setImageResource(R.drawable.star_full);
				holder.star2.setImageResource(R.drawable.star_full);
				holder.star3.setImageResource(R.drawable.star_full);
			} else if (level == 4) {
				holder.star1.setImageResource(R.drawable.star_full);
				holder.star2.setImageResource(R.drawable.star_full);
				holder.star3.setImageResource(R.drawable.star_full);
				holder.star4.setImageResource(R.drawable.star_full);
			} else if (level == 5) {
				holder.star1.setImageResource(R.drawable.star_full);
				holder.star2.setImageResource(R.drawable.star_full);
				holder.star3.setImageResource(R.drawable.star_full);
				holder.star4.setImageResource(R.drawable.star_full);
				holder.star5.setImageResource(R.drawable.star_full);
			}
		}
		holder.nameView.setText(item.bookname);
		View view = itemView.findViewById(R.id.book_content_layout);

		// The checkbox is shown only in edit mode and only for items with a non-empty bookId. Its
		// checked state is read back from the item in the items list at this position.
		if (MemberShelfView.current != null && MemberShelfView.current.editMode && item.bookId != null && !item.bookId.equals("")) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setButtonDrawable(makeCheckedDrawable(ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.manage_done), ReadingJoyApp.appContext
					.getResources().getDrawable(R.drawable.manage_done_checked)));
			holder.checkBox.setChecked(((BookItem) items.get(position)).checked);
			CheckBox cb = holder.checkBox;
			cb.setOnClickListener(new ItemCheckListener(this, position, cb));
			// Letting descendants take focus lets the checkbox get its own clicks. Disabling the
			// content view keeps its pressed background from showing while items are being picked.
			bookItemLayout.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
			view.setEnabled(false);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			// Blocking descendant focus keeps the whole row as one clickable list item outside
			// edit mode.
			bookItemLayout.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);
			if (sourceType != 389 && sourceType == 399) {
				holder.statusIcon.setVisibility(View.GONE);
				holder.progressLayout.setVisibility(View.GONE);
			}
			view.setEnabled(true);
		}

		// Repeats the star rule above and also hides the extra text for local items. Other items
		// show their coverUrl value in the extra view.
		if ("import".equals(item.subtitle) || "本机".equals(item.subtitle)) {
			holder.extraView.setVisibility(View.GONE);
			holder.starLayout.setVisibility(View.GONE);
		} else {
			holder.starLayout.setVisibility(View.VISIBLE);
			holder.extraView.setVisibility(View.VISIBLE);
			holder.extraView.setText(item.coverUrl);
		}
		setItemBackground(item, view);
	}

	/**
	 * Fills every holder field that bindBookShelfItem reads. A category change on a recycled row
	 * calls it again so the fields point at the book sub-layout.
	 */
	private void findBookViews(View itemView, BookItem item, ItemViewHolder holder) {
		holder.extraView = (TextView) itemView.findViewById(R.id.list_item_author);
		holder.nameView = (TextView) itemView.findViewById(R.id.list_item_name);
		holder.statusIcon = (ImageView) itemView.findViewById(R.id.download_status_icon);
		holder.checkBox = (CheckBox) itemView.findViewById(R.id.manage_checkbox);
		holder.updateNumView = (TextView) itemView.findViewById(R.id.update_num);
		holder.progressBar = (CircleProgressBar) itemView.findViewById(R.id.download_progress_bar);
		holder.progressLayout = (FrameLayout) itemView.findViewById(R.id.download_progress_layout);
		holder.coverImage = (ImageView) itemView.findViewById(R.id.item_left_icon);
		holder.starLayout = (LinearLayout) itemView.findViewById(R.id.star);
		holder.itemContainer = (FrameLayout) itemView.findViewById(R.id.book_content_layout);
		holder.favorIcon = (ImageView) itemView.findViewById(R.id.favor_icon);
		holder.recommendIcon = (ImageView) itemView.findViewById(R.id.recommend_icon);
		holder.star1 = (ImageView) itemView.findViewById(R.id.star1);
		holder.star2 = (ImageView) itemView.findViewById(R.id.star2);
		holder.star3 = (ImageView) itemView.findViewById(R.id.star3);
		holder.star4 = (ImageView) itemView.findViewById(R.id.star4);
		holder.star5 = (ImageView) itemView.findViewById(R.id.star5);
	}

	/**
	 * Binds RECOMMEND_TITLE_FLAG rows. The "more" button gets a pressed-state image and a
	 * TitleClickListener, and its background is the same selector at every position.
	 */
	private void bindRecommendTitle(BookItem item, View itemView, ItemViewHolder holder, int position) {
		holder.titleNameView.setTextColor(ReadingJoyApp.appContext.getResources().getColor(R.color.font_gray_color));
		holder.titleExtraView.setTextColor(ReadingJoyApp.appContext.getResources().getColor(R.color.info_text_color));

		holder.titleNameView.setText(item.bookname);
		holder.titleExtraView.setText(item.coverUrl);

		holder.titleMoreButton.setOnClickListener(new TitleClickListener(this));
		StateListDrawable moreBg = makePressedDrawable(mContext, ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.more), ReadingJoyApp.appContext
				.getResources().getDrawable(R.drawable.more_selected));
		holder.titleMoreButton.setImageDrawable(moreBg);

		View view = itemView.findViewById(R.id.recommend_title_layout);
		view.setBackgroundResource(R.drawable.book_item_bg_selector);
	}

	private void findRecommendTitleViews(View itemView, BookItem item, ItemViewHolder holder) {
		holder.titleNameView = (TextView) itemView.findViewById(R.id.recommend_title);
		holder.titleExtraView = (TextView) itemView.findViewById(R.id.recommend_title_extra);
		holder.titleMoreButton = (ImageButton) itemView.findViewById(R.id.more_button);
	}

	/**
	 * Binds RECOMMEND_BOOK_FLAG rows. The shelf button gets a pressed-state image, 20dp padding on
	 * its left and bottom, and a RecommendClickListener bound to this item.
	 */
	private void bindRecommendBook(BookItem item, View itemView, ItemViewHolder holder, int position) {
		holder.recommendNameView.setTextColor(ReadingJoyApp.appContext.getResources().getColor(R.color.font_gray_color));
		holder.recommendExtraView.setTextColor(ReadingJoyApp.appContext.getResources().getColor(R.color.info_text_color));

		holder.recommendNameView.setText(item.bookname);
		holder.recommendExtraView.setText(item.coverUrl);
		Drawable normalBg = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.circle_half);
		Drawable pressedBg = ReadingJoyApp.appContext.getResources().getDrawable(R.drawable.read_shelf_selector);
		StateListDrawable icon_shelf_bg = makePressedDrawable(mContext, normalBg, pressedBg);
		holder.recommendButton.setImageDrawable(icon_shelf_bg);
		int padding = FileUtils.dip2px(mContext, 20.0f);
		holder.recommendButton.setPadding(padding, 0, 0, padding);
		holder.recommendButton.setOnClickListener(new RecommendClickListener(this, item));

		View view = itemView.findViewById(R.id.recommend_book_content_layout);
		setItemBackground(item, view);
	}

	/**
	 * Only LATEST_BOOK_FLAG and SHELF_BOOK_FLAG rows count; null rows and other categories are
	 * skipped. An empty list, or one with no book rows, returns true.
	 */
	final boolean isAllItemsSelected() {
		boolean isAllSelected = true;
		for (int i = 0; i < items.size(); i++) {
			BookItem bi = (BookItem) items.get(i);
			if (bi != null && (bi.bookDetail == BookTagFlag.LATEST_BOOK_FLAG || bi.bookDetail == BookTagFlag.SHELF_BOOK_FLAG)) {
				if (!bi.checked) {
					isAllSelected = false;
					break;
				}
			}
		}
		return isAllSelected;
	}

	private void findRecommendBookViews(View itemView, BookItem item, ItemViewHolder holder) {
		holder.recommendNameView = (TextView) itemView.findViewById(R.id.recommend_book_name);
		holder.recommendButton = (ImageButton) itemView.findViewById(R.id.recommend_shelf_button);
		holder.recommendExtraView = (TextView) itemView.findViewById(R.id.recommend_extra);
	}

	/**
	 * Binds the TOTAL_FLAG row: text color, a TotalClickListener on the text, and a background by
	 * group position. The row's text is not set here.
	 */
	private void bindTotalItem(BookItem item, View itemView, ItemViewHolder holder, int position) {
		holder.totalView.setTextColor(mContext.getResources().getColor(R.color.welcome_first_text_color));
		holder.totalView.setOnClickListener(new TotalClickListener(this));
		View view = itemView.findViewById(R.id.total_item_info_layout);
		setItemBackgroundResource(item, view);
	}

	private void findTotalView(View itemView, BookItem item, ItemViewHolder holder) {
		holder.totalView = (TextView) itemView.findViewById(R.id.total_item_text);
	}

	/**
	 * Returns the first list position of a section, or -1 for an out-of-range section such as the
	 * -1 from getSectionForPosition.
	 */
	private int getPositionForSection(int section) {
		if (section < 0 || section >= sectionTitles.size()) {
			return -1;
		}
		return ((Integer) sectionPositions.get(section)).intValue();
	}

	/**
	 * Returns the section whose start is the last one at or before the position, or -1 for an
	 * out-of-range position.
	 */
	private int getSectionForPosition(int position) {
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		// binarySearch returns -(insertion point) - 1 on a miss, so -index - 2 is the section just
		// before the insertion point. Example: [0, 5, 9] and position 7 gives -3, then 1. A
		// position before the first start gives -1.
		int index = Arrays.binarySearch(sectionPositions.toArray(), Integer.valueOf(position));
		return index >= 0 ? index : -index - 2;

	}

	/**
	 * Does nothing for null items; otherwise it replaces the data and asks the list to redraw.
	 */
	public void setData(List items, List secions, List sectionPositions) {
		if (items != null) {
			applyData(items, secions, sectionPositions);
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not call notifyDataSetChanged, so a direct caller must do that before the list draws
	 * again.
	 */
	public void applyData(List items, List secions, List sectionPositions) {
		if (items != null) {
			// On the recent-reading tag both section lists are dropped, so bindBookShelfItem shows
			// no section headers.
			if ("最近阅读".equals(UserPrefs.getCurMemberSelTag())) {
				this.sectionPositions = null;
				this.sectionTitles = null;
			} else {
				this.sectionPositions = sectionPositions;
				this.sectionTitles = secions;
			}
			// Clearing and adding keeps the adapter's own list instance and copies the new rows'
			// references into it.
			this.items.clear();
			this.items.addAll(items);
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int index, View contentView, ViewGroup parent) {
		ItemViewHolder holder = null;
		BookItem item2 = null;
		// A null row is drawn as a synthetic BLANK_FLAG item, so binding never receives null.
		if (items == null || (items != null && items.get(index) == null)) {
			item2 = new BookItem();
			item2.bookDetail = BookTagFlag.BLANK_FLAG;
		} else {
			Object tag = items.get(index);
			item2 = (BookItem) tag;
		}
		if (item2 == null) {
			item2 = new BookItem();
			item2.bookDetail = BookTagFlag.BLANK_FLAG;
		}
		// A recycled row keeps its holder. If the category changed, only the new category's view
		// fields are looked up again, because both paths inflate the same layout.
		if (contentView != null) {
			holder = (ItemViewHolder) contentView.getTag();
			// A recycled view of another category needs its holder views looked up again.
			if (holder != null && item2.bookDetail != holder.category) {
				holder.category = item2.bookDetail;
				if (item2.bookDetail == BookTagFlag.IYD_BI_FLAG) {
					findBookTextViews(contentView, item2, holder);
				} else if (item2.bookDetail == BookTagFlag.LATEST_BOOK_FLAG || item2.bookDetail == BookTagFlag.SHELF_BOOK_FLAG) {
					findBookViews(contentView, item2, holder);
				} else if (item2.bookDetail == BookTagFlag.RECOMMEND_TITLE_FLAG) {
					findRecommendTitleViews(contentView, item2, holder);
				} else if (item2.bookDetail == BookTagFlag.RECOMMEND_BOOK_FLAG) {
					findRecommendBookViews(contentView, item2, holder);
				} else if (item2.bookDetail == BookTagFlag.BLANK_FLAG) {

				} else if (item2.bookDetail == BookTagFlag.HELP_TIP || item2.bookDetail == BookTagFlag.CLASSIFY_FLAG) {
					findHelpTextView(contentView, item2, holder);
				} else if (item2.bookDetail == BookTagFlag.UPLOAD_HELP_TIP) {
					findUploadTextViews(contentView, item2, holder);
				} else if (item2.bookDetail == BookTagFlag.TOTAL_FLAG) {
					findTotalView(contentView, item2, holder);
				}
			}
		} else {
			// A new row gets a fresh holder stored as the view's tag, which is what the recycled
			// path above reads back.
			holder = new ItemViewHolder(this);
			contentView = createItemView(item2, holder);
			if (contentView != null) {
				contentView.setTag(holder);
			}
		}
		// Visibility is set before binding on every call, because a recycled row may still show
		// another category's sub-layout.
		updateLayoutVisibility(contentView, item2);
		// Each category goes to its own bind method; BLANK_FLAG binds nothing and only shows the
		// blank layout.
		if (holder != null) {
			if (item2.bookDetail == BookTagFlag.IYD_BI_FLAG) {
				applyTextColors(item2, contentView, holder);
			} else if (item2.bookDetail == BookTagFlag.LATEST_BOOK_FLAG || item2.bookDetail == BookTagFlag.SHELF_BOOK_FLAG) {
				bindBookShelfItem(item2, contentView, holder, index);
			} else if (item2.bookDetail == BookTagFlag.RECOMMEND_TITLE_FLAG) {
				bindRecommendTitle(item2, contentView, holder, index);
			} else if (item2.bookDetail == BookTagFlag.RECOMMEND_BOOK_FLAG) {
				bindRecommendBook(item2, contentView, holder, index);
			} else if (item2.bookDetail == BookTagFlag.BLANK_FLAG) {

			} else if (item2.bookDetail == BookTagFlag.HELP_TIP || item2.bookDetail == BookTagFlag.CLASSIFY_FLAG) {
				bindBookName(item2, contentView, holder, index);
			} else if (item2.bookDetail == BookTagFlag.UPLOAD_HELP_TIP) {
				bindBlankItem(item2, contentView, holder, index);
			} else if (item2.bookDetail == BookTagFlag.TOTAL_FLAG) {
				bindTotalItem(item2, contentView, holder, index);
			}
		}
		return contentView;
	}
}
