/*
 * Shows a web page whose title and address come from the "title" and "url" extras of the launching
 * intent. initViewData fills in the header, sets up the WebView through the base class, and then
 * loads the url. A tap on the back area goes through onBackPressed.
 */
package com.dalvifen.qinghai.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.utils.LogUtils;

public class WebViewActivity extends BaseWebActivity {

  @Bind(R.id.img_left)
  ImageView imgLeft;
  @Bind(R.id.rl_left)
  RelativeLayout rlLeft;
  @Bind(R.id.tv_title)
  TextView tvTitle;
  @Bind(R.id.webView)
  WebView webView;
  @Bind(R.id.rl_right)
  RelativeLayout rlRight;

  private String title;
  private String url;

  @Override
  public int getLayoutId() {
    return R.layout.activity_web_view;
  }

  @Override
  public void initViewData() {
    imgLeft.setImageResource(R.mipmap.back);
    // INVISIBLE, unlike GONE, keeps the right area's space in the header layout.
    rlRight.setVisibility(View.INVISIBLE);
    title = getIntent().getStringExtra("title");
    url = getIntent().getStringExtra("url");
    tvTitle.setText(title);
    initWebView(url);

    LogUtils.e("webUrl:" + url);
  }

  void initWebView(String url) {
     // initWeb runs first, so whatever it configures on the WebView is in place before loadUrl
     // starts.
     initWeb();
      webView.loadUrl(url);
  }

  @Override
  public WebView getInitWebView() {
    return webView;
  }

  @OnClick(R.id.rl_left)
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.rl_left:
        // Goes through the activity's back handling rather than calling finish directly.
        onBackPressed();
        break;

    }
  }
}
