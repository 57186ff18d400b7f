/*
 * Message handler for the local scan. what 1 builds the result entries, 2 shows the result toast,
 * and 3 marks the scan finished, enables the import-all button and recolors its text; other codes
 * are ignored. Exceptions from any case are caught and dropped.
 */
package cn.velvinor.scan;

import android.os.Handler;
import android.os.Message;
import com.velvinor.reader.book706741.R;

class ScanHandler extends Handler {

    final LocalScanFragment owner;

    ScanHandler(LocalScanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what){
                default:
                    return;
                case 1:
                    owner.buildResultEntries();
                    return;
                case 2:
                    owner.showScanResultToast();
                    return;
                case 3:
                    owner.scanFinished = true;
                    owner.importAllButton.setEnabled(true);
                    owner.importAllButton.setTextColor(owner.activity.getResources().getColor(R.color.theme_text_file_explorer_up));
                    return;
            }
        } catch (Exception e) {
         }
    }
}
