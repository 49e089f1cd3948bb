/*
 * Shows one web page whose address comes from the Intent extra "URL"; the title bar's back button
 * closes the screen.
 */
package com.dormeno.common.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormeno.common.R;
import com.dormeno.common.view.CommonTitleBar;

/**
 * 网页：打开 Intent 里 "URL" 给出的地址
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int loadViewLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initView() {
        webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initLocalData() {
        // Runs after initView in BaseActivity's order, so webView is already set.
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    protected void initListener() {
        getTitleBar().setOnClickLeftListener(new CommonTitleBar.OnTitleBarClickLeftListener() {
            @Override
            public void onClickLeftBackBtn() {
                finish();
            }
        });
    }
}
