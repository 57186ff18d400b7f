/*
 * Handles taps on ReaderFontMenu's six font-size buttons. Each button stores its index with
 * saveFontSizeButton, marks itself with selectSizeButton, then changes the text size. With menu
 * type 0, the first three buttons pass the matching LayoutStyle web style to
 * ReadingStyleFragment.applyStyleSettings and zoom to its fontSize, while other types use fixed
 * zooms. The sixth button opens or closes the size panel instead.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.menu.style.LayoutStyle;

class FontSizeClickListener implements View.OnClickListener {
	final ReaderFontMenu menu;

	FontSizeClickListener(ReaderFontMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		// Taps act only while an activity exists and its toolbar is hidden. While the toolbar
		// shows, the url_is_loading string appears as a short toast, and with no activity nothing
		// happens.
		if (this.menu.readerActivity != null && !this.menu.readerActivity.isToolbarVisible()) {
			int id = v.getId();
			if (id == R.id.font_size0) {
				this.menu.saveFontSizeButton(0);
				this.menu.selectSizeButton(0);
				// The style getter runs twice here. The first call may load the style set, and the
				// second gets the same static object, so style and zoom share one fontSize.
				if (this.menu.type == 0) {
					ReadingStyleFragment.applyStyleSettings(LayoutStyle.getWebSmallStyle(this.menu.readerActivity));
					this.menu.applyTextZoom(LayoutStyle.getWebSmallStyle(this.menu.readerActivity).fontSize);
				} else {
					this.menu.applyTextZoom(11.25f);
				}
			} else if (id == R.id.font_size1) {
				this.menu.saveFontSizeButton(1);
				this.menu.selectSizeButton(1);
				if (this.menu.type == 0) {
					ReadingStyleFragment.applyStyleSettings(LayoutStyle.getWebMediumStyle(this.menu.readerActivity));
					this.menu.applyTextZoom(LayoutStyle.getWebMediumStyle(this.menu.readerActivity).fontSize);
				} else {
					this.menu.applyTextZoom(14.5f);
				}
			} else if (id == R.id.font_size2) {
				this.menu.saveFontSizeButton(2);
				this.menu.selectSizeButton(2);
				if (this.menu.type == 0) {
					ReadingStyleFragment.applyStyleSettings(LayoutStyle.getWebLargeStyle(this.menu.readerActivity));
					this.menu.applyTextZoom(LayoutStyle.getWebLargeStyle(this.menu.readerActivity).fontSize);
				} else {
					this.menu.applyTextZoom(18.75f);
				}
			} else if (id == R.id.font_size3) {
				this.menu.saveFontSizeButton(3);
				this.menu.selectSizeButton(3);
				// With type 0, the extra-small and extra-large buttons only save and mark the
				// selection. No style or zoom is applied. Other types use 8, the smallest size.
				if (this.menu.type != 0) {
					this.menu.applyTextZoom(8.0f);
				}
			} else if (id == R.id.font_size4) {
				this.menu.saveFontSizeButton(4);
				this.menu.selectSizeButton(4);
				if (this.menu.type != 0) {
					this.menu.applyTextZoom(22.0f);
				}
			} else if (id == R.id.font_size5) {
				this.menu.saveFontSizeButton(5);
				this.menu.selectSizeButton(5);
				this.menu.toggleSizePanel();
				// Converts the current zoom to a seek-bar position, so the slider starts at the
				// size already in use.
				this.menu.fontSizeSeekBar.setProgress(this.menu.toProgress(this.menu.getTextZoom()));
			}
		} else if (this.menu.readerActivity != null) {
			CustomToast.makeText(this.menu.readerActivity, this.menu.readerActivity.getString(R.string.url_is_loading), Toast.LENGTH_SHORT).show();
		}
	}
}
