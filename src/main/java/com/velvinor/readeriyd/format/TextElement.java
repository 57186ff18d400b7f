package com.velvinor.readeriyd.format;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookEngine;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.support.TextMeasure;

import java.util.Iterator;
import java.util.List;

public class TextElement
{
	private static Paint	emphasisPaint	= new Paint();
	private static Paint	outlinePaint	= new Paint();
	private static Paint	underlinePaint, topLinePaint, highlightLinePaint;
	private static Paint	overlinePaint, bottomLinePaint, markPaint;

	public char				chars[];
	private float			maxWidth;
	public int				startOffset, endOffset;
	public float			x, y;
	public float			width, height;
	public boolean			hasMarker;		// 用于标识是否包含批注
	public boolean			isKey;          // 用于标识是否包含关键词
	public int				type			= 0;
	public boolean			overlined;
	public boolean			underlined, highlighted;
	public int				paragraphIndex	= -1;
	public int				lineStyle		= 0;
	public int				textColor		= AppPaths.textColor;

	private Bitmap				picture			= null;
	private Bitmap				scaledPicture	= null;

	// mode switches
	public static TextElement	cachedFirst, cachedLast;
	public static boolean		inTitleMode		= false;
	public static boolean		hangingIndent	= false;
	public static Paint			titlePaint, markerPaint;
	public static boolean		grayStyle	= false;
	public static boolean		boldStyle	= false;
	public boolean				titleLine;
	public boolean				isTitleMarker;	// title start marker, not drawn
	public boolean				grayed;
	public boolean				bold;
	
	private float baselineOffset = 0; // 基线偏移量（用于装饰线的位置修正）
	
