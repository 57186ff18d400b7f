package cn.velvinor.mupdf;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载 PDF 阅读插件（libmupdf.so）到应用的 files 目录。同一时间只下载一次：
 * 先写入临时文件，完整下载后再改名，所以 libmupdf.so 存在即表示插件可用。
 */
public class downloadPdfLib {

	private static final String LIB_URL = "http://s.reader.example/mobile/reader/plugin/libmupdf.so";
	private static final String LIB_NAME = "libmupdf.so";

	/**
	 * Static, so the one-download rule covers every instance. Volatile, so the reset made on the
	 * worker thread is seen by getPdfDownloadingFlag.
	 */
	private static volatile boolean downloading = false;

	private final Context context;

	public downloadPdfLib(Context context) {
		// The application context is kept so the download thread holds no activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 插件是否正在下载 */
	public boolean getPdfDownloadingFlag() {
		return downloading;
	}

	/** 在后台线程下载插件；已在下载时不再重复开始 */
	public void downLib() {
		// The check and the set share the class lock, so two callers cannot both start a download.
		synchronized (downloadPdfLib.class) {
			if (downloading) {
				return;
			}
			downloading = true;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					download();
				} finally {
					// Reset in finally, so a failed download can be started again.
					downloading = false;
				}
			}
		}).start();
	}

	private void download() {
		File dir = context.getFilesDir();
		File temp = new File(dir, LIB_NAME + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(LIB_URL).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-200 response returns before the temp file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// The file is closed before renaming so the whole file is on disk. out is nulled so
			// finally does not close it again.
			out.close();
			out = null;
			// A failed rename discards the temp file.
			if (!temp.renameTo(new File(dir, LIB_NAME))) {
				temp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			temp.delete();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
