/*
 * Holds the shared keys, int codes, action strings and HTML fragments the SDK passes between
 * screens, so the code that stores a value and the code that reads it use the same constant. Most
 * string values equal their constant name, but several differ, and a few constants share one
 * value, so a value written under one name can be read under the other. Every member is a
 * compile-time constant, which Java inlines into the code that uses it, so changing a value takes
 * effect only after that code is recompiled.
 */
package com.obletec.sdk.util;

public class TagDef {
	
	//手机阅读和彩云阅读,0 标识电子书 
    public static final int CONTENT_TYPE_EBOOK = 0;
	// 手机阅读,1为语音书	
	public static final int CONTENT_TYPE_VOICEBOOK =1;
	// 存放内容类型的Tag
	public static final String CONTENT_TYPE_TAG = "CONTENT_TYPE_TAG";

	// 存放内容ID的Tag
	public static final String CONTENT_ID_TAG = "CONTENT_ID_TAG";
	// 存放递归精品书城树形化主面板数据和名称,块ID,块类型等数据
	public static final String TYPE_ID_TAG = "TYPE_ID_TAG";
	// 存放递归书城精品书城树形化主面板部分界面数据
	public static final String BLOCK_ID_TAG = "BLOCK_ID_TAG";
	// 块ID
	public static final String BLOCK_ID = "blockID";
	// 块名称
	public static final String BLOCK_NAME = "blockName";
	// 块类型
	public static final String BLOCK_TYPE = "blockType";
	// 存放递归书城精品书城树形化内容索引页数据
	public static final String PAGE_ID_TAG = "PAGE_ID_TAG";
	// 存放递归书城精品书城树形化笔记列表数据
	public static final String NOTE_ID_TAG = "NOTE_ID_TAG";
	// 存放递归书城精品书城树形化笔记列表数据
	public static final String NOTE_CONTENT_TAG = "NOTE_CONTENT_ID";
	// 存放章节ID的Tag
	public static final String CHAPTER_ID_TAG = "CHAPTER_ID_TAG";
	// 存放直接加载的Tag
	public static final String DIRECT_LOADING_TAG = "DIRECT_LOADING_TAG";
	// 存放章节名称的Tag
	public static final String CHAPTER_NAME_TAG = "CHAPTER_NAME_TAG";
	// 存放章节个数的Tag
	public static final String CHAPTER_NUM_TAG = "CHAPTER_NUM_TAG";
	// 存放第一章序号的Tag
	public static final String CHAPTER_FIRST_NUM_TAG = "CHAPTER_FIRST_NUM_TAG";
	// 存放内容信息的Tag
	public static final String CONTENT_TAG = "CONTENT_TAG";
	//存放书籍描述的TAG
	public static final String BOOK_DESC_TAG = "BOOK_DESC_TAG";

	// 存放分册ID的Tag
	public static final String FASCICLE_ID_TAG = "FASCICLE_ID_TAG";
	// 存放分册名称的Tag
	public static final String FASCICLE_NAME_TAG = "FASCICLE_NAME_TAG";
	// 存放作者名称的Tag
	public static final String AUTHOR_NAME_TAG = "AUTHOR_NAME_TAG";

	/**
	 * The value is the name itself, like most keys here, so it cannot collide with a differently
	 * named key of the same style.
	 */
	public static final String SERIAL_COUNT_TAG = "SERIAL_COUNT_TAG";

	// 存放链接方式的Tag
	public static final String LINK_TYPE = "LINK_TYPE";

	// 大logo
	public static final String BIG_LOGO_TAG = "BIG_LOGO_TAG";
	// 大logo地址
	public static final String BIG_LOGO_TAG_URL = "BIG_LOGO_TAG_URL";
	// 小logo
	public static final String SMALL_LOGO_TAG = "SMALL_LOGO_TAG";

	public static final String BOOKNAME_TAG = "BOOKNAME_TAG";// 存放书名称的Tag

