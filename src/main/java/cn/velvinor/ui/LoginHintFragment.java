/*
 * Shows a login hint naming the current user, with a close button that closes the page and a root
 * that swallows all other touches.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.user.UserPrefs;

public class LoginHintFragment extends BaseFragment {

    private void bindClickListeners(View closeButton, View parent) {
        closeButton.setOnClickListener(new CloseClickListener(this));
        // Attached to the root, so taps on the hint's background are consumed rather than reaching
        // views behind it.
        parent.setOnTouchListener(new ConsumeTouchListener2(this));
    }

    private void bindUserName(TextView usernameText) {
        final String hint = getActivity().getResources().getString(
                R.string.alert_login_with_user_name);
        // The resource string is a format pattern, and the stored user name fills its placeholder.
        usernameText.setText(String.format(hint, UserPrefs.getUSER()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_login_hint, container, false);
        final TextView usernameText = (TextView) view.findViewById(R.id.username_text);
        final View closeButton = view.findViewById(R.id.close_button);

        bindUserName(usernameText);
        bindClickListeners(closeButton, view);

        return view;
    }
}
