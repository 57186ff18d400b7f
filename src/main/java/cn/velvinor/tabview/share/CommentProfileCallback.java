/*
 * Final step of the comment-login chain from WebViewCommentCallback: it parses the returned
 * profile and sends it to the bind endpoint, without sharing anything or calling back into the
 * page.
 */
package cn.velvinor.tabview.share;

import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CommentProfileCallback
  implements ShareCallback
{
  final WebViewCommentCallback outer;

  CommentProfileCallback(WebViewCommentCallback outer)
  {
    this.outer = outer;
  }

  @Override
  public void onResult(int result, String msg)
  {
    // Only the message is checked, so a non-zero result with a non-null message is still parsed. A
    // message that is not a JSON object with all four keys ends in the caught JSONException.
    if (msg != null)
      try
      {
        // Replaces the shared connector, because ShareHelper.reportWebViewBind never assigns it
        // before authorizing.
        ShareHelper.connector = new HttpRequester(this.outer.context, null);
        JSONObject profile = new JSONObject(msg);
        String str = ShareHelper.URL + "platform=sina&nick_name=" + FileUtils.encode(profile.getString("name")) + "&username=&logo=" + FileUtils.encode(profile.getString("profile_image_url")) + "&sign=" + FileUtils.encode(profile.getString("description")) + "&gender=" + FileUtils.encode(profile.getString("gender")) + "&birthday=";
        ShareHelper.connector.sendRequest(str, BookApiUtils.buildBaseParams(""), 999);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
  }
}
