/*
 * Shows the app's about screen: a version label, entries that open product, agreement and home
 * pages in the shared web view screen, and a manual update check. The install channel is read in
 * initView and then used in two places: the hidden build-info label and the update request. Logo
 * taps are posted to a Handler, which keeps the tap count and time. Ten taps, each within a second
 * of the one before, replace the version label with the version name, build code and channel. The
 * update check shows a loading state and then does one of three things: it passes the server's
 * download details to the version-check library, reports that there is no new version, or sends
 * the user to login when the session has expired.
 */
package com.dormeno.main.mine.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.allenliu.versionchecklib.core.AllenChecker;
import com.allenliu.versionchecklib.core.VersionParams;
import com.bean.CheckVersionRes;
import com.blankj.utilcode.util.AppUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.base.WebViewActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.Click;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.main.R;

public class AboutMeActivity extends BaseActivity {

    /**
     * Message code for one logo tap, and the only `what` value the handler acts on.
     */
    private static final int NUM = 0x00;

    private TextView vName;

    /**
     * Time of the last counted tap in milliseconds; it stays 0 until the first tap, and the `< 1`
     * test treats that as "no previous tap".
     */
    private long clickTime;
    private int clickNum;
    /**
     * Fallback channel, used when reading the real channel fails in initView; it is also passed to
     * the reader as its default.
     */
    private String channel = "ygxt";
    // Ten quick taps on the logo show the build number and channel
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NUM:
                    // Example: taps at 1000, 1500 and 3000 ms give counts 1, 2 and then 1 again,
                    // because the last gap of 1500 ms exceeds 1000.
                    long curTime = System.currentTimeMillis();
                    if (clickTime < 1)
                        clickNum = 1;
                    else if (curTime - clickTime > 1000)
                        clickNum = 1;
                    else
                        clickNum++;
                    clickTime = curTime;
                    // The count resets to 0, so another ten taps are needed to rebuild the label,
                    // e.g. version "1.2.0" and code 12 give "1.2.0-Build12-" followed by the
                    // channel.
                    if (clickNum >= 10) {
                        clickNum = 0;
                        String s = AppUtils.getAppVersionName() + "-Build" + AppUtils.getAppVersionCode() + "-" + channel;
                        vName.setText(s);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_about_me;
    }

    @Override
    protected void initView() {
        setTitle("关于我们");
        vName = ((TextView) findViewById(R.id.v_name));
        try {
            // Any exception is swallowed, so channel keeps its default and the screen still works.
            channel = WalleChannelReader.getChannel(getApplication(),"ygxt");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.logo_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is handled as a handler message rather than counted inline, so all
                // counter state is read and written inside handleMessage.
                handler.sendEmptyMessage(NUM);
            }
        });
        findViewById(R.id.about_me_function).
                setOnClickListener(new Click(new Click.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(AboutMeActivity.this,
                                WebViewActivity.class).putExtra("URL",
                                "http://www.company.example/AppProduct/product.html"));
                    }
                }));

        findViewById(R.id.about_me_deal).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutMeActivity.this,
                        WebViewActivity.class).putExtra("URL",
                        "http://www.company.example/Agreement/agreement.html"));
            }
        }));
        findViewById(R.id.about_me_web).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutMeActivity.this,
                        WebViewActivity.class).putExtra("URL",
                        "http://www.company.example"));
            }
        }));
        findViewById(R.id.about_me_update).setOnClickListener(new Click(new Click.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                Action action = new Action();
                // Sends the channel and the current version name; the reply comes back through one
                // of the three listener methods.
                action.checkVersion(channel, AppUtils.getAppVersionName(), AboutMeActivity.this, new OnResponseListener() {
                    @Override
                    public void onSuccess(ServerModel serverModel) {
                        hideLoading();
                        CheckVersionRes data = (CheckVersionRes) serverModel.getData();
                        // A null data payload is treated as "no newer version".
                        if (data != null) {
                            try {
                                VersionParams.Builder builder = new VersionParams.Builder();
                                // setOnlyDownload makes the library skip its own version request
                                // and use the URL, title and notes given here.
                                builder.setOnlyDownload(true)
                                        .setDownloadUrl(data.getVerUrl())
                                        .setTitle("有最新版本:" + data.getVerNo())
                                        .setUpdateMsg(data.getVerDesc());
                                AllenChecker.startVersionCheck(AboutMeActivity.this, builder.build());
                            } catch (Exception e) {
                                showSuccessTip("检查更新失败, 请去官网重新下载");
                            }
                        } else {
                            showSuccessTip("暂无新版本");
                        }
                    }

                    @Override
                    public void onError(ServerModel serverModel) {
                        hideLoading();
                        // Code 403 means the session has expired: the login screen opens and this
                        // screen closes.
                        if (serverModel.getCode() == 403) {
                            showErrorTip("登录过期");
                            startActivity(new Intent(AboutMeActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            showErrorTip(serverModel.getMessage());
                        }
                    }

                    @Override
                    public void onFail() {
                        hideLoading();
                        // onFail covers the case with no usable server reply.
                        showNoResponse();
                    }
                });
            }
        }));
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
    }

    @Override
    protected void initLocalData() {
        // Initial label; the hidden ten-tap display overwrites it until the screen is recreated.
        vName.setText("版本" + AppUtils.getAppVersionName());
    }
}
