package cn.velvinor.service.sharemgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 把网络图片下载到缓存目录，再按本地文件分享到微信
 */
class ImageShareTask implements Runnable {
	final WeChatShareHelper shareHelper;

	private final String imageUrl;
	private final String description;

	ImageShareTask(WeChatShareHelper shareHelper, String imageUrl, String description) {
		this.shareHelper = shareHelper;
		this.imageUrl = imageUrl;
		this.description = description;
	}

	@Override
	public void run() {
		try {
			File file = new File(ShareManager.mContext.getCacheDir(), "wx_share_img");
			InputStream in = new URL(imageUrl).openStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			shareHelper.shareImage(file.getPath(), description);
		} catch (Exception e) {
			e.printStackTrace();
			WeChatShareHelper.reportResult(1, ShareStrings.getStr(1));
		}
	}
}
