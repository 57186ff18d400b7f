package cn.velvinor.mupdf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;

import cn.velvinor.ui.CustomToast;

/** PDF 阅读页：打开 Intent 中 data 指向的文件，一次显示一页。 */
public class MuPDFActivity extends Activity {

	public static MuPDFActivity instance;
	public static MuPDFCore core;
	public static MuPDFReaderView mDocView;
	public static String pdfPath;
	public static String mFileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri uri = getIntent().getData();
		String path = uri == null ? null : uri.getPath();
		try {
			core = new MuPDFCore(path);
		} catch (Exception e) {
			e.printStackTrace();
			core = null;
			CustomToast.makeTextFromRes(com.velvinor.reader.book706741.R.string.cannot_open_document, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		instance = this;
		pdfPath = path;
		mFileName = new File(path).getName();
		mDocView = new MuPDFReaderView(this, core);
		setContentView(mDocView);
		mDocView.post(new Runnable() {
			public void run() {
				if (mDocView != null) {
					mDocView.setDisplayedViewIndex(mDocView.getDisplayedViewIndex());
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
			mDocView = null;
			if (core != null) {
				core.onDestroy();
				core = null;
			}
		}
		super.onDestroy();
	}
}