	/**
	 * get a text element for a single char
	 * 
	 * @param t
	 *            specified char from source.
	 * @param tail
	 *            reference tail element to get the size correct.
	 * @param tailChar
	 *            indicate the type of tail(a line end etc.)
	 * @param limitWidth
	 *            the max allowed width.
	 * @param limitHeight
	 *            the max allowed height.
	 * @param mPaint
	 *            gives the Paint object
	 */
	public TextElement(BookView bv, char t, TextElement tail, char tailChar,
			float curx, float cury, float curh, float limitWidth,
			float limitHeight, Paint mPaint, BookEngine engine, int glyphIndex,
			List metrics) {
		chars = new char[1];
		chars[0] = t;

		maxWidth = limitWidth;

		if (BookView.cacheExists && AppPaths.titleParagraphSpace != -1 && t == '\n') {
			// in cached mode a \n ends an open title with a terminator.
			if (inTitleMode) {
				inTitleMode = false;
				hangingIndent = false;
				t = '\u0007'; // heading terminator
				chars[0] = t;
			}
		} else if (!BookView.cacheExists && t < 32) {
			if (inTitleMode) {
				inTitleMode = false;
				hangingIndent = false;
			}
		}

		// mode switch: \u0005 followed by \n starts title mode, marked by \u0006
		if (tailChar == '\u0005' && t == '\n') {
			chars[0] = t;
			if (BookView.cacheExists && AppPaths.titleParagraphSpace != -1) {
				inTitleMode = true;
				t = '\u0006';
				hangingIndent = true;
				chars[0] = t;
				initTitlePaint();
				if (markerPaint == null) {
					markerPaint = new Paint();
					markerPaint.setColor(AppPaths.markerColor);
					t = '\u0006';
				}
			}
		} else if (tailChar == '\n' || tailChar == '\r') {
			if (tailChar != '\r' || t != '\n') {
				curx = AppPaths.leftBlank;
				cury += AppPaths.lineSpace;
			}
		} else if (t == '\n' || t == '\r' || t == '\u0002') {
			// place the char for cur paragraph.
			cury += AppPaths.paraSpace + curh;
			if (t == '\u0002')
				curx = AppPaths.leftBlank;
			// different paragraph,move to next line.
		}

		if (tail != null) {
			this.textColor = tail.textColor;
		}

		if (t == '\u0006') {
			this.x = AppPaths.leftBlank;
			this.y = cury;
			this.width = 0;
			this.height = TextMeasure.lineHeight(titlePaint)
					+ AppPaths.titleLineSpace;
		} else if (t == '\u0007') {
			type = 7;
			this.x = AppPaths.leftBlank;
			this.y = cury + TextMeasure.lineHeight(titlePaint)
					+ AppPaths.titleLineSpace + AppPaths.titleParagraphSpace;
			this.width = 0;
			this.height = TextMeasure.lineHeight(titlePaint)
					+ AppPaths.titleLineSpace;
		} else if (t == '\u0776') {
			type = 6;
			this.x = AppPaths.leftBlank;
			this.y = cury;
			this.width = limitWidth - mPaint.measureText("00-00 00:000")
					- AppPaths.charSpace * 12 - AppPaths.leftBlank;
			this.height = computeHeight(curh, mPaint);
		} else if (t == '\u0777') {
			type = 5;
			this.x = curx;
			this.y = cury;
			this.width = (AppPaths.textSize + AppPaths.charSpace) * 2;
			this.height = computeHeight(curh, mPaint);
		} else if (t >= '\u0778' && t <= '\u077F') {
			type = 6;
			if (t == '\u077A')
				grayStyle = true;
			else if (t == '\u077B')
				grayStyle = false;
			else if (t == '\u077C') {
				textColor = 0xFFFF0000;
				boldStyle = true;
			} else if (t == '\u077D')
				boldStyle = false;
			else if (t == '\u077E') {
				textColor = 0xFF00FF00;
			} else if (t == '\u077F') {
				textColor = AppPaths.textColor;
			}
			if (t == '\u077E') {
				this.x = AppPaths.leftBlank;
				this.y = (glyphIndex / 3 - 1) * computeHeight(curh, mPaint)
						+ cury;
			} else {
				this.x = curx;
				this.y = cury;
			}
			this.width = 0;
			this.height = computeHeight(curh, mPaint);
		} else if (t == '\u0005' || t == '\n' || t == '\r') {
			type = 1;// control
			if (t == '\n' || t == '\r')
				type = 0;
			this.x = curx;
			this.y = cury;
			this.width = 0;
			this.height = computeHeight(curh, mPaint);
		} else if (t >= '\u0780' && t <= '\u0DFF') {
			type = 2;// bitmap
            this.y = cury;
            this.x = AppPaths.leftBlank;
            if (bv.anchorMap != null) {
                if (bv.linkMap != null) {
                    picture = (Bitmap) bv.anchorMap.get(t);
                    if (picture == null || picture.isRecycled()) {
                        picture = BitmapFactory.decodeFile((String) bv.linkMap.get(t));
                        if (picture != null) {
                            width = picture.getWidth();
                            height = picture.getHeight();
                            if (width > limitWidth - AppPaths.leftBlank ||
                                    height > limitHeight - AppPaths.bottomBlank 
                                    - (AppPaths.footerHeight + AppPaths.footerGap)) {
                                scaledPicture = scaleBitmap(picture, 
                                        limitWidth - AppPaths.leftBlank,
                                        limitHeight - AppPaths.bottomBlank
                                        - (AppPaths.footerHeight + AppPaths.footerGap));
                                picture.recycle();
                                picture = null;
                            }
                            if (bv.anchorMap.size() > 5) {
                                Iterator<Character> itr = bv.anchorMap.
                                        keySet().iterator();
                                while (itr.hasNext()) {
                                    Character ch = itr.next();
                                    // 释放回收
                                    Bitmap bitmap1 = (Bitmap) bv.anchorMap.get(ch);
                                    if (bitmap1 != null) {
                                        bitmap1.recycle();
                                    }
                                }
                                bv.anchorMap.clear();
                            }
                            if (scaledPicture != null) {
                                bv.anchorMap.put(t, scaledPicture);
                            } else {
                                bv.anchorMap.put(t, picture);
                            }
                        }
                    }
                    if (picture != null || scaledPicture != null) {
                        this.width = limitWidth;
                        if (scaledPicture != null) {
                            this.height = scaledPicture.getHeight();
                        } else {
                            this.height = picture.getHeight();
                        }
                        // 空间足够时在图片上方留出间距
                        if (this.height + AppPaths.textSize * 2 < limitHeight -
                                AppPaths.bottomBlank - (AppPaths.footerHeight 
                                        + AppPaths.footerGap)) {
                            this.y += AppPaths.textSize;
                            this.height += AppPaths.textSize;
                        }
                    } else {
                        this.width = 0;
                        this.height = TextMeasure.lineHeight(mPaint);
                    }
                }
            }
        } else {
			// 普通文本字符或标题
			if (inTitleMode) {
				this.width = TextMeasure.measure(titlePaint,
						String.valueOf(t)) + AppPaths.charSpace;
				this.height = TextMeasure.lineHeight(titlePaint)
						+ AppPaths.titleLineSpace;
				this.textColor = AppPaths.accentColor;
			} else {
				// 较大的文字
				if (textColor == 0xFF00FF00) {
					emphasisPaint.setAntiAlias(true);
					emphasisPaint.setFakeBoldText(true);
					emphasisPaint.setColor(AppPaths.textColor);
					emphasisPaint.setTextSize((int) (AppPaths.textSize * 1.4f));
					this.width = TextMeasure.measure(emphasisPaint,
							String.valueOf(t)) + AppPaths.charSpace;
					this.height = TextMeasure.lineHeight(emphasisPaint)
							+ AppPaths.textSize * 0.2f;
				}
                // 普通大小文字
				else {
					width = TextMeasure.charWidth(mPaint, t, engine)
                        + AppPaths.charSpace;
					height = TextMeasure.lineHeight(mPaint)
						+ AppPaths.lineSpace;
					textColor = AppPaths.textColor;
				}
			}
			if (width + curx > limitWidth) {
				if (hangingIndent) {
					this.x = AppPaths.leftBlank
							+ titlePaint.measureText(String.valueOf((char) 9632))
							+ AppPaths.charSpace;
				} else {
					this.x = AppPaths.leftBlank;
				}
				this.y = cury + curh;
				// move the tail element to the new line if this char is
				// punctuation and it still fits.
				if (tail != null
						&& !(this.y + TextMeasure.lineHeight(mPaint) > limitHeight)) {
					if (t == ',' || t == '.' || t == '!' || t == '?' || t == ':'
							|| t == ';') {
						tail.x = AppPaths.leftBlank;
						tail.y = this.y;
						this.x = tail.x + tail.width;
					} else if (t == '\uff0c' || t == '\u3002' || t == '\uff01'
							|| t == '\uff1f' || t == '\uff1a' || t == '\uff1b'
							|| t == '\u3001' || t == '\u201d' || t == '\u300b') {
						tail.x = AppPaths.leftBlank;
						tail.y = this.y;
						this.x = tail.x + tail.width;
					}
				}
			} else {
				this.x = curx;
				this.y = cury;
			}
		}
		if (topLinePaint == null) {
			init();
		}
		if (t == '\u0006' && inTitleMode) {
			isTitleMarker = true;
		} else if (inTitleMode) {
			this.titleLine = true;
		} else if (grayStyle) {
			this.grayed = true;
		} else if (boldStyle) {
			this.bold = true;
		}
		float correctY = TextMeasure.top;
		if (this.titleLine) {
			float titleAsc = titlePaint.getFontMetrics().ascent;
			// ascent may be 0; fall back to the width of a CJK char
			if (titleAsc == 0) {
				titleAsc = -titlePaint.measureText("\u6211");
			}
			float titleH = -titleAsc;
			float paraH = computeHeight(curh, titlePaint);
			this.baselineOffset = -(paraH - titleH) / 2.0f;
		} else {
			this.baselineOffset = -(TextMeasure.lineHeight(mPaint)
					+ AppPaths.titleLineSpace - (-correctY)) / 2.0f;
		}
	}
	public static void resetFlags() {
		inTitleMode = false;
		hangingIndent = false;
		grayStyle = false;
		boldStyle = false;
	}

