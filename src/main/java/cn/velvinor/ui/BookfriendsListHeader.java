/*
 * Builds a header bar for a bookfriends list web view. One frame runs the page's getSelected()
 * script, the other finishes the hosting activity, and a press anywhere on the root calls dismiss
 * without consuming the touch. The given BookfriendsListWebview is kept so that
 * GetSelectedClickListener can reach its webView.
 */
package cn.velvinor.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;

class BookfriendsListHeader extends BaseFragment {

    /**
     * Set once in the constructor; GetSelectedClickListener reads it through this fragment.
     */
    final BookfriendsListWebview webview;
    LinearLayout container;
    FrameLayout closeButtonFrame;
    FrameLayout selectButtonFrame;
    View headerBar;

    BookfriendsListHeader(BookfriendsListWebview webview) {
        this.webview = webview;
    }

    final void dismiss() {
    }

    /**
     * Every state uses menu_button_bg, so pressing or focusing does not change a frame's look; the
     * empty state set still comes last as the fallback.
     */
    private StateListDrawable createButtonBackground() {
        final StateListDrawable background = new StateListDrawable();
        final Resources rsrc = getActivity().getResources();
        final Drawable defaultState = rsrc.getDrawable(R.drawable.menu_button_bg);
        final Drawable pressedState = rsrc.getDrawable(R.drawable.menu_button_bg);
        final Drawable disabledState = rsrc.getDrawable(R.drawable.menu_button_bg);

        background.addState(new int[]{android.R.attr.state_pressed}, pressedState);
        background.addState(new int[]{android.R.attr.state_focused}, disabledState);
        background.addState(new int[]{-android.R.attr.state_enabled}, disabledState);
        background.addState(new int[]{android.R.attr.state_selected}, disabledState);
        background.addState(new int[]{}, defaultState);
        return background;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_bookfriends_list_header, container, false);
        selectButtonFrame = (FrameLayout) v.findViewById(R.id.get_selected_frame);
        closeButtonFrame = (FrameLayout) v.findViewById(R.id.close_webview_frame);
        headerBar = v.findViewById(R.id.menu_line1);
        // The this prefix is needed because the onCreateView parameter named container hides the
        // field.
        this.container = (LinearLayout) v.findViewById(R.id.bottom_menu_linearlayout);
        this.container.setBackgroundResource(R.drawable.grab_shadow_bottom);

        // Each frame gets its own drawable instance so that their pressed and focused states do
        // not interfere.
        final StateListDrawable leftbg = createButtonBackground();
        final StateListDrawable rightbg = createButtonBackground();

        headerBar.setBackgroundResource(R.drawable.top_bar_bg_default);
        selectButtonFrame.setBackgroundDrawable(leftbg);
        closeButtonFrame.setBackgroundDrawable(rightbg);
        selectButtonFrame.setOnClickListener(new GetSelectedClickListener(this));
        closeButtonFrame.setOnClickListener(new FinishClickListener(this));

        // Touches reaching the root call dismiss on a press but return false, so normal touch
        // handling still continues.
        v.setOnTouchListener(new DismissOnDownTouchListener(this));

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
