/*
 * Loads one chapter into a SelectionWebView as paginated HTML, off the UI thread. loadChapter
 * resolves the chapter, falling back to the first one for a null id, completes the current chapter
 * note, makes it the up slot's mark and fetches the content. buildHtml then rewrites that XHTML:
 * it renames book font sizes, scales images, strips scripts, maps page breaks to column breaks,
 * wraps text runs, splices in the style-filled reader template and respaces Chinese text. Finally
 * the book callback gets a last pass.
 */
package cn.velvinor.webreader.reader;

import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.book.BookLoader;
import cn.velvinor.webreader.book.ChapterContent;
import cn.velvinor.webreader.book.ChapterItem;

public class PageRenderTask extends AsyncTask<NoteItem, Void, Boolean> {


    /**
     * Paddings and content box in pixels, set in buildHtml from the style margins and the reader
     * view's size.
     */
    private int paddingLr = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int contentWidth;
    private int contentHeight;

    private SelectionWebView selectionWebView;
    /**
     * Style taken from the book callback when the task is created; every template value in
     * buildHtml is read from it.
     */
    private ReaderStyle style;

    public PageRenderTask(SelectionWebView selectionWebView) {
        this.selectionWebView = selectionWebView;
        style = selectionWebView.readerView.bookCallback.createPageStyle();
    }

    @Override
    protected Boolean doInBackground(NoteItem... notes) {
        selectionWebView.selectedNote = notes[0];
        return loadChapter(notes[0].getChapterId());
    }

    protected void onLoadFinished(Boolean success) {
        success.booleanValue();
        super.onPostExecute(success);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onLoadFinished(success);
    }

    /**
     * Zoom percent = fontSize × density / default font size × 100. For example, 18 × 2 / 36 × 100
     * = 100.
     */
    private float getZoom(float fontSize) {
        float zoom = fontSize * selectionWebView.getResources().getDisplayMetrics().density
                / selectionWebView.defaultFontSize * 100f;
        return zoom;
    }

    /**
     * Returns false and reports a fatal error when the chapter list is empty, when the content is
     * missing or lacks "</head>", or when any exception occurs. Returns true once the HTML is
     * handed to loadContent.
     */
    private boolean loadChapter(String chapterId) {
        boolean success = false;
        try {
            List<ChapterItem> chapters = selectionWebView.readerView.getChapterList();

            if (chapters == null || chapters.size() == 0) {
                ReaderLog.log(
                        "wwwwww-looper-----------chapterId---chapters == null----------------------="
                                + chapterId);
                selectionWebView.readerView.bookCallback.onFatalError("传入的书签无效！");
                return false;
            } else {
                if (chapterId == null) {
                    chapterId = chapters.get(0).chapterId;
                }
            }

            selectionWebView.setChapterId(chapterId);

            NoteItem chapterNote = selectionWebView.readerView.getCurrentChapter();
            // A null or empty book id or chapter name is filled in. The name comes from the first
            // chapter whose id matches, and stays unset if none matches.
            if (chapterNote.getBookId() == null || chapterNote.getBookId().equals("")) {
                chapterNote.setBookId(selectionWebView.readerView.getBookId());
            }
            if (chapterNote.getChapterName() == null || chapterNote.getChapterName().equals("")) {
                for (ChapterItem ci : chapters) {
                    if (ci.chapterId.equals(chapterId)) {
                        chapterNote.setChapterName(ci.label);
                        break;
                    }
                }
            }
            // The up slot's mark becomes this chapter note, replacing its previous position.
            selectionWebView.readerView.pageView.pageManager.getUpPage().setMark(chapterNote);
            ChapterContent cc = selectionWebView.readerView.chapterLoader.getChapterContent(chapterId);

            // "</head>" is required because buildHtml replaces it with the reader template.
            if (cc == null || cc.content == null || cc.content.indexOf("</head>") < 0) {
                ReaderLog.log("wwwwww-looper-----------cc.content-----------false!!!!-----------");
                selectionWebView.readerView.bookCallback.onFatalError("书籍损坏请删除重新下载");
                return false;
            }

            selectionWebView.loadContent(cc.baseUrl, buildHtml(cc.content));

            // 当前章节是最后一章时通知阅读状态
            if (chapterId.equals(chapters.get(chapters.size() - 1).chapterId)) {
                selectionWebView.readerView.bookCallback.recordChapterOpen(chapterId);
            }
            success = true;
        } catch (Exception e) {
            selectionWebView.readerView.bookCallback.onFatalError("内容读取出错，请重新开启书本");
        }
        return success;
    }
    /**
     * Static and shared, but it is reloaded from the file or the asset on every buildHtml call and
     * then filled in place.
     */
    private static String htmlTemplate = null;

