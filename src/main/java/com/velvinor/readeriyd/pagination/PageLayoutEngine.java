package com.velvinor.readeriyd.pagination;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Toast;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.BookEngine;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.Chapter;
import com.velvinor.readeriyd.curl.PageCurl;
import com.velvinor.readeriyd.format.BaseBookPage;
import com.velvinor.readeriyd.format.EpubCacheLoader;
import com.velvinor.readeriyd.format.TextElement;
import com.velvinor.readeriyd.format.TextRange;
import com.velvinor.readeriyd.format.UmdConverter;
import com.velvinor.readeriyd.pagecache.PageData;
import com.velvinor.readeriyd.pagecache.BitmapSlot;
import com.velvinor.readeriyd.pagecache.NoteRange;
import com.velvinor.readeriyd.support.ChapterFinder;
import com.velvinor.readeriyd.support.FileUtil;
import com.velvinor.readeriyd.support.TextMeasure;
import com.velvinor.readeriyd.charset.CharsetCodec;
import com.velvinor.readeriyd.charset.CodecFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PageLayoutEngine extends BaseBookPage {
    private boolean isUmd;
    private String bookName;
    private float contentHeight;
    private float contentWidth;
    private CharsetCodec codec;
    private boolean bookmarkFlag;
    private int charsPerLine;
    private Paint infoPaint;
    private NoteRange selection;
    private float scrollStartY;
    private boolean resetPending;
    private Paint borderPaint;
    private float scrollStartX;
    private boolean isTxt;
    private CodecFactory bookDecoder;
    private int linesPerPage;
    private boolean edgeRight;
    private int height;
    private int charsPerPage;
    private Paint textPaint;

    private final List selectedIndices;
    private float touchDownY;
    private float touchDownX;
    private boolean edgeLeft;
    private int chapterIndex;
    protected boolean reverseDirection;
    protected BookStream bookFile;
    protected long bookLength;
    protected String bookPath;
    protected boolean pendingSeek = false;
    private volatile Annotation progress;
    private SourceFactory bookOpener;
    private static int width;



    public PageLayoutEngine(BookView view) {
        super(view);
        this.progress = null;
        this.bookPath = null;
        this.bookFile = null;
        this.bookLength = 0L;
        this.height = 0;
        this.bookName = null;
        this.textPaint = null;
        this.infoPaint = null;
        this.charsPerPage = 0;
        this.contentWidth = 0.0f;
        this.contentHeight = 0.0f;
        this.linesPerPage = 0;
        this.charsPerLine = 0;
        this.selection = null;
        this.borderPaint = null;
        this.chapterIndex = -1;
        this.pendingSeek = false;
        this.selectedIndices = new ArrayList(50);
        this.scrollStartX = 0.0f;
        this.scrollStartY = 0.0f;
        this.bookDecoder = new CodecFactory();
        this.bookOpener = new SourceFactory();
        this.settings = view.bookCache;
    }

    private void checkAtEnd() {
		if (this.bookFile != null && this.bookFile.getChapters() != null && this.view!=null) {
			try {
				if (this.view.bookCache.getPages()[1].chapterIndex == this.bookFile.getChapters().size() - 1) {
					this.view.adjustFontSize(this.view.bookCache.getPages()[1].chapterIndex);
				}
			} catch (Exception e) {
			}
		}
	}

    private void alignLines(final List list) {
        if (PageCurl.landscape) {
        	TextMeasure.justify(list, PageLayoutEngine.width / 2 - AppPaths.centerGap);
        	float diff = 0f;
        	boolean first = true;
            for (final TextElement element : (List<TextElement>)list) {
            	if(element.y > this.contentHeight/2){
            		
            		if(first){
            			diff = this.contentHeight/2 - element.y;
            			first = false;
            		}
            		element.y -= (this.contentHeight/2 - AppPaths.topBlank - diff);
            		element.x += PageLayoutEngine.width / 2 + AppPaths.centerGap - AppPaths.rightBlank;
            	}
            }
        }
        else {
        	TextMeasure.justify(list, PageLayoutEngine.width - AppPaths.rightBlank);
        }
    }

    private int appendChar(final long offset, int byteCount, final List list, final TextElement textElement) {
        list.add(textElement);
        final int bytesForChar = this.codec.bytesForChar(textElement.chars[0]);
        textElement.startOffset = (int)(offset + byteCount);
        textElement.endOffset = textElement.startOffset + bytesForChar;
        byteCount += bytesForChar;
        return byteCount;
    }

    private TextElement createCharElement(final List list, final char ch, final boolean firstPage) {
        final TextElement textElement;
        if (list.isEmpty()) {
        	int start = 0;
        	if(BookView.cacheExists && firstPage){
        		start = 5;
        	}
            textElement = new TextElement(this.view, ch, null, (char)start, AppPaths.rightBlank, AppPaths.topBlank, -1.0f, this.contentWidth, this.contentHeight, this.textPaint, this.engine, this.linesPerPage, list);
        }
        else {
            final TextElement previous = (TextElement)list.get(list.size() - 1);
            textElement = new TextElement(this.view, ch, previous, previous.chars[0], previous.x + previous.width, previous.y, previous.height, this.contentWidth, this.contentHeight, this.textPaint, this.engine, this.linesPerPage, list);
        }
        return textElement;
    }

    private BitmapSlot buildPage(final List list, final long offset, final int size, final int chapterIndex) {
        final BitmapSlot pageBitmap = this.settings.obtainBitmap(PageLayoutEngine.width, this.height);
        this.drawItems(new Canvas(pageBitmap.bitmap), list, this.engine, offset, size, chapterIndex);
        return pageBitmap;
    }

    private void markClickable(final TextElement textElement, final int index, final boolean reversed) {
        if ((textElement.chars[0] < '\u076c' || textElement.chars[0] > '\u0dff') && textElement.chars[0] != '\u0005') {
            textElement.lineStyle = BookView.animState;
            textElement.highlighted = reversed;
            this.selectedIndices.add(index);
        }
    }

    private void redrawPage(final boolean save) {
        final PageData page = this.settings.getPages()[1];
        final Bitmap bitmap = page.getBitmap();
        final Canvas canvas = new Canvas(bitmap);
        if (this.selection.clearMode) {
            final List elements = this.settings.getPages()[1].getElements();
            if (elements != null && this.selection != null) {
                for (final TextElement textElement : (List<TextElement>)elements) {
                    if (textElement.startOffset >= this.selection.start && textElement.endOffset <= this.selection.end) {
                        textElement.lineStyle = 0;
                        textElement.underlined = false;
                        textElement.overlined = false;
                        textElement.paragraphIndex = -1;
                        textElement.highlighted = false;
                    }
                }
            }
        }
        if (save) {
        	 this.applyAnnotation(this.view.callback.saveSelection(this.bookFile, this.codec.getCharsetName(), this.bookFile.getChapterName(page.chapterIndex), this.selection.text, this.bookPath, this.selection.start, this.selection.end, this.selection.style,this.bookLength, page.chapterIndex, this.getChapterName(), this.view.pageEngine.getChapters(),this.selection.clearMode));
        }
        try {
            this.drawItems(canvas, page.getElements(), this.engine, page.startOffset, page.getSize(), page.chapterIndex);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.settings.getPages()[1].setBitmap(bitmap);
        this.view.postInvalidate();
    }

    private void loadPosition(final Annotation annotation, final boolean notify) {
        if (this.bookFile == null) {
            return;
        }
        if (annotation != null) {
            try {
                this.progress = annotation.copy();
                if (this.progress.startOffset >= this.bookFile.length()) {
                    this.progress.startOffset = 0L;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        int chapterIndex = this.bookFile.getChapterIndex(true);
        if (this.resetPending) {
            chapterIndex = -1;
            this.resetPending = false;
        }
        try {
            PageData page;
            if (this.progress.startOffset <= 0L) {
                this.reverseDirection = false;
                this.bookFile.seek(this.progress.startOffset);
                this.progress.startOffset += this.codec.skipBom(this.bookFile);
                if (this.settings.getPages()[1] != null) {
                	this.settings.getPages()[1].releaseSlot();
                	this.settings.getPages()[1].recycle();
                }
                page = this.buildForwardPage(this.progress.startOffset);
                this.settings.getPages()[1] = page;
                if (this.settings.getPages()[2] != null) {
                	this.settings.getPages()[2].releaseSlot();
                	this.settings.getPages()[2].recycle();
                }
                page = this.buildForwardPage(this.progress.startOffset + this.settings.getPages()[1].getSize());
                this.settings.getPages()[2] = page;
                if (this.settings.getPages()[0] != null) {
                	this.settings.getPages()[0].releaseSlot();
                	this.settings.getPages()[0].recycle();
                	this.settings.getPages()[0] = null;
                }
            }
            else if (this.progress.startOffset >= this.bookLength - 1L) {
                this.reverseDirection = true;
                this.bookFile.seek(this.progress.startOffset);
                final int aligned = this.codec.alignToChar(this.bookFile);
                this.progress.startOffset += aligned;
                if (this.settings.getPages()[1] != null) {
                	this.settings.getPages()[1].releaseSlot();
                	this.settings.getPages()[1].recycle();
                }
                page = this.buildBackwardPage(this.progress.startOffset);
                this.settings.getPages()[1] = page;
                try {
                    this.progress.startOffset = ((TextElement)page.getElements().get(0)).startOffset;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (this.settings.getPages()[0] != null) {
                	this.settings.getPages()[0].releaseSlot();
                	this.settings.getPages()[0].recycle();
                }
                page = this.buildBackwardPage(this.progress.startOffset);
                this.settings.getPages()[0] = page;
                if (this.settings.getPages()[2] != null) {
                	this.settings.getPages()[2].releaseSlot();
                	this.settings.getPages()[2].recycle();
                	this.settings.getPages()[2] = null;
                }
            }
            else {
                this.reverseDirection = true;
                this.bookFile.seek(this.progress.startOffset);
                final int aligned = this.codec.alignToChar(this.bookFile);
                this.progress.startOffset += aligned;
                if (this.settings.getPages()[1] != null) {
                	this.settings.getPages()[1].releaseSlot();
                	this.settings.getPages()[1].recycle();
                }
                page = this.buildForwardPage(this.progress.startOffset);
                this.settings.getPages()[1] = page;
                if (this.settings.getPages()[2] != null) {
                	this.settings.getPages()[2].releaseSlot();
                	this.settings.getPages()[2].recycle();
                }
                page = this.buildForwardPage(this.progress.startOffset + this.settings.getPages()[1].getSize());
                this.settings.getPages()[2] = page;
                if (this.settings.getPages()[0] != null) {
                	this.settings.getPages()[0].releaseSlot();
                	this.settings.getPages()[0].recycle();
                }
                page = this.buildBackwardPage(this.progress.startOffset);
                this.settings.getPages()[0] = page;
            }
            this.view.jumpToChapterStart();
            if (notify) {
                this.notifyIfLast(chapterIndex);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void markKeywords(final List list, final String keyword) {
        if (list == null || keyword == null) {
            return;
        }
        final char[] charArray = keyword.toCharArray();
        for (int i = 0; i <= list.size() - charArray.length; ++i) {
            boolean matched;
            int k = 0;
            while (true) {
                if (k >= charArray.length) {
                    matched = true;
                    break;
                }
                if (((TextElement)list.get(i + k)).chars[0] != charArray[k]) {
                    matched = false;
                    break;
                }
                ++k;
            }
            if (matched) {
                for (int j = i; j < charArray.length + i; ++j) {
                    ((TextElement)list.get(j)).isKey = true;
                }
            }
        }
    }

    private void notifyIfLast(final int lastChapterIndex) {
        if (this.bookFile == null || this.bookFile.getChapters() == null || this.view==null) {
            return;
        }
        if (!(lastChapterIndex >= 0 && lastChapterIndex >= this.chapterIndex)) {
            if (this.chapterIndex == this.bookFile.getChapters().size() - 1) {
                this.view.adjustBrightness(lastChapterIndex);
            }
        }
    }

    private static int toDisplayColor(final int color) {
        if (color == -1) {
            return -1118482;
        }
        return color;
    }

    private void applyAnnotation(final String[] result) {
        if (result == null) {
            return;
        }
        final int noteId = Integer.parseInt(result[0]);
        final long start = Long.parseLong(result[1]);
        final long end = Long.parseLong(result[2]);
        if (result[3] != null) {
            this.selection.text = result[3];
        }
        final List elements = this.settings.getPages()[1].getElements();
        if (this.selection.start != start || this.selection.end != end) {
            for (final TextElement textElement : (List<TextElement>)elements) {
                if (this.selection.clearMode) {
                    if (textElement.endOffset > end) {
                        textElement.lineStyle = 0;
                        textElement.underlined = false;
                        textElement.overlined = false;
                        textElement.paragraphIndex = -1;
                    }
                }
                else {
                    if (textElement.startOffset < start || textElement.endOffset > end) {
                        continue;
                    }
                    textElement.lineStyle = BookView.animState;
                }
            }
        }
        for (final TextElement textElement : (List<TextElement>)elements) {
            if (textElement.lineStyle != 0) {
                textElement.paragraphIndex = noteId;
                if (this.selection.style == 1) {
                    textElement.underlined = true;
                }
                else if (this.selection.style == 2) {
                    textElement.overlined = true;
                }
                textElement.lineStyle = 0;
                if (!this.selection.clearMode) {
                    continue;
                }
                textElement.underlined = false;
                textElement.overlined = false;
                textElement.paragraphIndex = -1;
                textElement.highlighted = false;
            }
        }
        this.selection = null;
    }

	protected PageData buildForwardPage(final long offset) throws UnsupportedEncodingException {
        TextElement.resetFlags();
        int cjkIndex = -1;
        boolean endSignal = false;
        int byteCount = 0;
        final List list = new ArrayList();
        boolean firstChar;
        this.bookFile.seek(offset);
        firstChar = this.bookFile.getFilePointer() == 0L;
        final byte[] buffer = new byte[this.charsPerPage * 4];
        final int bytes = this.bookFile.readBytes(buffer);
        this.chapterIndex = this.bookFile.getChapterIndex(true);
        if (bytes < 0) {
            return null;
        }
        String text;
        if (bytes >= buffer.length) {
            text = new String(buffer, this.codec.getCharsetName());
        }
        else {
            final byte[] readBytes = new byte[bytes];
            System.arraycopy(buffer, 0, readBytes, 0, readBytes.length);
            text = new String(readBytes, this.codec.getCharsetName());
        }
        int overflowCount = 0;
        char ch;
        TextElement textElement;
        for (int j = 0; j < text.length(); ++j) {
            ch = text.charAt(j);
            if (this.isTxt && Math.abs(ch) < '\u000b'){
                ch = 2;
            }
            if (ch == '\u077e') {
                endSignal = true;
            }
            if (ch == '\u077b' && !TextElement.grayStyle && list != null && list.size() > 0) {
                final Iterator<TextElement> iterator = list.iterator();
                while (iterator.hasNext()) {
                    iterator.next().grayed = true;
                }
            }
            if(!BookView.cacheExists && !TextElement.inTitleMode && this.view.pageOffsets!=null){
            	int found = Arrays.binarySearch(this.view.pageOffsets, offset + byteCount);
            	if(found>=0){
            		TextElement.inTitleMode = true;
            		TextElement.initTitlePaint();
            	}
            }
            textElement = this.createCharElement(list, ch, firstChar);
            if (textElement.y + textElement.height > this.contentHeight) {
            	//当前字符超出页面底部
                if (ch <= ' ' || ch == '　') {
                	//空白字符允许超出，仍放在本页
                    byteCount = this.appendChar(offset, byteCount, list, textElement);
                    if (ch == '\u0005') {
                        break;
                    }
                    ++overflowCount;
                    continue;
                }
                else {
                	//其他字符留给下一页，并去掉已超出的空白字符
                    if (overflowCount > 0) {
                        for (int k = 0; k < overflowCount; ++k) {
                            final TextElement last = (TextElement)list.get(list.size() - 1);
                            list.remove(list.size() - 1);
                            byteCount -= this.codec.bytesForChar(last.chars[0]);
                        }
                    }
                }
                break;
            }
            //未超出，直接输出
            byteCount = this.appendChar(offset, byteCount, list, textElement);
            if (ch == '\u0005' && list.size() > 1) {
                break;
            }
            if (ch < '\u0780' || ch > '\u0dff') {
            	continue;
            }
            cjkIndex = j;
        }
        this.bookFile.seek(byteCount + offset);
        if (list.size() <= 0) {
            return null;
        }
        this.alignLines(list);
        this.markKeywords(list, BookView.highlightText);
        final BitmapSlot build = this.buildPage(list, offset, byteCount, this.chapterIndex);
        final PageData page = new PageData(build, list, offset, byteCount, this.chapterIndex);
        page.bookEnd = endSignal;
        page.anchorIndex = cjkIndex;
        page.overlayHidden = this.bookmarkFlag;
        return page;
    }

    public PageData loadCurrentPage() {
        int position;
        PageData buildForwardPage = null;
        try {
            position = (int)this.bookFile.getPosition();
            if (this.reverseDirection) {
            	position += this.settings.getTotalSize();
                this.bookFile.seek(position);
                this.reverseDirection = !this.reverseDirection;
            }
            if (this.settings.getPages()[2] != null) {
                this.progress.startOffset = position - this.settings.getPages()[2].getSize();
            }
            else {
                this.progress.startOffset = position;
            }
            buildForwardPage = this.buildForwardPage(position);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return buildForwardPage;
    }

    @Override
	public String getTitle() {
		if (this.codec != null) {
			return this.codec.getCharsetName();
		}
		return null;
	}

    @Override
	public void onResume() {
		AppPaths.renderMode = 2;
		this.view.mScroller.abortAnimation();
	}

    @Override
	public void onPause() {
		AppPaths.renderMode = 0;
		this.view.setPageAnimMode(AppPaths.defaultPageMode);
	}

    @Override
	public List getChapters() {
		return this.bookFile == null ? null : this.bookFile.getChapters();
	}

    @Override
	public String getBookId() {
		return this.bookPath;
	}

    @Override
	public void prevPage() {
		try {
			long position = this.bookFile.getPosition();
			if (!this.reverseDirection) {
				position -= this.settings.getTotalSize();
				this.bookFile.seek(position);
				this.reverseDirection = !this.reverseDirection;
			}
			this.progress.startOffset = position;
			if (this.settings.getPages()[2] != null) {
				this.settings.getPages()[2].releaseSlot();
			}
			PageData page = this.buildBackwardPage(position);
			this.settings.addFirst(page, this.bookFile, this.view);
			this.view.jumpToChapterStart();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (pendingSeek) {
			pendingSeek = false;
			scrollBy(0);
		}

	}

    @Override
	public void onScrollEnd() {
		if (this.bookFile != null) {
			this.bookFile.open();
			this.bookLength = this.bookFile.length();
		}
	}

    @Override
	public boolean hasContent() {
		return this.bookFile != null  && this.bookFile.length() - this.bookFile.getPosition() <= this.charsPerPage * 3 * 2;
	}

	protected PageData buildBackwardPage(final long offset) throws UnsupportedEncodingException {
        TextElement.resetFlags();
        boolean hasEnd = false;
        int firstCjkIndex = -1;
        int byteCount = 0;
        final List list = new ArrayList();
        this.bookFile.seek(offset);
        boolean firstTime = false;
        String result;
        if (offset < this.charsPerPage * 4) {
            this.bookFile.seek(0L);
            firstTime = true;
            final byte[] buffer = new byte[(int)offset - this.codec.skipBom(this.bookFile)];
            this.bookFile.readBytes(buffer);
            result = new String(buffer, this.codec.getCharsetName());
        }
        else {
            this.bookFile.seek(offset - this.charsPerPage * 4);
            final byte[] buffer = new byte[this.charsPerPage * 4];
            this.bookFile.readBytes(buffer);
            result = new String(buffer, this.codec.getCharsetName());
        }
        this.chapterIndex = this.bookFile.getChapterIndex(false);
        if (result.length() <= 0) {
            return null;
        }
        for (int i = 0; i < result.length(); ++i) {
            char ch = result.charAt(i);
            if (this.isTxt && Math.abs(ch) < '\u000b') {
                ch = 2;
            }
            if (ch == '\u0005' && i != result.length() - 1) {
                list.clear();
            }
            list.add(this.createCharElement(list, ch, firstTime));
        }
        final TextElement lastElement = (TextElement)list.get(list.size() - 1);
        final List clipped = new ArrayList();
        final float shift = lastElement.height + lastElement.y - this.contentHeight + AppPaths.topBlank;
        float firstLineShift = 0.0f;
        for (final TextElement textElement : (List<TextElement>)list) {
            if (textElement.y < shift) {
                continue;
            }
            textElement.y -= shift;
            if (clipped.isEmpty() && textElement.y + textElement.width < textElement.height * 2.0f) {
                firstLineShift = textElement.y - AppPaths.topBlank;
            }
            textElement.y -= firstLineShift;
            clipped.add(textElement);
        }
        for (int j = clipped.size() - 1; j > -1; --j) {
            final TextElement textElement = (TextElement)clipped.get(j);
            if (textElement.chars[0] == '\u077e') {
                hasEnd = true;
            }
            else if (textElement.chars[0] >= '\u0780' && textElement.chars[0] <= '\u0dff') {
                firstCjkIndex = j;
            }
            final int bytesForChar = this.codec.bytesForChar(textElement.chars[0]);
            textElement.endOffset = (int)(offset - byteCount);
            byteCount += bytesForChar;
            textElement.startOffset = textElement.endOffset - bytesForChar;
        }
        list.clear();
        this.bookFile.seek(offset - byteCount);
        if (clipped.size() <= 0) {
            return null;
        }
        this.alignLines(clipped);
        final BitmapSlot build = this.buildPage(clipped, offset - byteCount, byteCount, this.chapterIndex);
        final PageData page = new PageData(build, clipped, offset - byteCount, byteCount, this.chapterIndex);
        page.bookEnd = hasEnd;
        page.anchorIndex = firstCjkIndex;
        return page;
	}

    @Override
	public void scrollBy(final float percent) {
		if (this.progress != null) {
			if (percent <= 0.01f) {
				this.progress.startOffset =0;
			} else if (percent >= 99.99f) {
				this.progress.startOffset = this.bookLength - 1;
			} else {
				this.progress.startOffset = (long) ((this.bookLength - 1) * (percent / 100.0f));

			}
			this.addAnnotation(this.progress);
		}
	}

    @Override
	public int findPageAt(final int x, final int y) {
		if (this.settings.getPages()[1] != null) {
			final Iterator<TextElement> iterator = this.settings.getPages()[1].getElements().iterator();
			TextElement textElement = null;
			while (iterator.hasNext()) {
				textElement = iterator.next();
				if (y >= textElement.y && y <= textElement.y + textElement.height && textElement.x <= x && textElement.x + textElement.width > x) {
					if (textElement.paragraphIndex != -1) {
						return textElement.paragraphIndex;
					}
                    if (textElement.type == 2) {
						return -textElement.chars[0];
					}
				}
			}
			return -1;
		}
		return -1;
	}

    @Override
	public TextRange getRangeAt(final int x, final int y) {
		try {
			if (this.settings != null && this.settings.getPages()[1] != null) {
				final List elements = this.settings.getPages()[1].getElements();
				if (elements == null) {
					return null;
				}
				TextElement textElement = null;
				for (final TextElement element : (List<TextElement>)elements) {
					if (y > element.y && y < element.y + element.height) {
						textElement = element;
						break;
					}
				}
				if (textElement == null) {
					return null;
				}
				if (FileUtil.noteIds != null) {
					for (final TextRange next : (List<TextRange>)FileUtil.noteIds) {
						if (next.startOffset <= textElement.startOffset && next.endOffset >= textElement.endOffset) {
							return next;
						}
					}
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}

    public void updateSize(final int width, final int height) {
        if (this.infoPaint != null && this.progress != null) {
            PageLayoutEngine.width = width;
            this.height = height;
            TextMeasure.reset();
            this.settings.releaseBitmaps();
            (this.textPaint = new Paint()).setTypeface(BookView.typeface);
            this.textPaint.setAntiAlias(true);
            this.textPaint.setSubpixelText(false);
            this.textPaint.setTextSize(AppPaths.textSize);
            this.textPaint.setColor(toDisplayColor(AppPaths.textColor));
            this.infoPaint.setColor(AppPaths.infoColor);
            float lineHeight = TextMeasure.lineHeight(this.textPaint) + AppPaths.lineSpace;
            if (lineHeight == 0.0f) {
                lineHeight = TextMeasure.lineHeight(this.textPaint);
                if (lineHeight == 0.0f) {
                    lineHeight = this.textPaint.measureText("什");
                }
            }
            float charWidth = TextMeasure.measureWidth(this.textPaint, "什", this.engine);
            if (charWidth == 0.0f) {
                charWidth = lineHeight;
            }
            if (BookView.isPageCurlEnabled()) {
                this.contentWidth = PageLayoutEngine.width / 2 - AppPaths.centerGap;
                this.contentHeight = (this.height - (AppPaths.topMargin + AppPaths.bottomBlank )) * 2 - AppPaths.topBlank;
                this.linesPerPage = (int)(this.contentHeight / lineHeight);
            }
            else {
                this.contentWidth = PageLayoutEngine.width - AppPaths.leftBlank;
                this.contentHeight = this.height  - (AppPaths.topMargin + AppPaths.bottomBlank);
                this.linesPerPage = (int)(this.contentHeight  / lineHeight);
            }
            this.charsPerLine = (int)((this.contentWidth - AppPaths.rightBlank) / charWidth);
            this.charsPerPage = this.linesPerPage * this.charsPerLine;
        }
    }

	public ChapterEntry findChapterOffset(final BookView bookView, final long offset, final String path) {
		try {
			if (bookView == null || path == null || bookView.pageEngine == null) {
				return null;
			}
			final Iterator<Chapter> iterator = bookView.pageEngine.getChapters().iterator();
			long startPos = 0L;
			int index = 0;
			boolean found = false;
			while (iterator.hasNext()) {
				final Chapter chapter = iterator.next();
				if (chapter.path.equals(path)) {
					startPos += chapter.startPos;
					++index;
					found = true;
					continue;
				}
				// 返回目标章节之后的第一章
				if (found) {
					final ChapterEntry chapterEntry = new ChapterEntry();
					chapterEntry.id = index;
					chapterEntry.name = chapter.path;
					chapterEntry.offset = startPos + offset;
					return chapterEntry;
				}
				startPos += chapter.startPos;
				++index;
			}
			return null;
		} catch (Exception ex) {
		}
		return null;
	}

    @Override
    public void selectRange(final int width, final int height, final boolean reload) {
        if (!this.view.mScroller.isFinished()) {
            this.view.mScroller.abortAnimation();
        }
        this.view.touchState = 0;
        if (reload) {
            this.updateSize(width, height);
            this.loadPosition(this.progress, false);
        }
        else {
            this.updateSize(width, height);
        }
    }

    public void drawTitle(final Canvas canvas, final Paint paint, String title) {
        paint.setTextSize(AppPaths.infoTextSize);
        paint.setColor(AppPaths.infoColor);
        paint.setTextAlign(Paint.Align.LEFT);
        final float charWidth = paint.measureText("我");
        //为省略号和时间预留位置
        final float reservedWidth = paint.measureText("...我00:00");
        int maxChars = (int)((this.contentWidth - reservedWidth) / charWidth);
        if (title.length() > maxChars) {
            title = new StringBuilder(title.substring(0, --maxChars)).append("...").toString();
        }
        canvas.drawText(title, AppPaths.rightBlank, AppPaths.infoBaseline, paint);
    }

    @Override
	public void drawRange(final Canvas canvas, final TextRange textRange) {
		final List elements = this.settings.getPages()[1].getElements();
		final int color = this.textPaint.getColor();
		this.textPaint.setColor(AppPaths.highlightColor);
		for (final TextElement textElement : (List<TextElement>) elements) {
			if (textElement.startOffset >= textRange.startOffset && textElement.endOffset <= textRange.endOffset) {
				textElement.draw(canvas, this.textPaint, false);
			}
		}
		this.textPaint.setColor(color);
	}

    @Override
    public void drawItems(final Canvas canvas, final List list, BookEngine eng, long offset,int size, int chapterIndex) {
        canvas.drawColor(-1);
        if (AppPaths.backgroundBitmap == null || AppPaths.backgroundBitmap.isRecycled()) {
            canvas.drawColor(toDisplayColor(AppPaths.backgroundColor));
        }
        else {
            canvas.drawBitmap(AppPaths.backgroundBitmap, new Rect(0, 0, AppPaths.backgroundBitmap.getWidth(), AppPaths.backgroundBitmap.getHeight()), new Rect(0, 0, PageLayoutEngine.width, this.height), null);
        }

        //绘制正文区域边框
        if (AppPaths.showBorder) {
        	if(borderPaint==null){
        		borderPaint = new Paint();
        		borderPaint.setColor(0x33FF0000);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(3f);
        	}
            canvas.drawRect(AppPaths.leftBlank, AppPaths.topBlank, PageLayoutEngine.width - AppPaths.rightBlank, this.height - (AppPaths.topMargin + AppPaths.bottomBlank), this.borderPaint);
        }

        this.textPaint.setColor(toDisplayColor(AppPaths.textColor));
        boolean gray = false;
        if(list!=null){
        	long et = offset + size;
        	final List selections = FileUtil.loadNoteRanges(this.bookPath, offset, et, this.view);
        	TextElement hightText = null;
        	for(NoteRange si : (List<NoteRange>)selections){
        		for (final TextElement textElement : (List<TextElement>)list) {
        			if (textElement.type != 0) continue;
        			if (textElement.startOffset >= si.start && textElement.endOffset <= si.end) {
        				textElement.overlined = true;
        				textElement.paragraphIndex = si.id;
        				hightText = textElement;
        			}else if(textElement.endOffset > si.end){
        				if(hightText!=null){
        					if(si.hasNote){
        						hightText.hasMarker = true;
        						hightText = null;
        					}
        				}
        				break;
        			}
        		}
        		if(hightText!=null){
        			if(si.hasNote){
        				hightText.hasMarker = true;
        				hightText = null;
        			}
        		}
        	}
        	
        	for (final TextElement textElement : (List<TextElement>)list) {
        		if (textElement.chars[0] == '\u077e') {
        			gray = true;
        		}
        		textElement.draw(canvas, this.textPaint, true);
        		textElement.drawDecorations(canvas, this.view);
        	}
        }

        if (AppPaths.renderMode == 0 && !AppPaths.headerHidden && !gray) {
            if (this.isUmd) {
                this.drawTitle(canvas, this.infoPaint, this.bookFile.getChapterName(chapterIndex));
            }
            else if (((TextElement)list.get(0)).chars[0] != '\u0006' && ((TextElement)list.get(0)).chars[0] != '\u0005') {
                this.drawTitle(canvas, this.infoPaint, this.bookFile.getChapterName(chapterIndex));
            }
        }
        if (PageCurl.landscape) {
            PageCurl.drawShadows(canvas);
        }
    }

    @Override
    public boolean reset(final boolean save) {
		if (this.settings != null && this.settings.getPages()!=null && this.settings.getPages()[1]!=null) {
			if (this.settings.getPages()[1] != null) {
				this.progress.desc = this.settings.getPages()[1].toString();
				this.progress.chapterIndex = this.settings.getPages()[1].chapterIndex;
			}
			if (this.bookFile != null && this.progress != null) {
				this.progress.chapterTitle = this.getSelectedText();
				this.progress.timestamp = this.bookLength;
				this.progress.length = System.currentTimeMillis();
				this.progress.type = 102;
				final ChapterInfo2 chapter = ChapterFinder.findChapter(this.progress.startOffset, this.progress.chapterIndex, this.view.pageEngine.getChapters());
				if (chapter != null) {
					this.progress.position = chapter.length;
					this.progress.anchor = chapter.name;
				}
				final int locateNote = this.view.callback.saveBookmark(this.progress);
				if (locateNote >= 0 && save && !this.view.updateBijiFlag()) {
					this.view.callback.syncBook(this.view.context, this.progress.namespace);
				}
			}
		}
		
		try {
			if (this.bookFile != null) {
				bookFile.close();
				this.bookFile = null;
			}
		} catch (Exception ex) {}
		return true;
	}

    @Override
    public boolean seekTo(final String path, final int width, final int height) {
        isUmd = false;
        if (path != null && this.view != null) {
            if (path.toLowerCase(Locale.getDefault()).endsWith(".epub")) {
                this.bookPath = EpubCacheLoader.openEpubCache(path, this.view);
                if (this.bookPath == null) {
                    return false;
                }
            }
            else if (path.toLowerCase(Locale.getDefault()).endsWith(".umd")) {
                final File file = new File(path);
                this.isUmd = true;
                this.bookPath = AppPaths.cacheRoot +"/umd/cache/"+ file.getName() + "_" + file.length() + ".iydepub";
                final File okFile = new File(this.bookPath + "/.ok");
                if (!okFile.exists()) {
                    final UmdConverter converter = new UmdConverter();
                    converter.setListener(new FileCreateListener(this, okFile));
                    converter.startConvert(path, this.bookPath, null);
                    // 等待转换完成的回调唤醒；回调已先到时（.ok 已建或 bookPath 已置空）不再等待
                    synchronized (this) {
                        try {
                            while (this.bookPath != null && !okFile.exists()) {
                                this.wait();
                            }
                        } catch (InterruptedException ie) {}
                    }
                    if (this.bookPath == null) {
                        return false;
                    }
                }
            }
            else {
                this.bookPath = path;
            }
            try {
                this.isTxt = this.bookPath.toLowerCase(Locale.getDefault()).endsWith(".txt");
                (this.infoPaint = new Paint()).setAntiAlias(true);
                this.infoPaint.setSubpixelText(false);
                this.infoPaint.setTextSize(ChapterFinder.dpToPx((Activity)this.view.context, 12.0f));
                this.engine = this.view.getCallback();
                this.codec = this.bookDecoder.forFile(this.bookPath);
                final File bookFilePath = new File(this.bookPath);
                this.reset(false);
                this.bookFile = this.bookOpener.open(bookFilePath, this.view);
                this.bookLength = this.bookFile.length();
                final int lastIndex = this.bookPath.lastIndexOf('/');
                if (lastIndex > 0) {
                    this.bookName = this.bookPath.substring(lastIndex + 1);
                }
                this.progress = new Annotation(this.bookPath, 0, this.bookName, null, System.currentTimeMillis());
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            this.updateSize(width, height);
            return true;
        }
        return false;
    }

    @Override
    public void drawContent(final Canvas canvas) {
		for (final TextElement textElement : (List<TextElement>) this.settings.getPages()[1].getElements()) {
			textElement.drawLineDecoration(canvas);
		}
	}

    @Override
    public void addAnnotation(final Annotation annotation) {
        this.loadPosition(annotation, true);
    }

    @Override
    public Annotation currentAnnotation() {
		Annotation copy = null;
		try {
			if (this.settings != null && this.settings.getPages()[1] != null) {
				this.progress.desc = this.settings.getPages()[1].toString();
				this.progress.chapterTitle = this.getSelectedText();
				this.progress.chapterIndex = this.settings.getPages()[1].chapterIndex;
			}
			this.progress.timestamp = this.bookLength;
			this.progress.length = System.currentTimeMillis();
			copy = new Annotation(this.progress.namespace, this.progress.chapterIndex, this.progress.chapterTitle, this.progress.desc, this.progress.length);
			copy.type = 100;
			copy.startOffset = this.progress.startOffset;
			copy.timestamp = this.progress.timestamp;
			final ChapterInfo2 chapter = ChapterFinder.findChapter(this.progress.startOffset, this.progress.chapterIndex, this.view.pageEngine.getChapters());
			if (chapter != null) {
				copy.position = chapter.length;
				copy.anchor = chapter.name;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return copy;
	}

    @Override
    public String getSelectedText() {
        if (this.bookFile == null || this.settings.getPages()[1] == null) {
            return "";
        }
        return this.bookFile.getChapterName(this.settings.getPages()[1].chapterIndex);
    }

    @Override
    public void onDown(final float x, final float y) {
        super.onDown(x, y);
        this.selection = new NoteRange(0, 0, BookView.animState);
        this.touchDownY = y;
        this.touchDownX = x;
        edgeLeft = false;
        edgeRight = false;
    }

    @Override
    public void onUp(final float x, final float y) {
        super.onUp(x, this.touchDownY);
        try {
            final List elements = this.settings.getPages()[1].getElements();
            if (this.touchDownX > x) {
            	if (PageCurl.landscape) {
					if (edgeLeft) {
						return;
					}
					if ( (this.touchDownX > contentWidth + AppPaths.centerGap) && (x < contentWidth + AppPaths.centerGap)) {
						edgeLeft = true;
						return;
					}
				}
			} else if (PageCurl.landscape) {
				if (edgeRight) {
					return;
				}
				if ( (this.touchDownX <= contentWidth) && 
						(x > contentWidth) ) {
					edgeRight = true;
					return;
				}
			}
            this.selectedIndices.clear();
            int index = 0;
            for(final TextElement textElement : (List<TextElement>)elements) {
                textElement.lineStyle = 0;

                final float lineOffset = (BookView.animState == 1) ? textElement.height : 0f;
                if (this.touchDownY > textElement.y + lineOffset && this.touchDownY <= lineOffset + (textElement.y + textElement.height)) {
                    if (textElement.x <= x && textElement.x >= this.touchDownX) {
                        //正向
                        this.markClickable(textElement, index, false);
                        this.selection.clearMode = false;
                    }
                    else if (textElement.x > x && textElement.x < this.touchDownX) {
                        //反向
                        this.markClickable(textElement, index, true);
                        this.selection.clearMode = true;
                    }
                }

                ++index;
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public String getLinkAt(final float x, final float y) {
        super.onUp(x, this.touchDownY);
        if (this.selectedIndices.isEmpty()) {
            return null;
        }
        if (this.settings.getPages()[1] == null) {
            this.selectedIndices.clear();
            return null;
        }
        final List elements = this.settings.getPages()[1].getElements();
        Collections.sort(this.selectedIndices, new IntegerComparator(this));
        if ((Integer)this.selectedIndices.get(0) >= elements.size()) {
            this.selectedIndices.clear();
            return null;
        }
        while (!this.selectedIndices.isEmpty() && ((TextElement)elements.get((Integer)this.selectedIndices.get(0))).chars[0] < ' ') {
            this.selectedIndices.remove(0);
        }
        if (this.selectedIndices.isEmpty()) {
            return null;
        }
        this.selection.start = ((TextElement)elements.get((Integer)this.selectedIndices.get(0))).startOffset;
        this.selection.end = ((TextElement)elements.get((Integer)this.selectedIndices.get(this.selectedIndices.size() - 1))).endOffset;

        final StringBuilder sb = new StringBuilder(); 
        boolean valid = true;
        for (int index = (Integer) this.selectedIndices.get(0); index <= (Integer) this.selectedIndices.get(this.selectedIndices.size() - 1); ++index) {
        	final TextElement textElement = (TextElement)elements.get(index);
            if (textElement.type == 0) {
                if ((textElement.chars[0] >= '\u0780' && textElement.chars[0] <= '\u0dff') || textElement.chars[0] <= '\u0014') {
                    valid = false;
                    Toast.makeText(this.view.context, "本次划线保存失败,包含非法字符", Toast.LENGTH_SHORT).show();
                    break;
                }
                sb.append(textElement.chars);
            }
        }
        this.selection.text = sb.toString();
        this.selection.style = BookView.animState;
        this.redrawPage(valid);
        this.selectedIndices.clear();
        return sb.toString();
    }

	@Override
	public void setSelection(final String anchor) {
		try {
			final ChapterEntry chapterEntry = ChapterFinder.findChapter(0L, anchor, this.view.pageEngine.getChapters());
			if (chapterEntry == null) {
				this.scrollBy(0.0f);
			} else {
				this.progress.chapterIndex = chapterEntry.id;
				this.progress.anchor = anchor;
				this.progress.startOffset = chapterEntry.offset;
				this.addAnnotation(this.progress);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public String formatText(final String path) {
		final ChapterEntry chapterOffset = this.findChapterOffset(this.view, 0L, path);
		String result;
		if (chapterOffset == null) {
			result = path;
			this.scrollBy(0.0f);
		} else {
			this.progress.chapterIndex = chapterOffset.id;
			this.progress.anchor = path;
			this.progress.startOffset = chapterOffset.offset;
			this.addAnnotation(this.progress);
			result = chapterOffset.name;
		}
		return result;
	}

    @Override
    public int hitTestPoint(final float x, final float y) {
        try {
            if (this.settings.getPages()[1] == null) {
                return -1;
            }
            for(final TextElement textElement : (List<TextElement>)this.settings.getPages()[1].getElements()) {
                if (textElement.hasMarker && y > textElement.y && y < textElement.y + textElement.height) {
                    return textElement.paragraphIndex;
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    @Override
	public String getChapterName() {
		if (this.bookFile == null) {
			return null;
		}
		return this.bookFile.getTitle();
	}

    @Override
    public float getProgress() {
        float percent;
        if (this.bookLength == 0L) {
            percent = 0.0f;
        }
        else {
            percent = this.progress.startOffset * 100.0f / (this.bookLength - 1L);
        }
        return percent;
    }

    @Override
	public void nextPage() {
		int chapterIndex = 0;
		if (this.bookFile != null) {
			chapterIndex = this.bookFile.getChapterIndex(true);
		}
		if (this.settings.getPages()[0] != null) {
			this.settings.getPages()[0].releaseSlot();
		}
		this.settings.addLast(this.loadCurrentPage(), this.bookFile, this.view);
		this.view.jumpToChapterStart();
		this.view.notifyEpubEnd();
		this.notifyIfLast(chapterIndex);
		this.checkAtEnd();
	}
}
