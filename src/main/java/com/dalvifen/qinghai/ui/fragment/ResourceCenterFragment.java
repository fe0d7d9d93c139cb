/*
 * Shows the resource-center home screen: a three-column grid of modules under a header with an
 * image banner and a vertically rolling notice line. initViewData builds the grid adapter over an
 * empty module list and posts the homePage request. onNetSuccess parses the response with Gson,
 * replaces the module, notice and banner lists, and attaches a header that is built once. Taps on
 * a module, a banner slide, a notice or the more link each build an Intent and start a screen
 * chosen from the tapped data. moduleList, infoBeanList and recommendBigList are shared between
 * the response handler and the click listeners, which index into them by position.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.xiaosu.DataSetAdapter;
import com.xiaosu.VerticalRollingTextView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.dalvifen.qinghai.MyApplication;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.HomeRecycleViewAdapter;
import com.dalvifen.qinghai.adapter.MyItemDecoration;
import com.dalvifen.qinghai.bean.HomePageBean;
import com.dalvifen.qinghai.bean.InformBean;
import com.dalvifen.qinghai.bean.ModuleBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.bean.RecommendBigBean;
import com.dalvifen.qinghai.ui.CourseDetailActivity;
import com.dalvifen.qinghai.ui.CourseListActivity;
import com.dalvifen.qinghai.ui.GoodComprehensionActivity;
import com.dalvifen.qinghai.ui.GoodCourseActivity;
import com.dalvifen.qinghai.ui.GoodEcologicalActivity;
import com.dalvifen.qinghai.ui.GoodHeathActivity;
import com.dalvifen.qinghai.ui.GoodSpiritActivity;
import com.dalvifen.qinghai.ui.InformMoreActivity;
import com.dalvifen.qinghai.ui.NewsListActivity;
import com.dalvifen.qinghai.ui.SpecialClassActivity;
import com.dalvifen.qinghai.ui.WebViewActivity;
import com.dalvifen.qinghai.utils.DateUtils;
import com.dalvifen.qinghai.utils.DensityUtil;
import com.dalvifen.qinghai.utils.DesUtil;
import com.dalvifen.qinghai.utils.GlideImageLoader;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class ResourceCenterFragment extends BaseFragment {
    @Bind(R.id.rl_left)
    RelativeLayout rlLeft;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_right)
    RelativeLayout rlRight;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    //Item column
    private int gridCount = 3;
    /**
     * Request code for the homePage post, matched in onNetSuccess.
     */
    private final int CODE_MODULE = 0;
    /**
     * Built once by getHeaderView and then reused; it is cleared in callDestroy.
     */
    private View headerView;
    private HomeRecycleViewAdapter recycleViewAdapter;
    /**
     * Starts empty and is replaced by the server list; the item click listener reads positions
     * from it.
     */
    private List<ModuleBean> moduleList = new ArrayList<ModuleBean>();
    private List<InformBean> infoBeanList = new ArrayList<InformBean>();
    private List<RecommendBigBean> recommendBigList = new ArrayList<RecommendBigBean>();
    /**
     * Parallel by index and refilled in place on each response: images[k] and titles[k] both come
     * from recommendBigList[k].
     */
    private List<String> images = new ArrayList<String>();
    private List<String> titles = new ArrayList<String>();
    private Banner banner;
    private VerticalRollingTextView mVerticalRollingView;
    private RequestParams params;
    private HomePageBean homePageBean;
    /**
     * Last URL built for a module tap or a notice tap; setModuleClick and VRollingViewItemClick
     * both write it.
     */
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_resource_center;
    }

    @Override
    public void initViewData() {
        rlLeft.setVisibility(View.INVISIBLE);
        rlRight.setVisibility(View.INVISIBLE);
        tvTitle.setText(getResources().getString(R.string.fm_rescource_center));
        // initRecyclerView runs before getData so recycleViewAdapter exists when the response
        // handler calls setNewData.
        initRecyclerView();
        getData();
    }

    @Override
    public void callDestroy() {
        // Removing the header and dropping the cached view means a later getHeaderView call
        // inflates a new header.
        recycleViewAdapter.removeAllHeaderView();
        headerView = null;
        super.callDestroy();
    }

    void initRecyclerView() {
        recyclerView.addItemDecoration(new MyItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_line)));
        // With gridCount at 3, each grid row holds three modules.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), gridCount));

        recycleViewAdapter = new HomeRecycleViewAdapter(getActivity(), moduleList);
        recycleViewAdapter.openLoadAnimation();
        recyclerView.smoothScrollToPosition(0);
        recycleViewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {//模块点击事件
                // position is used directly as an index into moduleList, the list last given to
                // setNewData.
                ModuleBean moduleBean = moduleList.get(position);
                setModuleClick(moduleBean);
            }
        });
        recyclerView.setAdapter(recycleViewAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change restarts the notice roll, but only when the view exists
                // and there are notices; stop is called first only if it is already running.
                if (mVerticalRollingView != null && infoBeanList != null && infoBeanList.size() > 0) {
                    if (mVerticalRollingView.isRunning()) {
                        mVerticalRollingView.stop();
                    }
                    mVerticalRollingView.run();
                    mVerticalRollingView.animationEnd();
                }
            }
        });
    }

    void getData() {
        params = RequestParamsFactory.homePage();
        // The response arrives in onNetSuccess with requestCode 0.
        NetXutils.instance().post(CODE_MODULE, params, this);
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        int requestCode = result.requestCode;
        String json = result.resultString;
        Gson gson = new Gson();
        switch (requestCode) {
            case CODE_MODULE:
                homePageBean = gson.fromJson(json, HomePageBean.class);
                // A null bean or a status other than 1 leaves all lists and the header unchanged.
                if (homePageBean != null && homePageBean.getStatus() == 1) {
                    moduleList = homePageBean.getModuleList();
                    infoBeanList = homePageBean.getInformation();
                    recommendBigList = homePageBean.getRecommend_big();
                    // Only recommendBigList gets an empty-list fallback, so the loop below always
                    // has a list to walk.
                    if (recommendBigList == null) recommendBigList = new ArrayList<>();
                    images.clear();
                    titles.clear();
                    // Example: two recommend entries give images [first logo1, second logo1] and
                    // titles in the same order, so banner slide k maps back to
                    // recommendBigList.get(k) in BannerClickListner.
                    for (RecommendBigBean bean : recommendBigList) {
                        images.add(bean.getLogo1());
                        titles.add(bean.getTitle());
                    }
                    recycleViewAdapter.setNewData(moduleList);
                    // The header is set up only on the first successful response; later responses
                    // get the cached view back.
                    headerView = getHeaderView();
                    recycleViewAdapter.setHeaderView(headerView);
                }
                break;
        }
    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
    }
    /**
     * Chooses the target screen from module_no, and every Intent carries the title and moduleNo
     * extras. Every branch ends in startActivity except the empty-URL return. A null module_no
     * would throw NullPointerException at the String switch.
     */
    private void setModuleClick(ModuleBean moduleBean){
        Intent i = new Intent();
        String module_no = moduleBean.getModule_no();
        String module_name = moduleBean.getModule_name();
        i.putExtra("title",module_name);
        i.putExtra("moduleNo",module_no);
        switch (module_no) {
            case "haokecheng":
                i.setClass(getActivity(), GoodCourseActivity.class);
                break;
            case "haojiankang":
                i.setClass(getActivity(), GoodHeathActivity.class);
                break;
            case "haoshengtai":
                i.setClass(getActivity(), GoodEcologicalActivity.class);
                break;
            case "haosiwu":
                i.setClass(getActivity(), GoodComprehensionActivity.class);
                break;
            case "haojingshen":
                i.setClass(getActivity(), GoodSpiritActivity.class);
                break;

            // The exam center opens in WebViewActivity with a URL carrying the logged-in user id,
            // and isBackFinish is passed as true.
            case "kaoshizhongxin":
                String user_id = MyApplication.getLoginUserId();
                url = "http://www.learning-portal.example/tm/device/exam_user!getExamList.do?user_id=" + user_id;

                i.setClass(getActivity(), WebViewActivity.class);
                i.putExtra("url", url);
                i.putExtra("isBackFinish",true);
                break;

            case "zhuantiwangban":
                i.setClass(getActivity(), SpecialClassActivity.class);
                break;

            // Both modules use their own URL, signed with a fixed key per module; a null or empty
            // URL shows a toast and returns without starting any screen.
            case "haokanwu":
            case "haoshuji":
                url = moduleBean.getModule_url();
                if (url == null || url.isEmpty()) {
                    ToastUtils.show(getResources().getString(R.string.toast_msg));
                    return;
                }
                // Which fixed key is passed to getUrl depends on which of the two module numbers
                // matched.
                if(moduleBean.getModule_no().equals("haoshuji")){
                    //签名
                    url = getUrl(url, "UCgFdFNoU2MAdlQ0CydVYQRjDTcCNVNkVXcBf1sjAmtVJAA0UyNSPFUjWzBbZQA/AmVXaAUxADcEJgp0WiJSOlAyBTtTZFMlAG5ULAsyVWUEZA02AixTOFUwASRbIwIoVXQAJ1NoUmtVZFsjW28ANwJiV2oFMgAxBDYKYFo5UmFQZwUr");
                }else {
                    //签名
                    url = getUrl(url, "VCwKe1FqUWFSJFs7DSFVYVcwBjwHMAE1VnQBf1sjBG0PflNnBnYGaAJ0UzhaZFVqCm1QbwQwAzRVd1UrVi5TO1Q2CjRRZlEnUjxbIw00VWVXNwY9ByYBKFZ0ASdbaARvD2lTIgZuBmMCY1M4WmBVZwptUGQEPgM/VWNVeg==");
                }
                i.putExtra("url", url);
                i.putExtra("isBackFinish",true);
                i.setClass(getActivity(), WebViewActivity.class);
                break;
            // Any other module number opens NewsListActivity with that number passed as the sly
            // extra.
            default:
                i.setClass(getActivity(), NewsListActivity.class);
                i.putExtra("sly", module_no);
                break;
        }
        startActivity(i);
    }

    @SuppressLint("RestrictedApi")
    View getHeaderView() {
        // Inflates only once: the parent supplies layout params, but attachToRoot is false because
        // the adapter adds the header itself.
        if (headerView == null) {
            headerView = getLayoutInflater(Bundle.EMPTY).inflate(
                    R.layout.recycle_header_view, (ViewGroup) recyclerView.getParent(), false);
            banner = headerView.findViewById(R.id.banner);
            TextView tv_more = headerView.findViewById(R.id.tv_more);
            int widthPixels = DensityUtil.getScreenWidth();
            // Height keeps a 750:422 ratio to the screen width; for a 1080-pixel-wide screen,
            // 1080*422/750 is 607 after integer division.
            banner.setLayoutParams(new LinearLayout.LayoutParams(widthPixels, (widthPixels
                    * 422) / 750));

            mVerticalRollingView = headerView.findViewById(R.id.verticalRollingView);

            //设置banner样式
            banner.setBannerStyle(5);
            //设置图片加载器
            banner.setImageLoader(new GlideImageLoader());
            //设置图片集合
            banner.setImages(images);
            banner.setBannerTitles(titles);
            //设置banner动画效果
            banner.setBannerAnimation(Transformer.Default);
            //设置自动轮播
            banner.isAutoPlay(true);
            //设置轮播时间
            banner.setDelayTime(2000);
            //设置指示器位置（当banner模式中有指示器时）
            banner.setIndicatorGravity(6);
            //banner设置方法全部调用完毕时最后调用
            banner.start();
            // Slide taps are mapped to recommendBigList by position in BannerClickListner.
            banner.setOnBannerListener(new BannerClickListner());

            // The notice roll gets its adapter and click listener only if notices exist at this
            // first build.
            if (infoBeanList.size() > 0) {
                mVerticalRollingView.setDataSetAdapter(new DataSetAdapter<InformBean>(infoBeanList) {
                    @Override
                    protected String text(InformBean beans) {
                        return beans.getTitle();
                    }
                });
                mVerticalRollingView.run();
                mVerticalRollingView.setOnItemClickListener(new VRollingViewItemClick());
            }
           // tv_more opens the full notice list through ViewClickListner.
           tv_more.setOnClickListener(new ViewClickListner());
        }
        return headerView;
    }
    /**
     * The signature is the MD5 of userName, time and key concatenated in that order; for example,
     * user "amy", time 1000 and key K are hashed as "amy1000K".
     */
    String getSign(String userName,long time,String accounkey){
        return DesUtil.MD5.toMd5(userName+time+accounkey);
    }
    /**
     * Appends the auth parameters starting with "&", so url must already hold a query string. The
     * user name is URL-encoded in the query but signed in its raw form.
     */
    String getUrl(String url,String key){
        //拼接签名参数
        long time = DateUtils.getStringToDate(DateUtils.getCurrentDate());
        String userName = SharedPreUtil.i().get("user_username","");
        return url+"&authType=1&time="+time+"&userName="+Uri.encode(userName)+"&sign="+getSign(userName,time,key);
    }
    /**
     * Maps a slide to a screen by the bean type: 1 course detail, 2 course list, 3 web page, 4
     * news list.
     */
    private class BannerClickListner implements OnBannerListener {
        @Override
        public void OnBannerClick(int position) {
            RecommendBigBean bigBean = recommendBigList.get(position);
            int type = bigBean.getType();
            Intent intent = new Intent();
            switch (type) {
                case 1:
                    intent.putExtra("course", bigBean.getCourse());
                    intent.setClass(getActivity(), CourseDetailActivity.class);
                    break;
                case 2:
                    RequestParams params = RequestParamsFactory.courseOnlinesubject(bigBean.getParam(),
                            "course_serise_"+bigBean.getParam());
                    // Type 2 starts CourseListActivity through its own static starter with a
                    // request for the series, then returns so the shared startActivity below is
                    // skipped.
                    CourseListActivity.EvsCourseRequest request = new CourseListActivity.EvsCourseRequest(params);
                    CourseListActivity.startCourseListActivity(getActivity(),request,bigBean.getTitle());
                    intent.setClass(getActivity(), CourseListActivity.class);
                    return;
                case 3:
                    intent.putExtra("title", bigBean.getTitle()); intent.putExtra("url", bigBean.getUrl());
                    intent.setClass(getActivity(), WebViewActivity.class); break;
                case 4:
                    intent.putExtra("title", bigBean.getTitle()); intent.putExtra("sly", bigBean.getParam());
                    intent.putExtra("url", bigBean.getUrl()); intent.setClass(getActivity(), NewsListActivity.class); break;
            }
            startActivity(intent);
        }
    }

    private class VRollingViewItemClick implements VerticalRollingTextView.OnItemClickListener{
        @Override
        public void onItemClick(VerticalRollingTextView view, int index) {

            // index is used as a position in the current infoBeanList; the notice id goes both
            // into the detail URL and into a string extra.
            InformBean infoBean = infoBeanList.get(index); int infoId = infoBean.getId();
            url = "http://www.learning-portal.example/tm/device/inform!detail.do?user_id=" + MyApplication.getLoginUserId()+"&inform_id="+infoId ;

            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", getResources().getString(R.string.notice)); intent.putExtra("inform_id", infoId +"");
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    private class ViewClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only tv_more is given this listener, so the switch has a single case.
            switch (v.getId()){
                case R.id.tv_more:
                    Intent i = new Intent(getActivity(),InformMoreActivity.class);
                    i.putExtra("title",getResources().getString(R.string.notice));
                    startActivity(i);
                    break;
            }
        }
    }
}
