/*
 * Fragment panel that shows and edits five reader preferences: screen rotation, light timer,
 * volume key, click area and page-turn effect. Each preference is an int in ReadingJoyApp.sysInfo
 * behind a static save/get pair, so other code can read it without the fragment. onCreateView
 * binds every button to a SettingsClickListener, which saves a code and then calls the matching
 * update method. Update methods redraw a button group from the stored value rather than from the
 * click. A touch on the root view, handled by MenuTouchListener2, closes the panel.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.webreader.ui.WebReaderActivity;

/**
 * The host must be a WebReaderActivity; with any other host no view is built and readerActivity
 * stays null.
 */
public class ReaderSettingsMenu extends BaseFragment {
    private LinearLayout panelLayout;
    /**
     * Set only in onCreateView; SettingsClickListener and updateTurnEffectButtons dereference it,
     * so both rely on the view having been created.
     */
    WebReaderActivity readerActivity;
    
    private Button rotatePortraitButton, rotateLandscapeButton, rotateAutoButton;
    private Button lightTimerOffButton, lightTimerOneButton, lightTimerTwoButton;
    private Button volumeKeyOffButton, volumeKeyOnButton;
    private Button clickAreaOneButton, clickAreaTwoButton;
    /**
     * Turn-effect codes map 0 to Zero, 1 to One, 2 to Three and 3 to Two, so the "two" and "three"
     * names do not match their stored codes.
     */
    private Button turnEffectOneButton, turnEffectTwoButton, turnEffectThreeButton, turnEffectZeroButton;
    private TextView titleLabelOne, titleLabelTwo, titleLabelThree;
    /**
     * These labels get no listeners; applyTextColors recolours them along with the buttons.
     */
    private TextView volumeKeyLabel, lightTimerLabel, clickAreaLabel, clickAreaHintLabel;

    /**
     * The public no-argument constructor lets the fragment framework recreate the fragment.
     */
    public ReaderSettingsMenu() {
    }

    /**
     * Stores an Android requested-orientation code; SettingsClickListener writes only 0, 1 or 4,
     * the values updateRotateButtons recognises.
     */
    public static void saveScreenRotate(int i) {
        ReadingJoyApp.sysInfo.putInt("Reader_ScreenRotate", i);
    }

    public static int getScreenRotate() {
        // Defaults to 1, portrait as setRequestedOrientation takes it.
        return ReadingJoyApp.sysInfo.getInt("Reader_ScreenRotate", 1);
    }

    /**
     * Stores 0, 1 or 2, the same code SettingsClickListener hands to readerActivity.setLightTimer.
     */
    public static void saveLightTimer(int i) {
        ReadingJoyApp.sysInfo.putInt("Reader_LightTimer", i);
    }

    /**
     * Defaults to 2, so with nothing stored the lightTimerTwoButton is shown selected.
     */
    public static int getLightTimer() {
        return ReadingJoyApp.sysInfo.getInt("Reader_LightTimer", 2);
    }

    /**
     * In updateVolumeButtons, 0 selects the off button and 1 the on button.
     */
    public static void saveVolumeKey(int i) {
        ReadingJoyApp.sysInfo.putInt("Reader_VolumeKey", i);
    }

    /**
     * Defaults to 0, which selects the off button.
     */
    public static int getVolumeKey() {
        return ReadingJoyApp.sysInfo.getInt("Reader_VolumeKey", 0);
    }

    /**
     * Stores 0 or 1, the same code passed to the reader view's setClickArea.
     */
    public static void saveClickArea(int i) {
        ReadingJoyApp.sysInfo.putInt("Reader_ClickArea", i);
    }

    /**
     * Defaults to 0, which selects clickAreaOneButton.
     */
    public static int getClickArea() {
        return ReadingJoyApp.sysInfo.getInt("Reader_ClickArea", 0);
    }
    
    /**
     * Stores 0 to 3, the same code passed to the reader view's setTurnEffect.
     */
    public static void saveTurnEffect(int i) {
    	ReadingJoyApp.sysInfo.putInt("Reader_TurnEffect", i);
    }
    
