/*
 * Continues a share that had to wait for login. Once the profile request started by
 * ShareLoginCallback succeeds, it reports code 14 to the caller's callback and sends the held text
 * on the held platform with that callback. It then posts the profile to ShareHelper.URL through
 * the shared ShareHelper.connector.
 */
package cn.velvinor.tabview.share;

import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.service.sharemgr.ShareStrings;
import cn.velvinor.service.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

class BindFollowUpCallback
  implements ShareCallback
{
  final ShareLoginCallback outer;

  BindFollowUpCallback(ShareLoginCallback outer)
  {
    this.outer = outer;
  }

  @Override
  public void onResult(int result, String msg)
  {
    // A failed or empty profile result is dropped silently, so the delegate hears nothing from
    // this step.
    if ((result == 0) && (msg != null))
      try
      {
        if (this.outer.delegate != null)
          this.outer.delegate.onResult(14, ShareStrings.getStr(14));
        // The share goes out before the profile is parsed. A profile missing any of the four keys
        // still shares the text but skips the bind request through the JSONException catch.
        ShareManager.shareText(this.outer.context, this.outer.platform, this.outer.text, this.outer.delegate);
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
