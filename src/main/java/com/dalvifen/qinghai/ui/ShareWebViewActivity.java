/*
 * Shows a web page given by intent extras in a WebView under a title bar. From there the user can
 * like or collect the page, share it, or open a bottom input dialog. initViewData reads the
 * extras, loads the URL, and sets the like and collect icons from the local database. A like or
 * collect tap checks the database to decide between a save request and a cancel request, then
 * posts it with its request code. onNetSuccess changes the database row and the icon only when the
 * server returns status 1. Until that reply arrives, the database and the icon keep their old
 * state.
 */
package com.dalvifen.qinghai.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.bean.CollectBean;
import com.dalvifen.qinghai.bean.JsonBaseBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.PraiseBean;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.utils.DensityUtil;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.ToastUtils;
import com.dalvifen.qinghai.view.KListPopupwindow;
import com.dalvifen.qinghai.view.SiwuViewHolder;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 专门用于可分享的H5界面
 */
public class ShareWebViewActivity extends BaseWebActivity {


    /**
     * Request codes tag each NetXutils post so onNetSuccess can tell the four like/collect replies
     * apart; they must stay distinct from each other and from SiwuViewHolder.CODE_SAVE_SIWU.
     */
    private static final int CODE_SAVE_COLLECT = 0;
    private static final int CODE_CANCEL_COLLECT = 1;
    private static final int CODE_SAVE_PRAISE = 2;
    private static final int CODE_CANCEL_PRAISE = 3;