    /**
     * Defaults to 1, which selects turnEffectOneButton.
     */
    public static int getTurnEffect() {
    	return ReadingJoyApp.sysInfo.getInt("Reader_TurnEffect", 1);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Builds the panel in a fixed order: resolve the host, inflate, size the panel, look up views,
     * attach listeners, colour, then select. Colouring and selecting come last because they touch
     * every button and label, so all lookups must be done first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = null;
        if (this.getActivity() instanceof WebReaderActivity) {
		    readerActivity = (WebReaderActivity) this.getActivity();
		} else {
		    // Returning null leaves the fragment without a view; readerActivity stays null and
		    // nothing else here runs.
		    return view;
        }
        
        // Because the layout is inflated with a null root, no parent supplies layout params for
        // the root view here.
        view = this.getActivity().getLayoutInflater().inflate(R.layout.reader_settings_menu, null);
        
        panelLayout = (LinearLayout)view.findViewById(R.id.reader_settings_menu_panel);
		ViewGroup.LayoutParams params = panelLayout.getLayoutParams();
		// Height is two thirds of the display height in pixels. Multiplying first keeps integer
		// precision: for example, 1920 * 2 / 3 = 1280, whereas 2 / 3 alone would be 0.
		params.height = getActivity().getWindowManager().getDefaultDisplay().getHeight() * 2 /3;
		panelLayout.setLayoutParams(params);
        
        rotatePortraitButton = (Button) view.findViewById(R.id.reader_settings_menu_rotate_portrait);
        rotateLandscapeButton = (Button) view.findViewById(R.id.reader_settings_menu_rotate_landscape);
        rotateAutoButton = (Button) view.findViewById(R.id.reader_settings_menu_rotate_auto);

        lightTimerOffButton = (Button) view.findViewById(R.id.reader_settings_menu_light_timer_off);
        lightTimerOneButton = (Button) view.findViewById(R.id.reader_settings_menu_light_timer_one);
        lightTimerTwoButton = (Button) view.findViewById(R.id.reader_settings_menu_light_timer_two);

        volumeKeyOffButton = (Button) view.findViewById(R.id.reader_settings_menu_volume_key_off);
        volumeKeyOnButton = (Button) view.findViewById(R.id.reader_settings_menu_volume_key_on);
        
        clickAreaOneButton = (Button) view.findViewById(R.id.reader_settings_menu_click_area_one);
        clickAreaTwoButton = (Button) view.findViewById(R.id.reader_settings_menu_click_area_two);
        
        turnEffectOneButton = (Button) view.findViewById(R.id.reader_settings_menu_turn_effect_one);
        turnEffectTwoButton = (Button) view.findViewById(R.id.reader_settings_menu_turn_effect_two);
        turnEffectThreeButton = (Button) view.findViewById(R.id.reader_settings_menu_turn_effect_three);
        turnEffectZeroButton = (Button) view.findViewById(R.id.reader_settings_menu_turn_effect_zero);
        
        titleLabelOne =(TextView)view.findViewById(R.id.reader_settings_menu_title_one);
        titleLabelTwo =(TextView)view.findViewById(R.id.reader_settings_menu_title_two);
        clickAreaLabel =(TextView)view.findViewById(R.id.hq);
        clickAreaHintLabel = (TextView)view.findViewById(R.id.hr);
        titleLabelThree = (TextView)view.findViewById(R.id.reader_settings_menu_title_three);
        volumeKeyLabel = (TextView)view.findViewById(R.id.hn);
        lightTimerLabel = (TextView)view.findViewById(R.id.ho);
        
        
        // Each button gets a separate SettingsClickListener; they are interchangeable because the
        // listener dispatches on the view id.
        rotatePortraitButton.setOnClickListener(new SettingsClickListener(this));
        
        rotateLandscapeButton.setOnClickListener(new SettingsClickListener(this));
        
        rotateAutoButton.setOnClickListener(new SettingsClickListener(this));
        
        lightTimerOffButton.setOnClickListener(new SettingsClickListener(this));
        
        lightTimerOneButton.setOnClickListener(new SettingsClickListener(this));

        lightTimerTwoButton.setOnClickListener(new SettingsClickListener(this));
        
        volumeKeyOffButton.setOnClickListener(new SettingsClickListener(this));
        
        volumeKeyOnButton.setOnClickListener(new SettingsClickListener(this));
        
        clickAreaOneButton.setOnClickListener(new SettingsClickListener(this));
        
        clickAreaTwoButton.setOnClickListener(new SettingsClickListener(this));
        
        turnEffectOneButton.setOnClickListener(new SettingsClickListener(this));
        
        turnEffectTwoButton.setOnClickListener(new SettingsClickListener(this));
        
        turnEffectThreeButton.setOnClickListener(new SettingsClickListener(this));
        
        turnEffectZeroButton.setOnClickListener(new SettingsClickListener(this));
        
        // Day or night text colours are chosen before the selection state is drawn.
        applyTextColors();

        // The update calls draw from stored values, so reopening the panel shows the last saved
        // choices.
        updateRotateButtons();

        updateLightTimerButtons();

        updateVolumeButtons();

        updateClickAreaButtons();

        // This call also makes the activity refresh its layout each time the panel view is
        // created.
        updateTurnEffectButtons();
		
		// The listener consumes every touch that reaches the root view and closes the panel when
		// the touch is released.
		view.setOnTouchListener(new MenuTouchListener2(this));

        return view;
    }

