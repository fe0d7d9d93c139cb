/*
 * Runs two app-level server checks for an Activity: whether the logged-in account is still bound
 * to this device, and whether a newer app version exists. requestStatus and requestVersion each
 * post through NetXutils with this object as callback. onNetSuccess then dispatches on the request
 * code. A status reply whose client_id differs from the stored one triggers loginOut, and a
 * version reply of "1" opens an update dialog. Accepting the dialog downloads the APK behind a
 * progress dialog and installs it only when its package name and certificates match the running
 * app. The IComponentInit view and lifecycle methods do nothing here.
 */
package com.dalvifen.qinghai.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.view.View;
import android.widget.Toast;

import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.bean.JsonStatusBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.component.IComponentInit;
import com.dalvifen.qinghai.ui.WelcomeActivity;
import com.dalvifen.qinghai.view.CustomDialog;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 应用相关请求
 */

public class AppRequest implements IComponentInit {
    /**
     * Both requests report to the same onNetSuccess, so these codes are the only way to tell the
     * two replies apart.
     */
    private static final int CODE_STATUS = 0x0301 ; //账号登陆在其他设备收到请求
    private static final int CODE_UPDATE_VERSION = 0x0302 ;//app 版本检测


    /**
     * Cleared by recycler; loginOut and isSignedLikeThisApp skip their work when it is null.
     */
    private Activity mContext;

    public AppRequest(Activity context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void showWaitingDialog() {

    }

    @Override
    public void dismWaitingDialog() {

    }

    @Override
    public void callDestroy() {

    }

    @Override
    public void callStop() {

    }

    @Override
    public boolean isCallDestroy() {
        return false;
    }




    /**
     * Sends nothing when offline; the reply is handled in onNetSuccess under CODE_STATUS.
     */
    public void requestStatus() {
        if(NetXutils.isNetworkAvailable()){
            RequestParams requestParams = RequestParamsFactory.userIDRequestParams();
            requestParams.setUri("http://www.course-portal.example/tm/device/user_status.do");
            NetXutils.instance().httpRequestX(HttpMethod.POST,CODE_STATUS,requestParams,this);
        }

    }
    /**
     * @param type 类型 1:重新登陆
     */
    public void loginOut(int type) {

        // Sticky events and the stored user_info are cleared before WelcomeActivity starts, so the
        // next screen sees no logged-in state. FLAG_ACTIVITY_CLEAR_TOP finishes activities above
        // an existing WelcomeActivity in the task.
        if(mContext!=null){
            LogUtils.e("退出应用,重新登录");
            Evs.bus.removeAllStickyEvents();

            // The key is overwritten with an empty string rather than removed.
            SharedPreUtil.i().put("user_info","");

            Intent intent = new Intent(mContext,WelcomeActivity.class);
            intent.putExtra("type",type);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    public void recycler(){
        mContext = null;
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {

        // Example: status 1, stored client_id "a", reply client_id "b" gives loginOut(1). A null
        // client_id in the reply also logs out. A status other than 1 or a non-JSON body changes
        // nothing.
        if(result.requestCode ==CODE_STATUS){
            if(StringUtils.isJson(result.resultString)){
                JsonStatusBean jsonStatusBean = GsonUtils.gson().fromJson(result.resultString,JsonStatusBean.class);

                if(jsonStatusBean.status == 1){
                    String spId = SharedPreUtil.i().get("client_id","");
                    LogUtils.e(spId,jsonStatusBean.client_id);
                    if(jsonStatusBean.client_id==null||!jsonStatusBean.client_id.equals(spId)){
                        loginOut(1);
                    }
                }
            }

        }else if(result.requestCode == CODE_UPDATE_VERSION){
                // Only the exact body "1" shows the dialog; any other body is ignored.
                if(result.resultString.equals("1")){
                    showDialogUpdate();
                }
        }

    }

    /**
     * Failures of either request are dropped without feedback.
     */
    @Override
    public void onNetError(NetResultBean.ResultError resultError) {

    }

    /*app版本检测*/
    public void requestVersion() {
        // Sends the installed versionName with device 2. Any exception while reading package info
        // or building the request is printed, and no request is sent.
        if(NetXutils.isNetworkAvailable()){
            try {
                RequestParams requestParams = RequestParamsFactory.baseRequestParams();
                requestParams.setUri("http://www.course-portal.example/tm/device/version_check.do");
                PackageManager manager = MyApplication.getContext().getPackageManager();
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
                requestParams.addParameter("version",
                        info.versionName);
                requestParams.addParameter("device",2);
                 NetXutils.instance().httpRequestX(HttpMethod.POST,CODE_UPDATE_VERSION,requestParams,this);
            } catch (Exception e) {
               e.printStackTrace();
            }

        }
    }

    /**
     * Cancel only dismisses; OK dismisses and then starts the download.
     */
    private void showDialogUpdate() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("检测到有新版本更新");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                loadNewVersionProgress();
            }
        });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

       builder.create().show();
    }

    protected void loadNewVersionProgress() {
        // Not cancelable, so the user stays on it until onError or onFinished closes it.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 风格
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
       // Any earlier app.apk in the cache directory is removed first, so the download writes a
       // fresh file at that path.
       File file = new File(ManageFile.getSdcardCacheDir(), "app.apk");
        if(file.exists()){
            file.delete();
        }
        RequestParams params = new RequestParams("http://www.course-portal.example/tm/app/CloudClassRoom.apk"); // 请求的网络地址
        params.setSaveFilePath(file.getAbsolutePath());
        NetXutils.instance().getHttp().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The file is installed only after the signature check passes; a mismatched
                // download is deleted and a toast shown instead.
                if (isSignedLikeThisApp(result)) {
                    AppUtils.installApk(mContext, result);
                } else {
                    result.delete();
                    ToastUtils.showCenter("更新失败,请重试!",Toast.LENGTH_LONG);
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The dialog is closed here and again in onFinished.
                progressDialog.cancel();
                ToastUtils.showCenter("更新失败,请重试!",Toast.LENGTH_LONG);
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
                progressDialog.cancel();
            }
            @Override
            public void onWaiting() {
            }
            @Override
            public void onStarted() {
            }
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // 网络请求的更新进度。部分os版本可能不能正常回调
                if(progressDialog.getMax()!=total){
                    progressDialog.setMax((int)total);
                }
                progressDialog.setProgress((int)current);
            }
        });
    }

    /**
     * Returns false on a null context or file, a missing file, no signatures on either side, a
     * different package name, or any exception. Otherwise it compares the two certificate arrays
     * as sets, so their order and any repeats do not matter.
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (mContext == null || apk == null || !apk.exists()) {
            return false;
        }
        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = manager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


}
