/*
 * Validates and sends a written comment when the submit button is clicked. The text is copied into
 * the fragment first. An empty text or a zero star score each stops with a toast, and only a
 * passing comment shows the progress dialog before submitComment runs.
 */
package cn.velvinor.bookcity.comment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class CommentSubmitListener implements View.OnClickListener {
    CommentSubmitListener(CommentWriteFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View view) {
        owner.commentText = owner.commentInput.getText().toString();
        if (TextUtils.isEmpty(owner.commentText)) {
            CustomToast.makeText("对不起，输入不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (owner.score == 0) {
                CustomToast.makeText("您还没有评分，请点击星形评分！", Toast.LENGTH_SHORT).show();
            } else {
                owner.progressDialog.show();
                owner.submitComment();
            }
        }
    }

    final CommentWriteFragment owner;
}