    /**
     * Every update method follows one pattern: unselect and enable all buttons in the group, then
     * select the stored one and make it unclickable, so tapping the current choice does nothing.
     */
    final void updateRotateButtons() {
        rotatePortraitButton.setSelected(false);
        rotateLandscapeButton.setSelected(false);
        rotateAutoButton.setSelected(false);
        rotatePortraitButton.setClickable(true);
        rotateLandscapeButton.setClickable(true);
        rotateAutoButton.setClickable(true);
        // 1 is portrait, 0 landscape and 4 auto; any other stored value leaves all three buttons
        // unselected and clickable.
        switch (getScreenRotate()) {
        case 1:
            rotatePortraitButton.setSelected(true);
            rotatePortraitButton.setClickable(false);
            break;
        case 0:
            rotateLandscapeButton.setSelected(true);
            rotateLandscapeButton.setClickable(false);
            break;
        case 4:
            rotateAutoButton.setSelected(true);
            rotateAutoButton.setClickable(false);
        default:
            break;
        }
    }

    /**
     * Passes the code straight to setRequestedOrientation, so it must be a valid platform
     * orientation constant.
     */
    final void applyOrientation(int i) {
        readerActivity.setRequestedOrientation(i);
    }

    final void updateLightTimerButtons() {
        lightTimerOffButton.setSelected(false);
        lightTimerOneButton.setSelected(false);
        lightTimerTwoButton.setSelected(false);
        lightTimerOffButton.setClickable(true);
        lightTimerOneButton.setClickable(true);
        lightTimerTwoButton.setClickable(true);
        // 0 selects the off button, 1 the first timer button and 2 the second; any other value
        // selects none.
        switch (getLightTimer()) {
        case 0:
            lightTimerOffButton.setSelected(true);
            lightTimerOffButton.setClickable(false);
            break;
        case 1:
            lightTimerOneButton.setSelected(true);
            lightTimerOneButton.setClickable(false);
            break;
        case 2:
            lightTimerTwoButton.setSelected(true);
            lightTimerTwoButton.setClickable(false);
            break;
        default:
            break;
        }
    }

    final void updateVolumeButtons() {
        volumeKeyOffButton.setSelected(false);
        volumeKeyOnButton.setSelected(false);
        volumeKeyOffButton.setClickable(true);
        volumeKeyOnButton.setClickable(true);
        // 1 selects on and 0 off; any other value leaves both buttons enabled and unselected.
        switch (getVolumeKey()) {
        case 1:
            volumeKeyOnButton.setSelected(true);
            volumeKeyOnButton.setClickable(false);
            break;
        case 0:
            volumeKeyOffButton.setSelected(true);
            volumeKeyOffButton.setClickable(false);
            break;
        default:
            break;
        }
    }

    final void updateClickAreaButtons() {
        clickAreaOneButton.setSelected(false);
        clickAreaTwoButton.setSelected(false);
        clickAreaOneButton.setClickable(true);
        clickAreaTwoButton.setClickable(true);
        // 0 selects the first click-area button and 1 the second.
        switch (getClickArea()) {
        case 0:
            clickAreaOneButton.setSelected(true);
            clickAreaOneButton.setClickable(false);
            break;
        case 1:
            clickAreaTwoButton.setSelected(true);
            clickAreaTwoButton.setClickable(false);
            break;
        default:
            break;
        }
    }

    final void updateTurnEffectButtons() {
    	turnEffectOneButton.setSelected(false);
    	turnEffectTwoButton.setSelected(false);
    	turnEffectThreeButton.setSelected(false);
    	turnEffectZeroButton.setSelected(false);
        turnEffectOneButton.setClickable(true);
        turnEffectTwoButton.setClickable(true);
        turnEffectThreeButton.setClickable(true);
        turnEffectZeroButton.setClickable(true);
        // Codes 2 and 3 select the Three and Two buttons respectively.
        switch (getTurnEffect()) {
        case 0:
        	turnEffectZeroButton.setSelected(true);
        	turnEffectZeroButton.setClickable(false);
            break;
        case 1:
        	turnEffectOneButton.setSelected(true);
        	turnEffectOneButton.setClickable(false);
            break;
        case 2:
        	turnEffectThreeButton.setSelected(true);
        	turnEffectThreeButton.setClickable(false);
            break;
        case 3:
        	turnEffectTwoButton.setSelected(true);
        	turnEffectTwoButton.setClickable(false);
        	break;

        default:
            break;
        }
        // Unlike the other update methods, this one also asks the activity to refresh its layout,
        // so it needs readerActivity to be set.
        readerActivity.refreshLayout();
    }
    
