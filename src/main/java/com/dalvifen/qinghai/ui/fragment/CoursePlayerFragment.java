/*
 * Plays the videos of a course's SCORM entries in a fragment and records study progress while they
 * play. Course data, the access check and the entry to play arrive as sticky Evs events.
 * onEvsClickItemChange stores the group and child indices. startPlayer then resolves the entry,
 * prefers a downloaded file over the stream URL, and hands the path to MkPlayerView. Player
 * callbacks feed time, position and duration into a CourseStudyUtil created per entry. On
 * completion, moveNextPlayer posts the next entry's click event, which leads back into
 * startPlayer. Course data must arrive before a playing click event, because startPlayer and the
 * menu dereference it.
 */
package com.dalvifen.qinghai.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.dalvifen.qinghai.R;
import com.dalvifen.qinghai.adapter.MenuPopupwindowAdapter;
import com.dalvifen.qinghai.bean.ScormBean;
import com.dalvifen.qinghai.component.IEventBus;
import com.dalvifen.qinghai.download.DownloadInfo;
import com.dalvifen.qinghai.download.DownloadInfoBuild;
import com.dalvifen.qinghai.ui.DialogActivity;
import com.dalvifen.qinghai.utils.CourseStudyUtil;
import com.dalvifen.qinghai.utils.Evs;
import com.dalvifen.qinghai.utils.LogUtils;
import com.dalvifen.qinghai.utils.NetXutils;
import com.dalvifen.qinghai.utils.SharedPreUtil;
import com.dalvifen.qinghai.view.MkPlayerTouch;
import com.dalvifen.qinghai.view.MkPlayerView;

