/*
 * Opens one or more MEB book files through FileService objects and reads their metadata, cover
 * images, chapter lists and chapter pages, handing results to a MebObserver. The constructor calls
 * init, which opens each non-empty path, and the first opened file becomes mCurrFile, the file
 * every raw read goes through. Metadata is parsed lazily from book.opf and cover.xml in the
 * META-INF index. Resources and pages are found by mapping a name to a data segment ID, reading
 * the segment index table, then that segment's file index. Chapter lists and chapter pages load on
 * AsyncTasks that report back to the observer in onPostExecute. getData, isWithinFile and close
 * are synchronized on the service, so close cannot swap the file list or current file during a
 * read.
 */
package com.obletec.sdk.meb;

import android.os.AsyncTask;
import android.util.Xml;

import com.obletec.sdk.drm.Algorithm;
import com.obletec.sdk.drm.DRMService;
import com.obletec.sdk.drm.RegCodeService;
import com.obletec.sdk.drm.TicketService;
import com.obletec.sdk.meb.model.Cover;
import com.obletec.sdk.meb.model.DataSegment;
import com.obletec.sdk.meb.model.MebInnerFile;
import com.obletec.sdk.meb.model.MebMetaInf;
import com.obletec.sdk.meb.observer.DrmObserver;
import com.obletec.sdk.meb.observer.MebObserver;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.PageInfo;
import com.obletec.sdk.presenter.model.VolumeInfo;
import com.obletec.sdk.util.NLog;
import com.obletec.sdk.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

/**
 * MEB格式书籍文件解析的外观（Facade）类。MebService类处理了MEB格式书籍文件解析的流程。
 * 
 * <p>
 * 解析的流程描述如下:
 * <ul>
 * <li>使用文件路径filePath打开一个MEB格式的文件；
 * <li>解析MEB书籍的metainf信息：获取该MEB书籍的书名、作者、封面文件路名等信息；
 * <li>解析MEB书籍的章节列表：获取该MEB书籍的所有章节；
 * <li>解析单章节数据：根据给定的章节信息（ChapterInfo），获取该章节的数据；
 * </ul>
 * 解析结果通过MebObserver回调返回。<br>
 * <br>
 * 注意：在使用完后一定要调用MebService类的close()方法释放所占用的资源。<br>
 */
public class MebService {
    /**
     * Tag passed to every NLog call in this class and its loaders.
     */
    public final String TAG = "MebParser";
    /**
     * One opened FileService per non-empty path, in path order. close assigns a new empty list
     * instead of clearing this one, so a loader still iterating the old list is not disturbed.
     */
    List mFileServiceList;
    /** 解析服务状态 */
    int status;
    
    /**
     * Set by close. getResources and ChapterInfoLoader check it so that they stop returning data
     * once the book is closed.
     */
    private boolean mClosed;
    
    
    /**
     * Upper bound on the window fillFileIndex reads at a time. A segment shorter than 1024 bytes
     * gets a buffer of exactly its own length.
     */
    private final static int MAX_BUFFERLENGTH = 1024;
    
    /** 解析所得的MEB书籍的metainf信息 */
    private MebMetaInf mMebMetaInf;
    
    private String mContentID;
    
    /**
     * 当前MEB文件对象
     */
    private FileService mCurrFile;
    // 当前需要解析的MEB文件路径
    private String[] filePath;
    
    /**
     * ChapterInfoLoader tasks in flight. Each is added before execute and removes itself in
     * onPostExecute.
     */
    List mLoaderList = new ArrayList();

    
    /**
     * Returns at once. The result arrives later on the observer, through notifyVolumeList when
     * isNeedVolumeList is true and through notifyChapterList otherwise.
     */
    public void getAllChapterList(boolean isNeedVolumeList){
        new ChapterListLoader(this, isNeedVolumeList).execute();
    }
    
    /**
     * A null chapter means the first chapter of the first file. In that case parseFirstChapterList
     * runs first, so that file's chapterList is filled before element 0 is taken.
     */
    public void getChapterInfo(ChapterInfo chapter){
        ChapterInfo chap = chapter;
        if(null == chapter){
            parseFirstChapterList();
            // With no opened file (init failed, or close ran), nothing is loaded and no callback
            // fires.
            if(mFileServiceList.isEmpty()){
                return;
            }
            // Resets the current file to the first file, so later raw reads go through it.
            mCurrFile = (FileService) mFileServiceList.get(0);
            chap = (ChapterInfo) mCurrFile.chapterList.get(0);
        }
        // The loader is registered in mLoaderList before it starts and is removed when it
        // finishes.
        ChapterInfoLoader loader = new ChapterInfoLoader(this);
        mLoaderList.add(loader);
        loader.execute(chap);
    }

    /**
     * 构造方法。
     * 
     * @param filePath
     *            MEB书籍文件的路径
     */
    public MebService(String filePath, String certPath, String contentID, MebObserver observer) {
    	// The observer is stored before init, so init can report an open failure through
    	// handleError.
    	mMebOb = observer;
        status = 0;
        this.filePath = new String[] { filePath };
        mContentID = contentID;
        // Static field: the certificate path is shared by every service in the process, and the
        // most recently constructed service sets it.
        DRMService.CredictSubPath = certPath;
        // Runs last because it needs both filePath and mMebOb.
        init();
    }

