/*
 * Shared base for screens that show a page in a WebView. The subclass supplies the view through
 * getInitWebView, and initWeb has to run after that view exists and before the first load. Back
 * presses walk the page history unless the intent asks the screen to finish. callDestroy tears the
 * view down before the parent's own teardown runs.
 */
package com.dalvifen.qinghai.ui;

import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvifen.qinghai.utils.LogUtils;

/**
 * H5界面基类：子类给出 WebView，initWeb 在 loadUrl 之前配置它。
 * 返回键：intent 中 isBackFinish 为 true 时直接关闭界面，否则先在网页历史中后退。
 */
public abstract class BaseWebActivity extends BaseActivity {

    /**
     * @return 子类布局中的 WebView
     */
    public abstract WebView getInitWebView();

    /**
     * 开启 JavaScript，页面内的跳转留在本界面的 WebView 中打开
     */
    public void initWeb() {
        WebView webView = getInitWebView();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Loading the URL into the same view and returning true keeps every link click inside this
        // screen instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.e("webUrl:" + url);
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onBackPressed() {
        WebView webView = getInitWebView();
        // getInitWebView may return null before the subclass assigns its view, and the null check
        // lets back press still close the screen then.
        if (!getIntent().getBooleanExtra("isBackFinish", false) && webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * WebView 在基类解绑（字段被置空）之前取出并销毁
     */
    @Override
    public void callDestroy() {
        WebView webView = getInitWebView();
        if (webView != null) {
            webView.stopLoading();
            // Detaching from the parent before destroy keeps the layout from holding a destroyed
            // view.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
        super.callDestroy();
    }
}
