/*
 * Handles every click in the reading-style panel by switching on the clicked view's id and calling
 * back into ReadingStyleFragment. Header and footer toggle clicks go through the margin handlers,
 * the status toggle changes the window's fullscreen flag, the reset button reapplies a size
 * preset, and the twelve step buttons move one seek bar by one unit. Each instance is bound to one
 * fragment through owner and keeps no other state.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.webreader.menu.style.LayoutStyle;
import cn.velvinor.webreader.reader.NoteItem;

/**
 * Handles all button/toggle click events for the reading style menu.
 */
class StyleMenuButtonListener implements View.OnClickListener {

	final ReadingStyleFragment owner;

	StyleMenuButtonListener(ReadingStyleFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Header row and toggle act alike: when on, the top margin drops to 0, which turns the
		// header off through onTopMarginChanged as long as the medium paddingTop is above 0; when
		// off, the margin is set to exactly that paddingTop, which turns it back on.
		if (id == R.id.header_toggle || id == R.id.frame_header_container) {
			if (owner.headerToggleButton.isSelected()) {
				owner.onTopMarginChanged(0);
			} else {
				owner.onTopMarginChanged(LayoutStyle.getWebMediumStyle(owner.readerActivity).paddingTop);
			}
		} else if (id == R.id.footer_toggle || id == R.id.frame_footer_container) {
			// Same as the header branch, using the bottom margin and the medium preset's
			// paddingBottom.
			if (owner.footerToggleButton.isSelected()) {
				owner.onBottomMarginChanged(0);
			} else {
				owner.onBottomMarginChanged(LayoutStyle.getWebMediumStyle(owner.readerActivity).paddingBottom);
			}
		} else if (id == R.id.status_bar_toggle 
				|| id == R.id.frame_status_bar_container ) {
			// Records the current chapter as pending but does not reopen the reader; only the
			// toggle, the saved flag and the window flags change here.
			NoteItem lastBookmark = owner.readerActivity.readerView.getCurrentChapter();
			owner.readerActivity.readerView.setPendingChapter(lastBookmark);
			if (owner.statusToggleButton.isSelected()) {
				owner.statusToggleButton.setSelected(false);
				ReadingStyleFragment.saveStatusVisible(false);
				// Status turned off: the window goes fullscreen.
				owner.readerActivity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				owner.statusToggleButton.setSelected(true);
				ReadingStyleFragment.saveStatusVisible(true);
				// Status turned on: with FLAG_FULLSCREEN as the mask, this call clears the
				// fullscreen bit.
				owner.readerActivity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}			
		} 
		else if (id == R.id.reading_style_expand_panel_button 
				|| id == R.id.reading_style_expanded_panel) {
			owner.expandButton.setVisibility(View.GONE);
			owner.settingsScroll.setVisibility(View.VISIBLE);
			// Same two-thirds height as in onCreateView; a 2400-pixel display gives 2400 * 2 / 3 =
			// 1600.
			ViewGroup.LayoutParams params = owner.panelLayout.getLayoutParams();
			params.height = owner.getHostActivity().getWindowManager()
					.getDefaultDisplay().getHeight() * 2 / 3;
			owner.panelLayout.setLayoutParams(params);
		} else if (id == R.id.reading_style_reset_panel_button) {
			// Read before the reset, because applyStyleSettings saves the status flag as off and
			// updateToggleStates then deselects this toggle.
			boolean isFullscreen = owner.statusToggleButton.isSelected();
			// The preset follows the font-size button number: 0 small, 2 large, and 1 or any other
			// value medium.
			switch (ReaderPrefs.getFontSizeButtonNum()) {
			case 0: ReadingStyleFragment.applyStyleSettings(LayoutStyle.getWebSmallStyle(owner.readerActivity)); break;
			case 2: ReadingStyleFragment.applyStyleSettings(LayoutStyle.getWebLargeStyle(owner.readerActivity)); break;
			case 1: default: ReadingStyleFragment.applyStyleSettings(LayoutStyle.getWebMediumStyle(owner.readerActivity)); break;
			}
			owner.updateToggleStates();
			owner.updateSeekBarLabels();
			NoteItem noteItem = owner.readerActivity.readerView.getCurrentChapter();
			owner.readerActivity.readerView.setPendingChapter(noteItem);
			// If the status toggle had been on, the reset turned it off, so the window is made
			// fullscreen and the reader is not reopened here; otherwise the reader is reopened at
			// the pending chapter to show the new preset.
			if (isFullscreen) {
				owner.readerActivity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				owner.readerActivity.readerView.reopenCurrent();
			}
		} else if (id == R.id.reading_style_line_spacing_minus_button) { // 行间距调小
			// Each minus branch stops at 0, and each plus branch below stops at 100, matching
			// setMax(100). The new value goes to the fragment handler first, which applies, saves
			// and reopens, and the seek bar and label are moved to match afterwards. Example: line
			// spacing at 0 ignores the click; at 37 it becomes 36.
			int progress = owner.lineSpacingSeek.getProgress();
			if (progress > 0){
				progress = owner.lineSpacingSeek.getProgress() - 1;
				owner.onLineSpacingChanged(progress);
				owner.lineSpacingSeek.setProgress(progress);
				owner.lineSpacingLabel.setText("行间距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_paragraph_spacing_minus_button) { // 段间距调小
			int progress = owner.paragraphSpacingSeek.getProgress();
			if (progress > 0) {
				progress = owner.paragraphSpacingSeek.getProgress() - 1;
				owner.onParagraphSpacingChanged(progress);
				owner.paragraphSpacingSeek.setProgress(progress);
				owner.paragraphSpacingLabel.setText("段间距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_letter_spacing_minus_button) { // 字间距调小
			int progress = owner.letterSpacingSeek.getProgress();
			if (progress > 0) {
				progress = owner.letterSpacingSeek.getProgress() - 1;
				owner.onLetterSpacingChanged(progress);
				owner.letterSpacingSeek.setProgress(progress);
				owner.letterSpacingLabel.setText("字间距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_top_margin_minus_button) { // 上边距调小
			// Stepping the top margin can also flip the header toggle, since onTopMarginChanged
			// compares the new value with the medium paddingTop.
			int progress = owner.topMarginSeek.getProgress();
			if (progress > 0) {
				progress = owner.topMarginSeek.getProgress() - 1;
				owner.onTopMarginChanged(progress);
				owner.topMarginSeek.setProgress(progress);
				owner.topMarginLabel.setText("上边距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_bottom_margin_minus_button) { // 下边距调小
			int progress = owner.bottomMarginSeek.getProgress();
			if (progress > 0) {
				progress = owner.bottomMarginSeek.getProgress() - 1;
				owner.onBottomMarginChanged(progress);
				owner.bottomMarginSeek.setProgress(progress);
				owner.bottomMarginLabel.setText("下边距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_side_margin_minus_button) { // 左右边距调小
			int progress = owner.sideMarginSeek.getProgress();
			if (progress > 0) {
				progress = owner.sideMarginSeek.getProgress() - 1;
				owner.onSideMarginChanged(progress);
				owner.sideMarginSeek.setProgress(progress);
				owner.sideMarginLabel.setText("左右边距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_line_spacing_plus_button) { // 行间距调大
			// Plus mirrors minus with an upper bound: at 100 the click is ignored, at 99 it
			// becomes 100.
			int progress = owner.lineSpacingSeek.getProgress();
			if (progress < 100){
				progress = owner.lineSpacingSeek.getProgress() + 1;
				owner.onLineSpacingChanged(progress);
				owner.lineSpacingSeek.setProgress(progress);
				owner.lineSpacingLabel.setText("行间距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_paragraph_spacing_plus_button) { // 段间距调大
			int progress = owner.paragraphSpacingSeek.getProgress();
			if (progress < 100) {
				progress = owner.paragraphSpacingSeek.getProgress() + 1;
				owner.onParagraphSpacingChanged(progress);
				owner.paragraphSpacingSeek.setProgress(progress);
				owner.paragraphSpacingLabel.setText("段间距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_letter_spacing_plus_button) { // 字间距调大
			int progress = owner.letterSpacingSeek.getProgress();
			if (progress < 100) {
				progress = owner.letterSpacingSeek.getProgress() + 1;
				owner.onLetterSpacingChanged(progress);
				owner.letterSpacingSeek.setProgress(progress);
				owner.letterSpacingLabel.setText("字间距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_top_margin_plus_button) { // 上边距调大
			int progress = owner.topMarginSeek.getProgress();
			if (progress < 100) {
				progress = owner.topMarginSeek.getProgress() + 1;
				owner.onTopMarginChanged(progress);
				owner.topMarginSeek.setProgress(progress);
				owner.topMarginLabel.setText("上边距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_bottom_margin_plus_button) { // 下边距调大
			int progress = owner.bottomMarginSeek.getProgress();
			if (progress < 100) {
				progress = owner.bottomMarginSeek.getProgress() + 1;
				owner.onBottomMarginChanged(progress);
				owner.bottomMarginSeek.setProgress(progress);
				owner.bottomMarginLabel.setText("下边距  " + progress + "/100");
			}
		}else if (id == R.id.reading_style_side_margin_plus_button) { // 左右边距调大
			int progress = owner.sideMarginSeek.getProgress();
			if (progress < 100) {
				progress = owner.sideMarginSeek.getProgress() + 1;
				owner.onSideMarginChanged(progress);
				owner.sideMarginSeek.setProgress(progress);
				owner.sideMarginLabel.setText("左右边距  " + progress + "/100");
			}
		}
	}
}
