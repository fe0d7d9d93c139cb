/*
 * Home screen that, on start, sends the push registration id to the server, requests app data, and
 * builds a three-tab host with the middle tab selected. Every network reply comes through
 * onNetSuccess or onNetError and is routed by request code. CODE_DATA shows the daily dialogs and
 * refreshes stored courses and collections, while CODE_AVATAR reports an avatar upload. The upload
 * starts from the photo popup built in initPopwindow and the base class's photo callbacks. On
 * back, the default handling runs and then WelcomeActivity is started with a flag.
 */
package com.dalvifen.qinghai.ui;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import butterknife.Bind;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.bean.JsonAppDataBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.ui.fragment.LearnCenterFragment;
import com.dalvifen.qinghai.ui.fragment.PersonalCenterFragment;
import com.dalvifen.qinghai.ui.fragment.ResourceCenterFragment;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.GsonUtils;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.utils.ToastUtils;
import com.dalvifen.qinghai.view.HomeDialog;
import com.dalvifen.qinghai.view.SimplePopwindow;
import com.dalvifen.qinghai.view.SimplePopwindow.Item;
import com.dalvifen.qinghai.view.SimplePopwindow.Listener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xutils.http.RequestParams;

public class HomeActivity extends BasePhotoActivity implements View.OnClickListener {

    @Bind(android.R.id.tabcontent)
    FrameLayout tabcontent;
    @Bind(R.id.realtabcontent)
    FrameLayout realtabcontent;
    @Bind(android.R.id.tabs)
    TabWidget tabs;
    @Bind(android.R.id.tabhost)
    FragmentTabHost tabhost;
    @Bind(R.id.main_image_center)
    ImageView mainImageCenter;
    private String[] titleArrays;
    /**
     * Paired by index with iconArray. The tab loop runs iconArray.length times, so this array
     * needs at least that many entries.
     */
    private Class fragmentArray[] = {ResourceCenterFragment.class, LearnCenterFragment.class, PersonalCenterFragment.class};//fragment数组

    /**
     * Icon i goes with fragment i, and the tab ids are built as "tab" + i, so index 1 is the
     * "tab1" the tab listener checks for.
     */
    private int[] iconArray = {R.drawable.menu1, R.mipmap.overlay,
            R.drawable.menu2};

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initViewData() {
        LogUtils.e(JPushInterface.getRegistrationID(this), DatabaseManage.getInstance());

        MyApplication.mApp.initDownloadService();

        uploadJTokenId();

        requestAppdata();

        titleArrays = getResources().getStringArray(R.array.arr_tab_indicator);
        setupTabView(titleArrays);
    }

    private void uploadJTokenId() {
        RequestParams requestParams = RequestParamsFactory.userIDRequestParams();

        // The registration id is sent as token_id under CODE_UPLOAD_TOKEN. Neither reply handler
        // below has a branch for that code, so only the base class sees its result.
        requestParams.setUri("http://www.portal.example/tm/device/upload_token.do");

        requestParams.addParameter("token_id", JPushInterface.getRegistrationID(this));

        NetXutils.instance().post(CODE_UPLOAD_TOKEN, requestParams, this);

    }

