/*
 * Fragment that shows the waiting-dialog layout. It wires a status button, a cancel button, the
 * logo area and a touch listener on the root view to helper listeners that each receive this
 * fragment. dismiss removes this fragment from its manager by tag, using push-down animations.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.velvinor.app.BaseFragment;

public class DismissableDialog extends BaseFragment {

    Button firstButton;

    Button secondButton;

    LinearLayout layout;

    /**
     * Removes the fragment registered under "BookDownloadFail", whichever fragment that is, and
     * does not look at the tag this instance was added under. It does nothing when the fragment is
     * detached (no manager) or when no fragment has that tag.
     */
    public void dismiss() {
        FragmentManager fm = getFragmentManager();
        if (fm  != null) {
            Fragment fragment = fm.findFragmentByTag("BookDownloadFail");
            if (fragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.push_down_in, R.anim.push_down_out);
                ft.remove(fragment);
                // commitAllowingStateLoss lets the removal run even after the activity has saved
                // its state; in return, the removal may not survive a restore.
                ft.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with the activity's inflater and no parent, so the container and
        // inflater passed in are unused.
        View view = getActivity().getLayoutInflater().inflate(R.layout.waiting_dialog_layout, null);
        firstButton = (Button) view.findViewById(R.id.waiting_statues);
        secondButton = (Button) view.findViewById(R.id.waiting_cancel);
        firstButton.setOnClickListener(new WaitingClickListener(this));
        secondButton.setOnClickListener(new DismissClickListener(this));
        layout = (LinearLayout) view.findViewById(R.id.waitting_logo);
        // The logo area gets its own click listener, separate from the touch listener set on the
        // root view just below.
        layout.setOnClickListener(new EmptyClickListener(this));
        view.setOnTouchListener(new DismissTouchListener(this));
        return view;
    }
}
