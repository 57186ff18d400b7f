package cn.velvinor.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ResultHandler extends Handler{
    /**
     * Checks only the isSuccess flag; the error text is read but not acted on.
     */
    public void handleMessage(Message msg){
		Bundle data = msg.getData();
		if (data != null) {
			if (!data.getBoolean("isSuccess")) {
				String msgInfo = data.getString("errorInfo");
			}
		}
    }
}
