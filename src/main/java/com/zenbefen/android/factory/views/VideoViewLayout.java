package com.zenbefen.android.factory.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.player.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * A video player over Android's VideoView: in portrait it is as wide as it is told and as high as
 * its ratio gives, in landscape it fills its parent. A top bar (back, program name, share) shows in
 * landscape or when there is no action bar; a bottom bar holds play/pause, the seek bar, the time
 * and the full-screen switch. A tap on the video shows or hides the bars.
 */
public class VideoViewLayout extends RelativeLayout {

    /** What the player asks of its screen. */
    public interface VideoLayoutListener {
        void loadVideoUrl(String url);

        void fullScreen();

        void share();

        void comment();

        void back();

        void download();

        String sendDanmu();

        void newShare(ArrayList<String> file_paths);

        void next();
    }

    /** Taps on paid content. */
    public interface VideoPayListener {
        void goLoginOnClick();

        void vipOnClick();

        void movieOnClick();
    }

    /** Told when a video has played to its end. */
    public interface VideoCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    private static final int PROGRESS_INTERVAL = 1000;

    private VideoView mVideoView;
    private ImageView mAudioLogo, mLogo;
    private ProgressBar mLoading;
    private TextView mError, mTitle, mShare, mPlay, mTime, mFullScreen;
    private View mTopBar, mBottomBar;
    private SeekBar mSeekBar;

    private VideoLayoutListener mListener;
    private VideoCompletionListener mCompletionListener;
    private HogeActionBar mActionBar;
    private boolean hasFixedActionBar = false;

    private int portraitWidth, portraitHeight;

    private String mUrl;
    /** where playback stood when it was paused or stopped */
    private int savedPosition;
    private boolean wasPlaying, stopped;

