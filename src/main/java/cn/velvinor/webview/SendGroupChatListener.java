/*
 * Send-button handler for a group chat. If BookManager reports the network available and the input
 * is not empty, it builds a group publish request for this group and passes it to uploadHelper
 * with code 199999, which CustomClientHandler's send-result branch handles.
 */
package cn.velvinor.webview;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.CustomToast;

class SendGroupChatListener implements View.OnClickListener {
    final CustomClientToWeb web;
    final String groupId;

    SendGroupChatListener(CustomClientToWeb customClientToWeb, String inGroupId) {
        web=customClientToWeb;
        groupId = inGroupId;
    }

    @Override
    public void onClick(View arg0) {
        String text = web.inputEdit.getText().toString();

        if (BookManager.isAvailable()) {

            if (!TextUtils.isEmpty(text)) {

                // URL-encoding lets spaces, & and non-ASCII text stay inside the single content
                // parameter. type=1 and the group id are fixed for this listener, and
                // web.extraParams follows a final & unchanged.
                String url = "http://s.reader.example/mobile/reader/bs/group/publishChat?"
                        + "type=1&group_id=" + groupId + "&content="
                        + FileUtils.urlEncode(text) + "&" + web.extraParams;
                web.uploadHelper.sendRequest(url, 199999);
                // The box is cleared as soon as the request is queued, before any reply arrives.
                web.inputEdit.setText("");
            } else {
                // Empty input is cleared too, and the toast tells the user not to send empty
                // messages.
                web.inputEdit.setText("");

                CustomToast.makeTextFromRes(R.string.readgroup_do_not_send_empty_msg,
                        Toast.LENGTH_SHORT).show();
            }
        } else {

            // Without a network the text stays in the box and a no-network toast is shown.
            CustomToast.makeTextFromRes(R.string.str_neterror_nonet,
                    Toast.LENGTH_SHORT).show();
        }

    }
}