    /**
     * 释放资源。与 getData 互斥；换成新的空列表，后台仍在遍历的旧列表不被改动。
     */
    public synchronized void close() {
    	// Set before the files are closed, so a loader that checks mClosed after a read reports
    	// 102 instead of using an empty buffer.
    	mClosed = true;
    	for(FileService service : (List<FileService>) mFileServiceList){
    		service.close();
    	}
    	mFileServiceList = new ArrayList();
    	mCurrFile = null;
    	// Clears process-wide static registration-code state, not only this book's.
    	RegCodeService.clear();
    }
    /**读取meb文件大小*/
    public long getMebFileLength(){
    	// Requires a current file, that is, a successful init and no call to close yet.
    	return mCurrFile.getFileLength();
    }
    
    /**
     * Parsed once and cached. If the current file has no META-INF index, the result is a
     * MebMetaInf with unset fields, not null.
     */
    public MebMetaInf getMebMetaInf(){
        if(null == mMebMetaInf){
            parseMetaInf();
        }
        return mMebMetaInf;
    }

    /**
     * 保存MEB书籍文件metainf中的封面到给定的文件夹。<br>
     * 
     * @param destFolderPath
     *            目标文件夹的路径
     * @param bigLogoName
     *            封面大logo文件的文件名
     * @param smallLogoName
     *            封面小logo文件的文件名
     * @param paperCoverName
     *            封面原图文件文件名
     * @return 是否保存成功：有封面文件写入失败时为false，否则为true。
     */
    public boolean saveCoverImage(String destFolderPath, String bigLogoName, String smallLogoName, String paperCoverName) {
        // Becomes false only when writing a cover throws. A cover that is absent from the index or
        // out of bounds is skipped and leaves the result true.
        boolean isAllFileExist = true;
        // Expects getMebMetaInf to have run already, so that mMebMetaInf holds the cover
        // references read from cover.xml.
        if (null != mCurrFile.metaInfFiles) {
            File folder = new File(destFolderPath);
            if (!folder.exists()) {
                // The mkdirs result is not checked. A folder that cannot be created shows up as a
                // write exception and a false result.
                folder.mkdirs();
            }
            /* 写入封面原图文件 */
            if (null !=paperCoverName && paperCoverName.trim().length() != 0 &&
            		null != mMebMetaInf.paperCover) {
                // The cover href is looked up in the META-INF index, not in the data segments used
                // by getResources.
                MebInnerFile file = mCurrFile.findFileFromMetaInf(mMebMetaInf.paperCover.herf);
                // Bounds are checked before allocating file.length bytes, so a corrupt index entry
                // cannot cause a read past the end of the file.
                if (file != null && isWithinFile(file)) {
                    byte[] content = new byte[file.length];
                    getData(content, file.offset);
                    
                    try {
                        // Target is destFolderPath + "/" + name. An existing file with that name
                        // is overwritten.
                        FileOutputStream fos = new FileOutputStream(new File(destFolderPath + "/" + paperCoverName));
                        fos.write(content);
                        fos.close();
                    } catch (Exception e) {
                        isAllFileExist = false;
                    }
                }
            }
            /* 写入封面大logo文件 */
            if (null !=bigLogoName && bigLogoName.trim().length() != 0 &&
            		null != mMebMetaInf.bigLogo) {
                // Same steps as the paper cover, for the cover classified as the big logo in
                // parseCover.
                MebInnerFile file = mCurrFile.findFileFromMetaInf(mMebMetaInf.bigLogo.herf);
                if (file != null && isWithinFile(file)) {
                    byte[] content = new byte[file.length];
                    getData(content, file.offset);
                    
                    try {
                        FileOutputStream fos = new FileOutputStream(new File(destFolderPath + "/" + bigLogoName));
                        fos.write(content);
                        fos.close();
                    } catch (Exception e) {
                        isAllFileExist = false;
                    }
                }
            }
            /* 写入封面小logo文件 */
            if (null !=smallLogoName && smallLogoName.trim().length() != 0 &&
            		null != mMebMetaInf.smallLogo) {
                // Same steps again, for the cover classified as the small logo.
                MebInnerFile file = mCurrFile.findFileFromMetaInf(mMebMetaInf.smallLogo.herf);
                if (file != null && isWithinFile(file)) {
                    byte[] content = new byte[file.length];
                    getData(content, file.offset);
                    
                    try {
                        FileOutputStream fos = new FileOutputStream(new File(destFolderPath + "/" + smallLogoName));
                        fos.write(content);
                        fos.close();
                    } catch (Exception e) {
                        isAllFileExist = false;
                    }
                }
            }
            filePath = null;
        }
        return isAllFileExist;
    }
    
    /**
     * 解析资源--图片或CSS文件。<br>
     * 
     * @param resourceName
     *            资源名称
     * @return 返回该资源的内容的二进制字节数组
     */
    public byte[] getResources(String resourceName) {
        // Returns null when the book is closed, when the name is in no data segment, or when the
        // entry lies outside the file.
        byte resourceContent[] = null;
        if(mClosed){
        	return null;
        }
        MebInnerFile file = null;
        try{
        	// Any exception during lookup is logged and treated the same as a missing resource.
        	file = findFileFromDataSeg(mCurrFile, resourceName);
        }catch (Exception e) {
			e.printStackTrace();
		}
        if (file != null && isWithinFile(file)) {
            resourceContent = new byte[file.length];
            getData(resourceContent, file.offset);
        }
        return resourceContent;
    }
    
