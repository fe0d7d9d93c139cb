/*
 * Entry screen that resets session state and then, after three seconds, opens either login or
 * home. initViewData stops the download service, clears the stored login bean and recycles the
 * database. An "isFinish" extra closes the screen at once. A nonzero "type" extra first shows a
 * toast saying the account was logged in on another device. startAppActivity picks the next screen
 * from the saved user_info string.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.widget.Toast;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.bean.JsonLoginBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.utils.GsonUtils;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.utils.StringUtils;
import com.dalvifen.qinghai.utils.ToastUtils;

public class WelcomeActivity extends BaseRootActivity {

  @Override
  public int getLayoutId() {
    return R.layout.activity_welcome;
  }

  @Override
  public void initViewData() {
    MyApplication.mApp.unDownloadService();
    MyApplication.setUserLoginBean(null);
    DatabaseManage.recycler();
    boolean isFinish = getIntent().getBooleanExtra("isFinish", false);
    int type=getIntent().getIntExtra("type", 0);
    if (isFinish) {
      finish();
    } else {
      LogUtils.e("Q ", DatabaseManage.getInstance(), SharedPreUtil.i().get("user_info", ""));
      if (type!=0){
        ToastUtils.showCenter("您的账号已在其他设备登录", Toast.LENGTH_LONG);
      }
      // Waits 3000 ms with the welcome layout on screen. Posting to the content view runs
      // startAppActivity on the main thread.
      getContentView().postDelayed(new Runnable() {
        @Override
        public void run() {
          startAppActivity();
        }
      }, 3000);
    }

  }

  void startAppActivity() {
    String info = SharedPreUtil.i().get("user_info", "");
    Intent intent;
    // If StringUtils.isJson rejects user_info, the user goes to login. Otherwise the saved bean is
    // restored into MyApplication before HomeActivity starts.
    if (!StringUtils.isJson(info)) {
      intent = new Intent(this, LoginActivity.class);
    } else {
      JsonLoginBean bean = GsonUtils.gson().fromJson(info, JsonLoginBean.class);
      MyApplication.setUserLoginBean(bean);

      intent = new Intent(this, HomeActivity.class);
    }
    startActivity(intent);
  }

  /**
   * The empty body makes the back key do nothing on this screen.
   */
  @Override
  public void onBackPressed() {
  }

}
