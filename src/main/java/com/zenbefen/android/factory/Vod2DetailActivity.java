/*
 * Shows a detail screen for an on-demand or series video: a player at the top, then a header with
 * the title, an episode strip and a comment prompt, then a comment list. onCreate and onNewIntent
 * both end in getNewData. It reads the id and video_id from the bundle and, depending on
 * Vod2Util.is_tvplay, loads either one item or pages of the column's episodes. Both paths end in
 * setDataToView, which picks cur_bean, copies its fields, starts the player, rebuilds the episode
 * strip and refreshes comments. In series mode saveDateToDB keeps one watch record per column with
 * the playback position, and getDBBean and lastPoition read it back to resume. Event-bus messages
 * keyed by sign close the overlay fragments, reload comments after a post and trigger the save.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.Vod2CommentAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.Vod2DetailBean;
import com.zenbefen.android.factory.fragment.Vod2InfoFragment;
import com.zenbefen.android.factory.fragment.Vod2ProgramFragment;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.parse.Vod2JsonParse;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.Vod2Util;
import com.zenbefen.android.factory.util.event.EventBean;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播/回播详情页面
 * 视频播放相关功能使用VideoViewLayout类
 *
 * @see com.zenbefen.android.factory.views.VideoViewLayout
 */
public class Vod2DetailActivity extends BaseSimpleActivity implements VideoViewLayout.VideoLayoutListener, DataLoadListener, VideoViewLayout.VideoPayListener {
    /**
     * Filled by field name through Injection.init; it holds the comment list and is the container
     * the info and episode fragments are added to, and it is hidden in landscape.
     */
    @InjectByName
    private RelativeLayout root_layout;
    /**
     * Built in code rather than injected; its header view carries the title row, the episode strip
     * and the comment prompt, and its adapter is a Vod2CommentAdapter.
     */
    private ListViewLayout mListViewLayout;
    /**
     * The player view, filled by field name; it plays the chosen episode and calls back into this
     * activity through the two listener interfaces this class implements.
     */
    @InjectByName
    private VideoViewLayout video_layout;

    /**
     * Template size of 120 x 60 dp for each episode chip; initProgramLayout copies it per chip
     * before setting margins.
     */
    private LinearLayout.LayoutParams programpar;
    /**
     * Inflated once in initView; the header fields below are looked up from it.
     */
    private View mHeaderView;
    private LinearLayout vod2_info_name_layout, vod2_info_moreprogram_layout, vod2_info_moreprogram, vod2_info_comment_layout, vod2_info_program_layout;
    private HorizontalScrollView vod2_info_program_sclayout;
    private TextView vod2_info_name, vod2_info_commenttext;

    private CircleImageView vod2_info_useravatar;

    //data params
    private Vod2DetailBean cur_bean;
    //old_bean 判断视频播放地址是否重复
    private Vod2DetailBean old_bean;
    /**
     * column_id comes from the bundle key "id"; video_id is the episode asked for, and
     * setDataToView overwrites it with the id of the episode actually shown.
     */
    private String column_id, video_id;
    /**
     * lastPoition is the resume position handed to setVideoUrl; the 4:3 ratio is only a default
     * until a bean supplies its own.
     */
    private int lastPoition, ratioWidth = 4, ratioHeight = 3;
    /**
     * Snapshots of cur_bean taken in setDataToView; the share, comment and comment-list requests
     * read these rather than cur_bean.
     */
    private String url, title, logo_url, pic_url, content_url, content_id, mod_uniqueid, app_uniqueid, bundle_id, module_id;

    /**
     * Episodes of the current column in series mode, growing page by page while a wanted episode
     * is searched for; onNewIntent keeps it when the same column id arrives again.
     */
    private ArrayList<Vod2DetailBean> programList;
    /** The last page of episodes asked was full, so the column may hold more. */
    private boolean programMore;


    /**
     * Overlay fragments added on top of root_layout by header clicks and removed when the matching
     * close event arrives.
     */
    private BaseFragment infofragment, programfragment;

    private Map<String, String> share_map;