    /**
     * Fills buffer with bytes starting at the absolute offset in the current file. After close it
     * does nothing, so the buffer keeps its zeros.
     */
    final synchronized void getData(byte[] buffer, int offset) {
        if (mCurrFile != null) {
            mCurrFile.getData(buffer, offset);
        }
    }

    /**
     * Example: offset 100 and length 50 in a file of 150 bytes gives 150 <= 150, which is true.
     * The long cast keeps offset plus length from overflowing int when both are near 2^31.
     */
    private synchronized boolean isWithinFile(MebInnerFile file) {
        return mCurrFile != null && file.offset >= 0 && file.length >= 0
                && (long) file.offset + file.length <= mCurrFile.getFileLength();
    }
    
    /**
     * 指定路径新建解析对象并打开文件。
     * 
     */
    private void init() {
    	mFileServiceList = new ArrayList();
    	FileService prev = null;
    	for(int i=0; i < filePath.length; i++){
    		// Null or empty paths are skipped without an error.
    		if(!StringUtil.isNullOrEmpty(filePath[i])){
    			FileService file= new FileService();
    			// FileService.open returns -1 when the file cannot be opened.
    			int defState = file.open(filePath[i]);
    			// On failure, status becomes 100, the observer is told, and init stops. Files
    			// opened earlier stay in the list, and later chapter loads pass status 100 on
    			// without reading.
    			if(defState == -1){
    				status = 100;                    // Cannot Find MEB File
    				if (mMebOb != null) {
    		            mMebOb.handleError(status, 0, null);
    		        }
    				return;
    			}else{
    				mFileServiceList.add(file);
    				// The first file that opens successfully becomes the current file.
    				if(mCurrFile == null){
    					mCurrFile = file;
    				}
    				file.prevFile = prev;
    				if(prev != null){
    					prev.nextFile = file;
    				}
    			}
    		}
    	}
    }
    
