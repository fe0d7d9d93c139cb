/*
 * Signs the user in. The inputs are prefilled from saved preferences, and a tap on the login image
 * posts the credentials with a fresh client id. A successful reply is stored in the application
 * and in preferences before the home screen opens. A global-layout listener compares the window's
 * visible frame with the root view to hide the logo and swap the background while the soft
 * keyboard is up. Requests and replies are matched by CODE_LOGIN through the base class callbacks,
 * and username is kept in a field so onNetSuccess can save the name that was sent.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.bean.JsonLoginBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.utils.DesUtil;
import com.dalvifen.qinghai.utils.GsonUtils;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.utils.StringUtils;
import com.dalvifen.qinghai.utils.ToastUtils;

import org.xutils.http.RequestParams;

public class LoginActivity extends BaseRootActivity {

    /**
     * onNetSuccess and onNetError compare the reply's requestCode against this tag.
     */
    public static final int CODE_LOGIN = 1;

    @Bind(R.id.img_logo)
    ImageView imgLogo;
    @Bind(R.id.ed_username)
    EditText edUsername;
    @Bind(R.id.ed_password)
    EditText edPassword;
    @Bind(R.id.rl_edit)
    RelativeLayout rlEdit;
    @Bind(R.id.ll_button)
    LinearLayout llButton;

    private SharedPreUtil sharedPreUtil;
    private String username;
    private String password;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViewData() {

        // The listener fires on every layout pass of the content view, including the ones caused
        // by the keyboard opening or closing.
        initKeyListener();
        sharedPreUtil = SharedPreUtil.i();
        edUsername.setText(sharedPreUtil.get("user_username", ""));
        // onNetSuccess stores "" under user_password, so after any successful sign-in here the
        // password box starts empty.
        edPassword.setText(sharedPreUtil.get("user_password", ""));
    }

    private void initKeyListener() {

        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isKeyboardShown(getContentView())) {
                    // The null checks matter because unbind clears imgLogo while this listener can
                    // still fire.
                    if (imgLogo != null) {
                        imgLogo.setVisibility(View.GONE);
                    }
                    getContentView().setBackgroundResource(R.drawable.activate_bg_xys);
                } else {
                    if (imgLogo != null) {
                        imgLogo.setVisibility(View.VISIBLE);
                    }
                    getContentView().setBackgroundResource(R.drawable.activate_bg_xy);
                }
            }
        });
    }

    private boolean isKeyboardShown(View rootView) {
        final int SOFT_KEYBOARD_HEIGHT_DP_SHOW = 100;

        Rect r = new Rect();
        // The visible display frame is the part of the window not covered by the keyboard, so its
        // bottom rises when the keyboard opens.
        rootView.getWindowVisibleDisplayFrame(r);

        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        // Example: at density 3.0 the threshold is 300 px. With a root bottom of 2000 and a
        // visible bottom of 1200, the difference is 800, so the keyboard counts as shown.
        int heightDiff = rootView.getBottom() - r.bottom;

        /* Threshold size: dp to pixels, multiply with display density */
        return heightDiff > SOFT_KEYBOARD_HEIGHT_DP_SHOW * dm.density;
    }

    @OnClick(R.id.img_login)
    public void onViewClick(View view) {

        switch (view.getId()) {
            case R.id.img_login:
                requestLogin();
                break;
        }
    }

    void requestLogin() {
        getLoadingCustom().setMessage("正在登录...");
        username = edUsername.getText().toString();
        password = edPassword.getText().toString();

        // If the check fails, a toast asks for both values and no request is sent.
        if (StringUtils.isEmpty(username, password)) {
            ToastUtils.show("帐号密码不能为空！");
        } else {
            try {
                // A new random client id is made on each attempt and saved before sending, so the
                // stored id matches the one in the request.
                String clientId = java.util.UUID.randomUUID().toString();
                sharedPreUtil.put("client_id", clientId);
                // The password goes out only in DesUtil-encrypted form. An exception from
                // encryption, parameter building or posting is only printed, so no request goes
                // out and no toast is shown.
                String psw = DesUtil.encrypt(password);
                RequestParams params = RequestParamsFactory.getUserLogin(username, psw, clientId);
                NetXutils.instance().post(CODE_LOGIN, params, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        int requestCode = result.requestCode;
        if (requestCode == CODE_LOGIN) {
            // The parsed reply is handed to the application before anything is saved to
            // preferences.
            JsonLoginBean loginBean = GsonUtils.gson().fromJson(result.resultString, JsonLoginBean.class);
            MyApplication.setUserLoginBean(loginBean);
            sharedPreUtil.put("user_username", username);
            // The password is not kept on the device; a stored one of an earlier sign-in is cleared.
            sharedPreUtil.put("user_password", "");
            // The raw reply string is saved in full under user_info.
            sharedPreUtil.put("user_info", result.resultString);
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        // An errorCode of 1 gets no toast here. Other errors on a login request show the server's
        // message.
        if (resultError.errorCode != 1) {
            if (resultError.requestCode == CODE_LOGIN) {
                ToastUtils.show(resultError.resultMessage);
            }
        }
    }

    @Override
    public void callDestroy() {
        super.callDestroy();
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.putExtra("isFinish", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