    /**
     * Colours every label and button gray when the day/night mode is 1 and white otherwise; any
     * newly added view needs a line in both branches.
     */
    private void applyTextColors() {
    	if (WebReaderActivity.getDayNightMode() == 1) {
            titleLabelOne.setTextColor(WebReaderMenuFragment.grayColor);
            titleLabelTwo.setTextColor(WebReaderMenuFragment.grayColor);
            clickAreaLabel.setTextColor(WebReaderMenuFragment.grayColor);
            clickAreaHintLabel.setTextColor(WebReaderMenuFragment.grayColor);
            titleLabelThree.setTextColor(WebReaderMenuFragment.grayColor);
            volumeKeyLabel.setTextColor(WebReaderMenuFragment.grayColor);
            lightTimerLabel.setTextColor(WebReaderMenuFragment.grayColor);
            rotatePortraitButton.setTextColor(WebReaderMenuFragment.grayColor);
            rotateLandscapeButton.setTextColor(WebReaderMenuFragment.grayColor);
            rotateAutoButton.setTextColor(WebReaderMenuFragment.grayColor);
            lightTimerOffButton.setTextColor(WebReaderMenuFragment.grayColor);
            lightTimerOneButton.setTextColor(WebReaderMenuFragment.grayColor);
            lightTimerTwoButton.setTextColor(WebReaderMenuFragment.grayColor);
            volumeKeyOffButton.setTextColor(WebReaderMenuFragment.grayColor);
            volumeKeyOnButton.setTextColor(WebReaderMenuFragment.grayColor);
            clickAreaOneButton.setTextColor(WebReaderMenuFragment.grayColor);
            clickAreaTwoButton.setTextColor(WebReaderMenuFragment.grayColor);
            turnEffectOneButton.setTextColor(WebReaderMenuFragment.grayColor);
            turnEffectTwoButton.setTextColor(WebReaderMenuFragment.grayColor);
            turnEffectThreeButton.setTextColor(WebReaderMenuFragment.grayColor);
            turnEffectZeroButton.setTextColor(WebReaderMenuFragment.grayColor);
        } else {
        	titleLabelOne.setTextColor(WebReaderMenuFragment.whiteColor);
            titleLabelTwo.setTextColor(WebReaderMenuFragment.whiteColor);
            clickAreaLabel.setTextColor(WebReaderMenuFragment.whiteColor);
            clickAreaHintLabel.setTextColor(WebReaderMenuFragment.whiteColor);
            titleLabelThree.setTextColor(WebReaderMenuFragment.whiteColor);
            volumeKeyLabel.setTextColor(WebReaderMenuFragment.whiteColor);
            lightTimerLabel.setTextColor(WebReaderMenuFragment.whiteColor);
            rotatePortraitButton.setTextColor(WebReaderMenuFragment.whiteColor);
            rotateLandscapeButton.setTextColor(WebReaderMenuFragment.whiteColor);
            rotateAutoButton.setTextColor(WebReaderMenuFragment.whiteColor);
            lightTimerOffButton.setTextColor(WebReaderMenuFragment.whiteColor);
            lightTimerOneButton.setTextColor(WebReaderMenuFragment.whiteColor);
            lightTimerTwoButton.setTextColor(WebReaderMenuFragment.whiteColor);
            volumeKeyOffButton.setTextColor(WebReaderMenuFragment.whiteColor);
            volumeKeyOnButton.setTextColor(WebReaderMenuFragment.whiteColor);
            clickAreaOneButton.setTextColor(WebReaderMenuFragment.whiteColor);
            clickAreaTwoButton.setTextColor(WebReaderMenuFragment.whiteColor);
            turnEffectOneButton.setTextColor(WebReaderMenuFragment.whiteColor);
            turnEffectTwoButton.setTextColor(WebReaderMenuFragment.whiteColor);
            turnEffectThreeButton.setTextColor(WebReaderMenuFragment.whiteColor);
            turnEffectZeroButton.setTextColor(WebReaderMenuFragment.whiteColor);
        }
    	
    }
}
