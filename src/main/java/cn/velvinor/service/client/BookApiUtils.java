/*
 * Builds request parameters and parses JSON responses for the book service. The outputs are query
 * strings appended to URLs, name/value form lists, maps, and pairs of JSON documents sent as the
 * form fields data and data1. Most builders start from buildBaseParams, buildBaseJson or
 * buildTagMap, which add the DeviceInfo base fields plus tag, user and merchant key. For tag "8"
 * those three swap in the no-IMSI user when the stored IMSI has 15 characters. Parsers turn server
 * JSON into book, chapter, order, account and login objects, returning null on null input or when
 * a required key is missing, while optional keys fall back to defaults. Several parsers also write
 * UserPrefs or the static bookStore field, so calling them changes shared state even if the result
 * is discarded.
 */
package cn.velvinor.service.client;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCacheManager;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookApiUtils {
  public static int defaultPageSize = 32;
  /**
   * parseLoginResult compares the response's top-level tag against this value; only a matching tag
   * fills the login fields, any other tag yields a result whose fields are all null.
   */
  public static int miverelUserTag = 8;
  public static int defaultRowCount = 20;
  public static int maxCount = 133;

  public static int enabledFlag = 1;
  public static int statusTwo = 2;
  public static String defaultUserId = "0";

  public static String version = "037000120";

  /**
   * Shared mutable state: both book-detail parsers overwrite it with the response's bookStore
   * value, or with an empty string when that key is absent, since optString defaults to "".
   */
  public static String bookStore = "";


  //将通用参数添加在Url后面
  public static String appendCommonParams(String url) {
    String comUrl = "";

    // Null or empty input returns an empty string rather than a URL carrying only the common
    // parameters.
    if (TextUtils.isEmpty(url)) {
      return comUrl;
    }

    // URLs that start with the file prefix are returned untouched, so no query string is ever
    // added to them.
    if (url.startsWith(BookManager.getFileUrlPrefix())) {
      comUrl = url;
    } else {
      comUrl = (url.contains("?")) ? url + "&" + buildQueryString(ReadingJoyApp.app, "") :
          url + "?" + buildQueryString(ReadingJoyApp.app, "");
    }

    return comUrl;
  }

  /**
   * Copies the url argument verbatim as a prefix and then appends a fixed sequence of key=value
   * pairs. No "?" or "&" is inserted before "cookie=", so a non-empty prefix must already end with
   * one, as the URL in getUserInfoUrl does.
   */
  public static String buildQueryString(Context context, String url) {
    //通用参数
    DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.app);
    // Both the system-level identifiers and the per-slot SIM identifiers for slots 0 and 1 are
    // read up front from one DeviceInfo instance.
    String sysImsi = deviceInfo.getIMSI();
    String sysSn = deviceInfo.getSysSerialNumber();
    String imsi = deviceInfo.getSubscriberId();
    String serialnumber = deviceInfo.getSimSerialNumber();
    String imsi_1 = deviceInfo.getSubscriberId(0);
    String sn_1 = deviceInfo.getSimSerial(0);
    String imsi_2 = deviceInfo.getSubscriberId(1);
    String sn_2 = deviceInfo.getSimSerial(1);

    // A null prefix is treated as empty, which is what getUserInfoUrl relies on when it passes
    // null.
    if (url == null) {
      url = "";
    }

    StringBuffer sBuffer = new StringBuffer(url);
    // Values that can hold reserved characters go through FileUtils.urlEncode; user, version,
    // appid, os_version and the screen sizes are appended as they are returned.
    sBuffer.append("cookie=").append(FileUtils.urlEncode(UserPrefs.getCookie()));// 通用部分
    sBuffer.append("&user=").append(UserPrefs.getUSER());
    sBuffer.append("&version=").append(UserPrefs.getVersionNum());
    sBuffer.append("&merchant_id=").append(FileUtils.urlEncode(BookManager.getAppKey()));
    sBuffer.append("&channel_type=").append(FileUtils.urlEncode(UserPrefs.getChannelType()));
    sBuffer.append("&channel_id=").append(FileUtils.urlEncode(UserPrefs.getChannelId()));
    sBuffer.append("&appid=").append(UserPrefs.getAppId());
    // Here os_version carries the numeric SDK level, whereas buildCommonMap sends the literal
    // "android" under the same key.
    sBuffer.append("&os_version=").append(Build.VERSION.SDK_INT);
    sBuffer.append("&screenW=").append(deviceInfo.getScreenWidth());
    sBuffer.append("&screenH=").append(deviceInfo.getScreenHeight());
    sBuffer.append("&os=").append("android");
    sBuffer.append("&picType=").append("jpg");
    sBuffer.append("&clientVersion=").append(FileUtils.urlEncode(DeviceInfo.getVersionName(ReadingJoyApp.app)));
    sBuffer.append("&header=").append("no");
    sBuffer.append("&sys_imsi=").append(FileUtils.urlEncode(sysImsi));
    sBuffer.append("&sys_sn=").append(FileUtils.urlEncode(sysSn));
    sBuffer.append("&imsi=").append(FileUtils.urlEncode(imsi));
    sBuffer.append("&serialnumber=").append(FileUtils.urlEncode(serialnumber));
    sBuffer.append("&imsi_1=").append(FileUtils.urlEncode(imsi_1));
    sBuffer.append("&sn_1=").append(FileUtils.urlEncode(sn_1));
    sBuffer.append("&imsi_2=").append(FileUtils.urlEncode(imsi_2));
    sBuffer.append("&sn_2=").append(FileUtils.urlEncode(sn_2));
    sBuffer.append("&model_name=").append(FileUtils.urlEncode(Build.PRODUCT));
    sBuffer.append("&brand=").append(FileUtils.urlEncode(Build.MANUFACTURER));
    sBuffer.append("&model=").append(FileUtils.urlEncode(Build.MODEL));
    sBuffer.append("&apn=").append(FileUtils.urlEncode(DeviceInfo.getApn(ReadingJoyApp.app)));
    sBuffer.append("&installId=").append(FileUtils.urlEncode(deviceInfo.getInstallId()));
    return sBuffer.toString();
  }

  public static String appendRefToUrl(String url, String ref) {
    String retUrl = (url == null) ? "" : url;
    if (!TextUtils.isEmpty(retUrl) && !TextUtils.isEmpty(ref) && !retUrl.contains("&ref=") && !retUrl.contains("?ref=")) {
      // The trailing slash is dropped so the query does not follow an empty path segment.
      if (retUrl.endsWith("/")) {
        retUrl = retUrl.substring(0, retUrl.length() - 1);
      }
      retUrl = retUrl.contains("?") ? retUrl + "&ref=" + ref : retUrl + "?ref=" + ref;
    }
    return retUrl;
  }

  /**
   * Mutates and returns the same list instance; an empty or null ref leaves it unchanged.
   */
  public static List appendRefParam(List list, String ref) {
    if (!TextUtils.isEmpty(ref)) {
      list.add(new BasicNameValuePair("ref", ref));
    }
    return list;
  }

  /**
   * Uses two separate try blocks: a JSON syntax error leaves jsonObj null and falls through to
   * return null. Within the second block, flag and msg are required (getInt/getString throw and
   * the method returns null), while price, orderId, url and priceStr are optional and default to 0
   * or "".
   */
  public static OrderResult parseOrderResult(String json) {
    System.out.println("dinggou_book:" + json);

    if (json != null) {
      JSONObject jsonObj = null;
      OrderResult result;
      try {
        jsonObj = new JSONObject(json);
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        if (jsonObj != null) {
          result = new OrderResult();
          result.flag = jsonObj.getInt("flag");
          result.msg = jsonObj.getString("msg");
          result.price = jsonObj.optInt("price");
          result.orderId = jsonObj.optString("orderId");
          result.url = jsonObj.optString("url");
          result.priceStr = jsonObj.optString("priceStr");
          return result;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Fills an AccountInfo from top-level counters plus the nested accountInfo, grade and
   * shelfLocalFileRank objects. Each nested object is required; if any is missing, the exception
   * sets the result to null. Counters are turned into strings, e.g. "fan": 12 gives "12" and a
   * missing counter gives "0".
   */
  public static AccountInfo parseAccountInfo(String json) {
    AccountInfo info = null;
    if (!TextUtils.isEmpty(json)) {
      try {
        info = new AccountInfo();
        JSONObject jObj = new JSONObject(json);

        info.fansNum = "" + jObj.optInt("fan");
        info.privateMsgNum = "" + jObj.optInt("privateMessage");
        info.attentionNum = "" + jObj.optInt("attention");

        // Fields read from the nested object are optional; each falls back to "" through
        // optString.
        JSONObject accountInfo = jObj.getJSONObject("accountInfo");

        info.accountId = accountInfo.optString("accountID");
        info.nickName = accountInfo.optString("nickName");
        info.userSign = accountInfo.optString("sign");
        info.logoUrl = accountInfo.optString("logoUrl");
        info.unit = accountInfo.optString("unit");
        info.remainPoint = accountInfo.optString("remainPoint");

        JSONObject gradeObject = jObj.getJSONObject("grade");
        info.userLv = gradeObject.optString("lv");
        info.gradeName = gradeObject.optString("name");
        JSONObject collObj = jObj.getJSONObject("shelfLocalFileRank");
        info.collectRank = collObj.optString("summary");

        //保存用户信息
        UserPrefs.setFansNum(info.fansNum);
        // These preference writes run only after every nested object has been read, so a response
        // missing grade or shelfLocalFileRank stores nothing.
        UserPrefs.setPrivateMsgNum(info.privateMsgNum);
        UserPrefs.setAttentionNum(info.attentionNum);

        UserPrefs.setUser(info.accountId);
        UserPrefs.setNickName(info.nickName);
        UserPrefs.setUserSign(info.userSign);
        UserPrefs.setUserLv(info.userLv);
        UserPrefs.setGradeName(info.gradeName);
        UserPrefs.setCollectRank(info.collectRank);
        UserPrefs.setRemainPoint(info.remainPoint);
        UserPrefs.setCollectRank(info.collectRank);
        UserPrefs.setHasLatestAction(info.hasLatestAction);
      } catch (Exception e) {
        e.printStackTrace();
        info = null;
      }
    }
    return info;
  }

  /**
   * Returns a FeeInfo carrying only feetype. Null input, malformed JSON or a missing or
   * non-integer "feetype" all return null.
   */
  public static FeeInfo parseFeeType(String json) {
    if (json != null) {
      JSONObject jsonObj = null;
      try {
        jsonObj = new JSONObject(json);
        FeeInfo feeInfo = new FeeInfo();
        feeInfo.feeType = jsonObj.getInt("feetype");
        return feeInfo;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Builds a plain HashMap without the device base fields used by buildTagMap. Note that the type
   * argument is stored under the key "key", not "type".
   */
  public static Map buildMessageMap(String book_id, String chapter_id, String type, String message) {
    Map map = new HashMap();
    map.put("book_id", book_id);
    map.put("chapter_id", chapter_id);
    map.put("key", type);
    map.put("message", message);
    map.put("user", UserPrefs.getUSER());
    return map;
  }

  /**
   * Parses a "book" object with snake_case keys and a "recommendBooks" array into BookInfo, with
   * one parallel array per field, all indexed like the JSON array. Every getString/getInt key is
   * required; a single missing key in the book or in any element makes the whole method return
   * null.
   */
  public static BookInfo parseRecommendBooks(String json) {
    if (json == null) {
      return null;
    }
    JSONObject jsonObj = null;
    try {
      jsonObj = new JSONObject(json);
      BookInfo mainBookInfo = new BookInfo();
      JSONObject bookInfoOject = jsonObj.getJSONObject("book");
      if (bookInfoOject != null) {
        mainBookInfo = new BookInfo();
        mainBookInfo.name = bookInfoOject.getString("book_name");
        mainBookInfo.author = bookInfoOject.getString("author_name");
        mainBookInfo.bookId = bookInfoOject.getString("book_id");
        mainBookInfo.category = bookInfoOject.getString("category_name");
        mainBookInfo.summary = bookInfoOject.getString("book_summary");
        mainBookInfo.previewUrl = bookInfoOject.getString("book_pic_url");
        mainBookInfo.updateTime = bookInfoOject.getString("book_up_date");

        mainBookInfo.copyRight = bookInfoOject.getString("copyright_id");
        mainBookInfo.incipit = bookInfoOject.getString("book_incipit");
        // comment_count arrives as a string; a non-numeric value falls back to 0 without aborting
        // the rest of the parse.
        try {
          mainBookInfo.commentCount = Integer.parseInt(bookInfoOject.getString("comment_count"));
        } catch (Exception e) {
          mainBookInfo.commentCount = 0;
          e.printStackTrace();
        }
        // ticket_count, unlike comment_count, has no local fallback, so a missing or non-integer
        // value aborts the whole parse.
        mainBookInfo.ticketCount = bookInfoOject.getInt("ticket_count");
        mainBookInfo.status = bookInfoOject.getString("book_is_finish");
        mainBookInfo.categoryId = bookInfoOject.getString("category_id");
        mainBookInfo.categoryName = bookInfoOject.getString("category_name");
      }

      JSONArray arr = jsonObj.getJSONArray("recommendBooks");
      // The arrays are allocated only for a non-empty list; with an empty array they keep whatever
      // BookInfo initialises them to.
      if (arr != null && arr.length() > 0) {
        mainBookInfo.similarBookIds = new String[arr.length()];
        mainBookInfo.similarLabIds = new String[arr.length()];
        mainBookInfo.similarFirstChapterIds = new String[arr.length()];
        mainBookInfo.similarFirstChapterLabIds = new String[arr.length()];
        mainBookInfo.similarBookNames = new String[arr.length()];
        mainBookInfo.similarPreviewUrls = new String[arr.length()];
        mainBookInfo.similarAuthors = new String[arr.length()];
        mainBookInfo.similarCategories = new String[arr.length()];
        mainBookInfo.similarStatus = new String[arr.length()];
        mainBookInfo.similarStarLevels = new String[arr.length()];
        mainBookInfo.similarIncipits = new String[arr.length()];
        mainBookInfo.similarCommentSizes = new int[arr.length()];
        mainBookInfo.similarDownNums = new int[arr.length()];
        mainBookInfo.similarTicketCounts = new int[arr.length()];
        mainBookInfo.similarFees = new String[arr.length()];
        mainBookInfo.similarFirstChapterOrders = new int[arr.length()];
        for (int i = 0; i < arr.length(); i++) {
          mainBookInfo.similarBookIds[i] = ((JSONObject) arr.get(i)).getString("book_id");
          mainBookInfo.similarLabIds[i] = ((JSONObject) arr.get(i)).getString("labid");
          // firstChapter is required in every element because getJSONObject throws when it is
          // absent.
          JSONObject firstChapterObject = ((JSONObject) arr.get(i)).getJSONObject("firstChapter");
          if (firstChapterObject != null) {
            mainBookInfo.similarFirstChapterLabIds[i] = firstChapterObject.getString("labid");
            mainBookInfo.similarFirstChapterIds[i] = firstChapterObject.getString("cId");
            mainBookInfo.similarFirstChapterOrders[i] = firstChapterObject.getInt("order");
          }
          mainBookInfo.similarBookNames[i] = ((JSONObject) arr.get(i)).getString("book_name");
          mainBookInfo.similarPreviewUrls[i] = ((JSONObject) arr
              .get(i)).getString("book_pic_url");
          mainBookInfo.similarAuthors[i] = ((JSONObject) arr.get(i)).getString("author_name");
          mainBookInfo.similarCategories[i] = ((JSONObject) arr
              .get(i)).getString("category_name");
          mainBookInfo.similarStatus[i] = ((JSONObject) arr.get(i)).getString("book_is_finish");
          mainBookInfo.similarIncipits[i] = ((JSONObject) arr
              .get(i)).getString("book_summary");
          mainBookInfo.similarFees[i] = ((JSONObject) arr.get(i)).getString("fee");
        }
      }
      if (mainBookInfo != null) {
        // feetype is optional and becomes 0 when absent.
        mainBookInfo.feeType = jsonObj.optInt("feetype");
      }
      return mainBookInfo;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Flat form version of the tag 188 request. A null confirmMode is replaced by "confirm",
   * matching the data1 object built by buildBuyJsonParams.
   */
  public static List buildConfirmParams(String resourceId, String dedChapters, String confirmMode) {
    List list = buildBaseParams("188");
    list.add(new BasicNameValuePair("resourceId", resourceId));
    list.add(new BasicNameValuePair("dedChapters", dedChapters));
    if (confirmMode != null) {
      list.add(new BasicNameValuePair("confirmMode", confirmMode));
    } else {
      list.add(new BasicNameValuePair("confirmMode", "confirm"));
    }
    list.add(new BasicNameValuePair("v", "2.1"));
    return list;
  }

  /**
   * pageIndex is always "0" and pageNum is num. chapterId and num are added only for a non-empty
   * chapterId. Example: ("b1", "c5", 20) yields pageNum=20, chapterId=c5, num=20, while ("b1",
   * null, 20) stops after pageNum=20.
   */
  public static List buildChapterParams(String resourceId, String chapterId, int num) {
    List list = buildBaseParams("197");
    list.add(new BasicNameValuePair("resourceId", resourceId));
    list.add(new BasicNameValuePair("pageIndex", "0"));
    list.add(new BasicNameValuePair("pageNum", "" + num));
    if (!TextUtils.isEmpty(chapterId)) {
      list.add(new BasicNameValuePair("chapterId", "" + chapterId));
      list.add(new BasicNameValuePair("num", "" + num));
    }
    return list;
  }

  /**
   * Tag 184 request carrying the pcode and protocol version "2.1".
   */
  public static List buildPcodeParams(String pcode) {
    List list = buildBaseParams("184");
    list.add(new BasicNameValuePair("pcode", pcode));
    list.add(new BasicNameValuePair("v", "2.1"));
    list.add(new BasicNameValuePair("merchant_id", BookManager.getAppKey()));
    return list;
  }

  public static List buildOrderMsgParams(String orderMsg) {
    List list = buildBaseParams("190");
    list.add(new BasicNameValuePair("orderMsg", orderMsg));
    return list;
  }

  /**
   * verifyNum is converted to its decimal string; the other three arguments are passed through as
   * given.
   */
  public static List buildReceiptParams(String orderId, String receipt, String rechargeType, int verifyNum) {
    List list = buildBaseParams("169");
    list.add(new BasicNameValuePair("orderId", orderId));
    list.add(new BasicNameValuePair("receipt", receipt));
    list.add(new BasicNameValuePair("rechargeType", rechargeType));
    list.add(new BasicNameValuePair("verifyNum", String.valueOf(verifyNum)));
    return list;
  }


  /**
   * Returns msg only when flag equals 0. Null input, malformed JSON, a missing key or any other
   * flag value all give null, so null does not distinguish a failure from a non-zero flag.
   */
  public static String parseMessage(String json) {
    if (json == null) {
      return null;
    }
    JSONObject jsonObj = null;
    try {
      jsonObj = new JSONObject(json);
    } catch (Exception e) {
      e.printStackTrace();
    }

    String message = null;
    try {
      if (jsonObj != null && jsonObj.getInt("flag") == 0) {
        message = jsonObj.getString("msg");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return message;
  }

  /**
   * Returns its argument unchanged, including null.
   */
  public static String passThrough(String value) {
    return value;
  }

  public static List buildResourceParams(String resourceId) {
    List list = buildBaseParams("77");
    list.add(new BasicNameValuePair("resourceId", resourceId));
    return list;
  }

  /**
   * Tag "198" is built from an int here; the resulting string is identical to a literal.
   */
  public static List buildResourceParamsV2(String resourceId) {
    List list = buildBaseParams(String.valueOf(198));
    list.add(new BasicNameValuePair("resourceId", resourceId));
    return list;
  }

  /**
   * The key is spelled "resourceID" for tag 41, matching the data object of the JSON builders,
   * while other tags use "resourceId".
   */
  public static List buildFileParams(String resourceId) {
    List list = buildBaseParams("41");
    list.add(new BasicNameValuePair("resourceID", resourceId));
    return list;
  }

  /**
   * Tag 164 with withoutCount fixed to the string "false".
   */
  public static List buildCountParams() {
    List list = buildBaseParams("164");
    list.add(new BasicNameValuePair("withoutCount", "false"));
    return list;
  }

  /**
   * An empty tag is allowed: it never equals "8", so the current user is kept.
   */
  public static List buildMsgParams(String msg) {
    List list = buildBaseParams("");
    list.add(new BasicNameValuePair("msgId", msg));
    return list;
  }

  /**
   * Unlike buildBaseParams, it adds no tag and no merchant_id; user and who both carry the current
   * user.
   */
  public static List buildUserParams() {
    String user = UserPrefs.getUSER();
    String who = user;

    List list = DeviceInfo.getBaseParamList(ReadingJoyApp.app);
    list.add(new BasicNameValuePair("user", user));
    list.add(new BasicNameValuePair("who", who));
    return list;
  }

  /**
   * Map counterpart of buildBaseParams and shares its user-substitution rule. Example: tag "8"
   * with a stored IMSI of exactly 15 characters sends the no-IMSI user; tag "72" always sends the
   * current user. A null tag throws on tag.equals.
   */
  public static Map buildTagMap(String tag) {
    String user = UserPrefs.getUSER();
    if (tag.equals("8") && UserPrefs.getIMSI().length() == 15) {
      user = UserPrefs.getNoIMSIUser();
    }
    Map map = DeviceInfo.getBaseMap(ReadingJoyApp.app);
    map.put("tag", tag);
    map.put("user", user);
    return map;
  }

  /**
   * Built entirely from preferences and Build constants rather than from DeviceInfo's base map.
   * Screen sizes come from the stored display width and height, and only clientVersion is
   * URL-encoded.
   */
  public static Map buildCommonMap(String tag, String fileId) {
    Map map = new HashMap();
    map.put("tag", "" + tag);
    map.put("version", UserPrefs.getVersionNum());
    map.put("user", UserPrefs.getUSER());
    map.put("apn", DeviceInfo.getApn(ReadingJoyApp.app));
    map.put("channel_type", UserPrefs.getChannelType());
    map.put("channel_id", UserPrefs.getChannelId());
    map.put("appid", UserPrefs.getAppId());
    map.put("model_name", Build.PRODUCT);
    map.put("brand", Build.MANUFACTURER);
    map.put("model", Build.MODEL);
    map.put("os_version", "android");
    map.put("screenW", "" + UserPrefs.getDisplayWidth());
    map.put("screenH", "" + UserPrefs.getDisplayHeight());
    map.put("picType", "jpg");
    map.put("other", "");
    map.put("fileId", fileId);
    map.put("clientVersion", FileUtils.urlEncode(DeviceInfo.getVersionName(ReadingJoyApp.app)));
    return map;
  }

  /**
   * Central form-parameter builder used by most list builders here. The order is the DeviceInfo
   * base list, then tag, user and merchant_id, so callers append their own fields after these.
   */
  public static List buildBaseParams(String tag) {
    String user = UserPrefs.getUSER();
    // For tag "8", a stored IMSI of exactly 15 characters switches the user to the no-IMSI user;
    // any other length or tag keeps UserPrefs.getUSER().
    if (tag.equals("8") && UserPrefs.getIMSI().length() == 15) {
      user = UserPrefs.getNoIMSIUser();
    }

    List list = DeviceInfo.getBaseParamList(ReadingJoyApp.app);
    list.add(new BasicNameValuePair("tag", tag));
    list.add(new BasicNameValuePair("user", user));
    list.add(new BasicNameValuePair("merchant_id", BookManager.getAppKey()));
    return list;
  }


  /**
   * JSON counterpart of buildBaseParams with the same tag "8" user rule. Exceptions from put are
   * swallowed, so the object is returned even if a field could not be added.
   */
  public static JSONObject buildBaseJson(String tag) {
    String user = UserPrefs.getUSER();
    if (tag.equals("8") && UserPrefs.getIMSI().length() == 15) {
      user = UserPrefs.getNoIMSIUser();
    }

    JSONObject jObj = DeviceInfo.getBaseJsonObject(ReadingJoyApp.app);
    try {
      jObj.put("tag", tag);
      jObj.put("user", user);
      jObj.put("merchant_id", BookManager.getAppKey());
    } catch (Exception e) {
    }

    return jObj;
  }

  /**
   * 订购请求参数: data 为 tag 41, data1 为 tag 188
   */
  public static List buildBuyJsonParams(String bookId, String dedChapters, String confirm) {
    JSONObject jObj1 = buildBaseJson("41");
    try {
      jObj1.put("resourceID", bookId);
    } catch (Exception e) {
    }

    // The same fields as buildConfirmParams, but the two requests travel together as data (tag 41)
    // and data1 (tag 188).
    JSONObject jObj2 = buildBaseJson("188");
    try {
      jObj2.put("resourceId", bookId);
      jObj2.put("dedChapters", dedChapters);
      // A null confirm is replaced by "confirm", the same default buildConfirmParams applies.
      if (confirm != null) {
        jObj2.put("confirmMode", confirm);
      } else {
        jObj2.put("confirmMode", "confirm");
      }
      jObj2.put("v", "2.1");
    } catch (Exception e) {
    }
    List list = new ArrayList();
    list.add(new BasicNameValuePair("data", jObj1.toString()));
    list.add(new BasicNameValuePair("data1", jObj2.toString()));
    return list;
  }

  /**
   * 下单请求参数: data 为 tag 41, data1 为 tag 158
   *
   * @param orderResp 含 sms、uuid、promoToken 的json, 可为null
   */
  public static List buildOrderJsonParams(String bookId, String orderId, String orderResp) {
    JSONObject jObj1 = buildBaseJson("41");
    try {
      jObj1.put("resourceID", bookId);
    } catch (Exception e) {
    }

    // merchant_id is put again below; on a JSONObject this replaces the value buildBaseJson set
    // rather than adding a second key.
    JSONObject jObj2 = buildBaseJson("158");
    try {
      jObj2.put("orderId", orderId);
      jObj2.put("device_token", "");
      jObj2.put("merchant_id", BookManager.getAppKey());
      jObj2.put("directShipment", "false");
      jObj2.put("v", "2.1");
      // orderResp must parse as JSON with an "sms" array and string uuid and promoToken. Any
      // failure stops the remaining puts; fields already put stay, the exception is swallowed, and
      // the list is still returned.
      if (orderResp != null) {
        JSONObject json = new JSONObject(orderResp);
        // The sms array is sent as its JSON text inside the outer object, not as a nested array.
        jObj2.put("sms", json.getJSONArray("sms").toString());
        jObj2.put("uuid", json.getString("uuid"));
        jObj2.put("promoToken", json.getString("promoToken"));
      }
    } catch (Exception e) {
    }

    List list = new ArrayList();
    list.add(new BasicNameValuePair("data", jObj1.toString()));
    list.add(new BasicNameValuePair("data1", jObj2.toString()));
    return list;
  }

  /**
   * Tag 193 request with the same order fields as buildOrderParams but without the sms, uuid and
   * promoToken entries.
   */
  public static List buildOrderStatusParams(String orderId, String orderResp) {
    List list = buildBaseParams(String.valueOf(193));
    list.add(new BasicNameValuePair("orderId", orderId));
    list.add(new BasicNameValuePair("device_token", ""));
    list.add(new BasicNameValuePair("merchant_id", BookManager.getAppKey()));
    list.add(new BasicNameValuePair("directShipment", "false"));
    list.add(new BasicNameValuePair("v", "2.1"));
    return list;
  }

  /**
   * Flat form counterpart of data1 in buildOrderJsonParams.
   */
  public static List buildOrderParams(String orderId, String orderResp) {
    List list = buildBaseParams(String.valueOf(158));
    list.add(new BasicNameValuePair("orderId", orderId));
    list.add(new BasicNameValuePair("device_token", ""));
    list.add(new BasicNameValuePair("merchant_id", BookManager.getAppKey()));
    list.add(new BasicNameValuePair("directShipment", "false"));
    list.add(new BasicNameValuePair("v", "2.1"));
    // On a JSONException while reading orderResp, the pairs added before the failing key remain in
    // the list and the list is returned.
    if (orderResp != null) {
      try {
        JSONObject json = new JSONObject(orderResp);
        list.add(new BasicNameValuePair("sms", json.getJSONArray("sms").toString()));
        list.add(new BasicNameValuePair("uuid", json.getString("uuid")));
        list.add(new BasicNameValuePair("promoToken", json.getString("promoToken")));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Unlike buildConfirmParams, confirm is sent as given with no default, so null produces a pair
   * with a null value.
   */
  public static List buildChapterBuyParams(String bookId, String chapterId, String confirm, boolean needContainCurrent) {
    List list = buildBaseParams(String.valueOf(192));
    list.add(new BasicNameValuePair("resourceId", bookId));
    list.add(new BasicNameValuePair("chapterId", chapterId));
    list.add(new BasicNameValuePair("confirmMode", confirm));
    // containCurrent is sent as the string "true" or "false", not as a boolean.
    if (needContainCurrent) {
      list.add(new BasicNameValuePair("containCurrent", "true"));
    } else {
      list.add(new BasicNameValuePair("containCurrent", "false"));
    }
    //添加版本号2.1
    list.add(new BasicNameValuePair("v", "2.1"));
    return list;
  }

  /**
   * 章节订购请求参数: data 为 tag 41, data1 为 tag 192
   */
  public static List buildChapterBuyJsonParams(String bookId, String chapterId, String confirm, boolean needContainCurrent) {
    JSONObject jObj1 = buildBaseJson("41");
    try {
      jObj1.put("resourceID", bookId);
    } catch (Exception e) {
    }

    JSONObject jObj2 = buildBaseJson("192");
    try {
      jObj2.put("resourceId", bookId);
      jObj2.put("chapterId", chapterId);
      // Passing null to JSONObject.put removes the key, so a null confirm leaves confirmMode out
      // of data1 instead of sending a default.
      jObj2.put("confirmMode", confirm);
      if (needContainCurrent) {
        jObj2.put("containCurrent", "true");
      } else {
        jObj2.put("containCurrent", "false");
      }
      jObj2.put("v", "2.1");
    } catch (Exception e) {
    }

    List list = new ArrayList();
    list.add(new BasicNameValuePair("data", jObj1.toString()));
    list.add(new BasicNameValuePair("data1", jObj2.toString()));
    return list;
  }

  /**
   * Looks up the locally stored book record for the current user and classifies it by URL
   * substring: a url containing "/epub/" gives "iyde", one containing ".iyd/" gives "iydt",
   * anything else or no record gives "". The "/epub/" test runs first, so a URL containing both
   * gives "iyde". A null context returns "" without touching the database.
   */
  public static String getBookFormat(String resourceId, Context context) {
    String format = "";
    if (context == null) {
      return format;
    }
    BookDao bookDao = new BookDao();
    BookListInfo currentBook = bookDao.getBookByIdAndUser(context, resourceId, UserPrefs.getUSER());
    if (currentBook != null && currentBook.url != null) {
      String bookUrl = currentBook.url;
      if (bookUrl.contains("/epub/")) {
        format = "iyde";
      } else if (bookUrl.contains(".iyd/")) {
        format = "iydt";
      }
    }
    return format;
  }

  /**
   * 章节内容(tag 151)与章节分页(tag 45)的组合请求参数
   */
  public static List buildChapterPageParams(String resourceId, String chapterId, int pageIndex, int pageNum) {
    JSONObject jsonData1 = buildBaseJson("151");
    try {
      jsonData1.put("cId", chapterId);
      jsonData1.put("bookId", resourceId);
      // withText is sent as a JSON boolean, while directShipment is a string.
      jsonData1.put("withText", true);//获取章节内容数据
      jsonData1.put("directShipment", "false");
      // Resolving packageType costs one database lookup through getBookFormat, using the
      // application context rather than a caller-supplied one.
      jsonData1.put("packageType", getBookFormat(resourceId, ReadingJoyApp.app));
    } catch (Exception e) {
    }

    JSONObject jsonData2 = buildBaseJson("45");
    try {
      jsonData2.put("pageIndex", pageIndex);
      jsonData2.put("pageNum", pageNum);
      jsonData2.put("resourceId", resourceId);
    } catch (Exception e) {
    }

    List list = new ArrayList();
    list.add(new BasicNameValuePair("data", jsonData1.toString()));
    list.add(new BasicNameValuePair("data1", jsonData2.toString()));
    return list;
  }

  /**
   * @param bookId    图书id
   * @param startPage 章节分页结果的起始页
   * @param pageNum   章节分页每页的章节数
   */
  public static List buildBookPageParams(String bookId, int startPage, int pageNum) {
    // data is the tag 45 chapter paging request and data1 the tag 107 request for the same book.
    JSONObject jsonData1 = buildBaseJson("45");
    try {
      jsonData1.put("pageIndex", startPage);
      jsonData1.put("pageNum", pageNum);
      jsonData1.put("resourceId", bookId);
    } catch (Exception e) {
    }

    JSONObject jsonData2 = buildBaseJson("107");
    try {
      jsonData2.put("resourceId", bookId);
    } catch (Exception e) {
    }

    List list = new ArrayList();
    list.add(new BasicNameValuePair("data", jsonData1.toString()));
    list.add(new BasicNameValuePair("data1", jsonData2.toString()));
    return list;
  }

  public static List buildCancelJsonParams(String bookId, String chapterId, String catalog) {
    JSONObject jObj1 = buildBaseJson("41");
    try {
      jObj1.put("resourceID", bookId);
    } catch (Exception e) {
    }

    // The chapterId argument is sent under the key orderId in this tag 193 object.
    JSONObject jObj2 = buildBaseJson("193");
    try {
      jObj2.put("orderId", chapterId);
      jObj2.put("device_token", "");
      jObj2.put("merchant_id", BookManager.getAppKey());
      jObj2.put("directShipment", "false");
      jObj2.put("v", "2.1");
    } catch (Exception e) {
    }

    List list = new ArrayList();
    list.add(new BasicNameValuePair("data", jObj1.toString()));
    list.add(new BasicNameValuePair("data1", jObj2.toString()));
    return list;
  }

  /**
   * Returns null unless json and resourceId are non-empty. Requires a "chapters" array and the
   * integer keys pageSum, pageIndex and pageNum, and in every chapter cId, labid, cName, order,
   * isFree, packOrder and price. Any missing key aborts the parse and returns null.
   */
  public static ChapterDetailPage parseChapterDetail(String json, String resourceId, String format, Context context) {
    if (json == null || resourceId == null || resourceId.equals("")) {
      return null;
    }
    try {
      JSONObject jsonObj = new JSONObject(json);
      JSONArray jsonArray = jsonObj.getJSONArray("chapters");
      ChapterDetailPage chapterList = new ChapterDetailPage();
      chapterList.pageSum = jsonObj.getInt("pageSum");
      chapterList.pageIndex = jsonObj.getInt("pageIndex");
      chapterList.pageNum = jsonObj.getInt("pageNum");
      chapterList.md5 = jsonObj.optString("md5");
      chapterList.chargeUnit = jsonObj.optString("chargeunit");
      // An absent or empty chargeunit is replaced by a fixed one-character unit string.
      if (TextUtils.isEmpty(chapterList.chargeUnit)) {
        chapterList.chargeUnit = "\u70b9";
      }
      ChapterInfo2[] chapterListTxt = new ChapterInfo2[jsonArray.length()];
      for (int i = 0; i < chapterListTxt.length; i++) {
        chapterListTxt[i] = new ChapterInfo2();

        chapterListTxt[i].chapterId = ((JSONObject) jsonArray.get(i)).getString("cId");
        chapterListTxt[i].bookId = resourceId;
        chapterListTxt[i].format = format;
        chapterListTxt[i].labId = ((JSONObject) jsonArray.get(i)).getString("labid");
        chapterListTxt[i].name = ((JSONObject) jsonArray.get(i)).getString("cName");
        chapterListTxt[i].order = ((JSONObject) jsonArray.get(i)).getInt("order");
        chapterListTxt[i].isFree = ((JSONObject) jsonArray.get(i)).getInt("isFree");
        chapterListTxt[i].packOrder = ((JSONObject) jsonArray.get(i)).getInt("packOrder");
        // A non-numeric price becomes 0, but a missing price key throws JSONException, which this
        // catch does not handle, so the whole page parse fails instead.
        try {
          chapterListTxt[i].price = Float.parseFloat(((JSONObject) jsonArray.get(i)).getString("price"));
        } catch (NumberFormatException e) {
          chapterListTxt[i].price = 0;
          e.printStackTrace();
        }
        // content, chapterWords and needFee are optional and default to "", 0 and false.
        chapterListTxt[i].content = ((JSONObject) jsonArray.get(i)).optString("content");
        chapterListTxt[i].chapterWords = ((JSONObject) jsonArray.get(i)).optLong("chapterWords");
        chapterListTxt[i].needFee = ((JSONObject) jsonArray.get(i)).optBoolean("needFee");
        // The download check queries the cache once per chapter using the labId and type 0,
        // whereas parseChapterList uses the chapter id and the caller's type.
        if (BookCacheManager.getInstance().isChapterDownloaded(resourceId, chapterListTxt[i].labId, 0)) {
          chapterListTxt[i].downloaded = true;
        } else {
          chapterListTxt[i].downloaded = false;
        }
      }
      chapterList.chapters = chapterListTxt;
      return chapterList;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Like parseChapterDetail, but it reads the array under "chapter", has no pageNum, and records
   * downloaded as the int 1 or 0. The same rules apply to required keys and the price fallback.
   */
  public static ChapterList parseChapterList(String json, int type, String resourceId, Context context) {
    if (json == null || resourceId == null || resourceId.equals("")) {
      return null;
    }
    try {
      JSONObject jsonObj = new JSONObject(json);
      JSONArray jsonArray = jsonObj.getJSONArray("chapter");
      ChapterList chapterList = new ChapterList();
      chapterList.pageSum = jsonObj.getInt("pageSum");
      chapterList.pageIndex = jsonObj.getInt("pageIndex");
      chapterList.md5 = jsonObj.optString("md5");
      chapterList.chargeUnit = jsonObj.optString("chargeunit");
      if (TextUtils.isEmpty(chapterList.chargeUnit)) {
        chapterList.chargeUnit = "\u70b9";
      }

      ChapterInfo3[] chapterListTxt = new ChapterInfo3[jsonArray.length()];
      for (int i = 0; i < chapterListTxt.length; i++) {
        chapterListTxt[i] = new ChapterInfo3();
        chapterListTxt[i].chapterId = ((JSONObject) jsonArray.get(i)).getString("cId");
        chapterListTxt[i].name = ((JSONObject) jsonArray.get(i)).getString("cName");
        chapterListTxt[i].order = ((JSONObject) jsonArray.get(i)).getInt("order");
        chapterListTxt[i].isFree = ((JSONObject) jsonArray.get(i)).getInt("isFree");
        chapterListTxt[i].packOrder = ((JSONObject) jsonArray.get(i)).getInt("packOrder");
        try {
          chapterListTxt[i].price = Float.parseFloat(((JSONObject) jsonArray.get(i)).getString("price"));
        } catch (NumberFormatException e) {
          chapterListTxt[i].price = 0;
          e.printStackTrace();
        }
        // Downloaded status is looked up by chapterId with the type the caller passed.
        if (BookCacheManager.getInstance().isChapterDownloaded(resourceId, chapterListTxt[i].chapterId, type)) {
          chapterListTxt[i].downloaded = 1;
        } else {
          chapterListTxt[i].downloaded = 0;
        }
      }
      chapterList.chapters = chapterListTxt;
      return chapterList;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }


  /**
   * Null input or malformed JSON returns null. A non-matching tag returns a LoginResult with all
   * four fields null. For a matching tag, miverelUser, its userId, uuid and pwd, and the top-level
   * isSetPwd are all required; a missing key or a missing tag makes the outer catch return null.
   */
  public static LoginResult parseLoginResult(String json) {
    if (json == null) {
      return null;
    }
    JSONObject jsonObject = null;
    try {
      jsonObject = new JSONObject(json);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (jsonObject == null) {
      return null;
    }
    String userId = null;
    String uuid = null;
    String isSetPwd = null;
    String pwd = null;
    JSONObject miverelUser;
    try {
      // 其他tag时返回各字段为空的结果
      if (jsonObject.getInt("tag") == miverelUserTag) {
        miverelUser = jsonObject.getJSONObject("miverelUser");
        userId = miverelUser.getString("userId");
        uuid = miverelUser.getString("uuid");
        isSetPwd = jsonObject.getString("isSetPwd");
        pwd = miverelUser.getString("pwd");

        try {
          // activeStatus is optional: a value of 1 stores "true", any other integer stores
          // "false", and a missing key only logs and leaves the stored activation unchanged.
          int activeStatus = jsonObject.getInt("activeStatus");
          if (activeStatus == 1) {
            UserPrefs.setActivation("true");
          } else {
            UserPrefs.setActivation("false");
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

        // regChannel is required, but the activation preference may already have been written
        // above, so a response lacking regChannel returns null after changing preferences.
        JSONObject regObject = jsonObject.getJSONObject("regChannel");
        try {
          // smsTo and smsContent are each optional and are stored only when longer than one
          // character, so an empty or single-character value keeps the previous preference.
          String smsTo = regObject.getString("smsTo");
          if (smsTo != null && smsTo.length() > 1) {
            UserPrefs.setTelnumber(smsTo);
          }
        } catch (Exception e) {
        }
        try {
          String smsContent = regObject.getString("smsContent");
          if (smsContent != null && smsContent.length() > 1) {
            UserPrefs.setZhuce(smsContent);
          }
        } catch (Exception e) {
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

    LoginResult loginResult = new LoginResult();
    loginResult.userId = userId;
    loginResult.uuid = uuid;
    loginResult.isSetPwd = isSetPwd;
    loginResult.pwd = pwd;

    return loginResult;
  }

  /**
   * Tag "8" registration parameters. The subscriber id is saved as the SIM id before the list is
   * built, and buildBaseParams applies the 15-character IMSI rule to the user field. Only
   * installId is URL-encoded here.
   */
  public static List buildDeviceParams() {
    DeviceInfo deviceInfo = new DeviceInfo(ReadingJoyApp.app);
    String sysImsi = deviceInfo.getIMSI();
    String sysSn = deviceInfo.getSysSerialNumber();
    String imsi = deviceInfo.getSubscriberId();
    String serialnumber = deviceInfo.getSimSerialNumber();
    String imsi_1 = deviceInfo.getSubscriberId(0);
    String sn_1 = deviceInfo.getSimSerial(0);
    String imsi_2 = deviceInfo.getSubscriberId(1);
    String sn_2 = deviceInfo.getSimSerial(1);
    UserPrefs.setSimId(imsi);

    List list = buildBaseParams("8");
    list.add(new BasicNameValuePair("type", "0"));
    list.add(new BasicNameValuePair("imsi", imsi));
    list.add(new BasicNameValuePair("imei", deviceInfo.getImei()));
    list.add(new BasicNameValuePair("serialnumber", serialnumber));
    list.add(new BasicNameValuePair("sys_imsi", sysImsi));
    list.add(new BasicNameValuePair("sys_sn", sysSn));
    list.add(new BasicNameValuePair("imsi_1", imsi_1));
    list.add(new BasicNameValuePair("sn_1", sn_1));
    list.add(new BasicNameValuePair("imsi_2", imsi_2));
    list.add(new BasicNameValuePair("sn_2", sn_2));
    list.add(new BasicNameValuePair("installId", FileUtils.urlEncode(deviceInfo.getInstallId())));

    return list;
  }

  /**
   * The base URL ends with "&", which is what buildQueryString needs because it appends "cookie="
   * with no separator; null is passed and treated as an empty prefix.
   */
  public static String getUserInfoUrl() {
    String url = "https://s.reader.example/mobile/reader/bs/userInfo?format=json&";
    url = url + buildQueryString(ReadingJoyApp.app, null);
    return url;
  }

  /**
   * 书籍导入信息：按文件类型统计的数量
   * [{"fileType" : "type", "fileCount": count}]
   *
   * @param bookList BookListInfo 列表
   */
  public static List buildImportParams(List bookList) {
    // Counts the books whose extraInfoD exactly matches txt, epub, pdf or umd (case-sensitive);
    // other types are ignored and types with a zero count are omitted. Example: 3 txt, 1 pdf and 2
    // mobi give [{"fileType":"txt","fileCount":3},{"fileType":"pdf","fileCount":1}]. An empty list
    // sends "[]". Every element must be a BookListInfo or the cast throws.
    List list = buildBaseParams("");

    String[] typeArray = new String[]{"txt", "epub", "pdf", "umd"};
    int txtCount = 0, epubCount = 0, pdfCount = 0, umdCount = 0;
    for (int i = 0; i < bookList.size(); i++) {
      if (typeArray[0].equals(((BookListInfo) bookList.get(i)).extraInfoD)) {
        txtCount++;
      } else if (typeArray[1].equals(((BookListInfo) bookList.get(i)).extraInfoD)) {
        epubCount++;
      } else if (typeArray[2].equals(((BookListInfo) bookList.get(i)).extraInfoD)) {
        pdfCount++;
      } else if (typeArray[3].equals(((BookListInfo) bookList.get(i)).extraInfoD)) {
        umdCount++;
      }
    }
    // countArray is in the same order as typeArray, so index i pairs each count with its type
    // name.
    int[] countArray = new int[]{txtCount, epubCount, pdfCount, umdCount};

    JSONArray jArray = new JSONArray();
    for (int i = 0; i < typeArray.length; i++) {
      try {
        if (countArray[i] != 0) {
          JSONObject item = new JSONObject();
          item.put("fileType", typeArray[i]);
          item.put("fileCount", countArray[i]);
          jArray.put(item);
        }
      } catch (Exception e) {

      }
    }
    list.add(new BasicNameValuePair("importData", jArray.toString()));

    return list;
  }

  /**
   * Sends the ids as a queryData array of {"bookId": id} objects under tag 72. Null or empty ids
   * are skipped. A null list sends "[]". A non-String element throws ClassCastException, which is
   * caught, so the array keeps the entries before it.
   */
  public static List buildQueryParams(List list) {
    JSONArray array = new JSONArray();
    if (list != null) {
      try {
        for (String bookId : (List<String>) list) {
          if (!TextUtils.isEmpty(bookId)) {
            JSONObject intent = new JSONObject();
            intent.put("bookId", bookId);
            array.put(intent);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    List params = buildBaseParams("72");
    params.add(new BasicNameValuePair("queryData", array.toString()));
    return params;
  }

  /**
   * Parses the camelCase book detail response. The nested book object and most of its keys are
   * required, as are the top-level similarRecommBook and specialSubject arrays even when empty.
   * Any missing required key gives null.
   */
  public static BookInfo parseBookDetail(String json) {
    if (json == null) {
      return null;
    }
    JSONObject jsonObj = null;
    BookInfo mainBookInfo = null;
    try {
      jsonObj = new JSONObject(json);
      JSONObject dataObj = jsonObj.getJSONObject("book");
      if (dataObj != null) {
        mainBookInfo = new BookInfo();
        mainBookInfo.name = dataObj.getString("bookName");
        mainBookInfo.author = dataObj.getString("bookAuthor");
        mainBookInfo.bookId = dataObj.getString("bookID");
        mainBookInfo.category = dataObj.getString("bookCategory");
        mainBookInfo.summary = dataObj.getString("summary");
        mainBookInfo.starLevel = dataObj.getInt("starLevel");
        mainBookInfo.previewUrl = dataObj.getString("previewUrl");
        mainBookInfo.updateTime = dataObj.getString("updateTime");

        mainBookInfo.copyRight = dataObj.getString("copyRight");
        mainBookInfo.incipit = dataObj.getString("incipit");
        mainBookInfo.chapterMd5 = jsonObj.optString("chapterMd5");
        // The static bookStore field is written before several required keys are read, so it can
        // change even when the method goes on to return null.
        bookStore = jsonObj.optString("bookStore");
        try {
          mainBookInfo.commentCount = Integer.parseInt(dataObj.getString("commentSize"));
        } catch (Exception e) {
          mainBookInfo.commentCount = 0;
          e.printStackTrace();
        }
        // A non-numeric packSum throws NumberFormatException, which is caught only by the outer
        // handler, so unlike commentSize it discards the whole result.
        mainBookInfo.packSum = Integer.valueOf(dataObj.getString("packSum"));
        // lastChapter is optional; lastChapterName is set only when the object is present.
        JSONObject lastChapterObject = dataObj.optJSONObject("lastChapter");
        if (lastChapterObject != null) {
          mainBookInfo.lastChapterName = lastChapterObject.getString("cName");
        }
        mainBookInfo.ticketCount = dataObj.getInt("ticketsNum");
        mainBookInfo.status = dataObj.getString("status");
        // categoryId is taken from bookRecommendID in this response format.
        mainBookInfo.categoryId = dataObj.getString("bookRecommendID");
        mainBookInfo.categoryName = dataObj.getString("bookCategory");

        // Comments are joined as "nickName:content" lines, each ending in a newline, e.g. two
        // entries give "a:hi\nb:ok\n". An empty array leaves the comments field unset rather than
        // storing "".
        String comments = "";
        JSONArray arrComments = dataObj.getJSONArray("comments");
        if (arrComments != null) {
          for (int i = 0; i < arrComments.length(); i++) {
            comments = comments + ((JSONObject) arrComments.get(i)).getString("nickName") + ":" + ((JSONObject) arrComments.get(i)).getString("content") + "\n";
          }
          if (!comments.equals("")) {
            mainBookInfo.comments = comments;
          }
        }
        JSONArray similarBooks = jsonObj.getJSONArray("similarRecommBook");
        if (similarBooks != null && similarBooks.length() > 0) {
          mainBookInfo.similarBookIds = new String[similarBooks.length()];
          mainBookInfo.similarBookNames = new String[similarBooks.length()];
          mainBookInfo.similarPreviewUrls = new String[similarBooks.length()];
          mainBookInfo.similarAuthors = new String[similarBooks.length()];
          mainBookInfo.similarCategories = new String[similarBooks.length()];
          mainBookInfo.similarStatus = new String[similarBooks.length()];
          mainBookInfo.similarStarLevels = new String[similarBooks.length()];
          mainBookInfo.similarIncipits = new String[similarBooks.length()];
          mainBookInfo.similarCommentSizes = new int[similarBooks.length()];
          mainBookInfo.similarDownNums = new int[similarBooks.length()];
          mainBookInfo.similarTicketCounts = new int[similarBooks.length()];
          mainBookInfo.similarFees = new String[similarBooks.length()];
          for (int i = 0; i < similarBooks.length(); i++) {
            mainBookInfo.similarBookIds[i] = ((JSONObject) similarBooks.get(i)).getString("bookID");
            mainBookInfo.similarBookNames[i] = ((JSONObject) similarBooks.get(i)).getString("bookName");
            mainBookInfo.similarPreviewUrls[i] = ((JSONObject) similarBooks.get(i)).getString("previewUrl");
            mainBookInfo.similarAuthors[i] = ((JSONObject) similarBooks.get(i)).getString("bookAuthor");
            mainBookInfo.similarCategories[i] = ((JSONObject) similarBooks.get(i)).getString("bookCategory");
            mainBookInfo.similarStatus[i] = ((JSONObject) similarBooks.get(i)).getString("status");
            mainBookInfo.similarStarLevels[i] = ((JSONObject) similarBooks.get(i)).getString("starLevel");
            mainBookInfo.similarIncipits[i] = ((JSONObject) similarBooks.get(i)).getString("incipit");
            mainBookInfo.similarCommentSizes[i] = ((JSONObject) similarBooks.get(i)).getInt("commentSize");
            mainBookInfo.similarDownNums[i] = ((JSONObject) similarBooks.get(i)).getInt("downNum");
            mainBookInfo.similarTicketCounts[i] = ((JSONObject) similarBooks.get(i)).getInt("ticketsNum");
            mainBookInfo.similarFees[i] = ((JSONObject) similarBooks.get(i)).getString("fee");
          }
        }
        // The specialSubject entries fill six parallel arrays indexed like the JSON array.
        JSONArray arr = jsonObj.getJSONArray("specialSubject");
        if (arr != null && arr.length() > 0) {
          mainBookInfo.specialIds = new String[arr.length()];
          mainBookInfo.specialTitles = new String[arr.length()];
          mainBookInfo.specialHrefs = new String[arr.length()];
          mainBookInfo.specialDescs = new String[arr.length()];
          mainBookInfo.specialPics = new String[arr.length()];
          mainBookInfo.specialSizes = new int[arr.length()];
          for (int i = 0; i < arr.length(); i++) {
            mainBookInfo.specialIds[i] = ((JSONObject) arr.get(i)).getString("id");
            mainBookInfo.specialTitles[i] = ((JSONObject) arr.get(i)).getString("title");
            mainBookInfo.specialHrefs[i] = ((JSONObject) arr.get(i)).getString("href");
            mainBookInfo.specialDescs[i] = ((JSONObject) arr.get(i)).getString("desc");
            mainBookInfo.specialPics[i] = ((JSONObject) arr.get(i)).getString("pic");
            mainBookInfo.specialSizes[i] = ((JSONObject) arr.get(i)).getInt("size");
          }
        }
      }
      if (mainBookInfo != null) {
        mainBookInfo.feeType = jsonObj.optInt("feetype");
      }

    } catch (Exception e) {
      e.printStackTrace();
      mainBookInfo = null;
    }
    return mainBookInfo;
  }

  public static BookInfo parseBookDetailAlt(String json) {
    if (json == null) {
      return null;
    }
    JSONObject jsonObj = null;
    BookInfo mainBookInfo = null;
    try {
      jsonObj = new JSONObject(json);
      JSONObject dataObj = jsonObj.getJSONObject("book");
      if (dataObj != null) {
        mainBookInfo = new BookInfo();
        mainBookInfo.name = dataObj.getString("book_name");
        mainBookInfo.author = dataObj.getString("author_name");
        mainBookInfo.bookId = dataObj.getString("book_id");
        mainBookInfo.category = dataObj.getString("category_name");
        mainBookInfo.summary = dataObj.getString("book_summary");
        mainBookInfo.previewUrl = dataObj.getString("book_pic_url");
        mainBookInfo.updateTime = dataObj.getString("book_up_date");

        mainBookInfo.copyRight = dataObj.getString("copyRight");
        mainBookInfo.incipit = dataObj.getString("book_incipit");
        mainBookInfo.chapterMd5 = jsonObj.optString("chapterMd5");
        bookStore = jsonObj.optString("bookStore");
        try {
          mainBookInfo.commentCount = Integer.parseInt(dataObj.getString("comment_count"));
        } catch (Exception e) {
          mainBookInfo.commentCount = 0;
          e.printStackTrace();
        }
        JSONObject lastChapterObject = dataObj.optJSONObject("lastChapter");
        if (lastChapterObject != null) {
          mainBookInfo.lastChapterName = lastChapterObject.getString("cName");
        }
        mainBookInfo.ticketCount = dataObj.getInt("ticket_count");
        mainBookInfo.status = dataObj.getString("book_is_finish");
        mainBookInfo.categoryId = dataObj.getString("category_id");
        mainBookInfo.categoryName = dataObj.getString("category_name");

        JSONArray similarBooks = jsonObj.getJSONArray("similarRecommBook");
        if (similarBooks != null && similarBooks.length() > 0) {
          mainBookInfo.similarBookIds = new String[similarBooks.length()];
          mainBookInfo.similarBookNames = new String[similarBooks.length()];
          mainBookInfo.similarPreviewUrls = new String[similarBooks.length()];
          mainBookInfo.similarAuthors = new String[similarBooks.length()];
          mainBookInfo.similarCategories = new String[similarBooks.length()];
          mainBookInfo.similarStatus = new String[similarBooks.length()];
          mainBookInfo.similarIncipits = new String[similarBooks.length()];
          mainBookInfo.similarCommentSizes = new int[similarBooks.length()];
          mainBookInfo.similarDownNums = new int[similarBooks.length()];
          mainBookInfo.similarTicketCounts = new int[similarBooks.length()];
          mainBookInfo.similarFees = new String[similarBooks.length()];
          for (int i = 0; i < similarBooks.length(); i++) {
            mainBookInfo.similarBookIds[i] = ((JSONObject) similarBooks.get(i)).getString("book_id");
            mainBookInfo.similarBookNames[i] = ((JSONObject) similarBooks.get(i)).getString("book_name");
            mainBookInfo.similarPreviewUrls[i] = ((JSONObject) similarBooks.get(i)).getString("book_pic_url");
            mainBookInfo.similarAuthors[i] = ((JSONObject) similarBooks.get(i)).getString("author_name");
            mainBookInfo.similarCategories[i] = ((JSONObject) similarBooks.get(i)).getString("copyright_name");
            mainBookInfo.similarStatus[i] = ((JSONObject) similarBooks.get(i)).getString("book_is_finish");
            mainBookInfo.similarIncipits[i] = ((JSONObject) similarBooks.get(i)).getString("book_incipit");
            mainBookInfo.similarCommentSizes[i] = ((JSONObject) similarBooks.get(i)).getInt("comment_count");
            mainBookInfo.similarDownNums[i] = ((JSONObject) similarBooks.get(i)).getInt("down_count_num");
            mainBookInfo.similarTicketCounts[i] = ((JSONObject) similarBooks.get(i)).getInt("ticket_count");
            mainBookInfo.similarFees[i] = ((JSONObject) similarBooks.get(i)).getString("fee");
          }
        }
      }
      if (mainBookInfo != null) {
        mainBookInfo.feeType = jsonObj.optInt("feetype");
      }

    } catch (Exception e) {
      e.printStackTrace();
      mainBookInfo = null;
    }
    return mainBookInfo;
  }

  /**
   * A literal, non-regex split that keeps empty pieces, including a trailing one. Each character
   * matching the next separator character advances a counter, and a full match closes a piece
   * ending just before the separator. Examples: "a::b" with "::" gives ["a","b"], "a,,b" with ","
   * gives ["a","","b"], "a," gives ["a",""] and "" gives [""]. An empty separator throws on the
   * first character.
   */
  public static String[] split(String original, String separator) {
    Vector nodes = new Vector();
    int sepCharCounter = 0;
    int start = 0;
    for (int i = 0, len = original.length(); i < len; i++) {
      if (original.charAt(i) == separator.charAt(sepCharCounter)) {
        sepCharCounter++;
        if (sepCharCounter == separator.length()) {
          // i - separator.length() + 1 is the index where the matched separator began, e.g. for
          // "a::b" with i=2 the piece is substring(0, 1) = "a".
          nodes.addElement(original.substring(start, i - separator.length() + 1));
          sepCharCounter = 0;
          start = i + 1;
        }
      } else {
        sepCharCounter = 0;
      }
    }
    // The text after the last separator is always added, which is why a trailing separator yields
    // an empty final piece.
    nodes.addElement(original.substring(start));
    String[] returnValues = new String[nodes.size()];
    for (int i = 0, len = returnValues.length; i < len; i++) {
      returnValues[i] = (String) nodes.elementAt(i);
    }
    return returnValues;
  }

  /**
   * Alias of buildQueryString; context is passed through unchanged.
   */
  public static String getCommonParams(Context context, String url) {
    return buildQueryString(context, url);
  }

  public static String buildCommonParams(Context context, String url) {
    return buildQueryString(context, url);
  }

  /**
   * Alias of buildTagMap, including its tag "8" user rule.
   */
  public static Map getCommonParams(String tag) {
    return buildTagMap(tag);
  }

  public static Map buildCommonParams(String tag) {
    return buildTagMap(tag);
  }

  /**
   * Adds bookId to the map from buildTagMap; a null tag throws inside buildTagMap.
   */
  public static Map buildActionParams(String tag, String bookId) {
    Map map = buildTagMap(tag);
    map.put("bookId", bookId);
    return map;
  }

  /**
   * Starts from buildUserParams, so the list has user and who but no tag or merchant_id.
   */
  public static List buildPushLogParams(String msgId) {
    List list = buildUserParams();
    list.add(new BasicNameValuePair("msgId", msgId));
    return list;
  }

}
