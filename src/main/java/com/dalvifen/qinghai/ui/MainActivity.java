/*
 * Offers two entry buttons: one opens the home screen, the other opens ShareWebViewActivity with
 * the title "测试" and menuType 3.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.view.View;

import com.dalvifen.qinghai.R;

public class MainActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViewData() {

    }

    /**
     * Clicks from any view other than main or siwu fall through the switch and do nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main:
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case R.id.siwu:
                Intent intent = new Intent(this, ShareWebViewActivity.class);
                intent.putExtra("title", "测试");
                intent.putExtra("menuType", 3);
                startActivity(intent);
                break;
        }
    }
}