    /**
     * Returns how many bytes past the last usable index (bufLength - 1) the next field ends, or
     * null when both the field and the look-ahead fit. Example: bufLength 1024, cursor 1000,
     * dataLength 24 gives 1024 > 1023, so the result is 1. With cursor 1000, dataLength 2 and
     * extraLength 24, only the second test holds, and the result is 1002 - 1023 = -21.
     */
    private Integer needLoading(int bufLength, int cursor, int dataLength, int extraLength) {
        if (cursor + dataLength > bufLength - 1) {
            return Integer.valueOf(cursor + dataLength - (bufLength - 1));
        } else if ((cursor + dataLength + extraLength > bufLength - 1)) {
            return Integer.valueOf(cursor + dataLength - (bufLength - 1));
        } else {
            return null;
        }
    }
    /**章节内容加载完成后的回调*/
    void notifyRes(ChapterInfo chapter, int status){
    	// Diagnostic logging of the page content sizes before the observer is called.
    	NLog.w(TAG, "chapterInfo.pageContent = " + chapter.getPageContent());
        if (chapter.getPageContent() != null) {
            NLog.w(TAG, "chapterInfo.pageContent.length = " + chapter.getPageContent().length());
        }
		for (PageInfo pageInfo : (List<PageInfo>) chapter.getPageList()) {
		    if (pageInfo != null) {
		        NLog.w(TAG, "page content length = " + (pageInfo.getPageContent() == null ? 0 : pageInfo.getPageContent().length()));
		    }
		}
    	// A nonzero status goes to handleError with the chapter's type and ID. Status 0 delivers
    	// the filled chapter through notifyChapterInfo.
    	if(status != 0){
    		mMebOb.handleError(status, chapter.getType(), chapter.getChapterID());
    	}else{
    		mMebOb.notifyChapterInfo(chapter);
    	}
    }

    
    /**
     * 分析书籍的cover.xml获得封面文件信息
     */
    private void parseCover() {
        // No-op without a current file or a META-INF index.
        if (mCurrFile == null || mCurrFile.metaInfFiles == null) {
            return;
        }

        MebInnerFile file = mCurrFile.findFileFromMetaInf("cover.xml");
        if (file != null && isWithinFile(file)) {
            byte[] bosBytes = new byte[file.length];
            getData(bosBytes, file.offset);
            ByteArrayInputStream bais = new ByteArrayInputStream(bosBytes);
            XmlPullParser xpp = Xml.newPullParser();

            try {
                InputStreamReader isr = new InputStreamReader(bais, "utf-8");
                xpp.setInput(isr);
                int eventType = xpp.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xpp.getName();
                        if (null != tagName) {
                            if (tagName.equalsIgnoreCase("item")) {
                                // Attributes are read by position, with index 3 as href, 1 as
                                // width and 2 as height. Their names are not checked, so cover.xml
                                // must keep that attribute order.
                                String herf = xpp.getAttributeValue(3);

                                // Only items whose href exists in the META-INF index are kept.
                                if (herf != null && mCurrFile.findFileFromMetaInf(herf) != null) {
                                    Cover cover = new Cover();
                                    cover.width = StringUtil.parseInt(xpp.getAttributeValue(1), 0);
                                    cover.height = StringUtil.parseInt(xpp.getAttributeValue(2), 0);
                                    cover.herf = herf;
                                    // Classified by height alone: 601–899 is the paper cover,
                                    // 101–199 the big logo, and below 100 the small logo. Heights
                                    // of exactly 100, 200–600 and 900 or more are ignored.
                                    // Example: height 150 becomes bigLogo. A later item of the
                                    // same class overwrites an earlier one.
                                    if (cover.height > 600 && cover.height < 900) {
                                        mMebMetaInf.paperCover = cover;
                                    } else if (cover.height > 100 && cover.height < 200) {
                                        mMebMetaInf.bigLogo = cover;
                                    } else if(cover.height < 100) {
                                        mMebMetaInf.smallLogo = cover;
                                    }
                                    NLog.d(TAG, mMebMetaInf.bookname + ": " + cover.herf);
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                    default:
                        break;
                    }
                    eventType = xpp.next();
                }
                // Any parse error is swallowed. Covers assigned before the error are kept.
                isr.close();
            } catch (Exception e) {

            }

            try {
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Parses the chapter lists of the first two files. It links the last chapter of the first file
     * to the first chapter of the second by ID, so next/previous navigation crosses that file
     * boundary. Files after the second are not linked here.
     */
    private void parseFirstChapterList(){
    	if(mFileServiceList.size() > 0){
    		FileService file = (FileService)mFileServiceList.get(0);
    		file.parseChapterList();
    		if(mFileServiceList.size() > 1){
    			FileService nextFile = (FileService)mFileServiceList.get(1);
    			nextFile.parseChapterList();
    			if(nextFile.chapterList.size() > 0){
    				ChapterInfo first = (ChapterInfo) nextFile.chapterList.get(0);
    				first.setPreviousChapterId(((ChapterInfo)file.chapterList.lastElement()).getChapterID());
    				((ChapterInfo)file.chapterList.lastElement()).setNextChapterId(first.getChapterID());
    			}
    		}
    	}
    }
    /**
     * 分析书籍的OPF等元文件数据内容
     */
    private void parseBookOpf() {
        // No-op without a current file or a META-INF index.
        if (mCurrFile == null || mCurrFile.metaInfFiles == null) {
            return;
        }
        MebInnerFile metaInfFile = mCurrFile.findFileFromMetaInf("book.opf");
        if (metaInfFile != null && isWithinFile(metaInfFile)) {
            byte[] bosBytes = new byte[metaInfFile.length];
            getData(bosBytes, metaInfFile.offset);
            ByteArrayInputStream bais = new ByteArrayInputStream(bosBytes);
            XmlPullParser xpp = Xml.newPullParser();

            try {
                InputStreamReader isr = new InputStreamReader(bais, "utf-8");
                xpp.setInput(isr);
                int eventType = xpp.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xpp.getName();
                        if (null != tagName) {
	                        if (tagName.equalsIgnoreCase("bookname")) {
	                            // Each recognised tag moves one event forward to reach its text,
	                            // so the value must sit directly inside the tag. The next() at the
	                            // bottom of the loop then moves past that text.
	                            eventType = xpp.next();
	                            // Escape sequences are converted for bookname, the descriptions,
	                            // publisherdate and creator, but not for author.
	                            mMebMetaInf.bookname = StringUtil.convertEscapeSequence(xpp.getText());
	                        }else if (tagName.equalsIgnoreCase("author")) {
	                            eventType = xpp.next();
	                            mMebMetaInf.author = xpp.getText();
	                        }else if(tagName.equalsIgnoreCase("finishflag")){
	                        	eventType = xpp.next();
	                        	// True only for an exact match of the literal. Any other text
	                        	// gives false. Missing text leaves the previous value.
	                        	if(xpp.getText() != null){
		                        	if(xpp.getText().equals("是")){
		                        		mMebMetaInf.finishflag = true;
		                        	}else{
		                        		mMebMetaInf.finishflag = false;
		                        	}
	                        	}
	                        }else if(tagName.equalsIgnoreCase("chargeflag")){
	                        	eventType = xpp.next();
	                        	if(xpp.getText() != null){
		                        	if(xpp.getText().equals("是")){
		                        		mMebMetaInf.chargeflag = true;
		                        	}else{
		                        		mMebMetaInf.chargeflag = false;
		                        	}
	                        	}
	                        }else if(tagName.equalsIgnoreCase("chargeway")){
	                        	// Three exact literals map to charge modes 1, 2 and 3. Any other
	                        	// text leaves chargeMode unchanged.
	                        	eventType = xpp.next();
	                        	if(xpp.getText() != null){
		                        	if(xpp.getText().equals("单本收费")){
		                        		mMebMetaInf.chargeMode = 1;
		                        	}else if(xpp.getText().equals("章节收费")){
		                        		mMebMetaInf.chargeMode = 2;
		                        	}else if(xpp.getText().equals("单章每千字收费")){
		                        		mMebMetaInf.chargeMode = 3;
		                        	}
	                        	}
	                        }else if(tagName.equalsIgnoreCase("sort")){
	                        	// Three exact literals map to content types 1, 2 and 3. Any other
	                        	// text leaves contentType unchanged.
	                        	eventType = xpp.next();
	                        	if(xpp.getText() != null){
		                        	if(xpp.getText().equals("书籍")){
		                        		mMebMetaInf.contentType = 1;
		                        	}else if(xpp.getText().equals("漫画")){
		                        		mMebMetaInf.contentType = 2;
		                        	}else if(xpp.getText().equals("杂志")){
		                        		mMebMetaInf.contentType = 3;
		                        	}
	                        	}
	                        }else if(tagName.equalsIgnoreCase("longdescription")){
	                        	eventType = xpp.next();
                        		mMebMetaInf.longdescription = StringUtil.convertEscapeSequence(xpp.getText());
	                        }else if(tagName.equalsIgnoreCase("shortdescription")){
	                        	eventType = xpp.next();
                        		mMebMetaInf.shortdescription = StringUtil.convertEscapeSequence(xpp.getText());
	                        }else if(tagName.equalsIgnoreCase("publisherdate")){
	                        	eventType = xpp.next();
                        		mMebMetaInf.publisherdate = StringUtil.convertEscapeSequence(xpp.getText());
	                        }else if(tagName.equalsIgnoreCase("creator")){
	                        	eventType = xpp.next();
                        		mMebMetaInf.creator = StringUtil.convertEscapeSequence(xpp.getText());
	                        }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                    default:
                        break;
                    }
                    eventType = xpp.next();
                }
                isr.close();
            } catch (Exception e) {
            	e.printStackTrace();
            }

            try {
                bais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    /*****************************************************************
     * 解析META-INF下的信息
     *****************************************************************/
    private void parseMetaInf() {
        // An existing object is reused, so parsing again updates its fields in place.
        if (mMebMetaInf == null) {
            mMebMetaInf = new MebMetaInf();
         }
        /* 解析book.opf文件内容 */
        parseBookOpf();
        /* 解析cover.xml */
        parseCover();
    }

    /**
     * Reads a segment's file index table through a sliding window of at most 1024 bytes. The
     * header holds the entry count in bytes 2–3, and entries start at byte 6. Each entry holds 2
     * skipped bytes, then compress (1), billing (1), certID (24), offset relative to the segment
     * (4), length (4), name length (2) and the name. Before each field, needLoading decides
     * whether to reload the window or just advance seek.
     */
    private void fillFileIndex(DataSegment dataSeg) {
        if (dataSeg == null) {
            return;
        }
        int bufferLength = 0;
        if (dataSeg.length < MAX_BUFFERLENGTH) {
            bufferLength = dataSeg.length;
        } else {
            bufferLength = MAX_BUFFERLENGTH;
        }
        byte[] buffer = new byte[bufferLength];
        int seek = 0;
        // The first window starts at the segment's own offset.
        getData(buffer, dataSeg.offset);
        // 第2-3字节数据文件个数
        int dataFileCount = parseHexStringToInt(buffer, seek + 2, 2);
        // Little-endian 2-byte count. Example: bytes 03 00 give 3 entries.
        dataSeg.dataFileCount = dataFileCount;
        MebInnerFile[] fileIndexArr = new MebInnerFile[dataFileCount];
        int currOffset = dataSeg.offset;
        seek = seek + 6;
        for (int i = 0; i < dataFileCount; i++) {
            try {
                MebInnerFile dataFile = new MebInnerFile();
                // 压缩标志前的2个字节跳过
                Integer needReads = needLoading(buffer.length, seek, 2, 1);
                if (needReads != null) {
                    // Moves the window start forward by buffer.length - 1 + needReads and restarts
                    // seek at 0. Example: a window at 5000 with buffer 1024 and needReads 1
                    // reloads from 5000 + 1023 + 1 = 6024.
                    currOffset = currOffset + buffer.length - 1 + needReads;
                    getData(buffer, currOffset);
                    seek = 0;
                } else {
                    seek = seek + 2;
                }
                // 压缩标志 占一个字节
                dataFile.compress = parseHexStringToInt(buffer, seek + 0, 1);
                needReads = needLoading(buffer.length, seek, 1, 1);
                if (needReads != null) {
                    currOffset = currOffset + buffer.length - 1 + needReads;
                    getData(buffer, currOffset);
                    seek = 0;
                } else {
                    seek = seek + 1;
                }
                // 计费标志 0－无需计费 1-需要计费 占一个字节
                dataFile.billing = parseHexStringToInt(buffer, seek + 0, 1);
                needReads = needLoading(buffer.length, seek, 1, 24);
                if (needReads != null) {
                    currOffset = currOffset + buffer.length - 1 + needReads;
                    getData(buffer, currOffset);
                    seek = 0;
                } else {
                    seek = seek + 1;
                }
                // The 24-byte certificate ID is decoded as UTF-8 and trimmed of padding.
                // ChapterInfoLoader later uses it to fetch the decryption key.
                dataFile.certID = new String(buffer, seek + 0, 24, "utf-8").trim();
                needReads = needLoading(buffer.length, seek, 24, 4);
                if (needReads != null) {
                    currOffset = currOffset + buffer.length - 1 + needReads;
                    getData(buffer, currOffset);
                    seek = 0;
                } else {
                    seek = seek + 24;
                }
                // 自身偏移位置
                dataFile.offset = parseHexStringToInt(buffer, seek + 0, 4);
                // The stored offset is relative to the segment and becomes absolute here. Example:
                // 0x40 inside a segment at 1000 gives 1064.
                dataFile.offset = dataFile.offset + dataSeg.offset;
                needReads = needLoading(buffer.length, seek, 4, 4);
                if (needReads != null) {
                    currOffset = currOffset + buffer.length - 1 + needReads;
                    getData(buffer, currOffset);
                    seek = 0;
                } else {
                    seek = seek + 4;
                }
                // 数据长度 4个字节
                dataFile.length = parseHexStringToInt(buffer, seek + 0, 4);
                needReads = needLoading(buffer.length, seek, 4, 2);
                if (needReads != null) {
                    currOffset = currOffset + buffer.length - 1 + needReads;
                    getData(buffer, currOffset);
                    seek = 0;
                } else {
                    seek = seek + 4;
                }
                // 文件名长度 2个字节
                dataFile.nameLength = parseHexStringToInt(buffer, seek + 0, 2);
                needReads = needLoading(buffer.length, seek, 2, dataFile.nameLength);
                if (needReads != null) {
                    currOffset = currOffset + buffer.length - 1 + needReads;
                    getData(buffer, currOffset);
                    seek = 0;
                } else {
                    seek = seek + 2;
                }
                // 文件名
                dataFile.fileName = new String(buffer, seek + 0, dataFile.nameLength, "utf-8");
                seek = seek + dataFile.nameLength + 0;
                fileIndexArr[i] = dataFile;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Cached on this DataSegment object, so findFileFromDataSeg skips the fill when the same
        // object is looked up again.
        dataSeg.fileIndexArr = fileIndexArr;
    }

    /**
     * Reads the segment index table. A 4-byte header at dataSegIndexOffset holds the entry count
     * and the table's byte length. Each following 10-byte entry holds an ID (2), an absolute
     * offset (4) and a length (4). Each call builds new DataSegment objects, so their file indexes
     * start empty.
     */
    private DataSegment[] getDataSegIndex() {
        /* 读取数据块索引表项的个数(2Bytes)和长度(2Bytes)开始 */
        byte[] dataBuffer = new byte[4];
        getData(dataBuffer, mCurrFile.fileTypeDesc.dataSegIndexOffset);

        int count = parseHexStringToInt(dataBuffer, 0, 2);
        int dataSegIndexLength = parseHexStringToInt(dataBuffer, 2, 2);
        /* 读取数据块索引表项的个数(2Bytes)和长度(2Bytes)结束 */

        /* 读取单个数据块的索引表项开始 */
        byte[] segIndexArray = new byte[dataSegIndexLength];
        // Entries begin right after the 4-byte header.
        getData(segIndexArray, mCurrFile.fileTypeDesc.dataSegIndexOffset + 4);
        DataSegment[] array = new DataSegment[count];
        int segIndexCursor = 0;
        /* 读取单个数据块的索引表项结束 */
        // 读取所有数据块索引表项
        for (int i = 0; i < count; i++) {
            DataSegment seg = new DataSegment();
            // 数据块ID
            seg.dataSegID = parseHexStringToInt(segIndexArray, segIndexCursor + 0, 2);
            segIndexCursor = segIndexCursor + 2;
            // 自身偏移位置 4个字节
            seg.offset = parseHexStringToInt(segIndexArray, segIndexCursor + 0, 4);
            segIndexCursor = segIndexCursor + 4;
            // 数据块长度 4个字节
            seg.length = parseHexStringToInt(segIndexArray, segIndexCursor + 0, 4);
            segIndexCursor = segIndexCursor + 4;
            array[i] = seg;
        }
        return array;
    }

    /**
     * 根据fileName 在 数据文件索引表中取MebInnerFile
     * 
     * @param fileName 数据文件名
     * @return 找到的数据文件，没有时为null
     */
    final MebInnerFile findFileFromDataSeg(FileService mCurrFile, String fileName) {
        // 1 fileName是否有效
        int dataSegID = mCurrFile.findDataSegmentID(fileName);
        // 0 means the FileService maps this name to no data segment.
        if (dataSegID == 0) {
            // 没有该文件
            return null;
        }
        // 2 取数据文件索引
        DataSegment[] dataSegs = getDataSegIndex();
        // 3 找出该dataSegID在索引中的位置
        int i = 0;
        // Linear search. When no ID matches, i ends equal to the array length.
        for (i = 0; i < dataSegs.length; i++) {
            if (dataSegs[i].dataSegID == dataSegID) {
                break;
            }
        }

        if (i >= dataSegs.length) {
            return null;
        }

        if (dataSegs[i].fileIndexArr == null) {
            fillFileIndex(dataSegs[i]);
        }

        // 4 循环找到该文件的名称
        MebInnerFile[] fileArr = dataSegs[i].fileIndexArr;
        if (fileArr != null) {
            for (int j = 0, len = fileArr.length; j < len; j++) {
                // Exact, case-sensitive match. The first matching entry is returned.
                if (fileArr[j].fileName.equals(fileName)) {
                    return fileArr[j];
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 根据键值解密数据内容，键值或数据为空、解密失败时返回null
     * 
     * @param rawData 前16字节为IV的加密数据
     * @param ceKey Base64编码的密钥
     * @return 解密后的数据
     */
    final byte[] decryptData(byte[] rawData, String ceKey) {
        // At least 16 bytes are needed for the IV. Exactly 16 leaves an empty ciphertext.
        if (null == ceKey || null == rawData || ceKey.trim().length() == 0 || rawData.length < 16) {
            return null;
        }

        // The key text is Base64-decoded into raw key bytes.
        byte[] myCEKeyBytes = Algorithm.getInstance().base64Decode(ceKey);

        /** 获得从数据块获得的IV **/
        byte[] ivBytes = new byte[16];
        System.arraycopy(rawData, 0, ivBytes, 0, ivBytes.length);
        /** 去掉IV，余下的为解密需要的字节 **/
        byte[] cryptBytes = new byte[rawData.length - ivBytes.length];
        System.arraycopy(rawData, 16, cryptBytes, 0, cryptBytes.length);
        /** 解密 **/
        try {
            // Any exception becomes null. ChapterInfoLoader reports that null as decryption error
            // 8.
            return Algorithm.getInstance().decrypt(ivBytes, myCEKeyBytes, cryptBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按低字节在前的顺序，将buffer中从start开始的end个字节解析为整数；越界时返回0
     */
    private int parseHexStringToInt(byte[] buffer, int start, int end) {
        // Example: bytes 34 12 with start 0 and end 2. The loop takes 0x12 first, then shifts and
        // adds 0x34, giving 0x1234. An out-of-range request returns 0, which looks the same as a
        // stored 0. A 4-byte value of 0x80000000 or more comes out negative.
        int result = 0;
        if (start < 0 || start + end > buffer.length) {
            return result;
        }
        for (int i = 0; i < end; i++) {
            result = result << 8;
            result += buffer[start + end - 1 - i] & 0x000000FF;
        }
        return result;
    }

	
	/**
	 * Set in the constructor. It receives every result and error callback from this service and
	 * its loaders.
	 */
	MebObserver mMebOb;
    
    /**
     * Loads and decodes every page of one chapter off the main thread, then reports a status code.
     * 0 means success, a nonzero service status is passed through, 102 means missing data, a
     * closed book or no chapter, 2 means no key, and 8 means decryption failed.
     */
    class ChapterInfoLoader extends AsyncTask<ChapterInfo, Long, Long>{
    	/**
    	 * Created for each run in doInBackground and passed to DRMService.getCEKey. It forwards
    	 * DRM errors to the observer with this chapter's type and ID.
    	 */
    	private DrmObserver drmOb;
    	final MebService mService;
    	private FileService mFile;
    	ChapterInfo mChapter;
    	private int mStatusCode;
    	ChapterInfoLoader(MebService service) {
			super();
			this.mService = service;
		}
    	private void getInfo() {
    		NLog.w(TAG, new StringBuilder()
    			.append("getInfo begin: status = ").append(mService.status)
    			.append(", chapter==null? ").append(mChapter == null).toString());
    		// A nonzero service status, such as 100 from init, is reported without any read.
    		if(mService.status != 0){
    			mStatusCode = mService.status;
    		}
 
    		else if(null != mChapter){
    			NLog.w(TAG, "MEB_PARSER:begin");
    			NLog.w(TAG, "MEB_PARSER: before search, mFile = " + mFile);
    			// Parses each file's chapter list in turn until one contains the chapter ID. If
    			// none does, mFile stays null, the lookup below throws, and the chapter is
    			// reported as 102.
    			for(FileService service : (List<FileService>) mFileServiceList){
    				service.parseChapterList();
    				for(ChapterInfo info : (Vector<ChapterInfo>) service.chapterList){
    					if(info.getChapterID().equals(mChapter.getChapterID())){
    						mFile = service;
    						break;
    					}
    				}
    				if(mFile != null){
    					break;
    				}
    			}
    			NLog.w(TAG, "MEB_PARSER: after search, mFile = " + mFile);
    			NLog.w(TAG, "MEB_PARSER: mChapter.pageList.size = " + mChapter.getPageList().size());
    			// Fetched at most once per chapter and reused for every later billed page.
    			String ceKey = null;
    			for (int i = 0; i < mChapter.getPageList().size(); i++) {
    				MebInnerFile periodicalFile = null;
	    			PageInfo page = (PageInfo) mChapter.getPageList().get(i);
					try {
						periodicalFile = findFileFromDataSeg(mFile, page.getSrc());
					} catch (Exception e) {
						e.printStackTrace();
						/** EROR-NOCHAPTER 102:没有此数据内容 **/
						mStatusCode = 102;
						return;
					}
					// One missing or out-of-bounds page aborts the whole chapter with 102. Pages
					// already filled keep their content.
					if (null == periodicalFile || !isWithinFile(periodicalFile)) {
	                    /** EROR-NOCHAPTER 102:没有此数据内容 **/
	                    mStatusCode = 102;
	                    return;
	                } else {
	                    /** 根据章节数据实体中的数据内容特征进行数据内容读取 **/
	                    byte[] catalogData = new byte[periodicalFile.length];
	                    getData(catalogData, periodicalFile.offset);
	                    // Checked after the read because close may run during the read. After
	                    // close, getData leaves the buffer empty.
	                    if (mClosed) {
	                        /** 书已关闭，数据未读出 EROR-NOCHAPTER 102:没有此数据内容 **/
	                        mStatusCode = 102;
	                        return;
	                    }

	                    // Billing flag 1 means encrypted. Flag 0 passes the bytes through
	                    // unchanged.
	                    if (1 == periodicalFile.billing) {
	                        /** 对于需要计费的数据内容需要进行解密处理 **/
	                        // 同一章节的密钥只获取一次
	                        if(null == ceKey){
	                        	ceKey = DRMService.getCEKey(periodicalFile.certID, drmOb);
	                        }
	                        if (null == ceKey) {

	                            /** EROR-CEKEY 2:没有获取到密钥 **/
	                            mStatusCode = 2;
	                            return;
	                        } else {
	                            byte[] chapterByteContent = decryptData(catalogData, ceKey);
	                            if (null == chapterByteContent) {
	                                /** Error-DECRYPTION 错误8 **/
	                                mStatusCode = 8;
	                                // On failure, the stored ticket for this certificate ID is
	                                // deleted before error 8 is reported.
	                                TicketService.getInstance().deleteTicket(periodicalFile.certID);
	                                return;
	                            } else {
	                                catalogData = chapterByteContent;
	                            }
	                        }
	                    }

	                    // Decryption comes before decompression, so the compress flag applies to
	                    // the decrypted bytes.
	                    if (1 == periodicalFile.compress) {
	                        /** 需要进行解压缩的数据内容进行数据解压缩 **/
	                        catalogData = Algorithm.getInstance().decompressGZipData(catalogData);
	                    }
	                    // Decoded with the platform default charset, which is UTF-8 on Android.
	                    page.setPageContent(new String(catalogData));
	                }
    			}
    			
    			// Reached only when every page was read and decoded.
    			mStatusCode = 0;
    			NLog.w(TAG, "MEB_PARSER: end");
    		}else{
    			/** EROR - 缺少主参数 */
    			mStatusCode = 9;
    		}
    	}
    	
    	@Override
    	protected Long doInBackground(ChapterInfo... params) {
    		// Only the first argument is used.
    		mChapter = params[0];
    		drmOb = new DrmObserver(){
    			@Override
    			public void handleError(int errorCode) {
    				if (mMebOb != null) {
	    		        mMebOb.handleError(errorCode, mChapter.getType(), mChapter.getChapterID());
    				}
    			}
    		};
    		if(mChapter != null){
    			getInfo();
    		}else{
    			mStatusCode = 102;
    		}
    		// The return value is unused. Results travel in mChapter and mStatusCode.
    		return 0L;
    	}
    	@Override
    	protected void onPostExecute(Long result) {
    		super.onPostExecute(result);
    		// Runs on the main thread. It reports to the observer first, then removes this task
    		// from the service's list.
    		mService.notifyRes(mChapter, mStatusCode);
    		mService.mLoaderList.remove(this);
    	}
    }

    /**
     * Collects the chapters of all opened files in the background and delivers them on the main
     * thread, either as a flat list or grouped into volumes.
     */
    class ChapterListLoader extends AsyncTask<Void, Long, Long>{
        final MebService mService;
        ArrayList chapterList;
        boolean isNeedVolumeList;

        public ChapterListLoader(MebService mebService, boolean isNeedVolumeList) {
            super();
            this.mService = mebService;
            this.isNeedVolumeList = isNeedVolumeList;
        }

        /**
         * Groups consecutive chapters by volume ID, compared case-insensitively. Example: volumes
         * A, A, B, A give three groups: A (2 chapters), B (1) and A (1). The final group takes its
         * ID and name from the last chapter.
         */
        private ArrayList getVolumeList(List infoList) {
            ArrayList list = new ArrayList();
            VolumeInfo volumeInfo = new VolumeInfo();
            int size = infoList.size();
            String id = null;
            String name = null;
            for (int i = 0; i < size; i++) {
                ChapterInfo chapterInfo = (ChapterInfo) infoList.get(i);
                // The first chapter seeds the current volume's ID and name.
                if (id == null) {
                    id = chapterInfo.getVolumnID();
                    name = chapterInfo.getVolumnName();
                }
                if (!chapterInfo.getVolumnID().equalsIgnoreCase(id)) {
                    volumeInfo.setVolumeID(id);
                    volumeInfo.setVolumeName(name);
                    list.add(volumeInfo);
                    volumeInfo = new VolumeInfo();
                    id = chapterInfo.getVolumnID();
                    name = chapterInfo.getVolumnName();;
                }
                volumeInfo.addChapterInfo(chapterInfo);
            }
            // An empty chapter list yields an empty volume list.
            if (size > 0) {
                volumeInfo.setVolumeID(((ChapterInfo) infoList.get(size - 1)).getVolumnID());
                volumeInfo.setVolumeName(((ChapterInfo) infoList.get(size - 1)).getVolumnName());
                list.add(volumeInfo);
            }

            return list;
        }
        
        /**
         * Concatenates each file's chapter list in file order, parsing each list if needed.
         */
        private void parseAllChapterList(){
            chapterList = new ArrayList();
            for (FileService service : (List<FileService>) mService.mFileServiceList) {
                service.parseChapterList();
                int size = service.chapterList.size();
                for (int i = 0; i < size; i++) {
                    chapterList.add(service.chapterList.get(i));
                }
            }
        }
        
        @Override
        protected Long doInBackground(Void... params) {
            parseAllChapterList();
            return 0L;
        }
        
        @Override
        protected void onPostExecute(Long result) {
            super.onPostExecute(result);
            // The flag chosen at construction selects which observer callback receives the result.
            if(isNeedVolumeList){
                mService.mMebOb.notifyVolumeList(getVolumeList(chapterList));
            }else{
                mService.mMebOb.notifyChapterList(chapterList);
            }
            
        }
    }

}