    private void setupTabView(String[] titleArray) {

        mainImageCenter.setImageResource(R.mipmap.menu02_gray);
        mainImageCenter.setOnClickListener(this);

        // setup must run before addTab; it ties the host to the fragment manager and to
        // realtabcontent as the fragment container.
        tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabhost.getTabWidget().setDividerDrawable(null);

        LayoutInflater inflater = getLayoutInflater();

        for (int i = 0; i < iconArray.length; i++) {
            View view = inflater.inflate(R.layout.tab_indicator, null);
            ImageView iv = view.findViewById(R.id.iv_icon);
            iv.setImageResource(iconArray[i]);

            tabhost.addTab(tabhost.newTabSpec("tab" + i).setIndicator(view), fragmentArray[i], null);
            // The listener is replaced on every pass, but each copy is identical. The center image
            // turns blue while tab1 is selected and gray on any other tab.
            tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    switch (tabId) {
                        case "tab1":
                            mainImageCenter.setImageResource(R.mipmap.menu02_blue);
                            break;
                        default:
                            mainImageCenter.setImageResource(R.mipmap.menu02_gray);
                            break;

                    }
                }

            });

        }
        // The first added tab is current, so switching to tab1 fires the listener already
        // installed and turns the center image blue.
        tabhost.setCurrentTab(1);
    }

    /**
     * Request codes that let the shared reply handlers tell the avatar upload, app data and token
     * upload apart.
     */
    public static final int CODE_AVATAR = 1;
    public static final int CODE_DATA = 2;
    public static final int CODE_UPLOAD_TOKEN = 3;


    public void requestAppdata() {
        RequestParams requestParams = RequestParamsFactory.userIDRequestParams();
        requestParams.setUri("http://www.portal.example/tm/device/login!unified.do");
        NetXutils.instance().post(CODE_DATA, requestParams, this);
    }


    @Override
    public void onClick(View view) {
        // Tapping the center image jumps to the middle tab, the same one selected at start.
        switch (view.getId()) {
            case R.id.main_image_center:
                tabhost.setCurrentTab(1);

                break;
        }
    }

    @Override
    public SimplePopwindow initPopwindow() {
        // Item positions are 0 for camera, 1 for album and 2 for cancel; cancel has no case below,
        // so it only hides the popup.
        SimplePopwindow.Item[] items = {
                Item.build(this).setTitle("拍照"),
                Item.build(this).setTitle("从手机相册选择"),
                Item.build(this).setTitle("取消").setTopSp(Item.SPACE_FA)};
        return SimplePopwindow.build(this, getContentView()).addItem(items, new Listener() {
            @Override
            public void onInitItem(Item item) {
            }

            @Override
            public void onItemClick(Item item) {
                hidePopwindow();
                switch (item.getPostion()) {
                    case 0:
                        openCamera();
                        break;
                    case 1:
                        openPhoto(1);
                        break;
                }
            }
        });
    }

    @Override
    public void photoSuccess(TResult result) {
        ArrayList<TImage> images = result.getImages();

        if (null != images && images.size() > 0) {
            TImage image = images.get(0);
            String compressPath = image.getCompressPath();
            String originalPath = image.getOriginalPath();
            // Only the first image is used; its compressed path is preferred, and the original
            // path is used when the compressed one is empty.
            String finalPath = TextUtils.isEmpty(compressPath) ? originalPath : compressPath;

            ToastUtils.show("上传中...");
            NetXutils.instance().post(CODE_AVATAR, RequestParamsFactory.uploadAvatar(finalPath), this);
        }
    }

    @Override
    public void photoFail(TResult result, String msg) {
        Toast.makeText(HomeActivity.this, "选择图片失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void photoCancel() {
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        if (result.requestCode == CODE_AVATAR) {
            ToastUtils.show("上传成功!");
            Evs.bus.post(new IEventBus.EvsObject(IEventBus.EvsObject.TYPE.Person_Centent));
        } else if (result.requestCode == CODE_DATA) {
            DatabaseManage dbManage = DatabaseManage.getInstance();

            JsonAppDataBean appDataBean = GsonUtils.gson().fromJson(result.resultString, JsonAppDataBean.class);
            showHomeDialog(appDataBean);

            // Stored courses are replaced only when the reply carries at least one course, so an
            // empty or missing list keeps the old ones. Collections are updated in every case.
            if (appDataBean.course != null && appDataBean.course.size() > 0) {
                dbManage.deleteAllCourseOrClass(false);
                dbManage.saveCourseAll(appDataBean.course);
            }
            dbManage.updateCollect(appDataBean.collect);

        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);

        // Only avatar failures whose errorCode is not 1 show a message.
        if (resultError.errorCode != 1 && resultError.requestCode == CODE_AVATAR) {
            ToastUtils.show("上传失败!");
        }
    }


    /**
     * Compares the stored date with today's yyyy-MM-dd string, so the dialogs appear at most once
     * per stored day. The date is saved only when an image URL is present; without one, the sign
     * dialog can show again on a later reply the same day. The sign dialog needs is_sign 0 and a
     * ViewGroup content view to inflate into.
     */
    void showHomeDialog(JsonAppDataBean appDataBean) {

        String localTime = SharedPreUtil.i().getDialogTime();
        // Formatted with the default locale and time zone, so "today" follows the device settings.
        String sysTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (!localTime.equals(sysTime)) {

            if (appDataBean.is_sign == 0) {
                if (getContentView() instanceof ViewGroup) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_home_sign, (ViewGroup) getContentView(), false);
                    BaseViewHolder holder = new BaseViewHolder(view);
                    holder.setText(R.id.tv_sign, "已连续签到 " + appDataBean.continue_day + " 天");
                    holder.setText(R.id.tv_name, MyApplication.getUserBean().user.realname);
                    new HomeDialog().show(this, view);
                }
            }

            if (!TextUtils.isEmpty(appDataBean.image_url)) {
                showImageDialog(appDataBean.image_url);
                SharedPreUtil.i().putDialogTime(sysTime);
            }

        }

    }


    /**
     * The image loads asynchronously, and the dialog is shown only once Glide delivers the
     * drawable. If loading fails, onResourceReady is never called and nothing is shown.
     */
    void showImageDialog(String imageUrl) {

        if (!TextUtils.isEmpty(imageUrl)) {
            LogUtils.e(imageUrl);
            final ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(imageUrl).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imageView.setImageDrawable(resource);
                    new HomeDialog().show(imageView.getContext(), imageView);
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // isFinish is passed to WelcomeActivity, and FLAG_ACTIVITY_CLEAR_TOP removes any
        // activities above an existing WelcomeActivity instance in the task.
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.putExtra("isFinish", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
