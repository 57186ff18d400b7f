/*
 * Shows scan progress in a modal page whose text is refreshed by a background timer. The host
 * activity, cast to MainTab, serves as the scan engine. Once a second a ScanProgressTask reads two
 * status strings from it and passes them to updateStatus, which stores them in fields and posts an
 * empty message so that ScanDialogHandler copies them into the text views on the handler's thread.
 * The timer stops when the engine reports selection mode, and the engine is told of the dismissal
 * on cancel and on destroy.
 */
package cn.velvinor.scan;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.maintab.activity.MainTab;

import java.util.Timer;
import com.velvinor.reader.book706741.R;

public class ScanDialogFragment extends BaseFragment {
    private View bgView;
    private LinearLayout container;
    private Button closeButton;
    TextView foundTypesView;
    Handler handler;
    String foundTypesText;
    Timer scanTimer;
    /**
     * Set in onAttach; while it is null, the progress task dismisses the page instead of updating
     * it.
     */
    FileDialogCallback scanEngine;
    TextView scannedCountView;
    String scannedCountText;

    public void dismiss() {
        closePage();
    }

    public ScanDialogFragment() {
        // The handler binds to the Looper of the thread that creates the fragment, and the text
        // views are updated on that thread.
        handler = new ScanDialogHandler(this);
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainTab, or this cast throws ClassCastException.
        scanEngine = (MainTab) this.activity;
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = getHostActivity().getLayoutInflater().inflate(R.layout.scan_dialog, null);
        bgView = view.findViewById(R.id.menu_line1);
        container = (LinearLayout) view.findViewById(R.id.contain_layout);
        scannedCountView = (TextView) view.findViewById(R.id.scanningTotal);
        foundTypesView = (TextView) view.findViewById(R.id.scanningResult);
        closeButton = (Button) view.findViewById(R.id.scanningCancel);
        container.setBackgroundColor(activity.getResources().getColor(R.color.theme_bg_pop));
        scannedCountView.setText((new StringBuilder("已扫描")).append(0).append("个文件").toString());
        foundTypesView.setText((new StringBuilder("找到：txt(")).append(0).append(") epub(").append(0).append(") pdf(").append(0).append(")").toString());
        bgView.setBackgroundColor(activity.getResources().getColor(R.color.theme_bg_pop_division_line));
        closeButton.setBackgroundResource(R.drawable.popup_confirm_button_bg);
        closeButton.setOnClickListener(new ScanDialogCancelListener(this));
        view.setOnTouchListener(new ScanDialogTouchListener(this));
        container.setOnClickListener(new ScanDialogClickListener(this));
        // Poll the scan progress once a second
        scanTimer = new Timer();
        // The first run comes after a one-second delay, so the zero counts set above show until
        // then.
        scanTimer.schedule(new ScanProgressTask(this), 1000L, 1000L);
        return view;
    }

    public void onDestroy() {
        scanTimer.cancel();
        if (scanEngine != null)
            scanEngine.onDismissed();
        super.onDestroy();
    }

    /**
     * Called from the timer thread: both fields are written before the message is sent, and the
     * handler reads them when it runs.
     */
    public void updateStatus(String scannedCountText, String foundTypesText) {
        this.scannedCountText = scannedCountText;
        this.foundTypesText = foundTypesText;
        Message message = new Message();
        handler.sendMessage(message);
    }
}