    private String buildHtml(String content) {
        float TextFont = 18f;
        float scale;
        if (content != null) {
            // Renaming the property to one CSS does not know disables the book's own font sizes,
            // so the template's size applies.
            content = content.replace("font-size:", "font-size2:");
        }

        // 先找到目标文件，没有找到的话，使用assets中的模板文件
        File dstFile = new File(ReaderView.storagePath + "webreader/reader2.html");
        if (dstFile.exists()) {
            htmlTemplate = FileUtils.readFile(dstFile.getPath());
        } else {
            htmlTemplate = FileUtils.readAsset(
                    selectionWebView.readerView.getContext(), "webreader/reader2.html");
        }
        // Without a template, the content is returned with only the font-size rename and none of
        // the later rewriting.
        if (htmlTemplate == null || htmlTemplate.length() <= 0) {
            return content;
        }

        TextFont = TextFont * selectionWebView.readerView.getResources().getDisplayMetrics().density;
        scale = selectionWebView.readerView.getScale();
        htmlTemplate = htmlTemplate.replace("!workdir!", "file:///android_asset/webreader/");
        // A font family shorter than two characters drops the user-font declaration from the
        // template.
        if (style.fontFamily == null || style.fontFamily.length() < 2) {
            htmlTemplate = htmlTemplate.replace("font-family: 'user-font';", "");
        }
        htmlTemplate = htmlTemplate.replace("!fontUrl!", style.fontFamily);
        htmlTemplate = htmlTemplate.replace("!p-padding-bottom!", "" + ReaderStyle.toParagraphSpacing(style.paragraphSpacing));
        htmlTemplate = htmlTemplate.replace("!letter-spacing!",
                "" + ReaderStyle.toLetterSpacing((int) style.letterSpacing));
        htmlTemplate = htmlTemplate.replace("!line-height!", "" + ReaderStyle.toScale(style.lineSpacingLevel));
        ReaderLog.log("getZoom(ps.fontSize)=" + getZoom(style.fontSize));
        htmlTemplate = htmlTemplate.replace("!font-size!", "" + getZoom(style.fontSize));
        // Background and text color come from the style only when BookLoader has no book theme;
        // otherwise those tokens are left in the template.
        if (null == BookLoader.bookTheme) {
            htmlTemplate = htmlTemplate.replace("!background-image!", style.background.getName());
            ReaderLog.log("BookStyle.getFontColor(ps.fontColor)=" 
                    + ReaderStyle.toHexColor(style.fontColor));
            htmlTemplate = htmlTemplate.replace("!color!",
                    "color:" + ReaderStyle.toHexColor(style.fontColor));
        }
        // Margins become pixel paddings. For example, a view 1080 wide with side padding 48 gives
        // a content width of 1080 − 96 = 984. Content height is the view height minus the top and
        // bottom paddings.
        paddingLr = (int) ReaderStyle.scaleByRatio(style.marginLeft, scale);
        paddingBottom = (int) ReaderStyle.toFontSize(style.marginBottom, scale);
        paddingTop = (int) ReaderStyle.toLineHeight(style.marginTop, scale);
        contentWidth = selectionWebView.readerView.getWidth() - paddingLr * 2;
        contentHeight = selectionWebView.readerView.getHeight() - paddingBottom - paddingTop;
        htmlTemplate = htmlTemplate.replace("!padding-lr!", "" + paddingLr);
        htmlTemplate = htmlTemplate.replace("!padding-top!", "" + paddingTop);
        htmlTemplate = htmlTemplate.replace("!padding-bottom!", "" + paddingBottom);
        // The column gap is twice the side padding, so adjacent columns keep the same margins as
        // the page edges.
        htmlTemplate = htmlTemplate.replace("!-webkit-column-gap!", "" + paddingLr * 2);
        htmlTemplate = htmlTemplate.replace("!contentWidth!", "" + contentWidth);
        htmlTemplate = htmlTemplate.replace("!height!", "" + contentHeight);
        htmlTemplate = htmlTemplate.replace("!width!", "" + selectionWebView.readerView.getWidth());
        htmlTemplate = htmlTemplate.replace("!height!", ""
                + (selectionWebView.readerView.getHeight() - (int) (2.0f * (1.33f * TextFont))));
        // Images fit within the content width and 90% of the content height; for example, 984 by
        // 1440 × 0.9 = 1296.
        String result = ImageScaler.resizeImages(content,
                selectionWebView.readerView.chapterLoader.images, contentWidth, contentHeight * 0.9f);

        // Scripts are removed and body attributes dropped. An empty paragraph one content box in
        // size is added before "</body>".
        result = result.replaceAll("(?is)<script.+?</script>", "");
        result = result
                .replaceAll("<body[^>]+>", "<body>")
                .replace("</body>",
                        "<p style=\"whidth:" + contentWidth + "px;height:" + contentHeight
                                + "px;\"/></body>");

        // Before Android 4.0, forced breaks become a page-sized box; later versions map them to
        // WebKit column breaks. Inside-avoid and before-breaks get WebKit forms too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            result = result.replace("page-break-after: always;", "whidth:" + contentWidth
                    + "px;height:" + contentHeight + "px;");
        } else {
            result = result.replace("page-break-after:", "-webkit-column-break-after:");
        }
        result = result.replace("page-break-inside: avoid;", "-webkit-column-break-inside: avoid;");

        result = result.replace("page-break-before:", "-webkit-page-break-before:");

        // Text runs are wrapped before the template is spliced in, so the template's own markup is
        // left untouched.
        result = wrapTextSpans(result);

        // 容错：内容缺少</head>时补上
        while (result.indexOf("</head>") < 0) {
            result = "</head>" + result;
        }

        result = result.replace("</head>", htmlTemplate);
        // These lines strip the Chinese typeface names 微软雅黑, 黑体, 宋体 and 楷体 wherever they appear.
        result = result.replaceAll("微软雅黑", "");
        result = result.replaceAll("[黑宋楷]体", "");

        // Spaces next to Chinese characters become a placeholder kept by a normal word-spacing
        // span, later turned into "&nbsp".
        result = result.replaceAll("([\u4e00-\u9fa5]) ([\u4e00-\u9fa5])",
                "$1<span style=\"word-spacing:normal\">\u2e79</span>$2");
        result = result.replaceAll("([\u4e00-\u9fa5]) ",
                "$1<span style=\"word-spacing:normal\">\u2e79</span>");
        result = result.replaceAll(" ([\u4e00-\u9fa5])",
                "<span style=\"word-spacing:normal\">\u2e79</span>$1");

        // The pair rule runs twice because matches do not overlap. One pass turns "ABC" into "A
        // BC"; the second gives "A B C".
        result = result.replaceAll("([\u4e00-\u9fa5])([\u4e00-\u9fa5])", "$1 $2");
        result = result.replaceAll("([\u4e00-\u9fa5])([\u4e00-\u9fa5])", "$1 $2");
        result = result.replace("\u2e79", "&nbsp");

        result = result.replace("main.css", "main222.css");

        // The book callback may transform the final HTML before it is returned.
        result = selectionWebView.readerView.bookCallback.passThrough(result);

        return (result);
    }
    /**
     * One pattern walks the HTML, and style blocks, where group 1 is null, are copied as they are.
     * In each text run between ">" and the next "<", non-blank text gets every run of two or more
     * non-Chinese characters wrapped in a 'letter' span. Any exception returns the input
     * unchanged.
     */
    private String wrapTextSpans(String content) {
        try {
            StringBuffer SB = new StringBuffer();
            Pattern twop = Pattern.compile("<style[^>]*>.*?</style>|>([^<]+?)(?=<)",
                    Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
            Matcher m = twop.matcher(content);
            while (m.find()) {
                String text = m.group(1);
                if (text == null) {
                    m.appendReplacement(SB, Matcher.quoteReplacement(m.group()));
                    continue;
                }
                if (text.trim().length() > 0) {
                    text = text.replaceAll("([^\u4e00-\u9fa5]{2,})",
                            "<span class='letter'>$1</span>");
                    // Pairs do not overlap, so "。。。" becomes "。 。。".
                    text = text.replaceAll("([。，：？！%￥#@~*&、；·‘“])([。，：？！%￥#@~*&、；·‘“])",
                            "$1 $2");
                }
                m.appendReplacement(SB, Matcher.quoteReplacement(">" + text));
            }
            m.appendTail(SB);
            content = SB.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

   
}
