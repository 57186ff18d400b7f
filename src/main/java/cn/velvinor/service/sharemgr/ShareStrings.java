package cn.velvinor.service.sharemgr;

/**
 * 分享结果的提示文字
 */
public class ShareStrings {

	public static String getStr(int code) {
		switch (code) {
		case 0:
			return "分享成功";
		case 1:
			return "分享失败";
		case 2:
			return "分享已取消";
		case 3:
			return "分享被拒绝";
		case 14:
			return "授权成功";
		case 15:
			return "授权失败";
		case 17:
			return "正在授权";
		default:
			return "";
		}
	}
}
