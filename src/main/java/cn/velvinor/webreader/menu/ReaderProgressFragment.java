/*
 * Shows a progress panel for the web reader with a seek bar spanning chapters and the current
 * chapter's pages. onCreateView reads the current note and its chapter info, sizes the bar and the
 * label, and hands the note and this fragment to the seek, jump and touch listeners. Those
 * listeners read and write the package-visible fields here. No view is built unless the host is a
 * WebReaderActivity with a current chapter whose info can be found.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.webreader.reader.ChapterInfo;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.ui.WebReaderActivity;

public class ReaderProgressFragment extends BaseFragment {
	private LinearLayout panelLayout;
	WebReaderActivity webActivity;
	SeekBar progressBar;
	TextView progressLabel;
	Button jumpButton;
	/**
	 * Zero-based chapter index to open, or -1 when the drag target is a page of the current
	 * chapter or nothing; targetPage is the matching page index within the current chapter, or -1.
	 */
	int targetChapter;
	ChapterInfo chapterInfo;
	int targetPage;

	private void updateLabelColor() {
		if (WebReaderActivity.getDayNightMode() == 1) {
			progressLabel.setTextColor(WebReaderMenuFragment.grayColor);
		} else {
			progressLabel.setTextColor(WebReaderMenuFragment.whiteColor);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		if (!(getActivity() instanceof WebReaderActivity))
			return null;
		webActivity = (WebReaderActivity) getActivity();
		NoteItem note = webActivity.readerView.getCurrentChapter();
		if (note == null)
			return null;

		this.chapterInfo = webActivity.readerView.findChapterInfo(note.getChapterId());

		if (chapterInfo == null)
			return null;

		int currentPageIndex = note.getPageIndex();
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.webreader_progress, null);

		panelLayout = (LinearLayout) view.findViewById(R.id.panel);
		panelLayout.setOnClickListener(new ProgressPanelClickListener(this));
		progressLabel = (TextView) view.findViewById(R.id.progress_label);
		progressBar = (SeekBar) view.findViewById(R.id.progress);
		jumpButton = (Button) view.findViewById(R.id.jump);
		// Jump stays disabled until the user drags the bar.
		jumpButton.setEnabled(false);

		updateLabelColor();
//		进度条初始化
		int pageCount = chapterInfo.count + note.getPageCount() - 2;
		progressBar.setMax(pageCount);
		progressBar.setProgress(chapterInfo.order - 1 + note.getPageIndex());
		progressBar.setSecondaryProgress(chapterInfo.order + note.getPageCount());

		progressLabel.setText("转到:" + "第  " + chapterInfo.order + " / " + chapterInfo.count + " 章" + "    第"
				+ (1 + (progressBar.getProgress() - (chapterInfo.order - 1))) + " / " + note.getPageCount() + " 页");
		progressBar.setOnSeekBarChangeListener(new ProgressSeekListener(this, note));
		jumpButton.setOnClickListener(new ChapterJumpClickListener(this, currentPageIndex));
		view.setOnTouchListener(new PanelTouchListener(this));
		return view;
	}

}