    private boolean autoRotate = false;
    private OrientationEventListener mOrientationListener;
    /** the device's last orientation: 0 unknown, 1 portrait, 2 landscape */
    private int deviceOrientation = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mVideoView.isPlaying()) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public VideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        LayoutInflater.from(context).inflate(R.layout.video_view_layout, this, true);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mAudioLogo = (ImageView) findViewById(R.id.video_audio_logo);
        mLogo = (ImageView) findViewById(R.id.video_logo);
        mLoading = (ProgressBar) findViewById(R.id.video_loading);
        mError = (TextView) findViewById(R.id.video_error);
        mTopBar = findViewById(R.id.video_top_bar);
        mTitle = (TextView) findViewById(R.id.video_title);
        mShare = (TextView) findViewById(R.id.video_share);
        mBottomBar = findViewById(R.id.video_bottom_bar);
        mPlay = (TextView) findViewById(R.id.video_play);
        mSeekBar = (SeekBar) findViewById(R.id.video_seekbar);
        mTime = (TextView) findViewById(R.id.video_time);
        mFullScreen = (TextView) findViewById(R.id.video_fullscreen);
        initListeners();
    }

    private void initListeners() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoading.setVisibility(View.GONE);
                updateProgress();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                mPlay.setText(R.string.vod_video_play);
                return true;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlay.setText(R.string.vod_video_play);
                updateProgress();
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(mp);
                }
            }
        });
        // A tap on the video shows or hides the bars.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int visibility = mBottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                mBottomBar.setVisibility(visibility);
                mTopBar.setVisibility(visibility == View.VISIBLE && showsTopBar() ? View.VISIBLE : View.GONE);
            }
        });
        mError.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoUrl(mUrl, savedPosition);
            }
        });
        mPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mUrl)) {
                    return;
                }
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlay.setText(R.string.vod_video_play);
                } else if (stopped) {
                    setVideoUrl(mUrl, savedPosition);
                } else {
                    startPlay();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mTime.setText(formatTime(progress) + "/" + formatTime(seekBar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mVideoView.seekTo(seekBar.getProgress());
            }
        });
        mFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    return;
                }
                // The screen's back() leaves full screen.
                if (isLandscape()) {
                    mListener.back();
                } else {
                    mListener.fullScreen();
                }
            }
        });
        findViewById(R.id.video_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.back();
                }
            }
        });
        mShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.share();
                }
            }
        });
    }

    /**
     * The portrait size: width wide, width * ratioHeight / ratioWidth high. The module's button
     * colour tints the seek bar.
     */
    public VideoViewLayout setVideoLayoutBaseData(String sign, Map<String, String> module_data, int ratioWidth, int ratioHeight, int width) {
        portraitWidth = width;
        portraitHeight = width * ratioHeight / ratioWidth;
        int color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#4c8fcc");
        mSeekBar.setProgressTintList(ColorStateList.valueOf(color));
        if (!isLandscape()) {
            setSize(portraitWidth, portraitHeight);
        }
        return this;
    }

    public VideoViewLayout setOnVideoLayoutListener(VideoLayoutListener listener) {
        mListener = listener;
        return this;
    }

    /** The action bar hides in landscape (unless it is fixed) and shows in portrait. */
    public VideoViewLayout showWithActionBar(HogeActionBar actionBar) {
        mActionBar = actionBar;
        return this;
    }

    /** Keeps the action bar in landscape too. */
    public void setHasFixedActionBar(boolean hasFixedActionBar) {
        this.hasFixedActionBar = hasFixedActionBar;
    }

    /** When on, turning the device to landscape goes full screen and back to portrait leaves it. */
    public VideoViewLayout setAutoRoate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        if (autoRotate) {
            enableOrientationListener();
        } else if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        return this;
    }

    private void enableOrientationListener() {
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == ORIENTATION_UNKNOWN || mListener == null) {
                        return;
                    }
                    int now = deviceOrientation;
                    if ((orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300)) {
                        now = 2;
                    } else if (orientation < 30 || orientation > 330) {
                        now = 1;
                    }
                    // Only a turn of the device counts, so a tap on full screen held upright stays.
                    if (now == deviceOrientation) {
                        return;
                    }
                    boolean first = deviceOrientation == 0;
                    deviceOrientation = now;
                    if (first) {
                        return;
                    }
                    if (now == 2 && !isLandscape()) {
                        mListener.fullScreen();
                    } else if (now == 1 && isLandscape()) {
                        mListener.back();
                    }
                }
            };
        }
        mOrientationListener.enable();
    }

    public VideoViewLayout onOrientationPortrait() {
        setSize(portraitWidth, portraitHeight);
        if (mActionBar != null) {
            mActionBar.setVisibility(View.VISIBLE);
        }
        mTopBar.setVisibility(showsTopBar() && mBottomBar.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        mFullScreen.setText(R.string.vod_video_fullscreen);
        return this;
    }

    public void onOrientationLandscape() {
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mActionBar != null && !hasFixedActionBar) {
            mActionBar.setVisibility(View.GONE);
        }
        mTopBar.setVisibility(mBottomBar.getVisibility());
        mFullScreen.setText(R.string.vod_video_exit_fullscreen);
    }

    /** The top bar shows in landscape, or in portrait when no action bar does its job. */
    private boolean showsTopBar() {
        return isLandscape() || mActionBar == null;
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /** The channel's logo in the corner; none hides it. */
    public VideoViewLayout displayLogo(String logo_url) {
        if (TextUtils.isEmpty(logo_url)) {
            mLogo.setVisibility(View.GONE);
        } else {
            mLogo.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadingImg(getContext(), logo_url, mLogo);
        }
        return this;
    }

    public VideoViewLayout setProgramName(String name) {
        mTitle.setText(name == null ? "" : name);
        return this;
    }

    public void setTopShareBtnVisible(boolean visible) {
        mShare.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnCompletionListener(VideoCompletionListener listener) {
        mCompletionListener = listener;
    }

    /** The picture shown instead of the video while an audio program plays. */
    public void setAudioLogo(String url) {
        ImageLoaderUtil.loadingImg(getContext(), url, mAudioLogo);
    }

    /** "1" for an audio program: its picture covers the video area. */
    public void setIs_audio(String is_audio) {
        mAudioLogo.setVisibility(TextUtils.equals("1", is_audio) ? View.VISIBLE : View.GONE);
    }

    /** The program being played; a live one has no timeline, so the seek bar and time hide. */
    public void setDanmu(PlayBean playBean) {
        int visibility = playBean.isLive() ? View.GONE : View.VISIBLE;
        mSeekBar.setVisibility(visibility);
        mTime.setVisibility(visibility);
    }

    /** The program being played, by its id and column. */
    public void setUploadData(boolean isLive, String id, String title, String column_id, String column_name) {
        PlayBean playBean = new PlayBean();
        playBean.setId(id);
        playBean.setChannel_id(column_id);
        playBean.setLive(isLive);
        setDanmu(playBean);
    }

    public void setVideoUrl(String url) {
        setVideoUrl(url, 0);
    }

    /** Plays the address from startPosition (milliseconds). */
    public void setVideoUrl(String url, int startPosition) {
        mUrl = url;
        savedPosition = startPosition;
        stopped = false;
        mError.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
        mVideoView.setVideoURI(Uri.parse(url));
        if (startPosition > 0) {
            mVideoView.seekTo(startPosition);
        }
        startPlay();
    }

    private void startPlay() {
        mVideoView.start();
        mPlay.setText(R.string.vod_video_pause);
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    private void updateProgress() {
        int duration = mVideoView.getDuration();
        int position = mVideoView.getCurrentPosition();
        if (duration > 0) {
            mSeekBar.setMax(duration);
            mSeekBar.setProgress(position);
            mTime.setText(formatTime(position) + "/" + formatTime(duration));
        } else {
            mTime.setText(formatTime(position));
        }
    }

    private static String formatTime(int millis) {
        int seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Where playback stands (milliseconds); once paused or stopped, where it stood. */
    public int getCurrentPosition() {
        return stopped ? savedPosition : mVideoView.getCurrentPosition();
    }

    public VideoView getVideoView() {
        return mVideoView;
    }

    public void onPause() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mHandler.removeCallbacks(mProgressRunnable);
        if (TextUtils.isEmpty(mUrl) || stopped) {
            return;
        }
        wasPlaying = mVideoView.isPlaying();
        savedPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
        mPlay.setText(R.string.vod_video_play);
    }

    /** Plays on where a pause or a stop left off, if it was playing then. */
    public void onResume() {
        if (autoRotate) {
            enableOrientationListener();
        }
        if (TextUtils.isEmpty(mUrl) || !wasPlaying) {
            return;
        }
        wasPlaying = false;
        if (stopped) {
            setVideoUrl(mUrl, savedPosition);
        } else {
            // The player may have let go of the video while the screen was away.
            mVideoView.seekTo(savedPosition);
            startPlay();
        }
    }

    /**
     * Stops playback and keeps the position. A stop while playing ends it (the next resume does
     * not restart it); a stop after a pause keeps what the pause saw.
     */
    public void onStop() {
        mHandler.removeCallbacks(mProgressRunnable);
        if (TextUtils.isEmpty(mUrl) || stopped) {
            return;
        }
        if (mVideoView.isPlaying()) {
            wasPlaying = false;
        }
        savedPosition = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
        stopped = true;
        mPlay.setText(R.string.vod_video_play);
    }

    public void onDestroy() {
        mHandler.removeCallbacks(mProgressRunnable);
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mVideoView.stopPlayback();
    }
}
