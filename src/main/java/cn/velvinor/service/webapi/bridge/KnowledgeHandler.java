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
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            case 333:
                if (paramMessage.arg1 == 1 && paramMessage.obj != null) {
                    try {
                        JSONObject localJSONObject = new JSONObject(
                                paramMessage.obj.toString());
                        localJSONObject.getString("krId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
        super.handleMessage(paramMessage);
    }

}
