package cn.velvinor.service.webapi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayPickListener implements DatePickerDialog.OnDateSetListener {
    final JsBridgeHandler handler;
    final String jsFunc;

    BirthdayPickListener(JsBridgeHandler jsBridgeHandler, String str) {
        this.handler = jsBridgeHandler;
        this.jsFunc = str;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        // DatePicker months are zero-based, so +1 turns March into 3; the page receives
        // jsFunc(year,month,day).
        this.handler.mWebView.loadUrl(new StringBuilder("javascript:").append(this.jsFunc).append("(").append(i).append(",").append(i2 + 1).append(",").append(i3).append(")").toString());
    }
}
