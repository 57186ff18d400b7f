/*
 * Singleton helper that fetches a reply over HTTP and extracts fields from it with org.json.
 * getJson POSTs to a URL with no body and returns the reply, or null after a network error.
 * getFlag reads the integer "flag" from such a string, and getPatch reads the nested "patch"
 * object. Both treat null or empty input as a JSONException with the message "net error".
 */
package cn.velvinor.service.updatemgr.net;

import cn.velvinor.service.updatemgr.bean.Patch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /**
     * Created eagerly at class load, so getInstance never returns null; the instance holds no
     * state.
     */
    private static JsonParser mJsonParser = new JsonParser();

    private JsonParser() {
    }

    public static JsonParser getInstance() {
        return mJsonParser;
    }

    public String GetDate() {
        // hh is the 12-hour clock with no AM/PM marker, so 01:00 and 13:00 both format as "01";
        // three spaces separate date and time.
        return new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss").format(new Date());
    }

    public int getFlag(String json) throws JSONException {
        if (json == null || "".equals(json)) {
            throw new JSONException("net error");
        }
        // Throws JSONException when "flag" is missing or not numeric.
        return new JSONObject(json).getInt("flag");
    }

    public String getJson(String url) {
        StringBuilder builder = new StringBuilder();
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        String str = null;
        try {
            HttpEntity entity = client.execute(post).getEntity();
            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
            // Lines are appended with no separator, so a multi-line reply becomes one line; JSON
            // parses the same either way.
            String currLine = reader.readLine();
            while (currLine != null) {
                builder.append(currLine);
                currLine = reader.readLine();
            }
            str = builder.toString();
            return str;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            // str is only assigned after the whole body is read, so both catches return null,
            // which getFlag and getPatch then reject as "net error".
            return str;
        } catch (IOException e2) {
            e2.printStackTrace();
            return str;
        }
    }

    public Patch getPatch(String json) throws JSONException {
        Patch patch = new Patch();
        if (json == null || "".equals(json)) {
            throw new JSONException("net error");
        }
        // Every listed key is required: one missing key throws JSONException and no partial Patch
        // is returned, and the remaining fields stay at their defaults.
        JSONObject jsonObj = new JSONObject(json).getJSONObject("patch");
        patch.setMd5(jsonObj.getString("md5"));
        patch.setUrl(jsonObj.getString("url"));
        patch.setEdition(jsonObj.getString("edition"));
        patch.setCmd(jsonObj.getString("cmd"));
        patch.setSize(jsonObj.getString("size"));
        patch.setBuild(jsonObj.getInt("build"));
        patch.setDesc(jsonObj.getString("desc"));
        return patch;
    }
}
