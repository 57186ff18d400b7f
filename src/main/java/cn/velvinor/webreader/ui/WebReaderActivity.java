package cn.velvinor.webreader.ui;

import cn.velvinor.app.IydBaseActivity;

public class WebReaderActivity extends IydBaseActivity {
}
