package cn.velvinor.service.dulmgr.util;

public class FileUtil {

	/** 任务状态对应的显示文字 */
	public static String getTaskStateText(int state) {
		switch (state) {
		case 56:
			return "已暂停";
		case 63:
			return "上传失败";
		case 128:
			return "开始下载";
		case 129:
			return "开始上传";
		case 130:
			return "下载完成";
		case 131:
			return "等待中";
		case 132:
			return "等待下载";
		case 133:
			return "正在传输";
		case 134:
			return "上传完成";
		default:
			return "";
		}
	}
}