	public static final String CHAPTER_FETCHREMAINING_TAG = "CHAPTER_FETCHREMAINING_TAG";// 判断此时章节列表是否和目录一致标识

	public static final String HAD_CHAPTERINFO = "HAD_CHAPTERINFO";// 用来标识章节数据被预加载进来，是和章节信息界面要求的类型一致

	public static final String IS_CONTINUE_READ = "IS_CONTINUE_READ"; // 判断此次进入阅读器界面，是否是“继续上次阅读”还是其他方式

	/**
	 * This and the COME_FROM_ keys below each carry their own name as value, so a receiver can
	 * test for each origin separately.
	 */
	public static final String COME_FROM_OFFLINE = "COME_FROM_OFFLINE";

	public static final String COME_FROM_DOWNLOADCOMPLETED = "COME_FROM_DOWNLOADCOMPLETED";// 判断阅读器是否从下载完成页面跳转

	public static final String MORE_THAN_ONEPAGE = "MORE_THAN_ONEPAGE";

	public static final String COME_FROM_CHAPTER_PRODUCT_INFO = "COME_FROM_CHAPTER_PRODUCT_INFO";
	public static final String COME_FROM_FASCICLE_LIST = "COME_FROM_FASCICLE_LIST";

	/**
	 * START_FROM_FASCICLE_LIST differs from COME_FROM_FASCICLE_LIST, so a sender using one is not
	 * seen by a reader using the other.
	 */
	public static final String START_FROM_FASCICLE_LIST = "START_FROM_FASCICLE_LIST";// 判断从章节列表页启动阅读
	// 传递传送dataInfo的tag 也是产品信息
	public final static String CONTENT_PRODUCT_INFO = "CONTENT_PRODUCT_INFO";
	// 传递章节信息
	public final static String CHAPTER_PRODUCT_INFO_URL_TAG = "CHAPTER_PRODUCT_INFO_URL_TAG";

	// 阅读器图片交换方式tag
	public static final String FLIP_ANIMATION = "FLIP_ANIMATION";

	// 阅读器的书签是否显示
	public static final String MARK = "mark";

	/**
	 * The value is mixed case ("ShowQuitAlert"). String keys are case-sensitive, so readers must
	 * use this constant and not an upper-case spelling.
	 */
	public static final String SHOWQUITALERT = "ShowQuitAlert";

	public static final String BOOKSTOREACTIVITY = "BookstoreActivity";

	public static final String RECENTLYREAD_FLAG = "RECENTLYREAD_FLAG";
	
	/**
	 * Unlike the plain tag keys, these three values are namespaced under the SDK package name, the
	 * usual form for an Intent action string.
	 */
	public static final String REBACKTOBOOKACTION = "com.obletec.sdk.ACTION_REBACKTOBOOK";
	
	public static final String REBACKTOPHYSICALBOOKACTION = "com.obletec.sdk.ACTION_REBACKTOPHYSICALBOOK";

	public static final String REBACKTOSPCACEACTION = "com.obletec.sdk.ACTION_REBACKTOSPACE";

	public static final String MENU_BACKTOMAINPAGE = "menu_backtomainpage";

	/**
	 * "ProductId" and "ProductName" are camel case while PRODUCT_PRICE is upper case, so the three
	 * keys must be looked up through the constants.
	 */
	public static final String PRODUCT_ID = "ProductId";

	public static final String PRODUCT_NAME = "ProductName";
	public static final String PRODUCT_PRICE = "PRODUCT_PRICE";

	public static final String DOWNLOAD_FLAG = "DOWNLOAD_FLAG";

	public static final String PATH = "PATH";
	// 是否是在线阅读
	public static final String IS_ONLINE = "isonline";

