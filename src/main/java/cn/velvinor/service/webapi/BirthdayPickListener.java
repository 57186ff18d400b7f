/*
 * Hands the date picked in a date dialog to the page: the stored JavaScript function in the
 * handler's WebView is called with year, month and day.
 */
package cn.velvinor.service.webapi;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayPickListener implements DatePickerDialog.OnDateSetListener {
    final JsBridgeHandler handler;
    final String jsFunc;

    BirthdayPickListener(JsBridgeHandler jsBridgeHandler, String jsFunc) {
        this.handler = jsBridgeHandler;
        this.jsFunc = jsFunc;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // DatePicker months count from 0, so a pick in March reaches the page as
        // jsFunc(year,3,day).
        this.handler.mWebView.loadUrl(new StringBuilder("javascript:").append(this.jsFunc).append("(").append(year).append(",").append(month + 1).append(",").append(dayOfMonth).append(")").toString());
    }
}
