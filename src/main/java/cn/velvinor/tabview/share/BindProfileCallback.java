/*
 * Runs after ToastThenBindCallback's profile request succeeds. It shares the held text on platform
 * 1 with a toast-only callback, then posts the profile's name, image URL, description and gender
 * to ShareHelper.URL through ShareHelper.connector, which ShareHelper.shareByPlatform assigns
 * before authorizing.
 */
package cn.velvinor.tabview.share;

import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.service.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BindProfileCallback
  implements ShareCallback
{
  final ToastThenBindCallback outer;

  BindProfileCallback(ToastThenBindCallback outer)
  {
    this.outer = outer;
  }

  @Override
  public void onResult(int result, String msg)
  {
    if ((result == 0) && (msg != null))
      try
      {
        // Platform is fixed at 1 here, not the platform passed to shareByPlatform, and
        // ProfileToastCallback only shows the resulting message.
        ShareManager.shareText(this.outer.context, 1, this.outer.text, new ProfileToastCallback(this));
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
