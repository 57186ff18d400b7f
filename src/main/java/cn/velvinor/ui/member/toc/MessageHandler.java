/*
 * Receives messages on the handler's thread and updates the owning panel from their results. What
 * 0 passes a successful payload to the panel's chapter parser. A failed result or a parse
 * exception instead cancels the panel's requests and dismisses its dialog. What 5442 reads a JSON
 * body and toggles the panel's action button. Other codes fall through to the base handler.
 */
package cn.velvinor.ui.member.toc;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for messages.
 * 处理消息
 */
class MessageHandler extends Handler {
    final MemberTocPanel owner;

    MessageHandler(MemberTocPanel owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // arg1 == 1 marks success; any other value, or a null obj, takes the cleanup
                // branch below.
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        owner.parseChapterMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        owner.cancelRequests();
                        if (owner.messageDialog != null) {
                            owner.messageDialog.dismiss();
                        }
                    }
                } else {
                    owner.cancelRequests();
                    if (owner.messageDialog != null) {
                        owner.messageDialog.dismiss();
                    }
                }
                break;
            }

            case 5442: {
                // Shows the button only when the response's data.full flag is set
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // optBoolean yields false when "full" is missing, which hides the button;
                        // a missing "data" object throws instead and leaves visibility unchanged.
                        boolean isFull = dataObject.optBoolean("full");
                        if (isFull) {
                            owner.actionButton.setVisibility(View.VISIBLE);
                        } else {
                            owner.actionButton.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
