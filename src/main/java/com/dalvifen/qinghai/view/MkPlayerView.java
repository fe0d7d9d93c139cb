/*
 * Plays a video through a MediaPlayer drawn on this SurfaceView, keeps an optional SeekBar in step
 * with position and buffering, and reports state to an OnPlayerListener. initPlayer must run
 * first, because it creates the player and the timer that the playback and progress methods use
 * without null checks. setSourcePath resets the player and prepares it asynchronously; onPrepared
 * then marks it loaded, sets the SeekBar max to the duration and seeks to 0. A Timer ticks every
 * second and posts to the UI thread, where it reads the position and advances a playback stopwatch
 * while playing. The surface callbacks save the position when the surface goes away and seek back
 * to it when a new one appears.
 */
package com.dalvifen.qinghai.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import com.dalvifen.qinghai.utils.DensityUtil;
import com.dalvifen.qinghai.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示视频的SurfaceView，可绑定一个显示进度的SeekBar
 */
public class MkPlayerView extends SurfaceView implements MkPlayerControl {
    
    /**
     * The holder whose callbacks attach the player's display to the surface and detach it as the
     * surface comes and goes.
     */
    private SurfaceHolder mHolder;
    private MediaPlayer mMediaPlayer;
    private Timer mStatusTimer;
    /**
     * Optional progress bar whose max is the duration in milliseconds, so its progress is a
     * position in milliseconds; its secondary progress shows buffering.
     */
    private SeekBar mSeekBar;
    private TimerTask mStatusTimerTask;
    private OnPlayerListener mOnPlayerListener;
    /**
     * Outside listener that the bar's internal listener forwards to; progress changes made in code
     * also call its onProgressChanged with fromUser false.
     */
    public SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    private String playPath;
    /**
     * Seconds counted while playing: each timer tick adds one only when isPlayer is true, and
     * reset sets it back to 0.
     */
    protected int mPlayerTimer;
    /**
     * Last size reported by the player and read by onMeasure; it is 0 until the player reports a
     * size.
     */
    protected int mVideoWidth;
    protected int mVideoHeight;
    /**
     * Set in onPrepared and cleared by reset; it guards the stop in release, the restore in
     * surfaceCreated and the completion handling.
     */
    private boolean isLoad;//是否已准备就绪
    /**
     * Last known position in milliseconds, saved when the surface is destroyed and sought back to
     * when a new surface is created.
     */
    private int mProgress;
    
    public MkPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public MkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    
    public MkPlayerView(Context context) {
        super(context);
    }
    
    /**
     * Call once before any playback method; it registers the surface callback and player
     * listeners, then starts the timer.
     */
    public void initPlayer() {
        mHolder = getHolder();
        mMediaPlayer = new MediaPlayer();
        initListener(); //监听
        initTimerTask();
    }
    
