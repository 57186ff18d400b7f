/*
 * Runs on the UI thread after a font download finishes. It finds the first list item whose name
 * equals the listener's font name and marks it finished. For two specific names it also points the
 * item at the downloaded font file, then asks the shared adapter holder to redraw.
 */
package cn.velvinor.iyd.menu;

import cn.velvinor.app.BookManager;

import java.util.List;

class RefreshFontListRunnable implements Runnable {
        final FontDownloadListener listener;

         RefreshFontListRunnable(FontDownloadListener thisdownloadListener) {
            listener = thisdownloadListener;
        }

        @Override
        public void run() {
            if (DataSetAdapterHolder.getAdapter() != null) {
                List items = DataSetAdapterHolder.getAdapter().getItems();
                if (items != null) {
                    int len = items.size();
                    for (int i = 0; i < len; i++) {
                        FontItem item = (FontItem) items.get(i);
                        if (item.name.equals(listener.fontName)) {
                            // 置为下载完成的标志
                            item.progressText = "100";
                            // Any other font name keeps its old file path; only its progress text
                            // changes.
                            if ("方正兰亭黑".equals(listener.fontName)){
                                item.filePath = BookManager.fontDownloadDir
                                        + "fzlth.TTF";
                            } else if ("方正新书宋".equals(listener.fontName)){
                                item.filePath = BookManager.fontDownloadDir
                                        + "fzst_GBK.ttf";
                            }
                            break;
                        }
                    }

                    // Runs even when no item matched, as long as the item list exists.
                    DataSetAdapterHolder.notifyDataSetChanged();
                }
            }
        }

    }
