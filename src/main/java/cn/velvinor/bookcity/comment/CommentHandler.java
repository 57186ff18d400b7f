/*
 * Receives HttpRequester replies for CommentWriteFragment. Code 5443 is the comment post: a reply
 * counts as success only when arg1 is 1, obj is non-null and obj parses as JSON whose status
 * equals "ok". On success the fragment's follow-up steps run in a fixed order. Any other outcome,
 * including a JSON parse error, shows the failure toast.
 */
package cn.velvinor.bookcity.comment;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.member.MemberUtil;
import cn.velvinor.ui.shelf.ShelfUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CommentHandler extends Handler {
    final CommentWriteFragment owner;

    CommentHandler(CommentWriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 5443:
            // Dismisses the sending dialog only if it is still showing; dismissing it also
            // triggers SubmitDismissListener.
            if (owner.progressDialog.isShowing()) {
                owner.progressDialog.dismiss();
            }
            // Stays empty when arg1 is not 1, obj is null or parsing throws, which sends control
            // to the failure toast.
            String commentStatus = "";
            if (msg.arg1 == 1 && msg.obj != null) {
                try {
                    String raw = msg.obj.toString();
                    JSONObject resp = new JSONObject(raw);
                    commentStatus = resp.optString("status");
                } catch (JSONException e) {
                }
            }
            if ("ok".equals(commentStatus)) {
                CustomToast.makeText("评论成功",
                        Toast.LENGTH_SHORT).show();
                owner.notifyRefreshUrls();
                // Reads the comment text from the input box at reply time rather than from
                // commentText, which share methods overwrite later.
                String commentBody = owner.commentInput.getText()
                        .toString();
                owner.saveCommentLocally(commentBody, owner.score,
                        owner.bookId);
                ShelfUtils.notifyShelfRefresh(ReadingJoyApp.app, true);
                MemberUtil.notifyShelfRefresh(ReadingJoyApp.app, true);
                // Only these three from values open the comment web page; a null or other from
                // skips it.
                if ("shelf".equals(owner.from)
                        || "reader".equals(owner.from)
                        || "endPage".equals(owner.from)) {
                    owner.openCommentWeb();
                }
                // Sharing runs before closePage so the share path still has the fragment's views
                // and activity.
                owner.shareByCurrentMode();
                owner.closePage();
            } else {
                CustomToast.makeText("对不起，发送失败，请稍后重试",
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case 5444:
            if (msg.arg1 == 1 && msg.obj != null) {
            }
            break;
        }
        super.handleMessage(msg);
    }
}