	public static void initTitlePaint()
	{
		if (titlePaint == null) {
			titlePaint = new Paint();
			titlePaint.setAntiAlias(true);
			titlePaint.setFakeBoldText(true);// 设置是否为粗体文字
			titlePaint.setColor(AppPaths.accentColor);
			titlePaint.setTextSize((int) AppPaths.titleSize);
		}
	}
	
	private float computeHeight(float curh, Paint mPaint) {
		if (curh == -1) {
			if (inTitleMode) {
				return TextMeasure.lineHeight(mPaint)
						+ AppPaths.titleLineSpace;
			}
			return TextMeasure.lineHeight(mPaint) + AppPaths.lineSpace;
		}
		return curh;
	}
	
    private Bitmap scaleBitmap(Bitmap bitmap, float width, float height) {
        //计算缩放比例
        float scale = Math.min(width / bitmap.getWidth(), 
                height / bitmap.getHeight());
        //产生reSize后的Bitmap对象
        Matrix matrix = new Matrix();    
        matrix.postScale(scale, scale);    
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), 
                bitmap.getHeight(), matrix, true);
    }

	public static void init()
	{
		underlinePaint = new Paint();
		topLinePaint = new Paint();
		overlinePaint = new Paint();
		markPaint = new Paint();
		bottomLinePaint = new Paint();

		topLinePaint.setColor(AppPaths.lineColor);
		highlightLinePaint = new Paint();
		highlightLinePaint.setColor(AppPaths.highlightLineColor);
		underlinePaint.setColor(AppPaths.lineColor);
		bottomLinePaint.setColor(AppPaths.bottomLineColor);

		overlinePaint.setColor(AppPaths.bottomLineColor);
		markPaint.setColor(AppPaths.lineColor);

		outlinePaint.setColor(0x330000FF);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(3);
	}

	public void draw(Canvas c, Paint mPaint, boolean nightMode) {
        if (isKey) {
            // 设置填充样式
            outlinePaint.setStyle(Paint.Style.FILL);
            outlinePaint.setColor(BookView.highlightColor);
            c.drawRect(x, y, x + width, y + height, outlinePaint); 
        } else {
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setColor(0x330000FF);
        }
        if (type == 7) { // title terminator
            c.drawRect(x, y - height * 0.9f, maxWidth, y - height * 0.82f,
                    titlePaint);
        } else if (type == 2 || type == 0) { // bitmap or text
            if (type == 2) {
                if (scaledPicture != null && !scaledPicture.isRecycled()) {
                    c.drawBitmap(scaledPicture,
                            x + (maxWidth - scaledPicture.getWidth() -
                                    AppPaths.leftBlank)/2,
                            y, null);
                } else if (picture != null && !picture.isRecycled()) {
                    c.drawBitmap(picture,x +
                            (maxWidth - picture.getWidth() -
                                    AppPaths.leftBlank)/2,
                            y, null);
                }
                if (AppPaths.drawBounds) {
                    c.drawRect(x, y, x + width, y + height, outlinePaint);
                }
            }
            else if (chars[0] > 31 || isTitleMarker) {
                if (mPaint.getColor() != AppPaths.defaultTextColor
                        && !nightMode) {
                    mPaint.setColor(textColor);
                }
                mPaint.setFakeBoldText(false);
                if (AppPaths.drawBounds)
                    c.drawRect(x, y, x + width + AppPaths.charSpace, y
                            + height, outlinePaint);
                float correctY = TextMeasure.top;

                if (mPaint.getColor() != AppPaths.defaultTextColor) {
                    if (grayed) {
                        mPaint.setColor(0xFF7F5226);
                    } else if (bold) {
                        mPaint.setFakeBoldText(true);
                    } else if (titleLine || isTitleMarker) {
                        mPaint = titlePaint;
                        float asc = mPaint.getFontMetrics().ascent;
                        if (asc == 0) {
                            asc = -mPaint.measureText("\u6211");
                        }
                        correctY = asc;
                    } else if (textColor == 0xFF00FF00) {
                        mPaint = emphasisPaint;
                    }
                }
                if (!isTitleMarker) {
                    c.drawText(chars, 0, 1, x, y - correctY, mPaint);
                }
            }
        }
    }

	public void drawDecorations(Canvas c, BookView bv) {
        if (bv != null) {
            if (hasMarker) {
                bv.callback.drawBookmarkIcon(c,
                        bv.width - AppPaths.overlayOffset, y);
            }
            if (type == 0 && chars[0] > 31) {
                if (underlined)
                    c.drawRect(x, y + height + baselineOffset, x + width,
                            y + height + baselineOffset + 3,
                            underlinePaint);
                if (overlined)
                    c.drawRect(x, y + baselineOffset, x + width, y
                            + baselineOffset + height, overlinePaint);
            }
        }
    }

	public void drawLineDecoration(Canvas c) {
        if (type == 0 && chars[0] > 31) {
            if (lineStyle == 1) {
                c.drawRect(x, y + height + baselineOffset, x + width,
                        y + height + baselineOffset + 3,
                        highlighted ? highlightLinePaint : topLinePaint);
            } else if (lineStyle == 2) {
                c.drawRect(x, y + baselineOffset, x + width, y + height
                        + baselineOffset,
                        highlighted ? highlightLinePaint : bottomLinePaint);
            }
        }
    }
}
