/*
 * Full-page fragment that shows scanned text passed under the "data" argument as its title. Its
 * root view consumes all touches, and its body works as a button that restarts scanning and closes
 * the page. onCreateView finds the views before attaching listeners, and onViewCreated then fills
 * in the text.
 */
package cn.velvinor.zxing;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.R;
import cn.velvinor.app.BaseFragment;

public class ScanResultFragment extends BaseFragment {

    private LinearLayout bodyLayout;

    private TextView titleView;

    /**
     * Needs bodyLayout already found by initViews, or setOnClickListener would hit a null field.
     */
    private void bindListeners(View contentView) {
        contentView.setOnTouchListener(new ConsumeTouchListener(this));
        bodyLayout.setOnClickListener(new RescanClickListener(this));
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.mipca_show_result_title);
        bodyLayout = (LinearLayout) view.findViewById(R.id.mipca_show_result_body);
        StateListDrawable drawable = createButtonDrawable();
        bodyLayout.setBackgroundDrawable(drawable);
    }

    /**
     * StateListDrawable uses the first entry whose states match. Pressed therefore wins over
     * focused, and the empty state set, which matches everything, must stay last as the fallback.
     */
    private StateListDrawable createButtonDrawable() {
        StateListDrawable drawable = new StateListDrawable();

        // Focused, disabled and selected states all reuse the pressed image, loaded here as a
        // separate drawable.
        Drawable defaultBackgroundDrawable = getHostActivity().getResources().getDrawable(R.drawable.btn_back_normal);
        Drawable pressBackgroundDrawable = getHostActivity().getResources().getDrawable(R.drawable.btn_back_press);
        Drawable grayBackgroundDrawable = getHostActivity().getResources().getDrawable(R.drawable.btn_back_press);

        drawable.addState(new int[] { android.R.attr.state_pressed }, pressBackgroundDrawable);
        drawable.addState(new int[] { android.R.attr.state_focused }, grayBackgroundDrawable);
        drawable.addState(new int[] { -android.R.attr.state_enabled }, grayBackgroundDrawable);
        drawable.addState(new int[] { android.R.attr.state_selected }, grayBackgroundDrawable);
        drawable.addState(new int[] {}, defaultBackgroundDrawable);

        return drawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.mipca_show_result_fragment, container, false);
        initViews(contentView);
        bindListeners(contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arg = getArguments();
        // With no arguments the title keeps whatever the layout set.
        if (arg != null) {
            String data = arg.getString("data");
            titleView.setText(data);
        }
    }
}
