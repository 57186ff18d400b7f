/*
 * Dispatches every click in the layout settings panel by view id. The footer, header and
 * status-bar rows each flip their toggle's selected state, store the new value through a static
 * setter on the settings fragment, and then ask the fragment to apply it. The spacing and margin
 * buttons step their slider by one within 0 to 100, pass the new value to the fragment, and then
 * refresh the slider and its label. A font-size button cycles through three presets, and one
 * branch expands the panel.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.view.ViewGroup;

import cn.velvinor.iyd.R;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.webreader.menu.style.LayoutStyle;

/**
 * 排版面板的点击：页脚/页眉/状态栏开关、展开面板、行间距/段间距/字间距/边距加减、字号循环按钮。
 */
class LayoutPanelClickListener implements View.OnClickListener {

	final LayoutSettingsFragment owner;

	LayoutPanelClickListener(final LayoutSettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		// Either the checkbox itself or its whole row toggles the footer; the selected state is
		// what the next click reads to decide the direction.
		if (v.getId() == R.id.statusbar_eaded_checkbox
				|| v.getId() == R.id.statusbar_layout) {
			if (owner.footerToggle.isSelected()) {
				owner.footerToggle.setSelected(false);
				LayoutSettingsFragment.setFooterStyle(false);
			} else {
				owner.footerToggle.setSelected(true);
				LayoutSettingsFragment.setFooterStyle(true);
			}
			// Called after the stored value changes, so the fragment applies the new setting.
			owner.toggleFooter();
		}

		else if (v.getId() == R.id.header_eaded_checkbox
				|| v.getId() == R.id.header_layout) {
			if (owner.headerToggle.isSelected()) {
				owner.headerToggle.setSelected(false);
				LayoutSettingsFragment.setHeaderStyle(false);
			} else {
				owner.headerToggle.setSelected(true);
				LayoutSettingsFragment.setHeaderStyle(true);
			}
			owner.toggleHeader();
		}

		else if (v.getId() == R.id.status_screen
				|| v.getId() == R.id.status_screen_layout) {
			if (owner.statusToggle.isSelected()) {
				owner.statusToggle.setSelected(false);
				LayoutSettingsFragment.setStatusStyle(false);
			} else {
				owner.statusToggle.setSelected(true);
				LayoutSettingsFragment.setStatusStyle(true);
			}
			// The status-bar setting takes effect through the fragment's applyWindowFlags.
			owner.applyWindowFlags();
		}

		else if (v.getId() == R.id.hidden_toggle
				|| v.getId() == R.id.open_panel_button) {
			// Expanding hides the collapsed toggle, shows the scroll view and sets the panel
			// height to two thirds of the display height; for example, a 1920-pixel display gives
			// 1280.
			owner.hiddenToggle.setVisibility(View.GONE);
			owner.scrollView.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams params = owner.panelLayout.getLayoutParams();
			int pubHeight = owner.getActivity().getWindowManager()
					.getDefaultDisplay().getHeight() * 2 / 3;
			params.height = pubHeight;
			owner.panelLayout.setLayoutParams(params);
		}

		else if (v.getId() == R.id.line_spacing_sub_button) {
			// The guard stops at zero, so at progress 0 a click does nothing. Otherwise progress
			// 37 becomes 36, and that value goes to the fragment before the slider and label are
			// updated.
			if (owner.lineSpacingBar.getProgress() > 0) {
				int val = owner.lineSpacingBar.getProgress() - 1;
				owner.onLineSpacingChanged(val);
				owner.lineSpacingBar.setProgress(val);
				owner.lineSpacingLabel.setText("行间距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.line_spacing_add_button) {
			// The upper guard keeps the value at or below 100, matching the "/100" shown in the
			// label.
			if (owner.lineSpacingBar.getProgress() < 100) {
				int val = owner.lineSpacingBar.getProgress() + 1;
				owner.onLineSpacingChanged(val);
				owner.lineSpacingBar.setProgress(val);
				owner.lineSpacingLabel.setText("行间距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.para_spacing_sub_button) {
			// The paragraph, character and margin buttons below follow the same pattern: bounds
			// check, notify the fragment with the new value, then set the slider and label.
			if (owner.paragraphSpacingBar.getProgress() > 0) {
				int val = owner.paragraphSpacingBar.getProgress() - 1;
				owner.onParagraphSpacingChanged(val);
				owner.paragraphSpacingBar.setProgress(val);
				owner.paragraphSpacingLabel.setText("段间距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.para_spacing_add_button) {
			if (owner.paragraphSpacingBar.getProgress() < 100) {
				int val = owner.paragraphSpacingBar.getProgress() + 1;
				owner.onParagraphSpacingChanged(val);
				owner.paragraphSpacingBar.setProgress(val);
				owner.paragraphSpacingLabel.setText("段间距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.char_spacing_sub_button) {
			if (owner.charSpacingBar.getProgress() > 0) {
				int val = owner.charSpacingBar.getProgress() - 1;
				owner.onCharSpacingChanged(val);
				owner.charSpacingBar.setProgress(val);
				owner.charSpacingLabel.setText("字间距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.char_spacing_add_button) {
			if (owner.charSpacingBar.getProgress() < 100) {
				int val = owner.charSpacingBar.getProgress() + 1;
				owner.onCharSpacingChanged(val);
				owner.charSpacingBar.setProgress(val);
				owner.charSpacingLabel.setText("字间距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.top_margin_sub_button) {
			if (owner.topMarginBar.getProgress() > 0) {
				int val = owner.topMarginBar.getProgress() - 1;
				owner.onTopMarginChanged(val);
				owner.topMarginBar.setProgress(val);
				owner.topMarginLabel.setText("上边距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.top_margin_add_button) {
			if (owner.topMarginBar.getProgress() < 100) {
				int val = owner.topMarginBar.getProgress() + 1;
				owner.onTopMarginChanged(val);
				owner.topMarginBar.setProgress(val);
				owner.topMarginLabel.setText("上边距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.bottom_margin_sub_button) {
			if (owner.bottomMarginBar.getProgress() > 0) {
				int val = owner.bottomMarginBar.getProgress() - 1;
				owner.onBottomMarginChanged(val);
				owner.bottomMarginBar.setProgress(val);
				owner.bottomMarginLabel.setText("下边距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.bottom_margin_add_button) {
			// The bottom margin uses its own slider and label but the same step of one and the
			// same 0 to 100 limits as the other controls.
			if (owner.bottomMarginBar.getProgress() < 100) {
				int val = owner.bottomMarginBar.getProgress() + 1;
				owner.onBottomMarginChanged(val);
				owner.bottomMarginBar.setProgress(val);
				owner.bottomMarginLabel.setText("下边距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.side_margin_sub_button) {
			if (owner.sideMarginBar.getProgress() > 0) {
				int val = owner.sideMarginBar.getProgress() - 1;
				owner.onSideMarginChanged(val);
				owner.sideMarginBar.setProgress(val);
				owner.sideMarginLabel.setText("左右边距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.side_margin_add_button) {
			if (owner.sideMarginBar.getProgress() < 100) {
				int val = owner.sideMarginBar.getProgress() + 1;
				owner.onSideMarginChanged(val);
				owner.sideMarginBar.setProgress(val);
				owner.sideMarginLabel.setText("左右边距  " + val + "/100");
			}
		}

		else if (v.getId() == R.id.font_size) {

			// Each tap advances the stored button number, which picks one of three presets: 0 and 2
			// map to the first and third, and any other value falls back to 1 and the second
			// preset. The new number is saved before the preset is applied.
			switch ((ReaderPrefs.getFontSizeButtonNum() + 1) % 3) {
			// A stored 2 wraps to 0 here and selects the small preset; a stored 0 yields 1 and the
			// medium preset.
			case 0:
				ReaderPrefs.setFontSizeButtonNum(0);
				owner.applySettings(LayoutStyle.getReaderSmallStyle(owner.activity));
				break;
			case 2:
				ReaderPrefs.setFontSizeButtonNum(2);
				owner.applySettings(LayoutStyle.getReaderLargeStyle(owner.activity));
				break;
			default:
				ReaderPrefs.setFontSizeButtonNum(1);
				owner.applySettings(LayoutStyle.getReaderMediumStyle(owner.activity));
				break;
			}
		}
	}
}