    /**
     * 定时器刷新
     */
    private void initTimerTask() {
        // Both null checks stop a second call, such as the one from onAttachedToWindow, from
        // scheduling another task while the current one exists; release and detach null both
        // fields so the next call builds new ones.
        if (mStatusTimer == null) {
            mStatusTimer = new Timer();
        }
        if (mStatusTimerTask == null) {
            mStatusTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The Timer runs on its own thread, so the work is posted to the view's UI
                    // thread, where the player, the bar and the listeners are used.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because release or a detach may have
                            // nulled the task after this runnable was posted.
                            if (mStatusTimerTask != null) {
                                timerTaskMethod();
                            }
                        }
                    });
                }
            };
            // The first tick runs at once, then one runs every 1000 ms.
            mStatusTimer.scheduleAtFixedRate(mStatusTimerTask, 0, 1000);
        }
    }
    
    /**
     * onTimer fires on every tick, even while paused, but onPlayerTimer fires only while playing
     * and gets the count after the increment, so the third playing tick after a reset passes 3.
     */
    void timerTaskMethod() {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onTimer();
        }
        if (isPlayer()) {
            // Refreshes mProgress and moves the bar, unless the user is pressing it.
            getPlayerProgress();
            mPlayerTimer++; //播放器的秒表加一秒
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onPlayerTimer(mPlayerTimer);
            }
        }
    }
    
    /**
     * 初始化 监听
     */
    private void initListener() {
        mHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Detaches the display so the player stops drawing on the surface that is going
                // away.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
                // Only a prepared player has a meaningful position, and it is kept in mProgress
                // for surfaceCreated.
                if (isLoad) {
                    if (mMediaPlayer != null) {
                        getPlayerProgress();
                    }
                }
            }
            
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mMediaPlayer.setDisplay(holder);
                // Seeks back to the position saved when the last surface was destroyed, or to 0 if
                // the surface appears just after prepare.
                if (isLoad) {
                    setPlayerProgress(mProgress);
                }
            }
            
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            
            }
        });
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //准备就绪
                isLoad = true;
                if (mSeekBar != null) {
                    // The duration in milliseconds becomes the max, so bar progress and player
                    // position share one unit.
                    mSeekBar.setMax(getMaxPlayerProgress());
                }
                // Starts at the beginning, but playback still waits for a call to start.
                setPlayerProgress(0);
                if (mOnPlayerListener != null) {
                    mOnPlayerListener.onPrepared();
                    mOnPlayerListener.onLoadingEnd();
                }
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mSeekBar != null) {
                    // Scales the buffered percent to the bar's range: 40 percent of a 200000 ms
                    // max gives 80000.
                    mSeekBar.setSecondaryProgress((int) (percent / 100.0 * mSeekBar.getMax()));
                }
                
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false when no listener is set leaves the error unhandled, and
                // MediaPlayer then goes on to call its completion listener.
                return mOnPlayerListener != null ? mOnPlayerListener.onError(mp, what, extra) : false;
            }
        });
        
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                LogUtils.e("mediaplayer what :: " + what);
                // Buffering start and end drive the loading callbacks, every other info code goes
                // to onError, and true is returned in all cases.
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
                        if (mOnPlayerListener != null) {
                            mOnPlayerListener.onLoadingStart();
                        }
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                        if (mOnPlayerListener != null) {
                            mOnPlayerListener.onLoadingEnd();
                        }
                        break;
                    default:
                        if (mOnPlayerListener != null) {
                            mOnPlayerListener.onError(mp, what, extra);
                        }
                        break;
                }
                return true;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                // Only a real size change triggers layout; setting the same layout params requests
                // a new layout, so onMeasure runs again with the new size.
                if (mVideoWidth != width || mVideoHeight != height) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    setLayoutParams(getLayoutParams());
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Does nothing unless prepared; otherwise it pauses, moves the bar to its max and
                // tells both listeners.
                if (isLoad) {
                    pause();
                    if (mSeekBar != null) {
                        mSeekBar.setProgress(mSeekBar.getMax());
                        if (mOnSeekBarChangeListener != null) {
                            // fromUser false marks the jump to the end as made in code.
                            mOnSeekBarChangeListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
                        }
                    }
                    if (mOnPlayerListener != null) {
                        mOnPlayerListener.onCompletion();
                    }
                }
            }
        });
        
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        int wsize = MeasureSpec.getSize(widthMeasureSpec);
        int hsize = MeasureSpec.getSize(heightMeasureSpec);
        
        // Size comes from DensityUtil.fitInside using the available space and video size; the
        // incoming measure modes are kept unchanged.
        int[] xy = DensityUtil.fitInside(wsize, hsize, mVideoWidth, mVideoHeight);
        super.onMeasure(MeasureSpec.makeMeasureSpec(xy[0], wmode), MeasureSpec.makeMeasureSpec(xy[1], hmode));
    }
    
    public void setOnStatusListener(OnPlayerListener mOnPlayerListener) {
        this.mOnPlayerListener = mOnPlayerListener;
    }
    
    /**
     * Takes over the bar's own listener, so outside code should register through
     * setOnSeekBarChangeListener, since setting a listener on the bar would replace this one.
     */
    public void setSeekBar(SeekBar mSeekBar) {
        this.mSeekBar = mSeekBar;
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, not on each progress change, so dragging does not
                // start a stream of seeks.
                setPlayerProgress(seekBar.getProgress());
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mOnSeekBarChangeListener != null) {
                    // Passes the bar bound to this view rather than the argument; they are the
                    // same object when that bar calls this.
                    mOnSeekBarChangeListener.onProgressChanged(MkPlayerView.this.mSeekBar, progress, fromUser);
                }
            }
        });
        
    }
    
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener) {
        this.mOnSeekBarChangeListener = mOnSeekBarChangeListener;
    }
    
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }
    
    @Override
    public void start() {
        // The guard skips start on a player that is already playing; pause below has the matching
        // guard, and both then sync the bar and report the new playing state.
        if (!isPlayer()) {
            mMediaPlayer.start();
        }
        getPlayerProgress();
        updatePlayerStatus();
    }
    
    @Override
    public void pause() {
        if (isPlayer()) {
            mMediaPlayer.pause();
        }
        getPlayerProgress();
        updatePlayerStatus();
    }
    
    @Override
    public void reset() {
        // Clears all per-source state so the next setSourcePath starts fresh; a bar max of 0 stays
        // until onPrepared sets the duration.
        isLoad = false;
        mPlayerTimer = 0;
        mProgress = 0;
        playPath = "";
        if (mSeekBar != null) {
            mSeekBar.setMax(0);
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
        }
        // reset puts MediaPlayer back into its idle state, so the stream type is set again here,
        // before the next setDataSource and prepare.
        mMediaPlayer.reset();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        updatePlayerStatus();
    }
    
    @Override
    public void release() {
        // Stops the timer first so no tick reaches the player after it has been released and
        // nulled.
        if (mStatusTimerTask != null) {
            mStatusTimerTask.cancel();
            mStatusTimerTask = null;
        }
        if (mStatusTimer != null) {
            mStatusTimer.cancel();
            mStatusTimer = null;
        }
        if (mMediaPlayer != null) {
            // stop is only allowed once prepared; before that (or while preparing) it throws.
            if (isLoad) {
                mMediaPlayer.stop();
            }
            // A released player cannot be used again; initPlayer must run to create a new one.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
    
    /**
     * Loading is asynchronous: the onPrepared listener fires later; failures here are printed and
     * end the loading state, leaving the player reset.
     */
    @Override
    public void setSourcePath(String path) {
        try {
            // reset also fires onUpdatePlayerStatus, which comes before onLoadingStart.
            reset();
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onLoadingStart();
            }
            // Stored before setDataSource, so getPlayPath returns the path even when loading it
            // fails.
            playPath = path;
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mOnPlayerListener != null) {
                mOnPlayerListener.onLoadingEnd();
            }
        }
    }
    
    @Override
    public int getMaxPlayerProgress() {
        // The duration in milliseconds, used as the bar's max.
        return mMediaPlayer.getDuration();
    }
    
    @Override
    public synchronized int getPlayerProgress() {
        // Both progress methods lock this view, so a position read and a seek do not interleave on
        // mProgress.
        mProgress = mMediaPlayer.getCurrentPosition();
        // While the user holds the bar, playback updates leave its thumb alone so they do not
        // fight the drag.
        if (mSeekBar != null && !mSeekBar.isPressed()) {
            mSeekBar.setProgress(mProgress);
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
            }
        }
        return mProgress;
    }
    
    void updatePlayerStatus() {
        if (mOnPlayerListener != null) {
            mOnPlayerListener.onUpdatePlayerStatus(isPlayer());
        }
    }
    
