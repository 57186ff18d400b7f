/*
 * Click handler shared by all ReaderSettingsMenu buttons, which it tells apart by view id. Each
 * branch stores the chosen code, redraws that setting's button group, and then, for every setting
 * except the volume key, applies the code to the activity or its reader view.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final ReaderSettingsMenu settingsMenu;

	SettingsClickListener(ReaderSettingsMenu readerSettingsMenu) {
		settingsMenu = readerSettingsMenu;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.reader_settings_menu_rotate_landscape) {
			ReaderSettingsMenu.saveScreenRotate(0);
			// Saving comes first because updateRotateButtons reads the stored value, not the
			// clicked button; in the reverse order the old choice would stay highlighted.
			settingsMenu.updateRotateButtons();
			// setRequestedOrientation's codes, kept by getScreenRotate: 0 landscape, 1 portrait,
			// 4 sensor.
			settingsMenu.applyOrientation(0);
		} else if (id == R.id.reader_settings_menu_rotate_portrait) {
			ReaderSettingsMenu.saveScreenRotate(1);
			settingsMenu.updateRotateButtons();
			settingsMenu.applyOrientation(1);
		} else if (id == R.id.reader_settings_menu_rotate_auto) {
			ReaderSettingsMenu.saveScreenRotate(4);
			settingsMenu.updateRotateButtons();
			settingsMenu.applyOrientation(4);
		} else if (id == R.id.reader_settings_menu_light_timer_off) {
			ReaderSettingsMenu.saveLightTimer(0);
			settingsMenu.updateLightTimerButtons();
			// The light-timer code sent to the activity is the same 0, 1 or 2 that is stored.
			settingsMenu.readerActivity.setLightTimer(0);
		} else if (id == R.id.reader_settings_menu_light_timer_one) {
			ReaderSettingsMenu.saveLightTimer(1);
			settingsMenu.updateLightTimerButtons();
			settingsMenu.readerActivity.setLightTimer(1);
		} else if (id == R.id.reader_settings_menu_light_timer_two) {
			ReaderSettingsMenu.saveLightTimer(2);
			settingsMenu.updateLightTimerButtons();
			settingsMenu.readerActivity.setLightTimer(2);
		} else if (id == R.id.reader_settings_menu_volume_key_off) {
			ReaderSettingsMenu.saveVolumeKey(0);
			// The volume-key choice is only stored and redrawn; no call here applies it.
			settingsMenu.updateVolumeButtons();
		} else if (id == R.id.reader_settings_menu_volume_key_on) {
			ReaderSettingsMenu.saveVolumeKey(1);
			settingsMenu.updateVolumeButtons();
		} else if (id == R.id.reader_settings_menu_click_area_one) {
			ReaderSettingsMenu.saveClickArea(0);
			settingsMenu.updateClickAreaButtons();
			// The click-area code 0 or 1 goes to the reader view exactly as stored.
			settingsMenu.readerActivity.readerView.setClickArea(0);
		} else if (id == R.id.reader_settings_menu_click_area_two) {
			ReaderSettingsMenu.saveClickArea(1);
			settingsMenu.updateClickAreaButtons();
			settingsMenu.readerActivity.readerView.setClickArea(1);
		} else if (id == R.id.reader_settings_menu_turn_effect_one) {
			ReaderSettingsMenu.saveTurnEffect(1);
			settingsMenu.updateTurnEffectButtons();
			// Through updateTurnEffectButtons, each turn-effect branch also runs refreshLayout
			// before the reader view gets the new effect.
			settingsMenu.readerActivity.readerView.setTurnEffect(1);
		} else if (id == R.id.reader_settings_menu_turn_effect_three) {
			// The "three" button stores code 2 and the "two" button code 3, the same crossed
			// mapping that updateTurnEffectButtons uses.
			ReaderSettingsMenu.saveTurnEffect(2);
			settingsMenu.updateTurnEffectButtons();
			settingsMenu.readerActivity.readerView.setTurnEffect(2);
		} else if (id == R.id.reader_settings_menu_turn_effect_two) {
			ReaderSettingsMenu.saveTurnEffect(3);
			settingsMenu.updateTurnEffectButtons();
			settingsMenu.readerActivity.readerView.setTurnEffect(3);
		} else if (id == R.id.reader_settings_menu_turn_effect_zero) {
			ReaderSettingsMenu.saveTurnEffect(0);
			settingsMenu.updateTurnEffectButtons();
			settingsMenu.readerActivity.readerView.setTurnEffect(0);
		}
	}
}
