package cn.velvinor.tabview.share;

import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the profile using a connector it creates itself, so it does not depend on one set earlier.
 */
class CommentProfileCallback
  implements ShareCallback
{
  final WebViewCommentCallback outer;

  CommentProfileCallback(WebViewCommentCallback paramWebViewCommentCallback)
  {
    this.outer = paramWebViewCommentCallback;
  }

  @Override
  public void onResult(int paramInt, String paramString)
  {
    // Only null payloads are skipped; the result code is ignored.
    if (paramString != null)
      try
      {
        ShareHelper.connector = new HttpRequester(this.outer.context, null);
        JSONObject localJSONObject = new JSONObject(paramString);
        // A missing profile key throws JSONException, and then no request is sent.
        String str = ShareHelper.URL + "platform=sina&nick_name=" + FileUtils.encode(localJSONObject.getString("name")) + "&username=&logo=" + FileUtils.encode(localJSONObject.getString("profile_image_url")) + "&sign=" + FileUtils.encode(localJSONObject.getString("description")) + "&gender=" + FileUtils.encode(localJSONObject.getString("gender")) + "&birthday=";
        ShareHelper.connector.sendRequest(str, BookApiUtils.buildBaseParams(""), 999);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
  }
}
