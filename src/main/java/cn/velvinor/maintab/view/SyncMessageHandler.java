/*
 * Turns cloud-sync status messages into shelf-view actions. what names a sync area and arg1 its
 * state. For area failures, arg1 2 with arg2 1 shows a notice through showMessageForCode with code
 * 4. what 10 refreshes the shelf and 123 can restart syncing. what 0 carries the overall sync
 * lifecycle, showing a loading dialog on a user's first sync and dismissing it on success or
 * failure.
 */
package cn.velvinor.maintab.view;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.user.UserPrefs;

class SyncMessageHandler extends Handler {
    final BookShelfView shelfView;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so this must be
     * built on a thread that has one. Messages are handled on that thread.
     */
    SyncMessageHandler(BookShelfView view) {
        super();
        shelfView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // With the social shelf style it also fetches book info and clears isFirstGetComment,
            // which case 123 checks. The shelf is refreshed in every style.
            case 10:
                if (CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle() == ShelfStyle.SOCIAL) {
                    shelfView.requestBookInfo();
                    ReadingJoyApp.sysInfo.putBoolean("isFirstGetComment", false);
                }
                shelfView.refreshShelf(true);
                break;
            case 123:
                // arg1 1 starts another sync thread with code 123. After that, book info is
                // fetched only if case 10 has already cleared isFirstGetComment and the style is
                // social.
                if (msg.arg1 == 1) {
                    shelfView.startSyncThread(123);
                }
                ShelfStyle style = CloudSyncManager.getInstanceFromApp().getSettingsSync().getShelfStyle();
                if (!ReadingJoyApp.sysInfo.getBoolean("isFirstGetComment", true) && style == ShelfStyle.SOCIAL) {
                    shelfView.requestBookInfo();
                }
                break;
            case 140:
                // These single-area cases report only when arg1 is 2 and arg2 is 1; every other
                // state is silent.
                if (msg.arg1 == 2 && msg.arg2 == 1) {
                    shelfView.showMessageForCode(4, "书架记录同步失败");
                }
                break;
            case 144:
                // States 1 and 3 need no action. State 2 reports the failure only when arg2 is 1.
                switch (msg.arg1) {
                    case 1:
                    case 3:
                        break;
                    case 2:
                        if (msg.arg2 == 1) {
                            shelfView.showMessageForCode(4, "软件设置同步失败");
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 147:
                if (msg.arg1 == 2 && msg.arg2 == 1) {
                    shelfView.showMessageForCode(4, "书架记录同步失败");
                }
                break;
            case 152:
                if (msg.arg1 == 2 && msg.arg2 == 1) {
                    shelfView.showMessageForCode(4, "手动书签同步失败");
                }
                break;
            case 153:
                switch (msg.arg1) {
                    case 1:
                    case 3:
                        break;
                    case 2:
                        if (msg.arg2 == 1) {
                            shelfView.showMessageForCode(4, "自动书签同步失败");
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 177:
                switch (msg.arg1) {
                    case 1:
                        break;
                    case 2:
                        if (msg.arg2 == 1) {
                            shelfView.showMessageForCode(4, "书架栏目信息同步失败");
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 180:
                if (msg.arg1 == 2 && msg.arg2 == 1) {
                    shelfView.showMessageForCode(4, "笔记同步失败");
                }
                break;
            case 999:
                if (msg.arg1 == 2 && msg.arg2 == 1) {
                    shelfView.showMessageForCode(4, "知库数据同步失败");
                }
                break;
            case 0:
                // Cloud sync state changes; arg2 == 1 asks for a visible message
                switch (msg.arg1) {
                    // Sync started. The first-sync flag is stored per user, defaults to true, and
                    // is cleared right away, so the loading dialog shows only once per user.
                    case 0:
                        shelfView.showMessageForCode(0, null);
                        if (ReadingJoyApp.sysInfo.getBoolean("isFirstCloudSync" + UserPrefs.getUSER(), true)) {
                            ReadingJoyApp.sysInfo.putBoolean("isFirstCloudSync" + UserPrefs.getUSER(), false);
                            if (shelfView.loadingDialog != null) {
                                shelfView.loadingDialog.show();
                            }
                        }
                        break;
                    case 5:
                        shelfView.showMessageForCode(3, "使用同步功能请先登录");
                        break;
                    case 4:
                        shelfView.showMessageForCode(4, "正在同步中");
                        break;
                    case 1:
                        // Success shows code 1 only while the cloud view is not ready, with text
                        // only when arg2 is 1. It then dismisses the dialog and drops the
                        // reference so it is never dismissed twice, and fully refreshes the member
                        // shelf if one exists.
                        if (!shelfView.isCloudReady()) {
                            String str;
                            if (msg.arg2 == 1) {
                                str = "同步到 booksync.example";
                            } else {
                                str = null;
                            }
                            shelfView.showMessageForCode(1, str);
                        }
                        if (shelfView.loadingDialog != null) {
                            shelfView.loadingDialog.dismiss();
                            shelfView.loadingDialog = null;
                        }
                        if (MemberShelfView.current != null) {
                            MemberShelfView.current.refreshShelfFull();
                        }
                        break;
                    // Failure dismisses the dialog as success does, then shows code 2, with text
                    // only when arg2 is 1.
                    case 2: {
                        if (shelfView.loadingDialog != null) {
                            shelfView.loadingDialog.dismiss();
                            shelfView.loadingDialog = null;
                        }
                        String str;
                        if (msg.arg2 == 1) {
                            str = "同步失败";
                        } else {
                            str = null;
                        }
                        shelfView.showMessageForCode(2, str);
                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
