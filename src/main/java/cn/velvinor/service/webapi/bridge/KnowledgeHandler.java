/*
 * Receives replies to the knowledge share report that ShareBridge.shareKnowledge sends through
 * HttpRequester with request code 333. Every message, whether matched or not, is still passed to
 * the base Handler afterwards.
 */
package cn.velvinor.service.webapi.bridge;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class KnowledgeHandler extends Handler {

    final ShareBridge owner;

    KnowledgeHandler(ShareBridge shareBridge) {
        this.owner = shareBridge;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 333:
                // Only a reply with arg1 == 1 and a non-null body is parsed as JSON. A malformed
                // body or a missing krId key raises JSONException, which is printed and otherwise
                // ignored.
                if (msg.arg1 == 1 && msg.obj != null) {
                    try {
                        JSONObject json = new JSONObject(
                                msg.obj.toString());
                        json.getString("krId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

}
