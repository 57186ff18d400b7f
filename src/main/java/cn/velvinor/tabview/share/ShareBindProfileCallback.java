/*
 * Last step of the image-share login chain begun by ShareHelper.shareText. ShareThenBindCallback
 * requests the profile on platform 1; this class receives it and shares on the originally
 * requested platform with the caller's callback. The bind request goes through
 * ShareHelper.connector, which shareText assigns before authorizing, and its URL comes from its
 * own literal rather than ShareHelper.URL.
 */
package cn.velvinor.tabview.share;

import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.sharemgr.ShareCallback;
import cn.velvinor.service.sharemgr.ShareManager;
import cn.velvinor.service.sharemgr.ShareStrings;
import cn.velvinor.service.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On success, reports code 14, shares the text with its image, then binds the profile.
 */
class ShareBindProfileCallback
  implements ShareCallback
{
  final ShareThenBindCallback outer;

  ShareBindProfileCallback(ShareThenBindCallback outer)
  {
    this.outer = outer;
  }

  @Override
  public void onResult(int result, String msg)
  {
    // A failed or empty profile result reaches neither the delegate nor the share. The caller then
    // sees only code 17 and any non-zero login result forwarded by ShareThenBindCallback.
    if ((result == 0) && (msg != null))
      try
      {
        if (this.outer.delegate != null)
          this.outer.delegate.onResult(14, ShareStrings.getStr(14));
        // Sharing before parsing means a profile missing name, profile_image_url, description or
        // gender still sends the share but skips the bind request.
        ShareManager.shareTextWithTitle(this.outer.context, this.outer.platform, this.outer.text, this.outer.imageUrl, this.outer.delegate);
        JSONObject profile = new JSONObject(msg);
        String str = "http://s.bookapp.example/mobile/reader/bs/bindPlatform?platform=sina&nick_name=" + FileUtils.encode(profile.getString("name")) + "&username=&logo=" + FileUtils.encode(profile.getString("profile_image_url")) + "&sign=" + FileUtils.encode(profile.getString("description")) + "&gender=" + FileUtils.encode(profile.getString("gender")) + "&birthday=";
        ShareHelper.connector.sendRequest(str, BookApiUtils.buildBaseParams(""), 999);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
  }
}
