package cn.velvinor.mupdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/** 打开一个 PDF 文件并按页绘制（用系统的 PdfRenderer）。 */
public class MuPDFCore {

	private final ParcelFileDescriptor fd;
	private final PdfRenderer renderer;

	/**
	 * Throws when the file cannot be opened or PdfRenderer rejects it.
	 */
	public MuPDFCore(String path) throws IOException {
		fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		renderer = new PdfRenderer(fd);
	}

	public int countPages() {
		return renderer.getPageCount();
	}

	/** 文件的目录；PdfRenderer 读不到目录时为 null。 */
	public OutlineItem[] getOutline() {
		return null;
	}

	/** 把第 index 页按宽度缩放绘成一张图 */
	public synchronized Bitmap drawPage(int index, int width) {
		PdfRenderer.Page page = renderer.openPage(index);
		try {
			int height = width * page.getHeight() / Math.max(1, page.getWidth());
			Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
			// The white fill gives transparent page areas a white background.
			bitmap.eraseColor(Color.WHITE);
			page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
			return bitmap;
		} finally {
			page.close();
		}
	}

	/**
	 * Holds the same lock as drawPage, so no page is rendering while the renderer closes.
	 */
	public synchronized void onDestroy() {
		renderer.close();
		try {
			fd.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