    /**
     * Event names matched together with this screen's sign in onEventMainThread.
     */
    public static String closeInfoFragment = "com.zenbefen.android.factory.closeInfoFragment";
    public static String closeProgramFragment = "com.zenbefen.android.factory.closeProgramFragment";
    public static String saveDateToDB = "com.zenbefen.android.factory.saveDateToDB";

    /**
     * The action bar title is cleared; the title is shown in the header row and passed to the
     * player instead.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod2_play_detail, false);
        // Injection.init fills the @InjectByName fields, so it has to follow setContentView and
        // come before initView, which adds views to root_layout.
        Injection.init(this);
        initView();
        // Both registrations are undone in onDestroy; the event registration is what lets
        // onEventMainThread receive events.
        LoginUtil.getInstance(mContext).register(this);
        EventUtil.getInstance().register(this);
        getNewData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent.
        setIntent(intent);

        //处理bundle,否则父类的bundle为最初来这个页面的数据
        getModuleData();
        // Another series' episode list is not reused.
        if (!TextUtils.equals(column_id, bundle.getString("id"))) {
            programList = null;
        }
        // Clearing cur_bean stops setDataToView from keeping the previous screen's episode, and
        // emptying the adapter lets the coming refresh show the cached first page of comments.
        cur_bean = null;
        if (mListViewLayout != null && mListViewLayout.getAdapter() != null) {
            mListViewLayout.getAdapter().clearData();
        }
        getNewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login check runs on every resume so the comment prompt updates after the user
        // returns from the login screen.
        video_layout.onResume();
        checkIsLogin();
    }

    /**
     * Reads the ids from the current bundle; with an empty column id no request is made and the
     * screen keeps whatever it showed.
     */
    private void getNewData() {
        column_id = bundle.getString("id");
        video_id = bundle.getString("video_id");
        if (!TextUtils.isEmpty(column_id)) {
            // Vod2Util.is_tvplay picks the series path, which loads an episode list, over the
            // single-item path.
            if (Vod2Util.is_tvplay) {
                getProgramData();
            } else {
                getItemData();
            }
        }
    }

