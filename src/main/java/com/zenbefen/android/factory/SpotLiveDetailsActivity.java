/*
 * Shows a live-broadcast detail screen: a video player on top, a horizontal strip of programme
 * thumbnails under it, and a tabbed list below, built on SpotDetailBaseActivity. setData2View
 * parses the detail JSON and stores the SpotLiveInfo list in infos. setVideoDatas then loads the
 * entry at currentPlayerIndex into the VideoViewLayout and redraws the strip, and a finished video
 * moves the index on. While the screen is resumed, a 30-second poll fetches a SpotShakeBean that
 * shows a floating button; a phone shake or a tap on it requests a prize, which appears in a
 * full-screen popup. Orientation changes switch between a landscape video-only layout and the
 * portrait layout.
 */
package com.zenbefen.android.factory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.SpotLiveDetailAdapter;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotLiveInfo;
import com.zenbefen.android.factory.bean.SpotShakeBean;
import com.zenbefen.android.factory.bean.SpotShakePrize;
import com.zenbefen.android.factory.listeners.ShakeListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.player.PlayBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 直播详情 **/
public class SpotLiveDetailsActivity extends SpotDetailBaseActivity implements
        VideoViewLayout.VideoLayoutListener {
    /**
     * Player view, configured once in initHeaderView and again for each programme in
     * setVideoDatas.
     */
    private VideoViewLayout mVideoViewLayout;
    private LinearLayout spot_live_detail_videolayout_ll;
    /**
     * Programmes of the current detail, taken from the first SpotBean in setData2View; null until
     * data arrives.
     */
    private ArrayList<SpotLiveInfo> infos;
    private HorizontalScrollView spot_live_detail_hor;
    private LinearLayout spot_live_detail_hor_ll;
    /**
     * Aspect ratio passed to the player, starting at 4:3 and replaced per programme in
     * setVideoDatas.
     */
    private int ratioWidth = 4;
    private int ratioHeight = 3;
    /**
     * Index into infos of the programme being played; the completion listener and thumbnail clicks
     * change it.
     */
    private int currentPlayerIndex = 0;
    /**
     * True while a finger is moving on the thumbnail strip, so left2Right and right2Left skip tab
     * switching during that gesture.
     */
    private boolean isHorizontalScroll = false;

    private View operateView;
    private PopupWindow moreOperatePop;
    private String current_program_name;
    /**
     * Plays the four button animators together for 3 seconds; built in initAinm and started by
     * SHAKE_START.
     */
    private AnimatorSet set;
    private ObjectAnimator translationXAnimator;
    private ObjectAnimator translationYAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    private ImageView spot_shake_btn;
    /**
     * Offsets from the screen centre, computed in initAinm, that set how far the shake button
     * travels.
     */
    private int x, y;
    private ShakeListener mShakeListener = null;
    private SpotShakeBean shakeBean;
    /**
     * Countdown timer for time_out; startTime cancels and replaces it on each poll that carries a
     * countdown.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Message codes for shakehandler: SHAKE_START begins a shake, SHAKE_SHOW is sent when the
     * countdown ends.
     */
    private final static int SHAKE_START = 1;
    private final static int SHAKE_SHOW = 2;

    /**
     * Seconds left before the shake button hides; the Timer thread decrements it and shakehandler
     * reads it on its own thread.
     */
    private int time_out;
    /**
     * Brings shake events onto the handler's thread. SHAKE_START sets isShake so later shakes are
     * ignored until a polled bean clears it, then runs the animation and asks for a prize 1.5 s
     * later, about halfway through the 3 s animation. SHAKE_SHOW stops the timer and hides the
     * button.
     */
    private Handler shakehandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SHAKE_START:

                    isShake = true;
                    set.start();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            getShakePrize();
                        }
                    }, 1500);
                    break;
                case SHAKE_SHOW:
                    // Checked again here because SHAKE_SHOW is sent only when the Timer tick sees
                    // time_out reach exactly 0.
                    if (time_out == 0) {
                        timer.cancel();
                        spot_shake_btn.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Guards the shake gesture: set on SHAKE_START and cleared only when getSpotShake receives a
     * new bean.
     */
    private boolean isShake = false;

    /**
     * Inflates the detail layout, sets up the list and its adapter, finds the footer views and the
     * shake button, and then builds the shake animation.
     */
    @Override
    void initListView() {
        mContentView = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.spot_live_detail_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/listBackground", "#ffffff"));
        setContentView(mContentView, false);
        listView = (ListViewLayout) findViewById(R.id.listView);
        listView.getListView().init(0, Util.toDip(50));
        // Text shown when the list is empty ("no related data").
        listView.setEmptyText("无相关数据");
        listView.setEmptyTextColor("#999999");
        listView.setListLoadCall(this);

        // The adapter receives record_handler, which onPause later messages with STATE_PAUSE.
        adapter = new SpotLiveDetailAdapter(record_handler, mContext, module_data, api_data, sign);
        listView.setAdapter(adapter);
        new_footer = (RelativeLayout) findViewById(R.id.new_footer);
        spot_footer_following_iv = (ImageView) findViewById(R.id.spot_footer_following_iv);
        spot_footer_report_tv = (TextView) findViewById(R.id.spot_footer_report_tv);
        spot_footer_report_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8,
                Color.WHITE, 1, 0xff999999));
        old_footer = (LinearLayout) findViewById(R.id.old_footer);
        spot_footer_comment = (TextView) findViewById(R.id.spot_footer_comment);
        spot_footer_zan = (ImageView) findViewById(R.id.spot_footer_zan);
        spot_footer_share = (ImageView) findViewById(R.id.spot_footer_share);
        spot_footer_zan_layout = (LinearLayout) findViewById(R.id.spot_footer_zan_layout);
        spot_shake_btn = (ImageView) findViewById(R.id.spot_shake_btn);
        // Must follow the lookup of spot_shake_btn, because the animators target that view when
        // they are created and the click listener is set on it.
        initAinm();
    }

    /**
     * Finds the thumbnail strip and the player, and configures the player with the default 4:3
     * ratio, the screen width, portrait orientation and auto-rotation off.
     */
    @Override
    void initHeaderView() {

        spot_live_detail_videolayout_ll = (LinearLayout) findViewById(R.id.spot_live_detail_videolayout_ll);
        spot_live_detail_hor = (HorizontalScrollView) findViewById(R.id.spot_live_detail_hor);
        spot_live_detail_hor_ll = (LinearLayout) findViewById(R.id.spot_live_detail_hor_ll);

        mVideoViewLayout = (VideoViewLayout) findViewById(R.id.videolayout);
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                .setOnVideoLayoutListener(this)
                .showWithActionBar(actionBar)
                .showWithActionBar(actionBar) .setAutoRoate(false).onOrientationPortrait().setHasFixedActionBar(false);

        mVideoViewLayout.setTopShareBtnVisible(false);
        // When a video ends, the next programme is loaded. After the last one, setVideoDatas finds
        // the index out of range and returns, so playback stops there.
        mVideoViewLayout.setOnCompletionListener(new VideoViewLayout.VideoCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentPlayerIndex++;
                setVideoDatas();
            }
        });

        // Builds the tabs of the list area inside the inflated content view.
        initTabLayout(mContentView);
    }

    /**
     * Builds the button animation, which moves the button up and to the left while scaling it to
     * four times its size. For example, with WIDTH 1080 and dip2px(20) = 60, x = 480 and
     * translationX ends at -480 + dip2px(15) = -435. It also wires the shake sensor and the button
     * tap to the prize request.
     */
    private void initAinm() {
        x = Variable.WIDTH / 2 - Util.dip2px(20);
        y = Variable.HEIGHT / 2 - Util.dip2px(20);
        translationXAnimator = ObjectAnimator.ofFloat(spot_shake_btn, "translationX", 0, -x + Util.dip2px(15));
        translationYAnimator = ObjectAnimator.ofFloat(spot_shake_btn, "translationY", 0, -y + Util.dip2px(60));
        scaleXAnimator = ObjectAnimator.ofFloat(spot_shake_btn, "scaleX", 1, 4);
        scaleYAnimator = ObjectAnimator.ofFloat(spot_shake_btn, "scaleY", 1, 4);
        set = new AnimatorSet();
        List<Animator> animators = new ArrayList<Animator>();
        animators.add(translationXAnimator);
        animators.add(translationYAnimator);
        animators.add(scaleXAnimator);
        animators.add(scaleYAnimator);
        set.playTogether(animators);
        set.setDuration(3000);
        // A shake counts only for a bean whose action is "yao" and only while isShake is false, so
        // one shake runs per polled bean.
        mShakeListener = new ShakeListener(mContext);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShakeOver() {

            }

            @Override
            public void onShake() {
                if (shakeBean != null && TextUtils.equals("yao", shakeBean.getAction()) && !isShake) {
                    // Without a user token, a toast asks the user to log in, and the login screen
                    // opens 2 seconds later instead of a shake starting.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        showToast("请登录", 0);
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                LoginUtil.getInstance(mContext).goLogin(sign, null);
                            }
                        }.sendEmptyMessageDelayed(0, 2000);
                    } else {
                        shakehandler.sendEmptyMessage(SHAKE_START);
                    }

                }
            }

        });
        // A tap counts only for beans whose action is not "yao"; for "yao" beans, taps do nothing.
        // A logged-in tap hides the button and requests the prize without any animation.
        spot_shake_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (shakeBean != null && !TextUtils.equals("yao", shakeBean.getAction())) {
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        showToast("请登录", 0);
                        new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                LoginUtil.getInstance(mContext).goLogin(sign, null);
                            }
                        }.sendEmptyMessageDelayed(0, 2000);
                    } else {
                        Util.setVisibility(spot_shake_btn, View.GONE);
                        getShakePrize();
                    }
                }
            }
        });

    }

    /**
     * Hides the button and plays each animator backward, returning the button to its start
     * position and size for the next bean the poll brings.
     */
    private void reverseAnim() {
        Util.setVisibility(spot_shake_btn, View.GONE);
        translationXAnimator.reverse();
        translationYAnimator.reverse();
        scaleXAnimator.reverse();
        scaleYAnimator.reverse();
    }

    /**
     * Requests the prize for the current bean's link and activity_id. It does nothing without a
     * bean or with an empty link. Success and error both reverse the animation, and only the first
     * prize of a valid response is shown.
     */
    private void getShakePrize() {
        if (shakeBean == null || TextUtils.isEmpty(shakeBean.getLink())) {
            return;
        }
        String url = SpotUtil.getUrl(mContext, shakeBean.getLink()) + "&activity_id=" + shakeBean.getActivity_id();
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        reverseAnim();
                        // A response that fails isHogeValidData still reverses the animation but
                        // shows no popup.
                        if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                            ArrayList<SpotShakePrize> prizeList = SpotJsonUtil.getSpotPrizeList(response);
                            if (prizeList != null && prizeList.size() > 0) {
                                initPopWindows(prizeList.get(0));
                            }
                        }
                    }
                },
                new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        reverseAnim();
                    }
                });

    }

    /**
     * Shows a popup the size of the screen with a white card with 5dp corners, the prize icon, its
     * start_tip text and a button labelled win_text. The button opens win_url and then dismisses
     * the popup; the delete icon only dismisses it. Each call inflates a new view and replaces
     * moreOperatePop.
     */
    @SuppressLint("NewApi")
    private void initPopWindows(final SpotShakePrize bean) {
        operateView = LayoutInflater.from(mContext).inflate(R.layout.spot_shake_prize_layout, null);
        RelativeLayout spot_getprize_layout = (RelativeLayout) operateView.findViewById(R.id.spot_getprize_layout);
        ImageView shake_del = (ImageView) operateView.findViewById(R.id.spot_getprize_del);
        ImageView shake_img = (ImageView) operateView.findViewById(R.id.spot_getprize_pic);
        TextView shake_text = (TextView) operateView.findViewById(R.id.spot_getprize_infomation);
        TextView shake_commit = (TextView) operateView.findViewById(R.id.spot_order_commit_but);
        moreOperatePop = new PopupWindow(operateView, Variable.WIDTH, Variable.HEIGHT,
                true);
        moreOperatePop.setContentView(operateView);
        // Touches outside do not dismiss it, and setFocusable(false) replaces the focusable flag
        // given to the constructor.
        moreOperatePop.setOutsideTouchable(false);
        moreOperatePop.setFocusable(false);
        int corner = Util.toDip(5);
        GradientDrawable normal_drawable = new GradientDrawable();
        normal_drawable.setColor(Color.parseColor("#ffffff"));
        normal_drawable.setCornerRadii(new float[]{corner, corner, corner,
                corner, corner, corner, corner, corner});
        spot_getprize_layout.setBackgroundDrawable(normal_drawable);
        ThemeUtil.setSolideBg(shake_commit, sort_text_color, 1);
        ImageLoaderUtil.loadingImg(mContext, bean.getIcon(), shake_img);
        shake_text.setText(bean.getStart_tip());
        shake_commit.setText(bean.getWin_text());
        shake_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Go2Util.goTo(mContext, "", bean.getWin_url(), "", null);
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }

            }
        });
        shake_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (moreOperatePop != null && moreOperatePop.isShowing()) {
                    moreOperatePop.dismiss();
                }

            }
        });
        // Anchored at the top of root_layout with no offset, so the popup covers the whole screen.
        moreOperatePop.showAtLocation((View) findViewById(R.id.root_layout), Gravity.TOP, 0, 0);
    }

    /**
     * Loads infos[currentPlayerIndex] into the player and refreshes the strip. With no programmes
     * it hides the strip. An out-of-range index changes nothing; for example, with 3 programmes,
     * index 3 after the last completion returns at once.
     */
    private void setVideoDatas() {
        if (infos != null && infos.size() > 0) {
            if (currentPlayerIndex < 0 || currentPlayerIndex > infos.size() - 1) {
                return;
            }
            // bean and url are captured now. The delayed Runnable reads ratio, logo and audio flag
            // from infos again, at the index current when it runs 200 ms later.
            final SpotLiveInfo bean = infos.get(currentPlayerIndex);
            final String url = infos.get(currentPlayerIndex).getUrl();
            current_program_name = infos.get(currentPlayerIndex).getName();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ratioWidth = infos.get(currentPlayerIndex).getRatioWidth();
                    ratioHeight = infos.get(currentPlayerIndex).getRatioHeight();
                    // A missing or invalid ratio falls back to 4:3; for example, 16 by 0 becomes
                    // 4:3.
                    if (ratioWidth < 1 || ratioHeight < 1) {
                        ratioWidth = 4;
                        ratioHeight = 3;
                    }
                    mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                            .showWithActionBar(actionBar)
                            .showWithActionBar(actionBar).setAutoRoate(false).onOrientationPortrait().setHasFixedActionBar(false);
                    mVideoViewLayout.setTopShareBtnVisible(false);
                    mVideoViewLayout.setProgramName(current_program_name);
                    // The action bar title shows the programme name, or nothing when the name is
                    // empty.
                    actionBar.setTitle(TextUtils.isEmpty(current_program_name) ? "" : current_program_name);
                    mVideoViewLayout.setVideoUrl(url);
                    // With player type 1, danmaku are set up with the programme id as both id and
                    // channel id, marked live when the type is "live".
                    if (Variable.VIDEOPLAYERTYPE == 1) {
                        PlayBean playbean = new PlayBean();
                        playbean.setId(bean.getId());
                        playbean.setChannel_id(bean.getId());
                        playbean.setLive(bean.getType().equals("live"));
                        mVideoViewLayout.setDanmu(playbean);
                    }
                    // The audio logo is set only when the programme has an index picture with a
                    // non-empty URL.
                    if (infos.get(currentPlayerIndex).getIndexPic() != null &&
                            !TextUtils.isEmpty(infos.get(currentPlayerIndex).getIndexPic().getUrl())) {
                        mVideoViewLayout.setAudioLogo(infos.get(currentPlayerIndex).getIndexPic().getUrl());
                    }
                    mVideoViewLayout.setIs_audio(infos.get(currentPlayerIndex).getIsAudio());
                }
            }, 200);
            // With a single programme, the strip is not rebuilt and keeps its current visibility.
            if (infos.size() > 1) {
                updateRecommend(currentPlayerIndex);
            }
        } else {
            Util.setVisibility(spot_live_detail_hor, View.GONE);
        }
    }

    /**
     * Parses the detail response and copies the first SpotBean's fields into the base class state
     * before loading the video. The refresh time is updated even when the list is empty, but
     * nothing else changes then.
     */
    @Override
    void setData2View(String data) {
        ArrayList<SpotBean> list = SpotJsonUtil.getSpotDetailList(data);
        listView.setRefreshTime(System.currentTimeMillis() + "");
        if (list == null || list.size() == 0) {
            return;
        }
        spotBean = list.get(0);
        if (spotBean != null) {
            // Management mode is on only when tuwenol_manage is "1", and a missing status becomes
            // an empty string.
            isManage = TextUtils.equals("1", spotBean.getTuwenol_manage());
            status = TextUtils.isEmpty(spotBean.getStatus()) ? "" : spotBean.getStatus();
            updateTime = list.get(0).getCreate_time();
            content_title = spotBean.getTitle();
            content = spotBean.getBrief();
            userid = spotBean.getUser_id();
            username = spotBean.getUsername();
            infos = list.get(0).getSpot_live_infos();
            setVideoDatas();
        }
    }

    /**
     * Tracks drags on the thumbnail strip. Returning false leaves the event to the scroll view, so
     * it still scrolls.
     */
    @Override
    void setHeaderListener() {
        spot_live_detail_hor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        isHorizontalScroll = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isHorizontalScroll = true;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Moves to the previous tab unless the strip is being dragged; on tab 0 it stays.
     */
    @Override
    protected void left2Right() {
        if (!isHorizontalScroll) {
            if (currentPostion != 0) {
                changeListLayout(currentPostion - 1);
            }
        }
    }

    /**
     * Moves to the next tab unless the strip is being dragged, while currentPostion is below
     * tagList.size().
     */
    @Override
    protected void right2Left() {
        if (!isHorizontalScroll) {
            if (currentPostion < tagList.size()) {
                changeListLayout(currentPostion + 1);
            }
        }
    }

    /**
     * Rebuilds every thumbnail on each call. Each is a third of the screen width minus 8dp wide,
     * with height 3/5 of that; for example, WIDTH 1080 and dip2px(8) = 24 give 336 by 201 after
     * integer division. The playing item gets a red 2px border and the others a transparent one of
     * the same width, so all stay the same size.
     */
    private void updateRecommend(int player_index) {
        if (spot_live_detail_hor_ll.getChildCount() > 0) {
            spot_live_detail_hor_ll.removeAllViews();
        }
        int w = Variable.WIDTH / 3 - Util.dip2px(8);
        int h = w * 3 / 5;
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            View view = mLayoutInflater.inflate(R.layout.spot_live_detail_reco_item, null);
            RelativeLayout item_rl = (RelativeLayout) view.findViewById(R.id.item_rl);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item_rl.getLayoutParams();
            params.width = w;
            params.height = h;
            params.setMargins(0, 0, Util.dip2px(5), 0);
            ImageView item_iv = (ImageView) view.findViewById(R.id.item_iv);
            TextView item_tv = (TextView) view.findViewById(R.id.item_tv);

            SpotUtil.loadImage(mContext, infos.get(i).getIndexPic(), item_iv, w, h, 0);
            item_tv.setText(TextUtils.isEmpty(infos.get(i).getName()) ? "" : infos.get(i).getName());
            if (i == player_index) {
                item_rl.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(0, 0, 2, Color.RED));
            } else {
                item_rl.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(0, 0, 2, Color.TRANSPARENT));
            }
            // The index is copied into a final local so each click listener keeps its own
            // position.
            final int index = i;
            item_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the thumbnail already playing is ignored, and any other click
                    // switches programme and redraws the strip.
                    if (index != currentPlayerIndex) {
                        currentPlayerIndex = index;
                        setVideoDatas();
                    }
                }
            });
            spot_live_detail_hor_ll.addView(view);
        }
        if (spot_live_detail_hor_ll.getChildCount() > 0) {
            Util.setVisibility(spot_live_detail_hor, View.VISIBLE);
        } else {
            Util.setVisibility(spot_live_detail_hor, View.GONE);
        }
    }

    /**
     * Every touch is also passed to the list view before normal dispatch, so the list sees
     * gestures that start over the player or strip.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        listView.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Landscape hides everything but the video, including whichever footer spot_detail_foot_type
     * "1" selects. Portrait restores the header and list, shows a footer only when
     * isShowBootomReport is set, and shows the strip again for more than one programme. The
     * orientation is read from the current resources rather than newConfig.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideoViewLayout.onOrientationLandscape();
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
            listView.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            spot_live_detail_hor.setVisibility(View.GONE);
            if (TextUtils.equals(spot_detail_foot_type, "1")) {
                new_footer.setVisibility(View.GONE);
            } else {
                old_footer.setVisibility(View.GONE);
            }
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoViewLayout.onOrientationPortrait();
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
            header.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            if (isShowBootomReport) {
                if (TextUtils.equals(spot_detail_foot_type, "1")) {
                    new_footer.setVisibility(View.VISIBLE);
                } else {
                    old_footer.setVisibility(View.VISIBLE);
                }
            } else {
                old_footer.setVisibility(View.GONE);
                new_footer.setVisibility(View.GONE);
            }
            if (infos != null && infos.size() > 1) {
                spot_live_detail_hor.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Left empty: this player callback has no work here.
     */
    @Override
    public void loadVideoUrl(String url) {
    }

    /**
     * Forces landscape; the layout switch is handled in onConfigurationChanged.
     */
    @Override
    public void fullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * In landscape, opens the share screen for the detail; in portrait, opens the menu.
     * content_url is preferred over share_url. The outlink is joined with "&" when the URL already
     * has a "?", otherwise with "?", and carries topic_id.
     */
    @Override
    public void share() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (spotBean != null && (spotBean.getShare_url() != null || !TextUtils.isEmpty(spotBean.getContent_url()))) {
                String share_url;
                if (!TextUtils.isEmpty(spotBean.getContent_url())) {
                    share_url = spotBean.getContent_url();
                } else {
                    share_url = spotBean.getShare_url();
                }
                String outlink;
                if (share_url.contains("?")) {
                    outlink = "&_hgOutLink=tuwenol/tuwenol" + "&id=" + topic_id;
                } else {
                    outlink = "?_hgOutLink=tuwenol/tuwenol" + "&id=" + topic_id;
                }
                // Stays empty when there is no index picture; exceptions while reading it are only
                // printed.
                String pic_url = "";
                try {
                    if (spotBean.getIndexPic() != null && !TextUtils.isEmpty(spotBean.getIndexPic().getUrl()))
                        pic_url = spotBean.getIndexPic().url;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Bundle bundle = new Bundle();
                bundle.putString("content", ShareUtils.getShareContent(spotBean
                        .getBrief()));
                bundle.putString("title", getShareText() + spotBean.getTitle());
                bundle.putString("content_url", share_url + outlink);
                // The shared picture URL is requested at 640 by 480 dp, converted to pixels.
                bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(640), Util.toDip(480)));
                bundle.putString("from_full_video", "1");
                Go2Util.goShareActivity(mContext, sign, bundle, null);
            }
        } else {
            showMenu(isManage);
        }
    }

    /**
     * Maps time_status to a title prefix: "0" gives live preview, "1" live now, "2" live replay,
     * and any other value falls back to the preview prefix.
     */
    private String getShareText() {
        String text;
        if (TextUtils.equals("0", spotBean.getTime_status())) {
            text = "直播预告:";
        } else if (TextUtils.equals("1", spotBean.getTime_status())) {
            text = "正在直播:";
        } else if (TextUtils.equals("2", spotBean.getTime_status())) {
            text = "直播回顾:";
        } else {
            text = "直播预告:";
        }
        return text;
    }

    @Override
    public void comment() {
    }

    /**
     * In landscape, back returns to portrait instead of leaving the screen.
     */
    @Override
    public void back() {

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public void download() {
    }

    /**
     * Returns null: no danmaku text is sent from here.
     */
    @Override
    public String sendDanmu() {
        return null;
    }

    @Override
    public void newShare(ArrayList<String> imgUrl) {
    }

    @Override
    public void next() {
    }

    /**
     * The back key is routed to back() and consumed, so in landscape it rotates to portrait
     * instead of closing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Pauses recording through record_handler and resets the adapter, then pauses the player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (record_handler != null) {
            record_handler.sendEmptyMessage(STATE_PAUSE);
            if (adapter != null) {
                adapter.resetState();
            }
        }
        mVideoViewLayout.onPause();
        // The shake poll runs only while the screen shows.
        handler.removeCallbacks(runnable);
        // Clearing the handler also stops a run already in progress from scheduling the next poll.
        handler = null;
    }

    /**
     * Resumes the player and, in portrait only, reloads the list 100 ms later. A new poll handler
     * starts fetching the shake bean immediately.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mVideoViewLayout.onResume();
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listView, true);
                }
            }, 100);
        }
        handler = new Handler();
        handler.postDelayed(runnable, 0);
    }

    /**
     * Releases the player with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoViewLayout.onDestroy();
    }

    /**
     * Schedules the shake poll; null while paused.
     */
    Handler handler;

    /**
     * Fetches the shake configuration from the "graphic_shortcut" API for topic_id. No error
     * listener is passed, so a failed poll leaves the current bean and button as they are.
     */
    private void getSpotShake() {
        String url = ConfigureUtils.getUrl(api_data, "graphic_shortcut") + "&id=" + topic_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                            shakeBean = SpotJsonUtil.getSpotShakeBean(response);
                            // A new bean re-enables shaking and shows the button. A countdown
                            // starts only when the bean carries a time_out value above 0.
                            if (shakeBean != null) {
                                isShake = false;
                                spot_shake_btn.setVisibility(View.VISIBLE);
                                ImageLoaderUtil.loadingImg(mContext, shakeBean.getImage(), spot_shake_btn);
                                if (!TextUtils.isEmpty(shakeBean.getTime_out())) {
                                    time_out = ConvertUtils.toInt(shakeBean.getTime_out());
                                    startTime();
                                }
                            }
                        }
                    }
                },
                null);
    }

    /**
     * Fetches the shake bean, then schedules itself again 30 seconds later, as long as the handler
     * exists.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getSpotShake();
            if (handler != null) {
                handler.postDelayed(this, 30 * 1000);
            }
        }
    };

    private void startTime() {
        // The previous poll's countdown is cancelled, so only one timer counts down time_out,
        // and a time_out of 0 or less starts none.
        if (timer != null) {
            timer.cancel();
        }
        if (time_out <= 0) {
            return;
        }
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread. The first tick fires at once, so with time_out = 5 the
                // count reaches 0 after about 4 seconds.
                time_out = time_out - 1;
                // The tick that reaches 0 sends SHAKE_SHOW to shakehandler, because the button and
                // timer are changed there rather than on the Timer thread.
                if (time_out == 0) {
                    Message message = new Message();
                    message.what = SHAKE_SHOW;
                    shakehandler.sendMessage(message);
                }
            }
        };
        // Ticks once per second starting immediately. The field is replaced on every poll that
        // brings a time_out above 0.
        timer.schedule(task, 0, 1000);
    }
}
