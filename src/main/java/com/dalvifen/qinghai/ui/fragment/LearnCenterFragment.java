/*
 * Builds the learning-center page: a title bar with a search button, and a course list whose
 * header holds a greeting, four shortcut buttons, the user's avatar, a daily quote and a "current
 * study" course card. initViewData builds the list and the single reusable header. After that,
 * onStart and each EvsCourseListUpdate event send the CODE_MAIN request. A successful response
 * fills the list and the header; both success and failure end in showLastCourse. showLastCourse
 * chooses between the server's last course and the last course held in the local database.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.RequestParamsFactory;
import com.dalvifen.qinghai.adapter.CourseListAdapter;
import com.dalvifen.qinghai.adapter.LearnCenterAdapter;
import com.dalvifen.qinghai.bean.CourseBean;
import com.dalvifen.qinghai.bean.JsonLearnContentBean;
import com.dalvifen.qinghai.bean.NetResultBean;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.db.DatabaseManage;
import com.dalvifen.qinghai.ui.CourseDetailActivity;
import com.dalvifen.qinghai.ui.CourseListActivity;
import com.dalvifen.qinghai.ui.CourseOnlineCenterActivity;
import com.dalvifen.qinghai.ui.DownloadManageActivity;
import com.dalvifen.qinghai.ui.SearchActivity;
import com.dalvifen.qinghai.ui.SpecialClassActivity;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.GsonUtils;
import com.dalvifen.qinghai.utils.NetXutils;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnCenterFragment extends BaseFragment {
    /**
     * Request code for the page-data request; the network callbacks compare against it to pick out
     * this response.
     */
    public static final int CODE_MAIN = 1;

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
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Wraps the header view. It is set once in getHeaderView, and every later header update goes
     * through it, so it must exist before network results arrive.
     */
    private BaseViewHolder baseViewHolder;

    private LearnCenterAdapter learnCenterAdapter;
    private View headerView;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_learn_center;
    }

    @Override
    public void initViewData() {
        Evs.reg(this);

        // INVISIBLE rather than GONE keeps the left slot's space in the title bar.
        rlLeft.setVisibility(View.INVISIBLE);
        rlRight.setVisibility(View.VISIBLE);
        imgRight.setImageResource(R.mipmap.search);
        tvTitle.setText(getResources().getString(R.string.fm_learn_center));

        initRecyleView();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Requesting in onStart reloads the page each time the fragment starts, not just once.
        requestMainData();
    }

    void requestMainData() {
        // This fragment is passed as the callback; onNetSuccess and onNetError pick out this
        // request by CODE_MAIN.
        NetXutils.instance().post(CODE_MAIN, RequestParamsFactory.getLearnContent(), this);
    }

    void initRecyleView() {
        learnCenterAdapter = new LearnCenterAdapter();
        // Draws 5 dp dividers in the background gray color between rows.
        recyclerView.addItemDecoration(new ListItemDecoration(ContextCompat.getColor(getActivity
                (), R.color.background_gray), getResources().getDimensionPixelSize(R.dimen.dp_5),
                -1));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        headerView = getHeaderView();
        // The header is attached before the adapter is set on the list.
        learnCenterAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(learnCenterAdapter);
    }

    @OnClick({R.id.rl_right})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_right:
                intent.setClass(getContext(), SearchActivity.class);
                getContext().startActivity(intent);
                break;
        }
    }

    /**
     * Inflates the header only on the first call and returns the cached view afterwards. Passing
     * the parent without attaching gives correct layout params while leaving insertion to the
     * adapter. One listener handles all four shortcut buttons and picks an action by view id.
     */
    View getHeaderView() {
        if (headerView == null) {
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout
                    .layout_learn_center_head, ((ViewGroup) recyclerView.getParent()), false);
            baseViewHolder = new BaseViewHolder(headerView);
            // The greeting is computed only when the header is inflated, so it keeps that time of
            // day until the header is rebuilt.
            baseViewHolder.setText(R.id.tv_greetings_and_date, dayString());
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Context context = view.getContext();
                    switch (view.getId()) {
                        case R.id.tv_study_history:
                            // Study history opens the generic course list with a user-course
                            // request built from an empty string, with isSaveDatabase set and type
                            // 1.
                            CourseListActivity.EvsCourseRequest evs = new CourseListActivity
                                    .EvsCourseRequest(RequestParamsFactory.getUserCourse(""));
                            evs.isSaveDatabase = true;
                            evs.type = 1;
                            CourseListActivity.startCourseListActivity(context, evs, context
                                    .getString(R.string.tv_study_history));
                            break;
                        case R.id.tv_course_online:
                            intent.setClass(context, CourseOnlineCenterActivity.class);
                            intent.putExtra("title", context.getResources().getString(R.string
                                    .tv_course_online));
                            context.startActivity(intent);
                            break;
                        case R.id.tv_special_class:
                            intent.setClass(context, SpecialClassActivity.class);
                            intent.putExtra("title", context.getResources().getString(R.string
                                    .tv_special_class));
                            context.startActivity(intent);
                            break;
                        case R.id.tv_download_manager:
                            context.startActivity(new Intent(context, DownloadManageActivity
                                    .class));
                            break;
                    }
                }
            };
            baseViewHolder.getView(R.id.tv_study_history).setOnClickListener(onClickListener);
            baseViewHolder.getView(R.id.tv_course_online).setOnClickListener(onClickListener);
            baseViewHolder.getView(R.id.tv_special_class).setOnClickListener(onClickListener);
            baseViewHolder.getView(R.id.tv_download_manager).setOnClickListener(onClickListener);
        }
        return headerView;
    }

    /**
     * Builds the greeting from the device clock: hour 12 or later uses the afternoon word, and 1
     * is added because Calendar months start at 0. At 14:30 on 5 March the month field is 2,
     * giving "下午好，今天是3月5日".
     */
    public String dayString() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH) + 1;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        return (hour >= 12 ? "下午" : "上午") + "好，今天是" + month + "月" + day + "日";
    }

    @Override
    public void onNetSuccess(NetResultBean.Result result) {
        super.onNetSuccess(result);
        if (result.requestCode == CODE_MAIN) {
            // Parses the raw response text into JsonLearnContentBean with the shared Gson
            // instance.
            final JsonLearnContentBean jsonLearnMainContentBean = GsonUtils.gson().fromJson(result
                    .resultString, JsonLearnContentBean.class);
            learnCenterAdapter.setNewData(jsonLearnMainContentBean.courses);

            // A custom target sets the loaded drawable on the header's rounded avatar. The
            // placeholder covers loading, and the error image covers failure.
            final RoundedImageView iv_avatar = baseViewHolder.getView(R.id.iv_avatar);
            Glide.with(getActivity()).load(jsonLearnMainContentBean.avatar).placeholder(R.mipmap
                    .avatar_null).error(R.mipmap.avatar_null).into(new SimpleTarget<GlideDrawable>
                    () {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super
                        GlideDrawable> glideAnimation) {
                    iv_avatar.setImageDrawable(resource);
                }
            });

            // Quote author and content come from the language map. A null or empty author hides
            // the "摘自" line, and null is printed as an empty string.
            String author = jsonLearnMainContentBean.language.get("author");
            String content = jsonLearnMainContentBean.language.get("content");
            baseViewHolder.setText(R.id.tv_daily_language, content);
            baseViewHolder.setVisible(R.id.tv_select_from, !TextUtils.isEmpty(author));
            baseViewHolder.setText(R.id.tv_select_from, "摘自 " + (author != null ? author :
                    ""));

            showLastCourse(jsonLearnMainContentBean.learnCourse);
        }

    }

    @Override
    public void onNetError(NetResultBean.ResultError resultError) {
        super.onNetError(resultError);
        if (resultError.requestCode == CODE_MAIN) {
            // On failure only the locally stored course can be shown.
            showLastCourse(null);
        }
    }

    /**
     * Picks which course the header card shows and fills the card. With no server course, the
     * local one is used. Otherwise the server course is saved and wins unless the local one is
     * later. If neither exists, the card is hidden. If DatabaseManage has no instance, the header
     * is left unchanged.
     */
    void showLastCourse(CourseBean learnCourse) {
        if (DatabaseManage.getInstance() != null) {
            // Read before the server course is saved below, so the comparison uses the record held
            // before this response.
            final CourseBean dbCourse = DatabaseManage.getInstance().getLastStudyCourse();
            CourseBean courseBean = null;
            if (learnCourse == null) {
                courseBean = dbCourse;
            } else {
                DatabaseManage.getInstance().saveCourse(learnCourse);//保存网络数据
                // The local course wins only when it was studied later; equal or earlier times
                // keep the server course.
                if (dbCourse != null && dbCourse.last_study_time.compareTo(learnCourse
                        .last_study_time) > 0) {
                    courseBean = dbCourse;
                } else {
                    courseBean = learnCourse;
                }
            }
            // Final copy so the click listener below can capture the chosen course.
            final CourseBean course = courseBean;
            if (courseBean != null) {
                DatabaseManage.getInstance().saveCourse(course);
                baseViewHolder.getView(R.id.ll_current_study).setVisibility(View.VISIBLE);

                // A throwaway adapter of type 1 is used only for formatView, so the card is filled
                // the same way list rows are.
                CourseListAdapter courseListAdapter = new CourseListAdapter(new ArrayList<>());
                courseListAdapter.setType(1);
                courseListAdapter.formatView(baseViewHolder, course);

                baseViewHolder.setVisible(R.id.ll_bottom, true);
                baseViewHolder.setVisible(R.id.rl_progress, false);
                baseViewHolder.setVisible(R.id.tv_date, false);
                baseViewHolder.setVisible(R.id.tv_introduction, false);
                baseViewHolder.setVisible(R.id.iv_type, false);

                // These views were filled by formatView just above. Their values are copied into
                // the card's own progress bar and text, so this must follow formatView.
                ProgressBar pro = baseViewHolder.getView(R.id.progressBar);
                TextView tvProgress1 = baseViewHolder.getView(R.id.tv_progress1);

                baseViewHolder.setProgress(R.id.progressBar1, pro.getProgress());
                baseViewHolder.setText(R.id.tv_progress, "已学完" + tvProgress1.getText
                        ());
                baseViewHolder.setVisible(R.id.tv_period, true);
                baseViewHolder.setText(R.id.tv_period,
                        courseListAdapter.setTextColor(getResources().getString(R.string
                                .tv_lecturer_period), course.period + ""));
                // Numbers are turned into strings with + "" before setTextColor formats them into
                // the text.
                baseViewHolder.setText(R.id.tv_course_time,
                        courseListAdapter.setTextColor("时长：%1$s分钟", course.duration + ""));
                baseViewHolder.setBackgroundColor(R.id.rl, Color.WHITE);
                baseViewHolder.getView(R.id.rl).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), CourseDetailActivity
                                .class);
                        intent.putExtra("course", course);
                        // Launches through the fragment, with the chosen course passed as the
                        // "course" extra.
                        startActivity(intent);
                    }
                });
            } else {
                baseViewHolder.getView(R.id.ll_current_study).setVisibility(View.GONE);
            }
        }
    }


    /**
     * Runs on the main thread, so the reload starts from there whatever thread posted the update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsCourseListUpdate(IEventBus.EvsCourseListUpdate evsCourseListUpdate) {
        requestMainData();
    }

    /**
     * Detaches the header from the adapter before the base class finishes its teardown.
     */
    @Override
    public void callDestroy() {
        learnCenterAdapter.removeHeaderView(headerView);
        super.callDestroy();
    }


}
