package cn.velvinor.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.iyd.ScreenUtil;

/**
 * Views exist only after onCreate, i.e. after show(); calling the setters before the first show
 * throws a NullPointerException.
 */
public class DownloadProgressDialog extends Dialog {

    private TextView percentText = null;//显示下载进度的
    private TextView titleText = null;//显示标题的
    private TextView detailText = null;//显示扩展信息的
    private TextView statusText = null;//显示错误信息的
    private FrameLayout progressContainer = null;//含有进度条的整体布局
    private ImageButton closeButton = null;//取消按钮
    private ImageView spinnerView = null;
    private Context mContext = null;
    BookSelectListener listener;
    String message;

    public DownloadProgressDialog(Context context, BookSelectListener listener) {
        super(context, R.style.DownloadDialogTheme);
        mContext = context;
        this.listener = listener;
    }

    /**
     * 更新下载进度信息
     *
     * @param title    - 标题
     * @param percent  - 进度
     * @param detail   - 扩展信息
     * @param errorMsg - 错误信息
     */
    public void updateProgress(String title, int percent, String detail,
                               String errorMsg) {
        if (percent < 0 || percent > 100)
            return;
        Animation rotation = AnimationUtils.loadAnimation(mContext,
                R.anim.loading_anim); // 动画填充者，用于将动画资源填充成可操作的动画对象
        rotation.setInterpolator(new LinearInterpolator()); // 设置线形渐变更
        spinnerView.setBackgroundResource(R.drawable.download_spinner);
        spinnerView.setAnimation(rotation);
        titleText.setText(title);
        percentText.setText(percent + "%");
        detailText.setText(detail);
        statusText.setText(errorMsg);
    }

    /**
     * Always clears the percent text and restarts the spinner animation, whatever visibility is
     * passed.
     */
    public void setProgressVisibility(int visiblity) {
        Animation rotation = AnimationUtils.loadAnimation(mContext,R.anim.loading_anim); // 动画填充者，用于将动画资源填充成可操作的动画对象
        rotation.setInterpolator(new LinearInterpolator());     // 设置线形渐变更
        spinnerView.setBackgroundResource(R.drawable.download_spinner);
        spinnerView.setAnimation(rotation);// 开始动画
        percentText.setText("");
        progressContainer.setVisibility(visiblity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_progress_dialog);
        FrameLayout downLayout = (FrameLayout) findViewById(R.id.waiting_framelayout);
        ViewGroup.LayoutParams params = downLayout.getLayoutParams();
        ScreenUtil.init(mContext);
        // Width falls back when screen size is unknown: 200 dp, or 200 raw pixels if conversion
        // also yields 0; otherwise half the screen plus 50, e.g. 1080 gives 590.
        if (ScreenUtil.getScreenWidth() == 0) {
            if (ScreenUtil.dpToPx(200) == 0) {
                params.width = 200;
            } else {
                params.width = ScreenUtil.dpToPx(200);
            }
        } else {
            params.width = ScreenUtil.getScreenWidth() / 2 + 50;
        }
        downLayout.setLayoutParams(params);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        titleText = (TextView) this
                .findViewById(R.id.download_progress_title_text);
        titleText.setText(mContext.getResources().getString(R.string.str_common_loading_wait));
        percentText = (TextView) this
                .findViewById(R.id.progress_percent_text_view);
        detailText = (TextView) this
                .findViewById(R.id.progress_detail_text_view);
        statusText = (TextView) this.findViewById(R.id.error_status_text_view);
        progressContainer = (FrameLayout) this
                .findViewById(R.id.loadingBgBottom);
        closeButton = (ImageButton) findViewById(R.id.close_progress_button);
        closeButton.setOnClickListener(new ConfirmClickListener(this));
        spinnerView = (ImageView) this.findViewById(R.id.splashImg);
    }


    public void showMessage(String text) {
        percentText.setText("");
        titleText.setText(text);
    }

    /**
     * Only stored; nothing shown here reads it back into a view.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