	/**
	 * "contentId" ends in a lower-case d, so it is a different key from CONTENT_ID and
	 * RECOMMEND_CONTENTID, which are both "contentID". Likewise CHAPTER_ID and RECOMMEND_CHAPTERID
	 * are both "chapterID" and read the same entry.
	 */
	public static final String MARK_CONTENTID = "contentId";
	// 阅读时，判断是否跳转到disclaim页面
	public static final String NEWMAINSCREEN = "NewMainScreen";
	public static final String SCREENMANAGER = "ScreenManager";
	public static final String SET_COMMENT_IDS = "SET_COMMENT_IDS";
	public static final String LOADING = "Loading";
	/**
	 * LOADING_URL_TAG is unrelated to LOADING, whose value is the mixed-case "Loading".
	 */
	public final static String LOADING_URL_TAG = "LOADING_URL_TAG";
	public final static String CONTINUE_SHARE_TAG = "CONTINUE_SHARE_TAG";
	public static final String SEARCHMAINPAGE = "SearchMainPage";
	// 首先使用电子书面板龙虎榜布局标识
			public static final String RANKTYPE = "RANKTYPE";
		// 阅读器-内容ID
	public static final String CONTENT_ID = "contentID";
	// 阅读器-章节ID
	public static final String CHAPTER_ID = "chapterID";
	// 阅读器-章节ID
	public static final String RECOMMEND_CHAPTERID = "chapterID";
	// 阅读器-消息正文
	public static final String RECOMMEND_MESSAGE = "message";
	// 阅读器-经度
	public static final String RECOMMEND_LONG = "long";
	// 阅读器-纬度
	public static final String RECOMMEND_LAT = "lat";
	// 阅读器-用户手机号码
	public static final String RECOMMEND_MSISDN = "msisdn";
	// 阅读器-新浪微博同步
	public static final String RECOMMEND_ISSHARESINA = "isShareSina";
	// 阅读器-微博配置参数
	public static final String RECOMMEND_WEIBOLIST = "weiboList";
	// 微博列表Tag
	public static final String WEIBO_LIST_TAG = "WEIBO_LIST_TAG";
	// 阅读器-书籍ID
	public static final String RECOMMEND_CONTENTID = "contentID";


   /**
    * RankMetadata is a key, while the RANK values that follow are short numeric strings.
    */
   final public static String RankMetadata ="RankMetadata";
	/**
	 * RANKCOMMENT and RANKLEFT are both "1", so a check against either one matches the same value.
	 */
	public static final String RANKCOMMENT = "1";
	public static final String RANKLEFT = "1";
	public static final String RANKRIGHT = "2";
	/**
	 * These numbers are stored as strings. If they were sorted as strings, "10" would come before
	 * "9", so compare them as strings or parse them first.
	 */
	public static final String RANKMonth = "10";
	public static final String RANKUP = "9";

	// 搜索类型Tag
	public static final String SEARCH_TYPE_TAG = "SEARCH_TYPE_TAG";
	// 书籍类别Tag
	public static final String CLASSIFICATION = "Classification";

	// tab切换标志 判断返回按钮时的触发时间
	public static final String TAB_SELECT = "TAB_SELECT";
	// 是否是从书签列表中跳转
	public static final String ISFROM_BOOKMARKLIST = "isFromBookMarkList";
	// 标识由订单列表进入
	public static final String ORDER_ORDER_ID_TAG = "ORDER_ORDER_ID_TAG";

	/**
	 * Like the other upper-case tags, the value repeats the name.
	 */
	public static final String CHANGE_TITLE = "CHANGE_TITLE";

	public static final String SIMPLE_PAGE_CLOSE_TAG = "SIMPLE_PAGE_CLOSE_TAG";
	// 通讯录接口，广播标识
	/**
	 * 发送订单号
	 */
	public static final String ORDER_NUM = "ORDER_NUM";
	/**
	 * 发送订单号
	 */
	public static final String BROADCAST_ORDER_NUM = "BROADCAST_ORDER_NUM";
	/**
	 * 联系人名称
	 */
	public static final String PICKER_CONTACT_NAME = "PICKER_CONTACT_NAME";
	/**
	 * 联系人号码
	 */
	public static final String PICKER_CONTACT_NUMBER = "PICKER_CONTACT_NUMBER";
	
	
	

