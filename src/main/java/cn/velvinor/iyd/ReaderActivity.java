package cn.velvinor.iyd;

import cn.velvinor.app.IydBaseActivity;

public class ReaderActivity extends IydBaseActivity {
}
