package cn.velvinor.service.dulmgr.util;

/**
 * 下载管理界面和通知的提示文字
 */
public class MessageStrings {

	public static String getStr(int code) {
		// Unknown codes give "".
		switch (code) {
		case 1003:
			return "文件不存在";
		case 1019:
			return "开始下载";
		case 1033:
			return "继续";
		case 1034:
			return "删除";
		case 1040:
			return "开始上传";
		case 1042:
			return "暂停";
		default:
			return "";
		}
	}

	/** 字符串非空且不是 "null" 时为 true */
	public static boolean judgeString(String str) {
		return str != null && str.trim().length() > 0 && !"null".equalsIgnoreCase(str.trim());
	}
}
