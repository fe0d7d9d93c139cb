/*
 * Settings screen whose controls write straight to SharedPreUtil. Two switches control playing and
 * downloading over mobile networks, and a radio group sets download clarity, with each button
 * carrying its value as a string tag. The screen also shows the app version name. Its rows open
 * the suggestion list, run a version check, or log out after confirmation, the last two through
 * appRequest from the base activity.
 */
package com.dalvifen.qinghai.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.view.CustomDialog;

/**
 * 设置：移动网络播放/下载开关、下载清晰度、意见反馈、检查更新、退出登录
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void initViewData() {
        ImageView imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setImageResource(R.mipmap.back);
        findViewById(R.id.rl_right).setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.set_title);

        final SharedPreUtil sharedPreUtil = SharedPreUtil.i();
        Switch switchPlay = (Switch) findViewById(R.id.switch_mobile_play);
        // Both switches default to off when the key was never stored, and each change is saved at
        // once.
        switchPlay.setChecked(sharedPreUtil.get("mobile_play", false));
        switchPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreUtil.put("mobile_play", isChecked);
            }
        });
        Switch switchDownload = (Switch) findViewById(R.id.switch_mobile_download);
        switchDownload.setChecked(sharedPreUtil.get("mobile_download", false));
        switchDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreUtil.put("mobile_download", isChecked);
            }
        });

        //下载清晰度：按钮的 tag 为清晰度（1 流畅，2 标清，3 高清）
        RadioGroup rgLimpid = (RadioGroup) findViewById(R.id.rg_download_limpid);
        // Stored as an int but compared as a string, because the button tags are strings. For a
        // stored 2, the button tagged "2" is checked. If no tag matches, no button is checked.
        String limpid = String.valueOf(sharedPreUtil.getDownloadLimpid());
        for (int i = 0; i < rgLimpid.getChildCount(); i++) {
            View child = rgLimpid.getChildAt(i);
            if (limpid.equals(child.getTag())) {
                ((RadioButton) child).setChecked(true);
            }
        }
        // Set after the initial check, so restoring the saved value does not write it back.
        rgLimpid.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's tag must be an integer string, since it is parsed and
                // stored as the new clarity.
                int value = Integer.valueOf(group.findViewById(checkedId).getTag().toString());
                sharedPreUtil.put(SharedPreUtil.KEY_DOWNLOAD_LIMPID, value);
            }
        });

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // If the lookup fails, the error is only logged and the text keeps its layout value.
        try {
            tvVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.rl_left).setOnClickListener(this);
        findViewById(R.id.rl_suggestion).setOnClickListener(this);
        findViewById(R.id.rl_version).setOnClickListener(this);
        findViewById(R.id.btn_login_out).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_suggestion:
                startActivity(new Intent(this, SuggestionListActivity.class));
                break;
            case R.id.rl_version:
                //有新版本时弹出更新提示
                appRequest.requestVersion();
                break;
            case R.id.btn_login_out:
                showLoginOutDialog();
                break;
        }
    }

    void showLoginOutDialog() {
        // Confirmation dialog; cancelling only dismisses it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示")
                .setMessage("是否确定退出登录?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Logout runs only from the positive button of the confirmation dialog.
                        appRequest.loginOut(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
