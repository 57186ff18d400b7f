/*
 * Feeds the member shelf list: getView recycles rows through a BookViewHolder kept in the row's
 * tag, then bindBookInfo fills each row from a BookListInfo. It does this by running the cover,
 * favor/recommend, download-state, update-badge, title/author, rating and subscription binders in
 * that order. The download binder checks the book's file on disk and queries the DownloadManager
 * by download id to choose between a progress ring, an unzip ring and a download icon. Rows are
 * grouped through SectionIndexer by the first character of sortLetter, with a header only on each
 * group's first row. Edit-mode selection lives in selectedPositions, keyed by row position.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.shelf.CircleProgressBar;
import cn.velvinor.user.UserPrefs;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShelfBookAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Used to inflate rows, read resources and pass to the MemberUtil lookups.
	 */
	private Context mContext;

	/**
	 * Items are BookListInfo objects; list positions are the row positions, the item ids and the
	 * keys of selectedPositions.
	 */
	private List books;

	/**
	 * Built once in the constructor and queried for every bound row that has a download id of zero
	 * or more.
	 */
	private DownloadManager mDownloadManager;
    /**
     * Maps an Integer row position to a Boolean; selectAll and callers of getSelectedMap fill it,
     * and updateCheckBox reads and clears it.
     */
    private Map selectedPositions ;
    /**
     * Judges by count only: 5 books with 5 map entries gives true whatever the stored values are,
     * and an empty shelf never counts as all selected.
     */
    public boolean isAllSelected(){
        return books!=null && selectedPositions!=null &&  books.size() == selectedPositions.size() && books.size() > 0 ;
    }

	public ShelfBookAdapter(Context context, List books) {
		this.selectedPositions = new HashMap(); // 已选中的位置
        this.mContext = context;
		this.books = books;

		mDownloadManager = new DownloadManager(this.mContext
				.getContentResolver(), this.mContext.getPackageName());
	}

	/**
	 * Called once per newly inflated row; the holder is then stored as the row's tag, so recycled
	 * rows skip these lookups.
	 */
	private void bindViews(View view, BookViewHolder holder) {
		holder.coverView = (ImageView) view.findViewById(R.id.cover_view);
		holder.favorIcon = (ImageView) view.findViewById(R.id.favor_icon);
		holder.recommendIcon = (ImageView) view
				.findViewById(R.id.recommend_icon);
		holder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
		holder.circleProgress = (CircleProgressBar) view
				.findViewById(R.id.circle_progress);
		holder.badgeView = (TextView) view.findViewById(R.id.badge);
		holder.titleView = (TextView) view.findViewById(R.id.title_view);
		holder.authorView = (TextView) view.findViewById(R.id.author_view); 
		holder.checkBox = (CheckBox) view.findViewById(R.id.cb_select);
		holder.progressContainer = (FrameLayout) view
				.findViewById(R.id.progress_container);
		holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
		holder.coverContainer = (FrameLayout) view
				.findViewById(R.id.cover_container);
		holder.statusContainer = (FrameLayout) view
				.findViewById(R.id.status_container);
		holder.sectionHeader = (TextView) view.findViewById(R.id.select_section);
	}

	/**
	 * Every bind resets the cover frame to the default cover drawable, so the frame never keeps a
	 * drawable from an earlier bind.
	 */
	private void applyCoverBackground(BookViewHolder holder){
		holder.coverContainer.setBackgroundResource(R.drawable.book_defailt_cover);
	}

	/**
	 * Order matters: bindShelfStatus runs after bindDownloadState and, for a user without a
	 * subscription, hides the progress container that the download binder may have just shown.
	 */
	private void bindBookInfo(BookViewHolder holder, BookListInfo info){
		bindCover(holder, info);
		bindFavorTag(holder, info);
		bindDownloadState(holder, info);
		bindReadCount(holder, info);
		bindTitleAndAuthor(holder, info);
		bindRating(holder, info);
		bindShelfStatus(holder, info);
	}
	
	private void bindTitleAndAuthor(BookViewHolder holder, BookListInfo info){
		// ### title ###
        if (!TextUtils.isEmpty(info.name)) {
            holder.titleView.setText(info.name);
        }
        
        // ### author ###
        if ("import".equals(info.bookStatus)||"本机".equals(info.bookStatus)) { // local book
            holder.authorView.setVisibility(View.GONE);
        } else {
            holder.authorView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.extraInfoA)) {
                holder.authorView.setText(info.extraInfoA);
            } else {
                // A remote book with no extraInfoA still shows an author line, filled from the
                // book_unknown_author string.
                holder.authorView.setText(mContext.getResources().getString(R.string.book_unknown_author));
            }
        }
		
	}

    private void bindCover(BookViewHolder holder, BookListInfo info)
    {
        // The icon MemberUtil picks for this book is used as the placeholder while loading, for an
        // empty icon URI and on failure.
        Drawable drawable = MemberUtil.getFileIcon(mContext, info);
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable).showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        ImageLoader.getInstance().displayImage(info.icon, holder.coverView, options, new CoverImageLoadListener2(this));
    }

    private void bindFavorTag(BookViewHolder holder,BookListInfo info)
    {
        // Exactly one of two outcomes applies to the icons: "favor" or "cmfavor" shows the favor
        // icon, "推荐" shows the recommend icon, and anything else hides both. Both icons are set on
        // every path so a recycled row drops the previous book's icon.
        if("favor".equals(info.bookStatus)|| "cmfavor".equals(info.bookStatus))
        {
            holder.favorIcon.setVisibility(View.VISIBLE);
            holder.recommendIcon.setVisibility(View.GONE);
        } else 
        if("推荐".equals(info.bookStatus))
        {
            holder.favorIcon.setVisibility(View.GONE);
            holder.recommendIcon.setVisibility(View.VISIBLE);
        } else
        {
            holder.favorIcon.setVisibility(View.GONE);
            holder.recommendIcon.setVisibility(View.GONE);
        }
    }

    /**
     * A book with an empty url leaves all three download views as the row had them. Otherwise the
     * result is decided by whether the file exists and, when the download id is zero or more, by
     * the task's status. Status 1 or 2 shows the ring with a percentage. Any other case shows the
     * "解压" ring when the unzip flag is set, at 0 with no file and at 100 with a file. Without that
     * flag, a missing file shows the download icon and a present file hides everything.
     */
    private void bindDownloadState(BookViewHolder holder, BookListInfo info)
    {
        if(!TextUtils.isEmpty(info.url))
        {
            // Imported books (compared without case here) are looked up under the book's directory
            // plus its name; every other book treats url itself as the local file path.
            String fileName = "import".equalsIgnoreCase(info.bookStatus) ? BookManager.getBookDir(info.bookId)
                    + info.name : info.url;
            
            File file = new File(fileName);
            
            // The id is written back into the shared BookListInfo, so other holders of this object
            // see the value found on the latest bind.
            info.downloadId =
                    MemberUtil.getDownloadId(mContext, info.bookId);
            // Per-book flag from BookDownLoadUtil that switches the ring into its "解压" display.
            boolean unzipping = BookDownLoadUtil.getBoolValue(info.bookId);
            
           
            // 书籍文件不存在
            if(!file.exists())
            {
                // A negative id means there is no download task to query.
                if(info.downloadId >= 0L )
                {
                    
                    // 查询状态
                    Cursor cursor = mDownloadManager.query(
                            new DownloadQueryBuilderAlt().setFilterById(info.downloadId));
                    
                    // 已找到该任务
                    if(cursor != null && cursor.moveToFirst())
                    {
                        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor
                        // has no "status" column.
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                        switch (status) {
                        case 1:
                        case 2: // 状态 1、2：显示进度
                            
                            holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.circleProgress.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            
                            // 显示进度
                            long bytes_so_far =
                                cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                            long total_size =  cursor.getLong(cursor
                                    .getColumnIndexOrThrow("total_size"));
                            
                            
                            // The product is computed in long before the int cast, e.g. 3,500,000
                            // of 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50. A zero total
                            // is sent to 0 instead of dividing by zero.
                            if (total_size != 0) {
                                holder.circleProgress
                                            .setProgress((int) (bytes_so_far * 100 / total_size));
                            } else {
                                holder.circleProgress.setProgress(0);
                            }
                            break;

                        // Every status other than 1 and 2 is handled exactly like a task that was
                        // not found.
                        default:
                            if (unzipping) {
                          	  holder.progressContainer.setVisibility(View.VISIBLE);
                                holder.circleProgress.setVisibility(View.VISIBLE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.circleProgress.updateProgress(0, "解压");
                                
                                // 显示下载图标
                            } else {
                          	  holder.downloadIcon.setVisibility(View.VISIBLE);
                          	  holder.progressContainer.setVisibility(View.VISIBLE);
                          	  holder.circleProgress.setVisibility(View.GONE);
                            }
                            break;
                        }
                        // The cursor is closed here when moveToFirst succeeded; a cursor that is
                        // non-null but empty is closed in the branch below.
                        cursor.close();
                        
                    }  // 未找到任务
                    else {
                        if (cursor != null) cursor.close();
                        if (unzipping) {
                      	  holder.progressContainer.setVisibility(View.VISIBLE);
                            holder.circleProgress.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.circleProgress.updateProgress(0, "解压");
                        } else {
                      	  holder.downloadIcon.setVisibility(View.VISIBLE);
                      	  holder.progressContainer.setVisibility(View.VISIBLE);
                      	  holder.circleProgress.setVisibility(View.GONE);
                        }
                    }
                }  // 未进入下载队列
                else {
                    if (unzipping) {
                  	  holder.progressContainer.setVisibility(View.VISIBLE);
                        holder.circleProgress.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.circleProgress.updateProgress(0, "解压");
                        // 显示下载图标
                    } else {
                  	  holder.downloadIcon.setVisibility(View.VISIBLE);
                  	  holder.progressContainer.setVisibility(View.VISIBLE);
                  	  holder.circleProgress.setVisibility(View.GONE);
                    }
                }
            }
            else  // 文件存在
            {
                // File present: the same status query runs, but the fallback hides all download
                // views, or shows the ring at 100 while unzipping.
                if(info.downloadId >= 0L)
                {
                    // 查询状态
                    Cursor cursor = mDownloadManager.query(
                            new DownloadQueryBuilderAlt().setFilterById(info.downloadId));
                    
                    if(cursor != null && cursor.moveToFirst())
                    {
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                        switch (status) {
                            case 1:
                            case 2: // 状态 1、2：显示进度
                              	  holder.progressContainer.setVisibility(View.VISIBLE);
                              	  holder.circleProgress.setVisibility(View.VISIBLE);
                              	  holder.downloadIcon.setVisibility(View.GONE);
                                
                                // 显示进度
                                long bytes_so_far =
                                    cursor.getLong(cursor.getColumnIndexOrThrow("bytes_so_far"));
                                long total_size =  cursor.getLong(cursor
                                        .getColumnIndexOrThrow("total_size"));
                                
                                
                                if (total_size != 0) {
                              	  holder.circleProgress
                                                .setProgress((int) (bytes_so_far * 100 / total_size));
                                } else {
                              	  holder.circleProgress.setProgress(0);
                                }
                                break;

                            default:
                                if (unzipping) {
                                	  holder.progressContainer.setVisibility(View.VISIBLE);
                                    holder.circleProgress.setVisibility(View.VISIBLE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.circleProgress.updateProgress(100, "解压");
                                } else {
                                	  holder.downloadIcon.setVisibility(View.GONE);
                                	  holder.progressContainer.setVisibility(View.GONE);
                                	  holder.circleProgress.setVisibility(View.GONE);
                                }
                                break;
                        }
                        cursor.close();
                    } else {
                        if (cursor != null) cursor.close();
                        if (unzipping) {
                      	  holder.progressContainer.setVisibility(View.VISIBLE);
                      	  holder.circleProgress.setVisibility(View.VISIBLE);
                      	  holder.downloadIcon.setVisibility(View.GONE);
                      	  holder.circleProgress.updateProgress(100, "解压");
                        } else {
                      	  holder.downloadIcon.setVisibility(View.GONE);
                      	  holder.progressContainer.setVisibility(View.GONE);
                      	  holder.circleProgress.setVisibility(View.GONE);
                        }
                    }
                }
                else {
                    if (unzipping) {
                  	  holder.progressContainer.setVisibility(View.VISIBLE);
                        holder.circleProgress.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.circleProgress.updateProgress(100, "解压");
                    } else {
                  	  holder.downloadIcon.setVisibility(View.GONE);
                  	  holder.progressContainer.setVisibility(View.GONE);
                  	  holder.circleProgress.setVisibility(View.GONE);
                    }
                }
                  
            }
        }
    }
    
    /**
     * The badge shows the pending update count from BookUpdateDao, e.g. 3 shows "3"; zero or a
     * negative count hides it.
     */
    private void bindReadCount(BookViewHolder holder, BookListInfo info)
    {
    	int count = BookUpdateDao.getInstance().getUpdateNum(info.bookId);
    	if(count >0) {
    		holder.badgeView.setVisibility(View.VISIBLE);
    		holder.badgeView.setText(count+"");
    	}else {
    		holder.badgeView.setVisibility(View.GONE);
		}
            
    }
    
    private void bindRating(BookViewHolder holder, BookListInfo info)
    {
    	  // For remote books, info.state is the rating value: state 4 gives setRating(4), and zero
    	  // or below gives 0.
    	  if ("import".equals(info.bookStatus) || "本机".equals(info.bookStatus)) {
              holder.ratingBar.setVisibility(View.GONE);
          }else {
              holder.ratingBar.setVisibility(View.VISIBLE);  
              int rating = info.state;
              if (rating>0) {
              	holder.ratingBar.setRating(rating);
              }else {
              	holder.ratingBar.setRating(0);
              }
          }
    }

    
    /**
     * The subscription is read for the current user on every bind. Subscribed users see no status
     * container; otherwise the container shows and the progress container is hidden, overriding
     * bindDownloadState.
     */
    private void bindShelfStatus(BookViewHolder holder, BookListInfo info)
    {
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed)
        {
        	holder.statusContainer.setVisibility(View.GONE);
        }
        else
        {
        	holder.statusContainer.setVisibility(View.VISIBLE);
        	holder.progressContainer.setVisibility(View.GONE);
        }
    }
	
	
	
	public int getCount() {
		return this.books.size();
	}

	public Object getItem(int index) {
		return this.books.get(index);
	}

	public long getItemId(int index) {
		// The row position doubles as the item id, so ids are not stable if the list changes.
		return Long.valueOf(index);
	}

	/**
	 * Linear scan for the first book whose uppercased sortLetter starts with the char code
	 * section, or -1 if none does. E.g. section 'B' (66) over sortLetters "A", "b", "B" returns 1,
	 * because "b" uppercases to 'B'.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0;; i++) {
			if (i >= getCount())
				return -1;
			if (((BookListInfo) this.books.get(i)).sortLetter.toUpperCase().charAt(
					0) == section)
				return i;
		}

	}

	/**
	 * Returns the raw char code of sortLetter's first character, e.g. "A" gives 65; unlike
	 * getPositionForSection it does not uppercase.
	 */
	public int getSectionForPosition(int position) {
		return (int) ((BookListInfo) this.books.get(position)).sortLetter
				.charAt(0);
	}

	public Object[] getSections() {
		return null;
	}

	public View getView(final int index, View convertView, ViewGroup parent) {
        final BookListInfo book = (BookListInfo) this.books.get(index);
		BookViewHolder holder = null;
		if (convertView != null) {
			holder = (BookViewHolder) convertView.getTag();
		} else {
			
			// Inflated with no parent; the holder is created and its views are bound only on this
			// path.
			convertView = View.inflate(mContext, R.layout.book_list_item, null);
			holder = new BookViewHolder();
			bindViews(convertView, holder);
			convertView.setTag(holder);
		}

		int section = this.getSectionForPosition(index);
		// The header shows only on the first row of its section: with sortLetters "A", "A", "B",
		// rows 0 and 2 show "A" and "B", while row 1 maps back to 0 and hides it.
		if (index == this.getPositionForSection(section)) {
			holder.sectionHeader.setVisibility(View.VISIBLE);
			holder.sectionHeader.setText(book.sortLetter);

		} else {
			holder.sectionHeader.setVisibility(View.GONE);
		}
		// # bind data

		
		applyCoverBackground(holder);
		
		bindBookInfo(holder, book);
		
		// The check box is bound last, after the book data.
		updateCheckBox(holder,index);

		return convertView;
	}
	
	/**
	 * Returns the live map, so changes made through it alter what the rows show and what
	 * getSelectedBooks returns.
	 */
	public Map getSelectedMap(){
		return selectedPositions;
	}
	
	/**
	 * Empties the map and redraws, so every visible check box is rebound unchecked.
	 */
	public void clearSelection(){
	       if(this.selectedPositions!=null){
	    	   this.selectedPositions.clear();
	       }
	        notifyDataSetChanged();
	}
	
	/**
	 * Every key in the map is taken as a selected position; the result follows the map's iteration
	 * order, not list order. It returns null when there are no books.
	 */
	public List getSelectedBooks(){
		if(this.books!=null && this.books.size()!=0 && this.selectedPositions!=null){
			List selList = new ArrayList();
			for(Iterator it=this.selectedPositions.entrySet().iterator();it.hasNext();){
				Map.Entry me=(Map.Entry)it.next();
				Integer index = (Integer)me.getKey();
				BookListInfo info = (BookListInfo)books.get(index);
				if(info!=null){
					selList.add(info);
				}
			}
			return selList;
		}
		return null;
	}
	/**
	 * Marks positions 0 to size - 1 as true; the redraw is requested even when books or the map is
	 * null.
	 */
	public void selectAll(){
		if(books!=null && selectedPositions!=null){
			int size = books.size();
			for(int i=0;i<size;i++){
				selectedPositions.put(i, true);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Edit mode is read from MemberShelfView.current. In edit mode a box is checked only when its
	 * position maps to true. Outside edit mode the box is hidden and the whole selection map is
	 * cleared, so binding any row there wipes every selection.
	 */
	private void updateCheckBox(final BookViewHolder holder,final int index){
		if(MemberShelfView.current.editMode){
	           // A fresh checked/focus selector is built from the app resources on every bind in
	           // edit mode.
	           holder.checkBox.setButtonDrawable(MemberUtil.createCheckedSelector(
                       ReadingJoyApp.app.getResources()
                                   .getDrawable(R.drawable.check_button_check),
                       ReadingJoyApp.app.getResources()
                                   .getDrawable(R.drawable.check_button_focus)));
	           holder.checkBox.setVisibility(View.VISIBLE);
	           if(selectedPositions!=null && selectedPositions.size()>0){
	    		   if(selectedPositions.get(index)!=null && ((Boolean)selectedPositions.get(index)).booleanValue()){
	    			   holder.checkBox.setChecked(true);
	    		   }else{
	    			   holder.checkBox.setChecked(false);
	    		   }
	    	   }else{
	    		   holder.checkBox.setChecked(false);
	    	   }
	       }else{
	    	   holder.checkBox.setVisibility(View.GONE);
	    	   selectedPositions.clear();
	       }
    }
	
}
