/*
 * Wraps a bottom bar and its back button from the activity's layout and hides both when built.
 * setButtonListener either shows both with a click handler and background, or hides only the
 * button.
 */
package cn.velvinor.recharge;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class ActionOverlay {
    Activity activity;
    View overlayView;
    FrameLayout overlayButton;

    public ActionOverlay(Activity activity) {
        this.activity = activity;
        this.overlayView = this.activity.findViewById(R.id.recharge_bottom);
        this.overlayButton = (FrameLayout)this.overlayView.findViewById(R.id.layout_back);
        this.overlayView.setVisibility(View.GONE);
        this.overlayButton.setVisibility(View.GONE);
    }

    public ActionOverlay setButtonListener(View.OnClickListener listener) {
        // A null listener hides only the button, and the bar keeps its current visibility, so a
        // bar shown earlier stays visible.
        if(listener == null) {
            this.overlayButton.setVisibility(View.GONE);
        } else {
            this.overlayButton.setOnClickListener(listener);
            this.overlayButton.setBackgroundResource(R.drawable.action_overlay_button);
            this.overlayButton.setVisibility(View.VISIBLE);
            this.overlayView.setVisibility(View.VISIBLE);
        }

        return this;
    }
}
