package cn.velvinor.tabview.share;

import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.service.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares the text on platform 1, then binds the profile through the shared connector.
 */
class BindProfileCallback
  implements ShareCallback
{
  final ToastThenBindCallback outer;

  BindProfileCallback(ToastThenBindCallback paramToastThenBindCallback)
  {
    this.outer = paramToastThenBindCallback;
  }

  @Override
  public void onResult(int paramInt, String paramString)
  {
    // Requires code 0 and a payload; failures are silently ignored.
    if ((paramInt == 0) && (paramString != null))
      try
      {
        // The share starts before parsing, so bad JSON still lets the share go through.
        ShareManager.shareText(this.outer.context, 1, this.outer.text, new ProfileToastCallback(this));
        JSONObject localJSONObject = new JSONObject(paramString);
        String str = ShareHelper.URL + "platform=sina&nick_name=" + FileUtils.encode(localJSONObject.getString("name")) + "&username=&logo=" + FileUtils.encode(localJSONObject.getString("profile_image_url")) + "&sign=" + FileUtils.encode(localJSONObject.getString("description")) + "&gender=" + FileUtils.encode(localJSONObject.getString("gender")) + "&birthday=";
        ShareHelper.connector.sendRequest(str, BookApiUtils.buildBaseParams(""), 999);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
  }
}
