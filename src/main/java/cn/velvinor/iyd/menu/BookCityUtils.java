package cn.velvinor.iyd.menu;

import java.util.List;

/**
 * Shows a font download's progress on its item of the font list.
 */
class BookCityUtils implements Runnable {
        final FontDownloadListener listener;
        final int progress;

         BookCityUtils(FontDownloadListener thisdownloadListener, int progress) {
            listener = thisdownloadListener;
            this.progress = progress;
        }

        @Override
        public void run() {
            if (DataSetAdapterHolder.getAdapter() != null) {
                List items = DataSetAdapterHolder.getAdapter().getItems();
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        FontItem item = (FontItem) items.get(i);
                        if (item.name.equals(listener.fontName)) {
                            item.progressText = progress + "%";
                            break;
                        }
                    }
                    DataSetAdapterHolder.notifyDataSetChanged();
                }
            }
        }

    }