/*
* 跳转选择的进度处
	 */
    
    @Override
    public synchronized void setPlayerProgress(int progress) {
        // A position in milliseconds, in the same range as the bar's max.
        mProgress = progress;
        mMediaPlayer.seekTo(mProgress);
        if (mSeekBar != null) {
            mSeekBar.setProgress(mProgress);
        }
        if (mOnPlayerListener != null) {
            // The outside bar listener is told only when a player listener is also set.
            if (mOnSeekBarChangeListener != null && mSeekBar != null) {
                mOnSeekBarChangeListener.onProgressChanged(mSeekBar, mSeekBar.getProgress(), false);
            }
        }
    }
    
    public String getPlayPath() {
        return playPath;
    }
    
    @Override
    public boolean isPlayer() {
        return mMediaPlayer.isPlaying();
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer that a detach stopped, unless the player is not set up or released.
        if (mMediaPlayer != null) {
            initTimerTask();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so nothing is posted to a detached view; onAttachedToWindow starts it
        // again.
        if (mStatusTimerTask != null) {
            mStatusTimerTask.cancel();
            mStatusTimerTask = null;
        }
        if (mStatusTimer != null) {
            mStatusTimer.cancel();
            mStatusTimer = null;
        }
        super.onDetachedFromWindow();
    }
    
    public boolean isLoad() {
        return isLoad;
    }
    
    /**
     * Extends OnErrorListener, so one object gets player errors and also the info codes that
     * onInfo does not handle itself.
     */
    public interface OnPlayerListener extends MediaPlayer.OnErrorListener {
        void onUpdatePlayerStatus(boolean isPlayer);
        
        void onPrepared();
        
        void onTimer();
        
        /**
         * playerTimer is the number of seconds counted by the timer while playing.
         */
        void onPlayerTimer(int playerTimer);
        
        void onLoadingStart();
        
        void onLoadingEnd();
        
        void onCompletion();
    }
    
}
