package cn.velvinor.service.client;

import java.io.Serializable;

public class BookInfo implements Serializable {
	public int fileSize;
	public String bookId;
	public String bookType;
	public String name;
	public String bookUrl;
	public String chapterNames[];
	public String chapterUrls[];
	public String chapterSizes[];
	public String bookStatus;//书籍状态
	public String coverName;//封面名称
	public String imageUrl;	//封面下载URL
	public String summary;//图书简介 
	public String author;//作者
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
    
    

	public String shareWeiXinText;
	public String shareWeiXinTitle;//微信分享文字描述，标题
	public String shareWeiXinUrl;


}