    private void initView() {
        // Pull-to-load starts off; onLoadMore turns it on only when a full page of comments
        // arrives.
        mListViewLayout = new ListViewLayout(mContext, null);
        mListViewLayout.setListLoadCall(this);
        mListViewLayout.setAdapter(new Vod2CommentAdapter(mContext));
        mListViewLayout.setEmptyText("没有相关评论");
        mListViewLayout.setEmptyTextColor("#999999");
        mListViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        mListViewLayout.getListView().setPullLoadEnable(false);

        root_layout.addView(mListViewLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        programpar = new LinearLayout.LayoutParams(Util.dip2px(120), Util.dip2px(60));
        // Guarded so the header and its listeners are created at most once per activity.
        if (mHeaderView == null) {
            mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.vod2_info_header, null);

            vod2_info_name_layout = (LinearLayout) mHeaderView.findViewById(R.id.vod2_info_name_layout);
            vod2_info_name = (TextView) mHeaderView.findViewById(R.id.vod2_info_name);
            vod2_info_moreprogram_layout = (LinearLayout) mHeaderView.findViewById(R.id.vod2_info_moreprogram_layout);
            vod2_info_moreprogram = (LinearLayout) mHeaderView.findViewById(R.id.vod2_info_moreprogram);
            vod2_info_program_sclayout = (HorizontalScrollView) mHeaderView.findViewById(R.id.vod2_info_program_sclayout);
            vod2_info_program_layout = (LinearLayout) mHeaderView.findViewById(R.id.vod2_info_program_layout);
            vod2_info_useravatar = (CircleImageView) mHeaderView.findViewById(R.id.vod2_info_useravatar);
            vod2_info_comment_layout = (LinearLayout) mHeaderView.findViewById(R.id.vod2_info_comment_layout);
            vod2_info_commenttext = (TextView) mHeaderView.findViewById(R.id.vod2_info_commenttext);
            vod2_info_name_layout.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Needs a loaded bean because the info fragment shows its brief; the list goes
                    // invisible until the close event makes it visible again.
                    if (cur_bean != null) {
                        infofragment = new Vod2InfoFragment(sign, cur_bean.getBrief());
                        infofragment.setArguments(bundle);
                        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                        tran.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_null);
                        tran.add(root_layout.getId(), infofragment);
                        tran.commitAllowingStateLoss();
                        Util.setVisibility(mListViewLayout, View.INVISIBLE);
                    }
                }
            });
            vod2_info_moreprogram.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // The episode fragment gets the column id and the player view; like the info
                    // overlay, it hides the list until its close event arrives.
                    if (cur_bean != null) {
                        programfragment = new Vod2ProgramFragment(sign, column_id, video_layout);
                        programfragment.setArguments(bundle);
                        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
                        tran.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_null);
                        tran.add(root_layout.getId(), programfragment);
                        tran.commitAllowingStateLoss();
                        Util.setVisibility(mListViewLayout, View.INVISIBLE);
                    }
                }
            });
            vod2_info_comment_layout.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // An empty user token sends the user to login instead of the comment screen.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        Go2Util.goLoginActivity(mContext, sign);
                    } else {
                        comment();
                    }
                }
            });
        }
        mListViewLayout.setHeaderView(mHeaderView);
    }

    /**
     * With no token the avatar is hidden and a centered login prompt is shown; otherwise the
     * avatar is loaded at 31 dp with the same drawable as placeholder.
     */
    private void checkIsLogin() {
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            vod2_info_useravatar.setVisibility(View.GONE);
            vod2_info_commenttext.setGravity(Gravity.CENTER);
            vod2_info_commenttext.setText("立刻登录，说说你的看法");
            vod2_info_useravatar.setImageResource(R.drawable.info_user_avatar_right);
        } else {
            vod2_info_useravatar.setVisibility(View.VISIBLE);
            vod2_info_commenttext.setGravity(Gravity.CENTER_VERTICAL);
            vod2_info_commenttext.setText("我来说几句");
            ImageLoaderUtil.loadingImg(mContext, Variable.SETTING_USER_AVATAR, vod2_info_useravatar, R.drawable.info_user_avatar_right, Util.toDip(31), Util.toDip(31));
        }
    }


    private void getItemData() {

        // Single-item request by column id; a bean that cannot be parsed ends in the failure view.
        String url = ConfigureUtils.getUrl(api_data, "item") + "&id=" + column_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response)) {
                    mListViewLayout.showFailure();
                    return;
                }
                try {
                    JSONObject jsons = new JSONObject(response);
                    cur_bean = Vod2JsonParse.getVodDetailBean(jsons);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (cur_bean == null) {
                    mListViewLayout.showFailure();
                } else {
                    setDataToView();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mListViewLayout.showFailure();
            }
        });
    }


    private void getProgramData() {

        // A list kept from an earlier visit to the same column is reused without a request;
        // otherwise the first page is fetched from offset 0.
        if (programList != null && programList.size() > 0) {
            setDataToView();
        } else {
            getProgramData(0);
        }
    }

    /** Asks the column's episodes from offset on; a later page is appended to those loaded. */
    private void getProgramData(final int offset) {
        // Requests a page of DEFAULT_COUNT / 4 episodes, using integer division. If
        // DEFAULT_COUNT were 20, this would ask for 5.
        String url = ConfigureUtils.getUrl(api_data, "tv_playInfo") + "&count=" + (Variable.DEFAULT_COUNT / 4) + "&column_id=" + column_id + "&offset=" + offset;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!ValidateHelper.isValidData(mContext, response)) {
                    mListViewLayout.showFailure();
                    return;
                }

                // One page of episodes, parsed from the raw response.
                ArrayList<Vod2DetailBean> page = Vod2JsonParse.getVodDetailList(response);
                // For example, with pages of 5, a page of 5 sets programMore and a page of 3 marks
                // the column's end.
                programMore = page.size() >= Variable.DEFAULT_COUNT / 4;
                // A later page only extends the list during the search in setDataToView, which
                // runs again to look through the larger list.
                if (offset > 0) {
                    programList.addAll(page);
                    setDataToView();
                    return;
                }
                // The first page replaces the list, and its first episode is the default choice
                // before setDataToView looks for video_id.
                programList = page;
                if (programList == null || programList.size() == 0) {
                    mListViewLayout.showFailure();
                } else {
                    cur_bean = programList.get(0);
                    setDataToView();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                mListViewLayout.showFailure();
            }
        });
    }

    @SuppressLint("NewApi")
    private void setDataToView() {
        // With a video_id, the matching episode in programList wins. If none matches, the column's
        // next page is asked while there may be more; at its end cur_bean keeps what the caller
        // chose. After onNewIntent with a cached list it is null, so the first episode is used.
        // Without a video_id or an episode list, a saved episode may replace it.
        if (!TextUtils.isEmpty(video_id) && programList != null) {
            boolean found = false;
            for (Vod2DetailBean bean : programList) {
                if (TextUtils.equals(video_id, bean.getId())) {
                    cur_bean = bean;
                    found = true;
                    break;
                }
            }
            // For example, with pages of 5 and the wanted episode at position 7, the first pass
            // scans 5 and asks offset 5, and the second pass finds it.
            if (!found && programMore) {
                getProgramData(programList.size());
                return;
            }
            if (cur_bean == null) {
                cur_bean = programList.get(0);
            }
        } else {
            // In item mode, or without a video_id, getDBBean may swap in the saved watch record of
            // this column.
            cur_bean = getDBBean(cur_bean);
        }

        if (cur_bean == null) {
            mListViewLayout.showFailure();
            return;
        }

        // From here on the fields mirror cur_bean, so share, comment and the comment request all
        // refer to the episode being shown.
        video_id = cur_bean.getId();
        url = cur_bean.getVideo();
        ratioWidth = cur_bean.getRatioWidth();
        ratioHeight = cur_bean.getRatioHeight();
        logo_url = cur_bean.getLogo();
        // A "vod" bean shows its title alone; otherwise name and title are joined, so name "Drama"
        // and title "Ep 3" give "Drama Ep 3".
        title = (TextUtils.equals("vod", cur_bean.getTypesign()) ? cur_bean.getTitle() : cur_bean.getName() + " " + cur_bean.getTitle());
        pic_url = cur_bean.getIndexpic();
        content_url = cur_bean.getContent_url();

        share_map = cur_bean.getShareMap();
        content_id = cur_bean.getId();
        mod_uniqueid = cur_bean.getMod_uniqueid();
        app_uniqueid = cur_bean.getApp_uniqueid();
        bundle_id = cur_bean.getBundle_id();
        module_id = cur_bean.getModule_id();

        // The saved see_duration becomes the position playback resumes from.
        lastPoition = ConvertUtils.toInt(cur_bean.getSee_duration());

        vod2_info_name.setText(title);

        initVideoView();
        initProgramLayout();

        // The comment refresh is posted 100 ms later on the main thread and reads the content_id
        // and ids set above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore(mListViewLayout, true);
            }
        }, 100);
    }

    @SuppressLint("NewApi")
    private void initProgramLayout() {
        // The "more" row is shown for any loaded list except one with exactly one episode, and
        // hidden when there is no list.
        Util.setVisibility(vod2_info_moreprogram_layout, programList != null && programList.size() != 1 ? View.VISIBLE : View.GONE);
        vod2_info_program_layout.removeAllViews();
        vod2_info_program_sclayout.scrollTo(0, 0);
        // Chips are built only in series mode for non-"vod" beans; cur_bean is non-null here
        // because setDataToView returns early otherwise.
        if (programList != null && !TextUtils.equals("vod", cur_bean.getTypesign())) {
            int count = programList.size();
            for (int i = 0; i < count; i++) {
                final Vod2DetailBean programb = programList.get(i);
                TextView tv = Util.getNewTextView(mContext);
                // Each chip gets its own params, so its margins stay its own.
                LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(programpar);
                tv.setMaxLines(2);
                tv.setTextSize(13f);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
                tv.setBackground(getResources().getDrawable(R.drawable.vod2_program_comment_bg));
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTag(programb);
                tv.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        // The save event is posted before navigating, so the current episode's
                        // position is stored before another one opens.
                        EventUtil.getInstance().post(sign, saveDateToDB, null);
                        Vod2DetailBean bean = (Vod2DetailBean) v.getTag();
                        Vod2Util.goDtail(mContext, sign, module_data, column_id, bean.getId(), bean.getOutlink(), video_layout);
                    }
                });
                // The chip of the episode being shown is orange, all others dark.
                if (TextUtils.equals(cur_bean.getId(), programb.getId())) {
                    tv.setTextColor(0xFFFF6D00);
                } else {
                    tv.setTextColor(0xFF1B1B1B);
                }
                // The first chip gets a 15 dp left margin, the last 10 dp on both sides and the
                // rest 10 dp left; with one episode only the first-chip branch applies.
                if (i == 0) {
                    par.setMargins(Util.toDip(15), 0, 0, 0);
                } else if (i == count - 1) {
                    par.setMargins(Util.toDip(10), 0, Util.toDip(10), 0);
                } else {
                    par.setMargins(Util.toDip(10), 0, 0, 0);
                }
                tv.setText(programb.getTitle());
                vod2_info_program_layout.addView(tv, par);
            }
        }
    }

    /**
     * Configures the player with the bean's aspect ratio and the screen width, starts it in
     * portrait, passes the episode's upload data, then loads the URL.
     */
    private void initVideoView() {

        video_layout.setVideoLayoutBaseData(sign, module_data, ratioWidth, ratioHeight, Variable.WIDTH)
                .displayLogo(logo_url)
                .setProgramName(title)
                .setOnVideoLayoutListener(this)
                .showWithActionBar(actionBar)
                .setAutoRoate(true)
                .onOrientationPortrait();

        if (cur_bean != null) {
            video_layout.setUploadData(false, cur_bean.getId(), cur_bean.getTitle(), cur_bean.getColumn_id(), cur_bean.getColumn_name());
        }

        loadVideoUrl(url);
    }

    @Override
    protected void left2Right() {
    }

    @Override
    protected void right2Left() {
    }

    /**
     * Skips an empty URL and the URL of old_bean, the episode saveDateToDB last stored, so that
     * episode is not reloaded.
     */
    @Override
    public void loadVideoUrl(String url) {
        if (TextUtils.isEmpty(url) || (old_bean != null && TextUtils.equals(url, old_bean.getVideo()))) {
            return;
        }
        video_layout.setVideoUrl(url, lastPoition);
    }

    /**
     * Only requests landscape; the layout switch itself happens in onConfigurationChanged.
     */
    @Override
    public void fullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void newShare(ArrayList<String> file_paths) {
    }

    /**
     * The "1" is passed as from_full_video, which goShare adds only when it is non-empty.
     */
    @Override
    public void share() {
        goShare("1");
    }

    /**
     * The local bundle shadows the activity's bundle field, so the share screen receives only
     * these keys plus share_map.
     */
    private void goShare(String full_screen) {
        String content = "我正通过@" + Variable.APP_NAME_ZH + " 客户端观看《" + title + "》 ";
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", this.sign);
        bundle.putString("content_url", content_url);
        bundle.putString("pic_url", pic_url);
        if (!TextUtils.isEmpty(full_screen)) {
            bundle.putString("from_full_video", full_screen);
        }
        Go2Util.goShareActivity(this, this.sign, bundle, share_map);
    }

    @Override
    public void next() {
    }

    @Override
    public void comment() {
        // Nothing opens before a bean has set content_id; series mode sends app_uniqueid and
        // mod_uniqueid, item mode bundle_id and module_id, while cmid is always app_uniqueid.
        if (!TextUtils.isEmpty(content_id)) {
            Bundle bundle = new Bundle();
            bundle.putString("app_uniqueid", Vod2Util.is_tvplay ? app_uniqueid : bundle_id);
            bundle.putString("mod_uniqueid", Vod2Util.is_tvplay ? mod_uniqueid : module_id);
            bundle.putString("content_id", content_id);
            bundle.putString("cmid", app_uniqueid);
            Go2Util.goToComment(mContext, sign, true, bundle);
        }
    }

    @Override
    public void download() {
    }

    /**
     * Returns an empty string to the player as the danmu text.
     */
    @Override
    public String sendDanmu() {
        return "";
    }

    /**
     * Landscape hides root_layout so only the player remains and turns the system bar tint off;
     * portrait restores both.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_layout.onOrientationLandscape();
            root_layout.setVisibility(View.GONE);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            video_layout.onOrientationPortrait();
            root_layout.setVisibility(View.VISIBLE);
            Util.enabledSystemBarTintManager(tintManager, this, layout_4, true);
        }
    }

    @Override
    protected void onStop() {
        // The save runs first, so video_layout.getCurrentPosition is read before
        // video_layout.onStop.
        saveDateToDB();
        super.onStop();
        video_layout.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        video_layout.onPause();
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onCreate are removed here.
        video_layout.onDestroy();
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void goLoginOnClick() {

    }

    @Override
    public void vipOnClick() {

    }

    @Override
    public void movieOnClick() {

    }

    @Override
    public void back() {
        // In landscape, back only returns to portrait; leaving the screen needs a second back in
        // portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goBack();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOk = false;
        // The back key is always consumed and routed through back(); other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            isOk = true;
        } else {
            isOk = super.onKeyDown(keyCode, event);
        }

        return isOk;
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter != null) {

            // A refresh asks offset 0; loading more uses the adapter's size, so 20 loaded comments
            // give offset 20.
            int offset = 0;
            if (!isRefresh) {
                offset = adapter.getSize();
            }

            Map<String, String> map = new HashMap<String, String>();
            map.put("content_id", content_id);
            map.put("app_uniqueid", Vod2Util.is_tvplay ? app_uniqueid : bundle_id);
            map.put("mod_uniqueid", Vod2Util.is_tvplay ? mod_uniqueid : module_id);
            map.put("offset", String.valueOf(offset));
            // The full request URL, offset included, is also the key of the cached page in fdb.
            final String requesturl = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
            // When a refresh finds the list empty, the cached first page is shown at once while
            // the network request runs.
            if (isRefresh && xListLayout.getAdapter().isEmpty()) {
                DBListBean bean = Util.find(fdb, DBListBean.class, requesturl);
                if (bean != null) {
                    adapter.clearData();
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(bean.getSave_time());
                    ArrayList<?> listItems = JsonUtil.getCommentBeanList(bean.getData());
                    adapter.appendData(listItems);
                    xListLayout.showData(false);
                }
            }

            // A local list layout skips the network request and keeps only what the cache
            // supplied.
            if (!xListLayout.isLocal()) {
                mDataRequestUtil.request(requesturl, new DataRequestUtil.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            // Invalid data on a refresh empties the list so the "no comments" view
                            // shows; on load-more nothing changes.
                            if (!ValidateHelper.isValidData(mActivity, response, false)) {
                                if (isRefresh) {
                                    adapter.clearData();
                                    mListViewLayout.showData(true);
                                }
                                return;
                            }

                            if (isRefresh) {
                                // Only refresh responses are cached, so the cache holds the first
                                // page under the offset-0 URL.
                                Util.save(fdb, DBListBean.class, response, requesturl);
                            }

                            ArrayList<?> listItems = JsonUtil.getCommentBeanList(response);
                            int lsitsize = listItems.size();
                            if (lsitsize == 0) {
                                // An empty page on refresh leaves the list unchanged; on load-more
                                // it shows a "no more data" toast.
                                if (!isRefresh) {
                                    CustomToast.showToast(mContext, "没有更多数据", 0);
                                }
                            } else {
                                if (isRefresh) {
                                    adapter.clearData();
                                    xListLayout.setSelection(0);
                                    xListLayout.updateRefreshTime();
                                }
                                adapter.appendData(listItems);
                            }
                            // Pull-to-load stays on only after a full page of DEFAULT_COUNT
                            // comments, while episode pages use a quarter of that count.
                            xListLayout.setPullLoadEnable(lsitsize >= Variable.DEFAULT_COUNT);
                        } finally {
                            // Runs on every exit from the try, including the early return for
                            // invalid data.
                            xListLayout.showData(true);
                        }
                    }
                }, new DataRequestUtil.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // The failure view and an error message replace the list after a request
                        // error.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity, error);
                    }
                });
            }
        }
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        //评论
        if (EventUtil.isEvent(event, this.sign, "comment_action_comment")) {
            if (event.object != null && event.object instanceof String) {
                String comment_result = (String) event.object;
                if (TextUtils.equals(comment_result, "success")) {
                    // A successful comment reloads the first page 200 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLoadMore(mListViewLayout, true);
                        }
                    }, 200);
                }
            }
        }
        if (EventUtil.isEvent(event, this.sign, closeInfoFragment)) {
            // With no fragment to remove the method returns, so later checks in the same call are
            // not reached.
            if (infofragment == null) {
                return;
            }
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.setCustomAnimations(R.anim.slide_null, R.anim.slide_out_bottom);
            tran.remove(infofragment);
            tran.commitAllowingStateLoss();
            // The list becomes visible 300 ms after the removal is committed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.setVisibility(mListViewLayout, View.VISIBLE);
                }
            }, 300);
        }
        if (EventUtil.isEvent(event, this.sign, closeProgramFragment)) {
            if (programfragment == null) {
                return;
            }
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.setCustomAnimations(R.anim.slide_null, R.anim.slide_out_bottom);
            tran.remove(programfragment);
            tran.commitAllowingStateLoss();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Util.setVisibility(mListViewLayout, View.VISIBLE);
                }
            }, 300);
        }
        if (EventUtil.isEvent(event, this.sign, saveDateToDB)) {
            saveDateToDB();
        }
    }

    /**
     * 保存节目观看记录：1、生成数据库记录 2、改变视频观看时间
     */
    private void saveDateToDB() {
        // Only series mode keeps records: every row for the column is deleted first, so the column
        // holds one record, the current episode with its position as a string, e.g. "125000".
        if (cur_bean != null && Vod2Util.is_tvplay) {
            ArrayList<Vod2DetailBean> dbList = (ArrayList<Vod2DetailBean>) fdb.findAllByWhere(Vod2DetailBean.class, "tv_play_id='" + escapeSql(column_id) + "'");
            if (dbList != null && dbList.size() > 0) {
                fdb.deleteByWhere(Vod2DetailBean.class, "tv_play_id='" + escapeSql(column_id) + "'");
            }
            cur_bean.setSee_duration(video_layout.getCurrentPosition() + "");
            fdb.save(cur_bean);
            // old_bean marks the episode just saved, which loadVideoUrl skips reloading.
            old_bean = cur_bean;
        }
    }

    /**
     * In series mode the first saved row for the column wins over the passed bean; in item mode
     * the passed bean comes back unchanged.
     */
    private Vod2DetailBean getDBBean(Vod2DetailBean bean) {
        Vod2DetailBean dbbean = null;
        if (Vod2Util.is_tvplay) {
            ArrayList<Vod2DetailBean> dbList = (ArrayList<Vod2DetailBean>) fdb.findAllByWhere(Vod2DetailBean.class, "tv_play_id='" + escapeSql(column_id) + "'");
            if (dbList != null && dbList.size() > 0) {
                dbbean = dbList.get(0);
            } else {
                dbbean = bean;
            }
        } else {
            dbbean = bean;
        }
        return dbbean;
    }

    // 转义单引号，避免拼接查询条件时被注入
    private static String escapeSql(String value) {
        // Doubles single quotes, so a'b becomes a''b; a null value comes back as null.
        return value == null ? null : value.replace("'", "''");
    }
}
