/*
 * Serializable plain data holder for one book and the lists shown around it. It has no methods, so
 * nothing here checks that related arrays are present or of equal length.
 */
package cn.velvinor.service.client;

import java.io.Serializable;

public class BookInfo implements Serializable {
	public int fileSize;
	public String bookId;
	public String bookType;
	public String name;
	public String bookUrl;
	/**
	 * The chapter arrays are separate objects, and nothing in this class keeps their lengths or
	 * order in step. Code that indexes one by another's position must check lengths itself.
	 */
	public String chapterNames[];
	public String chapterUrls[];
	public String chapterSizes[];
	public String bookStatus;//书籍状态
	public String coverName;//封面名称
	public String imageUrl;	//封面下载URL
	public String summary;//图书简介 
	public String author;//作者
	/**
	 * All array fields start null rather than empty, so callers must null-check before reading a
	 * length.
	 */
	public String[] tags;
	public String md5;
	public String[] chapterIds; //章节id
	
	public String[] chapterVersions;
	public String[] chapterFlags;
	public String[] chapterStatuses;
	public String[] chapterMd5s;
	
	
	//recommend
	public String[] recommendIds;//推荐书籍id
	public String[] recommendNames;//推荐书籍名称
	
	public String cpId;
	public String pageId;
	public int lastUpdate;
	/**
	 * The page arrays mix String and int element types, such as pageSizes, pageCounts and
	 * pageTimes, so each has to be read with its own type.
	 */
	public String [] pageNames;
	public String [] pageUrls;
	public String [] pageIds;
	public String [] chapterPrices;	//章节价格
	public String [] authorIds; 	//作者id
	public String imageMd5;
	public int[] pageSizes; 		//页面大小
	public int[] pageCounts; 		//划分页数
	public int[] wordCounts; 		//章节字数
	public String category; 		//类别名称
	public int[] orderIds;
	public String shareText;
	public String shareUrl;
	public String[] pageMd5s;
	public int tag;
	
	public int wordCount; //图书总字数
	public int rating; //评分
	public int[] pageTimes; //页码播放时间
	
	public int readCount;//阅读量
    
    

	/**
	 * Share text, title and URL are kept apart from shareText and shareUrl above; the class does
	 * not copy one set into the other.
	 */
	public String shareWeiXinText;
	public String shareWeiXinTitle;//微信分享文字描述，标题
	public String shareWeiXinUrl;
	/**
	 * The book arrays below describe a list of other books, separate from this book's own scalar
	 * fields such as author and name.
	 */
	public String[] bookAuthors;
	public String[] bookCategories;
	public String[] bookChapterCounts;
	public String[] bookClickCounts;
	public String[] bookCoverUrls;
	public String[] bookIds;
	public String[] bookInfos;
	public String[] bookNames;
	public String[] bookStatuses;
	public String bookTag;
	public String[] bookTags;
	public String[] bookViewCounts;
	public String categoryId;
	public String categoryName;
	public String categoryText;
	public String chapterCount;
	public String chapterId;
	public String chapterMd5;
	public String clickCount;
	public String cmBookId;
	public String cmChapterId;
	public String cmccIdOrder;
	public int commentCount;
	public int commentSize;
	public String comments;
	public String copyRight;
	public String cover;
	public String coverUrl;
	public long date;
	public String description;
	public int downloadStatus;
	public String extra;
	public String fee;
	public int feeType;
	public String finishState;
	public String format;
	/**
	 * The gather arrays form one more independent set of lists with no length check between them.
	 */
	public String[] gatherBookCounts;
	public String[] gatherCoverUrls;
	public String[] gatherDescs;
	public String[] gatherHrefs;
	public String[] gatherSourceNames;
	public String[] gatherTitles;
	public String icon;
	public String incipit;
	public String info;
	public String label;
	public String lastChapterName;
	public String listHeader;
	public String localPath;
	public int packSum;
	public String previewUrl;
	/**
	 * The similar arrays mix String and int element types, for example similarDownNums and
	 * similarTicketCounts.
	 */
	public String[] similarAuthors;
	public String[] similarBookIds;
	public String[] similarBookNames;
	public String[] similarCategories;
	public int[] similarCommentSizes;
	public int[] similarDownNums;
	public String[] similarFees;
	public String[] similarFirstChapterIds;
	public String[] similarFirstChapterLabIds;
	public int[] similarFirstChapterOrders;
	public String[] similarIncipits;
	public String[] similarLabIds;
	public String[] similarPreviewUrls;
	public String[] similarStarLevels;
	public String[] similarStatus;
	public int[] similarTicketCounts;
	public String sourceName;
	public String sourceType;
	/**
	 * The special arrays also stand alone; specialSizes is the only int array among them.
	 */
	public String[] specialDescs;
	public String[] specialHrefs;
	public String[] specialIds;
	public String[] specialPics;
	public int[] specialSizes;
	public String[] specialTitles;
	/**
	 * Scalar counters such as starLevel, state and ticketCount default to 0 when never set, which
	 * callers cannot tell apart from a real 0.
	 */
	public int starLevel;
	public int state;
	public String status;
	public String tagsText;
	public int ticketCount;
	public int ticketsNum;
	public String updateTime;
	public String viewCount;
}
