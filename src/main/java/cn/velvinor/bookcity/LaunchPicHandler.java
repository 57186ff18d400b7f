/*
 * Handles the launch picture reply on the handler's thread: for message 0 with arg1 equal to 1, it
 * parses obj as JSON and, when flag is 1, stores the first list item's schedule and picture
 * through LaunchPicManager.
 */
package cn.velvinor.bookcity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LaunchPicHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
        case 0:
            if (msg.arg1 != 1 || msg.obj == null) {
                break;
            }
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                if (jsonObject.getInt("flag") == 1) {
                    JSONArray jsonArray = jsonObject.getJSONArray("list");

                    // Only index 0 is read and later items are ignored; a missing startDate,
                    // endDate or format throws before anything is saved.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        JSONObject itemObject = jsonArray.getJSONObject(0);
                        LaunchPicManager.saveSchedule(
                        		itemObject.getString("startDate"),
                        		itemObject.getString("endDate"),
                        		itemObject.getString("format"));
                        String pic_data = itemObject.optString("data");
                        // The picture is optional; a string that won't decode gives null, which
                        // saveLaunchPic ignores.
                        if (!TextUtils.isEmpty(pic_data)) {
                            LaunchPicManager.saveLaunchPic(LaunchPicManager
                                    .decodeBase64(pic_data));
                        }
                    }
                }
            } catch (JSONException e) {
            }
            break;
        default:
            break;
        }
	}
}
