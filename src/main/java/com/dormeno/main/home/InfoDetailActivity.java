/*
 * Shows one news article taken from the BigData holder: its HTML body is rendered as rich text,
 * the title, day and read count fill their views, and a hit request is sent for the article id.
 * The title bar's left button closes the page and its right button asks the server for a share URL
 * and opens a share menu with it. Sharing depends on initLocalData having loaded infoDetail, and
 * onDestroy releases the rich-text work bound to this activity.
 */
package com.dormeno.main.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bean.GetInfoRes;
import com.bean.ShareArticleRes;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.dormeno.account.LoginActivity;
import com.dormeno.common.base.BaseActivity;
import com.dormeno.common.http.Action;
import com.dormeno.common.http.OnResponseListener;
import com.dormeno.common.http.ServerModel;
import com.dormeno.common.utils.BigData;
import com.dormeno.common.view.CommonTitleBar;
import com.dormeno.common.view.PopUp.ShareMenu;
import com.dormeno.main.R;
import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.RichTextConfig;
import com.zzhoujay.richtext.callback.DrawableGetter;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * InfoDetailActivity.
 * 资讯详情页面, 正文以富文本显示.
 */
public class InfoDetailActivity extends BaseActivity {

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_info_detail;
    }

    /**
     * Target view for the rendered article body.
     */
    private TextView xRichText;
    /**
     * The article on screen; stays null when the holder is empty, which leaves the page blank and
     * makes share do nothing.
     */
    private GetInfoRes.ListsBean infoDetail;

    @Override
    protected void initView() {
        // Sets up the rich-text cache directory before initLocalData starts rendering the article.
        RichText.initCacheDir(this);
        setTitle("资讯详情");
        getTitleBar().setRightText("分享");
        xRichText = (TextView) findViewById(R.id.richText);
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
        getTitleBar().setOnClickRightListener(new CommonTitleBar.OnTitleBarClickRightListener() {
            @Override
            public void onClickRightBtn() {
                share();
            }
        });
    }

    private void share(){
        if (infoDetail != null) {
            showLoading();
            // Every callback below hides the loading view shown just before this request.
            new Action().shareArticle(infoDetail.getId(), this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel ServerModel) {
                    hideLoading();
                    ShareArticleRes data = (ShareArticleRes) ServerModel.getData();
                    // A successful response without data is still treated as a failure to get the
                    // share link.
                    if (data == null) {
                        showErrorTip("获取分享链接失败,请重试");
                    } else {
                        // The server-provided URL is handed to the share popup, which is anchored
                        // to this activity.
                        new ShareMenu(InfoDetailActivity.this,data.getUrl()).showPopupWindow();


                    }
                }

                @Override
                public void onError(ServerModel ServerModel) {
                    hideLoading();
                    // Code 403 is handled as an expired login: the login screen opens and this
                    // page closes.
                    if (403 == ServerModel.getCode()) {
                        showErrorTip("登录过期");
                        startActivity(new Intent(InfoDetailActivity.this, LoginActivity.class));
                        finish();
                    } else {
                        showErrorTip(ServerModel.getMessage());
                    }
                }

                @Override
                public void onFail() {
                    hideLoading();
                    showNoResponse();
                }
            });
        }
    }

    @Override
    protected void initLocalData() {
        // The article comes from the shared BigData holder, not from the intent.
        infoDetail = BigData.getInfoDatil();
        if (infoDetail != null) {
            try {
                // An empty body skips rendering entirely, so no loading view is left waiting for a
                // done callback that would never come.
                if (!StringUtils.isEmpty(infoDetail.getContent())) {
                    showLoading();
                    // Images are not clickable, borders are off, and any image that fails uses
                    // errorImage; the done callback hides the loading view whatever its flag
                    // reports.
                    RichText.fromHtml(infoDetail.getContent())
                            .autoFix(true)
                            .showBorder(false)
                            .borderColor(0) //边框颜色
                            .borderSize(0)
                            .clickable(false)
                            .errorImage(new errorImage())
                            .done(new com.zzhoujay.richtext.callback.Callback() {
                                @Override
                                public void done(boolean b) {
                                    hideLoading();
                                }
                            })
                            .into(xRichText);
                }
            } catch (Exception e) {
                // A rendering setup failure is only printed; the title, day and read count below
                // are still filled in.
                e.printStackTrace();
            }
            ((TextView) findViewById(R.id.res_title)).setText(infoDetail.getTitle());
            ((TextView) findViewById(R.id.res_time)).setText(TimeUtils.millis2String(infoDetail.getCreateTime(),new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())));
            ((TextView) findViewById(R.id.res_reads)).setText("" + infoDetail.getReadNo());

            // Reports a view of this article; all three callbacks are empty, so the outcome never
            // changes the page.
            new Action().hitInfo(infoDetail.getId(), this, new OnResponseListener() {
                @Override
                public void onSuccess(ServerModel ServerModel) {
                }

                @Override
                public void onError(ServerModel ServerModel) {
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    /**
     * Returns the same fallback drawable for every article image that fails to load, whatever the
     * holder describes.
     */
    private class errorImage implements DrawableGetter {
        @Override
        public Drawable getDrawable(ImageHolder imageHolder, RichTextConfig richTextConfig, TextView textView) {
            return getResources().getDrawable(R.drawable.no_banner);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super: clear drops rich-text work tied to this activity and recycle
        // releases the library's shared resources.
        RichText.clear(this);
        RichText.recycle();
    }

}
