/*
 * Send-button handler for a private message. If BookManager reports the network available and the
 * input is not empty, it builds a writeMessage request to the recipient and passes it to
 * uploadHelper with code 199999, the same code the group-chat sender uses.
 */
package cn.velvinor.webview;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.CustomToast;

class SendPrivateMessageListener implements View.OnClickListener {
    final CustomClientToWeb web;
    final String recipientId;

    SendPrivateMessageListener(CustomClientToWeb customClientToWeb,String inRecipientId) {
        web=customClientToWeb;
        recipientId = inRecipientId;
    }

    @Override
    public void onClick(View arg0) {

        String text = web.inputEdit.getText().toString();

        if (BookManager.isAvailable()) {
            if (!TextUtils.isEmpty(text)) {
                // who carries the recipient id and message is the URL-encoded text. format=json
                // and action=writeMessage are fixed, and web.extraParams is appended after a final
                // &.
                String url = "http://s.reader.example/mobile/reader/bs/writeMessage?"
                        + "who=" + recipientId + "&message="
                        + FileUtils.urlEncode(text)
                        + "&format=json&action=writeMessage&" + web.extraParams;
                web.uploadHelper.sendRequest(url, 199999);
                // Cleared right after queueing, so a failed send does not restore the text.
                web.inputEdit.setText("");
            } else {
                // Whitespace-free empty input is rejected: the box is cleared and a toast says not
                // to send empty messages.
                web.inputEdit.setText("");

                CustomToast.makeTextFromRes(R.string.readgroup_do_not_send_empty_msg,
                        Toast.LENGTH_SHORT).show();
            }
        } else {

            // Without a network the typed text is kept and a no-network toast is shown.
            CustomToast.makeTextFromRes(R.string.str_neterror_nonet,
                    Toast.LENGTH_SHORT).show();
        }

    }
}
