/*
 * Shows a course's introduction text and its lecturer's avatar, name and biography, with the
 * introduction first held to a five-line height. Course data arrives through the sticky
 * subscription, which stores it and reruns initViewData; before that, initViewData leaves the
 * views empty. Once layout has run, the expand arrow appears only if the text needs more than five
 * lines. Tapping the arrow animates the text view's height between the five-line height and the
 * full height.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.utils.Evs;

import org.greenrobot.eventbus.Subscribe;

public class IntroFragment extends BaseFragment {
    @Bind(R.id.tv_intro)
    TextView tvIntro;
    @Bind(R.id.expand_view)
    ImageView expandView;
    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_introduce_name)
    TextView tvIntroduceName;
    @Bind(R.id.tv_introduce_detail)
    TextView tvIntroduceDetail;
    @Bind(R.id.ll_scroll)
    LinearLayout llScroll;
    /**
     * False at start, which matches the collapsed five-line height set in initViewData.
     */
    boolean isExpand;
    private IEventBus.EvsCourseData courseDetailBean;

    private int currentLines = 1;
    /**
     * Collapsed height in lines; used both for the initial height and for the collapse target.
     */
    private int maxDescripLine = 5;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_intro;
    }

    @Override
    public void initViewData() {
        Evs.reg(this);
        if (courseDetailBean != null) {
            tvIntro.setText(courseDetailBean.courseBean.general_introduction);
            // Fixes the collapsed height as five line heights, e.g. 40 px lines give 200 px,
            // whatever the text length.
            tvIntro.setHeight(tvIntro.getLineHeight() * maxDescripLine);
            Glide.with(this).load(courseDetailBean.courseBean.lecturer_avatar).placeholder(R.drawable.person_null).into(ivAvatar);
            tvIntroduceName.setText(courseDetailBean.courseBean.lecturer);
            tvIntroduceDetail.setText(courseDetailBean.courseBean.lecturer_introduction);
            // getLineCount is only valid after the text has been laid out, so the check waits
            // until the view has been measured.
            tvIntro.post(new Runnable() {
                @Override
                public void run() {
                    // Shows the arrow only when the text overflows, e.g. 8 lines against the limit
                    // of 5; otherwise GONE also drops its space.
                    if (tvIntro.getLineCount() > maxDescripLine) {
                        expandView.setVisibility(View.VISIBLE);
                    } else {
                        expandView.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Flips isExpand, then computes the height change from the current height to the target and
     * animates the text view's height linearly over 100 ms.
     */
    @OnClick(R.id.expand_view)
    public void onViewClicked() {
        // 伸缩文本
        isExpand = !isExpand; // 点击按钮后，需要反向伸缩，所以对标志位取反
        // Stops a height animation that is still running, so that startValue below is read from
        // the height it reached.
        tvIntro.clearAnimation();
        RotateAnimation animation = null;
        final int startValue = tvIntro.getHeight();
        final int heightDelta;
        int durationMillis = 100;
        if (isExpand) {
            // 伸展
            heightDelta = tvIntro.getLineHeight() * tvIntro.getLineCount() - startValue;

            animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(durationMillis);
            animation.setFillAfter(true);
            expandView.setBackgroundResource(R.drawable.btn_group_close);
            currentLines = 1;
        } else {
            // 收缩
            heightDelta = tvIntro.getLineHeight() * maxDescripLine - startValue;
            animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                    .RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(durationMillis);
            animation.setFillAfter(true);
            expandView.setBackgroundResource(R.drawable.btn_group_open);
            currentLines = maxDescripLine;
        }

        // applyTransformation runs each frame with interpolatedTime going from 0 to 1. For the
        // expand example, halfway gives 200 + 120 * 0.5 = 260 px.
        Animation heightAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                tvIntro.setHeight((int) (startValue + heightDelta * interpolatedTime));
            }
        };
        heightAnimation.setDuration(durationMillis);
        tvIntro.startAnimation(heightAnimation);
    }

    /**
     * The sticky subscription also delivers the most recent EvsCourseData that was posted before
     * this fragment subscribed.
     */
    @Subscribe(sticky = true)
    public void onEvsCourseDetailData(IEventBus.EvsCourseData evsCourseData) {
        courseDetailBean = evsCourseData;
        initViewData();
    }
}