	public static final String CATALOG_ID_FLAG = "CATALOG_ID_FLAG";

	public static final String BSVIEW_FLAG = "BSVIEW_FLAG";

	/**
	 * The stored key is "ISFIRSTIN", not the constant's name, so readers must refer to it through
	 * this constant.
	 */
	public static final String BOOKREADERFIRSTIN = "ISFIRSTIN";

	// 消息体
	public static final String PLUGIN_INFO_TAG = "PLUGIN_INFO_TAG";

	/**
	 * The value is a class-style name, "CMTabActivity", in the same style as the other screen
	 * names here.
	 */
	public static final String CMTABACTIVITY = "CMTabActivity";

	// 图片路径
	public static final String LOGINPAGE = "LoginPage.png";
	// 产品目录id
	public static final String PRODUCT_CATALOG_ID = "PRODUCT_CATALOG_ID";
	//彩云/手机阅读界面跳转到书城时根据书城的返回参数判断要进入哪个界面
	public static final String MAINPAGEFROMONLINE = "mainpagefromonline";
	
	//收费模式
	public static final String CHARGEMODE = "CHARGEMODE";
	
	//SDK分享相关参数
	public final static String SHARE_CONTENT_SR = "SHARE_CONTENT_SR";
	/**
	 * Together with SHARE_CONTENT_SR, these form the three share parameters, each keyed by its own
	 * name.
	 */
	public final static String SHARE_CONTENT_PIC_URL = "SHARE_CONTENT_PIC_URL";
	public final static String SHARE_CONTENT_SHARE_URL = "SHARE_CONTENT_SHARE_URL";
	
	//漫画定价模式
	public static final String COMIC_CHARGEMODE = "COMIC_CHARGEMODE";
	
	// 非完本
	public static final String NOT_COMPETE_BOOK = "NOT_COMPLETE_BOOK";
	
	//详情页-简介及书评，信息摘要中的加印文案	
   public static final String BOOKABSTRACTTICKETCODE = "TICKETCODE";
	// 详情页-简介及书评，信息摘要中的付费文案
    public static final String BOOKABSTRACTPRICEDESC = "PRICEDESC";
	    
	//红色字体开始标识
    public static final String HOTWORDS_START_FONT_COLOR = "<font color='#d32525'>";
    //灰色字体开始标识
    public static final String LIGHT_START_FONT_COLOR = "<font color='#868686'>";

	//字体结束标识
    public static final String HOTWORDS_END_FONT = "</font>";
    /**
     * This is the same "</font>" as HOTWORDS_END_FONT, so either one closes a tag opened by either
     * start constant. For example, LIGHT_START_FONT_COLOR + "text" + LIGHT_END_FONT gives "<font
     * color='#868686'>text</font>".
     */
    public static final String LIGHT_END_FONT = "</font>";
  //热词ID键值
    public static final String HOTWORDS_ID = "mHotwordsId";
    //热词name
    public static final String HOTWORDS_NAME = "mHotwordsName";
    /**
     * The record count is kept as the string "20". Code that needs a number must parse it, and
     * Integer.parseInt returns 20.
     */
    public static final String DEFAULT_RECORD_NUM = "20";//搜索字段
    
    //推广相关字段
    public static final String  PERSONAL_LINK_TYPE= "PERSONAL_LINK_TYPE";
    public static final String PERSONAL_LINK_DESCRIPTION = "PERSONAL_LINK_DESCRIPTION";
    /**
     * Like PERSONAL_LINK_TYPE and PERSONAL_LINK_DESCRIPTION, this key's value is its own name.
     */
    public static final String PAYMENT_LINK_TYPE = "PAYMENT_LINK_TYPE";
    
    
    
    
}