import java.io.File;
import java.util.Formatter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The constructor takes the callback and start type as arguments, which is why the ValidFragment
 * lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class CoursePlayerFragment extends BaseFragment implements MkPlayerTouch.OnVideoTouchListener {
    /**
     * With TYPE_DETAIL, startPlayer only plays after a positive course check; any other start type
     * skips that check.
     */
    public static final int TYPE_DETAIL = 0;
    public static final int TYPE_SING = 1;

    /**
     * Set in getLayoutId and used for back navigation, the orientation check in onSingleClick and
     * inflating the menu popup.
     */
    private Activity mActivity;
    private final int startType;

    @Bind(R.id.player)
    MkPlayerView player;
    @Bind(R.id.touchView)
    MkPlayerTouch touchView;
    @Bind(R.id.img_fullwindow)
    ImageView imgFullwindow;
    @Bind(R.id.img_player)
    ImageView imgPlayer;
    @Bind(R.id.seek)
    SeekBar seek;
    @Bind(R.id.tv_pro_timer)
    TextView tvProTimer;
    @Bind(R.id.tv_pro_timer2)
    TextView tvProTimer2;
    @Bind(R.id.tv_video_title)
    TextView tv_video_title;
    @Bind(R.id.ll_progress)
    View ll_progress;
    @Bind(R.id.video_bottom_layout)
    View videoBottomLayout;
    @Bind(R.id.video_top_layout)
    View videoTopLayout;
    @Bind(R.id.tv_limpid)
    TextView tvLimpid;
    @Bind(R.id.ll_limpid_selected)
    ViewGroup llLimpidSelected;
    @Bind(R.id.tv_limpid_bq)
    TextView currentLimpid;
    @Bind(R.id.video_img_menu)
    ImageView videoImgMenu;
    @Bind(R.id.rl_play)
    RelativeLayout rlPlay;


    private PopupWindow menuPopupWindow;
    private MenuPopupwindowAdapter menuPopupwindowAdapter;
    private IEventBus.EvsCourseData courseDetailBean;
    private IEventBus.EvsIsCourseCheck isCourseCheck;
    private CourseStudyUtil courseStudyUtil;
    /**
     * A value of -1 means no selection. When indexChild is -1 and a group is set, the group entry
     * itself is the one played.
     */
    private int indexGroup = -1;
    private int indexChild = -1;
    /**
     * May be null. initViewData then hides the fullscreen button and the rlPlay overlay, and the
     * fullscreen click does nothing.
     */
    private OnCallBackLinstener mCallBack;

    public CoursePlayerFragment(OnCallBackLinstener callBack, int startType) {
        this.startType = startType;
        this.mCallBack = callBack;
    }

    @Override
    public int getLayoutId() {
        // The activity is captured here, so it is available before any click or event handler
        // runs.
        mActivity = getActivity();
        return R.layout.layout_course_player;
    }


    @Override
    public void initViewData() {
        // The sticky subscriber methods below call into player, so player is initialized before
        // the fragment registers with Evs.
        player.initPlayer();
        Evs.reg(this);
        if (mCallBack == null) {
            imgFullwindow.setVisibility(View.GONE);
            rlPlay.setVisibility(View.GONE);
        }
        // Returning true consumes every touch, so while rlPlay is visible the player controls
        // beneath it get no taps.
        rlPlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        initView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        // This runs first so that currentLimpid and the clarity label reflect the stored choice
        // before any click can use them.
        refreshLimpidUi();
        touchView.setOnVideoTouchListener(this);
        player.setSeekBar(seek);
        player.setOnStatusListener(new MkPlayerView.OnPlayerListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }

            // Each tick adds 1 to the study time, stores the current position and saves. It then
            // checks the network, so streaming on mobile data can be paused mid-play.
            // courseStudyUtil exists only after startPlayer, which is what gives the player a
            // source to load.
            @Override
            public void onPlayerTimer(int progress) {
                if (!isDetached()) {
                    if (player.isLoad()) {
                        courseStudyUtil.addStudyTime(1);
                        courseStudyUtil.setStudyPlayLocation(player.getPlayerProgress());
                        courseStudyUtil.saveData();
                        onRefreshNetStatus();
                    }
                }
            }

            @Override
            public void onTimer() {
                if (isDetached()) return;

            }

            // The saved position is reset to 0 so a replay of this entry starts from the
            // beginning. The entry is marked finished and saved before the move to the next entry,
            // which replaces courseStudyUtil.
            @Override
            public void onCompletion() {
                LogUtils.e("onCompletion");
                courseStudyUtil.setStudyPlayLocation(0);
                courseStudyUtil.studyFinish();
                courseStudyUtil.saveData();
                moveNextPlayer();
            }

            @Override
            public void onUpdatePlayerStatus(boolean isPlay) {
                if (player.isLoad()) {
                    courseStudyUtil.setStudyPlayLocation(player.getPlayerProgress());
                    courseStudyUtil.saveData();
                }
                if (isPlay) {
                    imgPlayer.setImageResource(R.drawable.btn_pause_blue);
                } else {
                    imgPlayer.setImageResource(R.drawable.btn_play_blue);
                }
            }

            @Override
            public void onLoadingStart() {
                ll_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingEnd() {
                ll_progress.setVisibility(View.GONE);
            }

            // Playback resumes from the stored position of this entry, and the media duration is
            // recorded. start is called whether or not the load check passes.
            @Override
            public void onPrepared() {
                if (player.isLoad()) {
                    player.setPlayerProgress(courseStudyUtil.getStudyPlayLocation());
                    courseStudyUtil.setStudyPlayDuration(player.getMaxPlayerProgress());
                    courseStudyUtil.saveData();
                }
                player.start();

            }
        });

        player.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The values are treated as milliseconds, and negatives are clamped to 0. For
                // example, max 125000 and progress 65000 give maxPro 125 and curPro 65, shown as
                // "01:05/02:05". Minutes are not capped at 59, so 3700 s shows as "61:40". Both
                // labels get the same text, and onSingleClick decides which one is visible.
                String time;
                int tolaProgress = seekBar.getMax();
                tolaProgress = (tolaProgress < 0 ? 0 : tolaProgress);
                progress = (progress < 0 ? 0 : progress);
                int maxPro = tolaProgress / 1000;
                int curPro = progress / 1000;

                time = new Formatter().format("%02d:%02d/%02d:%02d",
                        curPro / 60, curPro % 60,
                        maxPro / 60, maxPro % 60).toString();

                tvProTimer.setText(time);
                tvProTimer2.setText(time);
            }

            // Dragging uses the same callStart and callDelayStart pairing as the clarity list and
            // the menu popup.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                touchView.callStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchView.callDelayStart();
            }
        });
        player.getMediaPlayer().setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returning false leaves every info event unhandled here.
                return false;
            }
        });
        touchView.callDelayStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        touchView.callDelayStart();
    }

    /**
     * The null checks let this run when views are no longer bound. The player is paused only when
     * it is playing.
     */
    @Override
    public void callStop() {
        super.callStop();
        if (touchView != null) {
            touchView.callEnd();
        }

        if (player != null) {
            if (player.isPlayer()) {
                player.pause();
            }
        }
    }

    @Override
    public void callDestroy() {
        // Removing the sticky directory click keeps a later subscriber from receiving this
        // fragment's last selection.
        Evs.bus.removeStickyEvent(IEventBus.EvsCourseDirItemClick.class);
        Evs.unreg(menuPopupwindowAdapter);
        if (player != null) {
            player.release();
        }
        if (touchView != null) {
            touchView.callRemove();
        }
        super.callDestroy();
    }

    @OnClick({R.id.tv_limpid_bq, R.id.tv_limpid_lc, R.id.tv_limpid_gq, R.id.ll_limpid_selected})
    public void onLimpidClick(View view) {
        touchView.callDelayStart();
        llLimpidSelected.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.tv_limpid_lc:
            case R.id.tv_limpid_bq:
            case R.id.tv_limpid_gq:
                if (currentLimpid != null) {
                    currentLimpid.setSelected(false);
                }
                if (currentLimpid != view) {
                    currentLimpid = (TextView) view;
                    currentLimpid.setSelected(true);
                    tvLimpid.setText(currentLimpid.getText());
                }
                // The tag must parse as an integer, or Integer.valueOf throws. The stored value is
                // what refreshLimpidUi and startPlayer read back through getPlayLimpid, and
                // startPlayer reloads the entry with the new URL.
                SharedPreUtil.i().put(SharedPreUtil.KEY_PLAY_LIMPID, Integer.valueOf(currentLimpid.getTag().toString()).intValue());
                startPlayer();
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.img_backgroup_play, R.id.img_fullwindow, R.id.img_player, R.id.tv_limpid, R.id.video_img_menu, R.id.video_btn_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_backgroup_play:
                // Reposts the current indices with isPlayer true, so onEvsClickItemChange replays
                // the same entry. Before any selection, both indices are -1.
                Evs.bus.postSticky(new IEventBus.EvsCourseDirItemClick(indexGroup, indexChild, true));
                break;
            case R.id.video_btn_back:
                mActivity.onBackPressed();
                touchView.callEnd();
                break;
            case R.id.video_img_menu:
                touchView.callStart();
                showMenuPopupwindow();
                break;
            case R.id.img_fullwindow:
                if (mCallBack != null) {
                    // The orientation change is left to the host. The fragment only reads the
                    // requested orientation later in onSingleClick.
                    mCallBack.setScreenOrientation();
                }
                touchView.callDelayStart();
                break;
            case R.id.img_player:
                touchView.callDelayStart();
                // Toggles playback. The icon follows through onUpdatePlayerStatus rather than
                // being set here.
                if (player.isPlayer()) {
                    player.pause();
                } else {
                    player.start();
                }
                break;
            case R.id.tv_limpid:
                llLimpidSelected.setVisibility(View.VISIBLE);
                touchView.callStart();

                break;
            default:
                break;
        }
    }

    /**
     * The popup is built once, on first show, and sized from the layout at that moment: width is
     * 30% of the top bar, and height is the gap between the top bar's bottom and the bottom bar's
     * top. For example, a width of 1920 gives 576, and top 1000 minus bottom 120 gives 880. The
     * cached size is not recomputed on later shows.
     */
    void showMenuPopupwindow() {
        if (menuPopupWindow == null) {
            View viewLayout = View.inflate(mActivity, R.layout.layout_popupwindow_menu, null);
            menuPopupWindow = new PopupWindow(viewLayout, (int) (videoTopLayout.getWidth() * 0.3),
                    (videoBottomLayout.getTop() - videoTopLayout.getBottom()), false);
            menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    touchView.callDelayStart();
                }
            });
            menuPopupWindow.setFocusable(true);
            // A background drawable is set so that touches outside the popup and the back key can
            // dismiss it.
            menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            menuPopupWindow.setAnimationStyle(R.style.PopuAnimation);
            ExpandableListView expandableMenuListView = menuPopupWindow.getContentView().findViewById(R.id.exp_menu_list);
            // The adapter needs courseDetailBean, so the menu requires course data to have
            // arrived. The adapter is registered with Evs here and unregistered in callDestroy.
            menuPopupwindowAdapter = new MenuPopupwindowAdapter(courseDetailBean.courseBean, courseDetailBean.scormBean);
            Evs.reg(menuPopupwindowAdapter);
            expandableMenuListView.setAdapter(menuPopupwindowAdapter);

            // Group clicks are consumed so that groups cannot collapse, and the loop below expands
            // every group.
            expandableMenuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true;
                }
            });
            for (int i = 0; i < menuPopupwindowAdapter.getGroupCount(); i++) {
                expandableMenuListView.expandGroup(i);
            }
        }

        menuPopupWindow.showAsDropDown(videoImgMenu);
    }

    /**
     * indexGroup must be a valid position in childList, and indexChild is either -1 for the group
     * entry or a valid child position.
     */
    void startPlayer() {

        // In the detail screen, playback waits for the sticky check event; if that event has not
        // arrived yet, isCourseCheck is null and nothing plays.
        if (startType == TYPE_DETAIL) {
            if (isCourseCheck == null || !isCourseCheck.object) return;
        }
        // Hides the overlay that onEvsIsCourseCheck shows on a failed check.
        rlPlay.setVisibility(View.GONE);
        ScormBean orgItemBean;
        if (indexChild == -1) {
            orgItemBean = courseDetailBean.scormBean.childList.get(indexGroup);
        } else {
            orgItemBean = this.courseDetailBean.scormBean.childList.get(indexGroup).childList.get(indexChild);
        }
        LogUtils.e(orgItemBean.href);
        DownloadInfoBuild downloadInfoBuild = new DownloadInfoBuild(courseDetailBean.courseBean, orgItemBean);
        // Only the first DownloadInfo is used. Its file path overrides the URL chosen by the
        // stored clarity when that file exists.
        DownloadInfo downloadInfo = downloadInfoBuild.getDownloadInfos().get(0);
        tv_video_title.setText(orgItemBean.title);
        String playerPath = downloadInfoBuild.getPlayUrl(SharedPreUtil.i().getPlayLimpid());
        if (new File(downloadInfo.file_path).exists()) {
            playerPath = downloadInfo.file_path;
        }
        LogUtils.e("单视频播放地址：" + playerPath);
        // A fresh CourseStudyUtil is created per entry, before setSourcePath, so player callbacks
        // for the new source record against this entry.
        this.courseStudyUtil = new CourseStudyUtil(courseDetailBean.courseBean, orgItemBean);
        this.player.setSourcePath(playerPath);
    }

    /**
     * Advances to the next playable entry after completion: the next child in the current group,
     * else the first child of a later group through recursion, or that group itself when it has no
     * children. At the last entry nothing is posted and playback stops.
     */
    void moveNextPlayer() {
        // Example with groups of 2, 0 and 3 children. From (0,1), child 2 is not below 2, so the
        // group moves to 1 with child -1, and that empty group is posted as (1,-1). From (1,-1)
        // the group has 0 children, so the else-if branch moves to group 2, whose children give
        // child 0, and (2,0) is posted.
        int maxGroup = courseDetailBean.scormBean.childList.size();
        if (this.indexGroup < maxGroup) {
            int indexChileSize = courseDetailBean.scormBean.childList.get(this.indexGroup).childList.size();
            if (indexChileSize > 0) {
                if (this.indexChild + 1 < indexChileSize) {
                    this.indexChild++;
                    Evs.bus.postSticky(new IEventBus.EvsCourseDirItemClick(this.indexGroup, this.indexChild, true));
                } else if (this.indexGroup + 1 < maxGroup) {
                    this.indexGroup++;
                    this.indexChild = -1;
                    // A next group without children is itself the next entry.
                    if (courseDetailBean.scormBean.childList.get(this.indexGroup).childList.isEmpty()) {
                        Evs.bus.postSticky(new IEventBus.EvsCourseDirItemClick(this.indexGroup, this.indexChild, true));
                    } else {
                        moveNextPlayer();
                    }
                }
            } else if (this.indexGroup + 1 < maxGroup) {
                this.indexGroup++;
                // A next group with children starts at its first child, not at the group itself.
                this.indexChild = courseDetailBean.scormBean.childList.get(this.indexGroup).childList.isEmpty() ? -1 : 0;
                Evs.bus.postSticky(new IEventBus.EvsCourseDirItemClick(this.indexGroup, this.indexChild, true));
            }
        }
    }


    public void refreshLimpidUi() {
        // Stored values 1, 2 and 3 select the lc, bq and gq views. Any other value keeps the
        // current currentLimpid, which after binding is the bq view.
        int playLimpid = SharedPreUtil.i().getPlayLimpid();

        switch (playLimpid) {

            case 1:
                currentLimpid = getContentView().findViewById(R.id.tv_limpid_lc);
                break;

            case 2:
                currentLimpid = getContentView().findViewById(R.id.tv_limpid_bq);
                break;

            case 3:
                currentLimpid = getContentView().findViewById(R.id.tv_limpid_gq);
                break;

        }
        currentLimpid.setSelected(true);
        tvLimpid.setText(currentLimpid.getText());
    }

    @Override
    public void onSingleClick(boolean isDisplay) {
        if (isDetached()) return;
        if (isDisplay) {
            if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setViewDisplay(tvProTimer, false);
                setViewDisplay(tvProTimer2, true);
                imgFullwindow.setImageResource(R.drawable.btn_closesrc_blue);
                if (courseDetailBean.courseBean.definition == 1) {
                    setViewDisplay(tvLimpid, true);
                }
                setViewDisplay(videoTopLayout, true);

            } else {
                setViewDisplay(tvProTimer, true);
                imgFullwindow.setImageResource(R.drawable.btn_fullsrc_blue);
                setViewDisplay(tvProTimer2, false);
                setViewDisplay(tvLimpid, false);
                setViewDisplay(videoTopLayout, false);

            }
            setViewDisplay(videoBottomLayout, true);
        } else {
            setViewDisplay(videoTopLayout, false);
            setViewDisplay(videoBottomLayout, false);
        }
    }

    /**
     * Null views are ignored, so callers need not check whether binding happened.
     */
    void setViewDisplay(View view, boolean isDisplay) {
        if (view != null) {
            view.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 课程目录点击变更
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
    public void onEvsClickItemChange(IEventBus.EvsCourseDirItemClick info) {
        Evs.bus.removeStickyEvent(this);
        // The indices are always updated. Playback starts only when the event's isPlayer flag is
        // set.
        this.indexGroup = info.group;
        this.indexChild = info.child;
        LogUtils.e(this, info, indexGroup, indexChild);
        if (info.isPlayer) {
            startPlayer();
        }
    }

    @Subscribe(sticky = true)
    public void onEvsCourseDetailData(IEventBus.EvsCourseData evsCourseData) {

        // The data is only stored. Playback needs a later click event, through
        // onEvsClickItemChange or onEvsIsCourseList.
        this.courseDetailBean = evsCourseData;
    }


    @Subscribe(sticky = true)
    public void onEvsIsCourseCheck(IEventBus.EvsIsCourseCheck evs) {
        // A failed check resets the player and shows rlPlay, which swallows touches. A passing
        // check starts nothing itself; it only lets later startPlayer calls proceed under
        // TYPE_DETAIL.
        this.isCourseCheck = evs;
        if (!this.isCourseCheck.object) {
            player.reset();
            rlPlay.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(sticky = true)
    public void onEvsIsCourseList(IEventBus.EvsCoursePlayList evsList) {
        // The bundled event is removed so it is handled once. The course data is stored directly
        // before the click is reposted, so startPlayer finds it when the click handler runs.
        Evs.bus.removeStickyEvent(evsList);
        onEvsCourseDetailData(evsList.evsCourseData);
        Evs.bus.postSticky(evsList.evsCourseDirItemClick);
    }


    /**
     * 移动网络提示中允许播放后，继续被暂停的播放
     */
    @Subscribe
    public void onEvsNetChange(IEventBus.EvsNetChange evs) {
        // Not sticky, so only changes posted while the fragment is registered count. Other event
        // types are ignored.
        if (evs.type == IEventBus.EvsNetChange.TYPE_PLAY && player.isLoad()) {
            player.start();
        }
    }

    /**
     * On a mobile network without the mobile_play permission, streaming is paused; the static
     * download flag keeps more than one prompt dialog from opening.
     */
    public void onRefreshNetStatus() {
        // Runs on every player timer tick. A play path that exists as a local file is exempt, so
        // downloaded entries keep playing on mobile data.
        if (isNotNetDownload()) {
            if (!(new File(player.getPlayPath()).exists())) {
                player.pause();
                if (!DialogActivity.getStatusDownload()) {
                    // The flag is set before the activity starts, so the ticks that follow skip
                    // the dialog while it is open.
                    DialogActivity.setStatusDownload(true);
                    Intent inten = new Intent(getContext(), DialogActivity.class);
                    inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    inten.putExtra("type", DialogActivity.TYPE_PLAY);
                    startActivity(inten);
                }
            }
        }
    }

    boolean isNotNetDownload() {
        // A null config counts as no mobile_play permission. The result is true only on a mobile
        // network without that permission.
        SharedPreUtil config = SharedPreUtil.i();
        boolean isMobileTips = false;
        if (config != null) {
            isMobileTips = config.get("mobile_play", false);
        }
        return NetXutils.getNetWorkStatus() == NetXutils.NET_MOBILE && !isMobileTips;
    }

    /**
     * Implemented by the host to switch between windowed and fullscreen orientation when the
     * fullscreen button is tapped.
     */
    public interface OnCallBackLinstener {
        void setScreenOrientation();
    }
}
