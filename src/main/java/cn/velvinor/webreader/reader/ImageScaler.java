/*
 * Rewrites chapter HTML so that image tags carry explicit pixel sizes taken from a matching image
 * record. Only img or IMG tags with a quoted src that end in "/>" are matched. Each tag's src file
 * name is matched by suffix against the image list, and tags with no match are dropped from the
 * output. Sizes are then kept for small images, or shrunk or enlarged to fit the given bounds with
 * the aspect ratio preserved.
 */
package cn.velvinor.webreader.reader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.velvinor.webreader.book.ImageItem;

public class ImageScaler {
   public static String resizeImages(final String content, final List<ImageItem> iis,
            final float maxWidth, final float maxHeight) {
        if ((content == null) || (iis == null)) {
            return content;
        }
        ImageItem temp_ii;

        // Group 1 is the whole tag and group 4 the src value. DOTALL lets a tag span line breaks.
        Pattern twop = Pattern.compile("(<(img|IMG).+?(src|SRC)=\"(.+?)\".*?/>)", Pattern.DOTALL);

        Matcher m = twop.matcher(content);
        String mResult = "";
        StringBuffer mSB = new StringBuffer();
        while (m.find()) {
            mResult = m.group(4);
            int start = mResult.lastIndexOf("/");
            int start2 = mResult.lastIndexOf("\\");


            // Keeps the text from the last slash onward, slash included, so "images/a.png" becomes
            // "/a.png" and matching ignores the directory. A backslash is used only when no
            // forward slash appears after index 0.
            if (start > 0) {
                mResult = mResult.substring(start);
            } else if (start2 > 0) {
                mResult = mResult.substring(start2);
            }

            temp_ii = null;
            for (ImageItem temp_ii1 : iis) {
                if (temp_ii1.path.endsWith(mResult)) {
                    temp_ii = temp_ii1;
                    break;
                }
            }
            //--------------1确认有数据---------------
            if (temp_ii == null) {
                m.appendReplacement(mSB, "");
                continue;
            }
            //--------------2替换原始width、height---------------
            String mPicTag = m.group(1);
            // Renaming every "width" and "height" text in the tag turns the original size
            // attributes into unknown ones, so only the style added below sizes the image.
            mPicTag = mPicTag.replace("width","oldwidth").replace("height","oldheight");
            //--------------3增加style、width自动修正---------------
            int style_location = m.group(1).indexOf("style=\"");
            float imageWidth = temp_ii.width;
            float imageHeight = temp_ii.height;
            // Images under 240 in both width and height keep their recorded size, but still
            // receive it as an explicit style.
            if ((imageWidth < 240)&&(imageHeight < 240)) {
                //--------------小图标维持原大小---------------
            } else if (imageWidth> maxWidth||imageHeight>maxHeight) {
                //--------------大图按比例缩得符合--------------
                if(imageWidth/maxWidth>imageHeight/maxHeight){
                	// The larger overflow ratio decides. Example: 1200x900 within 600x900 gives 2
                	// > 1, so height becomes 900/2 = 450 and width becomes 600.
                	imageHeight = imageHeight / (imageWidth / maxWidth);
                	imageWidth=maxWidth;
                }else{
                	imageWidth = imageWidth / (imageHeight / maxHeight);
                	imageHeight=maxHeight;
                }
            } else {
                //--------------中图放大成符合-------------
            	 if(maxWidth/imageWidth>maxHeight/imageHeight){
                 	// The smaller growth ratio decides. Example: 300x300 within 600x900 gives
                 	// ratios 2 and 3, so the else branch sets height 300*2 = 600 and width 600.
                 	imageWidth=imageWidth*(maxHeight/imageHeight);
                 	imageHeight=maxHeight;
                 }else{
                 	imageHeight=imageHeight*(maxWidth/imageWidth);
                 	imageWidth=maxWidth;
                 }
            }
            // If the tag has a style attribute, the size is put at its start; otherwise a new
            // style attribute goes before src. quoteReplacement keeps any $ or \ literal.
            if (style_location > 0) {
                m.appendReplacement(mSB, Matcher.quoteReplacement(mPicTag.replace("style=\"", "style=\"height:"
                            + imageHeight + "px;width:"
                            + imageWidth + "px;")));
            } else {
                m.appendReplacement(mSB, Matcher.quoteReplacement(mPicTag.replace("src=\"", " style=\"height:"
                            + imageHeight + "px;width:"
                            + imageWidth + "px;\" src=\"")));
            }

        }
        // Copies the text after the last match, so content with no matching tags comes back
        // unchanged.
        m.appendTail(mSB);
        return mSB.toString();
    }
   
}
