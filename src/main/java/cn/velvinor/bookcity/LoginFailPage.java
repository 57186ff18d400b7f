/*
 * Web page fragment that loads a fixed login-failure URL and makes its bottom bar exit the app.
 */
package cn.velvinor.bookcity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoginFailPage extends BookCityWebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the base class builds its view, which happens in onCreateView.
        url = "http://s.bookapp.example/mobile/reader/bs/account/login/fail";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        bottomBar.setOnClickListener(new ExitClickListener(this));
        return view;
    }
}