    @Bind(R.id.img_left)
    ImageView imgLeft;
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_content)
    RelativeLayout rlContent;
    @Bind(R.id.img_right)
    ImageView imgRight;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.webView)
    WebView webView;
    @Bind(R.id.include_like)
    View include_like;
    @Bind(R.id.include_siwu)
    View include_siwu;
    @Bind(R.id.img_shoucang)
    ImageView imgShoucang;
    @Bind(R.id.img_zan)
    ImageView imgZan;
    @Bind(R.id.img_share)
    ImageView imgShare;
    /**
     * Not used.
     */
    private ArrayList<String> urlStack = new ArrayList<>();

    /**
     * Filled from intent extras in initViewData. name goes in the title bar; url is loaded and
     * shared. id and menuType together key both the database rows and the server requests.
     */
    private String name, url, menuType, id;
    private boolean isGoback;

    //是否预存，区分改变图标
    private boolean praiseisSave, collectisSave;
    /**
     * Inflated once in initViewData and handed to both SiwuViewHolder and the dialog, so the same
     * view instance is reused each time the dialog opens.
     */
    private View dialogView;
    private SiwuViewHolder siwuViewHolder;
    /**
     * Stays null until the first tv_siwu click builds the dialog, which is why the send callback
     * and onDestroy check for null first.
     */
    private Dialog siwuDialog;
    /**
     * Holds only the last parsed reply; each call to onNetSuccess overwrites it.
     */
    private JsonBaseBean bean;
    private String title;
    private KListPopupwindow kListPopupwindow;

    private DatabaseManage dbManage = DatabaseManage.getInstance();


    @Override
    public int getLayoutId() {
        return R.layout.activity_share_web_view;
    }

    @Override
    public void initViewData() {
        imgLeft.setImageResource(R.mipmap.back);
        imgRight.setImageResource(R.mipmap.more_functions);
        rlRight.setVisibility(View.VISIBLE);


        //显示数据
        title = getIntent().getStringExtra("title");
        name = getIntent().getStringExtra("name");
        menuType = getIntent().getStringExtra("menuType");
        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        tvTitle.setText(name);

        include_siwu.setVisibility(View.VISIBLE); //始终显示

        LogUtils.e("webUrl---->:" + url, id);
        // initWeb runs before loadUrl, so whatever setup it does is in place before the first page
        // starts loading.
        initWeb();
        webView.loadUrl(url);
        // Inflated with a null parent, so the view gets its size from the dialog window that
        // setContentView later puts it in.
        dialogView = View.inflate(ShareWebViewActivity.this, R.layout.layout_dialog_siwu, null);
        siwuViewHolder = new SiwuViewHolder(dialogView, this);
        // The send callback only closes the dialog. A reply with request code
        // SiwuViewHolder.CODE_SAVE_SIWU is shown as a toast in onNetSuccess and onNetError.
        siwuViewHolder.setOnClickSend(new SiwuViewHolder.OnClickSend() {
            @Override
            public void onClickSend(View v) {
                if (siwuDialog != null) {
                    siwuDialog.dismiss();
                }
            }
        });

        //是否预存
        praiseisSave = dbManage.isSavePraise(id, menuType);
        if (praiseisSave) {
            imgZan.setImageResource(R.mipmap.btn_zan);
        } else {
            imgZan.setImageResource(R.mipmap.btn_nozan);
        }

        collectisSave = dbManage.isSaveCollect(id, menuType);
        if (collectisSave) {
            imgShoucang.setImageResource(R.mipmap.btn_shoucang);
        } else {
            imgShoucang.setImageResource(R.mipmap.btn_noshoucang);
        }

        initListPopwindow();

    }

    /**
     * Builds the right-side menu. Item 0 fires the collect button's click and item 1 fires the
     * share button's click, so the menu goes through the same listeners and the same
     * save-or-cancel logic as the toolbar buttons.
     */
    private void initListPopwindow() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("收藏");
        strings.add("分享");
        kListPopupwindow = new KListPopupwindow(this, strings, rlRight, new KListPopupwindow.OnListenner() {
            @Override
            public void onRefreshData(int postion) {
                kListPopupwindow.hideListPopupwindow();
                if (postion == 0) {
                    imgShoucang.callOnClick();
                } else if (postion == 1) {
                    imgShare.callOnClick();
                }

            }
        });

    }

    /**
     * One handler for all views bound to onViewClicked(View). The ll_like and ll_nolike cases are
     * matched but do nothing.
     */
    @OnClick({R.id.tv_siwu, R.id.img_zan, R.id.img_shoucang, R.id.img_share, R.id.rl_right, R.id.ll_like, R.id.ll_nolike})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_siwu:
                // The dialog is built on the first click and kept for later ones. It sits at the
                // bottom of the window, stretched to the screen width.
                if (siwuDialog == null) {
                    siwuDialog = new Dialog(this, R.style.inputDialog);
                    siwuDialog.setContentView(dialogView);
                    Window dialogWindow = siwuDialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = DensityUtil.getScreenWidth(); // 宽度
                    dialogWindow.setAttributes(lp);
                }
                siwuDialog.show();
                break;

            case R.id.img_zan:
                // The database is read again at tap time because the field is not set after a
                // reply. If a praise row exists, a cancel request is sent; if none exists, a save
                // request is sent.
                praiseisSave = dbManage.isSavePraise(id, menuType);
                if (praiseisSave) {
                    cancelPraiseData();
                } else {
                    savePraiseData();
                }
                break;
            case R.id.img_shoucang:
                collectisSave = dbManage.isSaveCollect(id, menuType);
                if (collectisSave) {
                    cancelCollectData();
                } else {
                    saveCollectData();
                }
                break;
            case R.id.img_share:
                //全部share方式
                showShare();
                break;

            case R.id.rl_right:
                kListPopupwindow.showListPopupwindow();
                break;
            case R.id.ll_like:
                break;
            case R.id.ll_nolike:
                break;
        }
    }

    @Override
    public WebView getInitWebView() {
        return webView;
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked() {
        onBackPressed();
    }

    /**
     * super.callDestroy runs before the holder is recycled. siwuViewHolder is only created in
     * initViewData, so this expects that method to have run.
     */
    @Override
    public void callDestroy() {
        super.callDestroy();
        siwuViewHolder.recycler();
    }

    /**
     * A dialog still showing (the screen finishing or being recreated) is dismissed with it.
     */
    @Override
    protected void onDestroy() {
        if (siwuDialog != null) {
            siwuDialog.dismiss();
        }
        super.onDestroy();
    }

    // 收藏
    void saveCollectData() {
        // Only posts the request. The database row and the filled icon are written in onNetSuccess
        // after the server confirms.
        RequestParams saveParams = RequestParamsFactory.saveCollect(id, menuType, title, url);
        NetXutils.instance().post(CODE_SAVE_COLLECT, saveParams, this);
    }

    void cancelCollectData() {
        RequestParams cancelParams = RequestParamsFactory.cancelCollect(id, menuType);
        NetXutils.instance().post(CODE_CANCEL_COLLECT, cancelParams, this);
    }


    // 点赞

    void savePraiseData() {
        // Unlike the collect request, the praise request does not send the page url.
        RequestParams saveParams = RequestParamsFactory.savePraise(id, menuType, title);
        NetXutils.instance().post(CODE_SAVE_PRAISE, saveParams, this);
    }

    void cancelPraiseData() {
        RequestParams cancelParams = RequestParamsFactory.cancelPraise(id, menuType);
        NetXutils.instance().post(CODE_CANCEL_PRAISE, cancelParams, this);
    }

    /**
     * Every reply is parsed into JsonBaseBean, whatever its request code. For the four like and
     * collect codes, a status of 1 updates the database row and swaps the icon. For example, a
     * CODE_SAVE_COLLECT reply with status 0 changes neither, but its message is still shown.
     */
    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        int requestCode = result.requestCode;
        String json = result.resultString;
        Gson gson = new Gson();
        bean = gson.fromJson(json, JsonBaseBean.class);

        if (requestCode == CODE_SAVE_COLLECT) {
            if (bean.getStatus() == 1) {
                // content_url is set here so the saved collect row also keeps the page address.
                CollectBean collectBean = new CollectBean(menuType, id, title);
                collectBean.content_url = url;
                dbManage.saveCollectData(collectBean);
                imgShoucang.setImageResource(R.mipmap.btn_shoucang);
            }

        } else if (requestCode == CODE_CANCEL_COLLECT) {

            if (bean.getStatus() == 1) {
                dbManage.deleteCollectData(id, menuType);
                imgShoucang.setImageResource(R.mipmap.btn_noshoucang);
            }
        } else if (requestCode == CODE_SAVE_PRAISE) {
            if (bean.getStatus() == 1) {
                dbManage.savePraiseData(new PraiseBean(menuType, id, title));
                imgZan.setImageResource(R.mipmap.btn_zan);
            }
        } else if (requestCode == CODE_CANCEL_PRAISE) {
            if (bean.getStatus() == 1) {
                dbManage.deletePraiseData(id, menuType);
                imgZan.setImageResource(R.mipmap.btn_nozan);
            }
        } else if (requestCode == SiwuViewHolder.CODE_SAVE_SIWU) {
            ToastUtils.show(result.resultMessage);
        }
        // Runs for every other request code, whatever the status.
        if (requestCode != SiwuViewHolder.CODE_SAVE_SIWU) {
            ToastUtils.show(result.resultMessage);
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        // A failed reply never touches the database or the icons, so both keep their state from
        // before the tap.
        super.onNetError(resultError);
        // Only error code 3 or request code CODE_SAVE_SIWU produces a toast; other failures show
        // nothing here.
        if (resultError.errorCode == 3) {
            ToastUtils.show(resultError.resultMessage);
        } else if (resultError.requestCode == SiwuViewHolder.CODE_SAVE_SIWU) {
            ToastUtils.show(resultError.resultMessage);
        }

    }

    /**
     * 分享功能
     */
    private void showShare() {
        // The share uses the page title as both title and text and the page url for every link
        // field. The image is the app icon file from MyApplication.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段  ,微软，魅族，易信等平台使用
        oks.setText(title);
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(MyApplication.getIconPath().getAbsolutePath());
        // 易信，微信、QQ和QQ空间等平台使用
        oks.setUrl(url);
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(getString(R.string.app_name));
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }

}
