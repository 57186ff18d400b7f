/*
 * Turns cloud sync results for ComBinedBookShelfView into on-screen messages and follow-up work.
 * what 0 carries a sync state in arg1, shows the matching message code and opens or closes
 * syncDialog2. what 123 and 10 start follow-up requests, and what 10 also refreshes the shelf.
 * Each remaining what value shows its own fixed failure text with code 4, only when arg1 is 2 and
 * arg2 is 1. Book info is requested only when the cloud settings' shelf style is SOCIAL.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.user.UserPrefs;

class ShelfMessageHandler extends Handler {
    final ComBinedBookShelfView shelfView;

    ShelfMessageHandler(ComBinedBookShelfView view) {
        shelfView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 0:
                // States 1, 0, 5, 2 and 4 are handled, and any other arg1 is ignored.
                switch (msg.arg1) {
                    case 1: // '\001'
                        // State 1: when the cloud is not ready, code 1 is shown, with text only
                        // when arg2 is 1. The dialog is closed and set to null in both branches,
                        // so later show calls find null and skip it.
                        if (!shelfView.isCloudReady()) {
                            shelfView.showMessageForCode(1,
                                    (msg.arg2 == 1) ? "\u540C\u6B65\u5230 cloudshelf.example"
                                            : null);
                            if (shelfView.syncDialog2 != null) {
                                shelfView.syncDialog2.dismiss();
                                shelfView.syncDialog2 = null;
                            }
                        } else if (shelfView.syncDialog2 != null) {
                            shelfView.syncDialog2.dismiss();
                            shelfView.syncDialog2 = null;
                        }
                        break;
                    case 0: // '\0'
                        shelfView.showMessageForCode(0, null);
                        // State 0: the dialog is shown only on a user's first sync. The key has
                        // the user appended, so user u1 uses "isFirstCloudSyncu1". The flag is
                        // cleared before the show, so later syncs skip it.
                        if (ReadingJoyApp.sysInfo.getBoolean("isFirstCloudSync"
                                + UserPrefs.getUSER(), true)) {
                            ReadingJoyApp.sysInfo.putBoolean("isFirstCloudSync"
                                    + UserPrefs.getUSER(), false);
                            if (shelfView.syncDialog2 != null)
                                shelfView.syncDialog2.show();
                        }
                        break;

                    // State 5 shows message code 3 with fixed text.
                    case 5:
                        shelfView.showMessageForCode(
                                3,
                                "\u4F7F\u7528\u540C\u6B65\u529F\u80FD\u8BF7\u5148\u767B\u5F55");
                        break;
                    case 2: // '\002'
                        // State 2 closes the dialog before showing code 2, with text only when
                        // arg2 is 1.
                        if (shelfView.syncDialog2 != null) {
                            shelfView.syncDialog2.dismiss();
                            shelfView.syncDialog2 = null;
                        }
                        shelfView.showMessageForCode(
                                2,
                                (msg.arg2 == 1) ? "\u540C\u6B65\u5931\u8D25"
                                        : null);
                        break;
                    // State 4 shows code 4 with fixed text and leaves the dialog as it is.
                    case 4: // '\004'
                        shelfView.showMessageForCode(
                                4,
                                "\u6B63\u5728\u540C\u6B65\u4E2D");
                        break;
                }
                break;
            case 123:
                // An arg1 of 1 triggers requestSync(123). Separately, book info is fetched only
                // after isFirstGetComment has been cleared by a what 10 message and only when the
                // style is SOCIAL.
                if (msg.arg1 == 1) {
                    shelfView.requestSync(123);
                }
                ShelfStyle shelfStyle = CloudSyncManager.getInstanceFromApp()
                        .getSettingsSync().getShelfStyle();
                if (!ReadingJoyApp.sysInfo.getBoolean("isFirstGetComment",
                        true)
                        && shelfStyle == ShelfStyle.SOCIAL) {
                    shelfView.requestBookInfo();
                }
                break;
            case 144:
                // Taken together these tests pass only when arg1 is 2 and arg2 is 1, the same rule
                // as the other failure cases.
                if (msg.arg1 != 1 && msg.arg1 == 2
                        && msg.arg2 == 1) {
                    shelfView.showMessageForCode(
                            4,
                            "\u8F6F\u4EF6\u8BBE\u7F6E\u540C\u6B65\u5931\u8D25");
                }
                break;
            case 152:
                if (msg.arg1 == 2
                        && msg.arg2 == 1) {
                    shelfView.showMessageForCode(
                            4,
                            "\u624B\u52A8\u4E66\u7B7E\u540C\u6B65\u5931\u8D25");
                }
                break;
            case 153:
                if (msg.arg1 != 1
                        && msg.arg1 != 3
                        && msg.arg1 == 2
                        && msg.arg2 == 1) {
                    shelfView.showMessageForCode(
                            4,
                            "\u81EA\u52A8\u4E66\u7B7E\u540C\u6B65\u5931\u8D25");
                }
                break;
            case 140:
                if (msg.arg1 == 2 && msg.arg2 == 1) {
                    shelfView.showMessageForCode(4,
                            "\u4E66\u67B6\u8BB0\u5F55\u540C\u6B65\u5931\u8D25");
                }
                break;
            case 147:
                // what 140 and what 147 show the same failure text.
                if (msg.arg1 == 2 && msg.arg2 == 1) {
                    shelfView.showMessageForCode(4,
                            "\u4E66\u67B6\u8BB0\u5F55\u540C\u6B65\u5931\u8D25");
                }
                break;
            case 180:
                if (msg.arg1 == 2 && msg.arg2 == 1) {
                    shelfView.showMessageForCode(4,
                            "\u7B14\u8BB0\u540C\u6B65\u5931\u8D25");
                }
                break;
            case 177:
                if (msg.arg1 != 1 && msg.arg1 == 2
                        && msg.arg2 == 1) {
                    shelfView.showMessageForCode(
                            4,
                            "\u4E66\u67B6\u680F\u76EE\u4FE1\u606F\u540C\u6B65\u5931\u8D25");
                }
                break;
            case 999:
                if (msg.arg1 == 2 && msg.arg2 == 1) {
                    shelfView.showMessageForCode(4,
                            "\u77E5\u5E93\u6570\u636E\u540C\u6B65\u5931\u8D25");
                }
                break;
            case 10:
                // what 10, the code ShelfSyncRunnable sends to cloudHandler, fetches book info for
                // the SOCIAL style and clears isFirstGetComment so later what 123 messages fetch
                // too. The shelf is refreshed whatever the style.
                ShelfStyle shelfStyle2 = CloudSyncManager.getInstanceFromApp()
                        .getSettingsSync().getShelfStyle();
                if (shelfStyle2 == ShelfStyle.SOCIAL) {
                    shelfView.requestBookInfo();
                    ReadingJoyApp.sysInfo.putBoolean("isFirstGetComment",
                            false);
                }
                shelfView.refreshShelf(true);
                break;
        }
    }
}
