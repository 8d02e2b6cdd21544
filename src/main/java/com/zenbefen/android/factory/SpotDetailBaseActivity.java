/*
 * Drives a live-topic detail screen: it loads the topic detail, lists the topic's threads on tab 0
 * or its comments on tab 1, and handles follow, praise, share, report, moderation and audio
 * playback. onCreate fixes the order of setup: the subclass builds the list, the topic id is read
 * from the bundle, configuration is read, the subclass builds the header, the footer defaults and
 * listeners are applied, and the detail request is sent. Subclasses supply the list, the header
 * and setData2View, which renders the detail JSON. Tab changes, sort toggles and pull actions all
 * end in onLoadMore, which refills the shared adapter. record_handler carries playback commands
 * and sort refreshes, and works on the single MediaPlayer held in player.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.SpotLiveDetailAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotPraiseBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.constants.SpotManageCallBack;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.SpotManageUtil;
import com.zenbefen.android.factory.util.SpotPraiseDataUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ViewBackGroundUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.share.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.TabLayout;
import com.zenbefen.android.factory.widget.CustomToast;
import com.zenbefen.android.factory.widget.MMAlert;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataLoadListener through onLoadMore, which is also called directly by
 * changeListLayout and by the SORT_REFRESH message when the tab or the sort order changes.
 */
abstract class SpotDetailBaseActivity extends BaseSimpleActivity implements DataLoadListener {
    /**
     * Sort icon and label inside the scrolling header; the spot_out_ pair below is the same
     * control in the floating header, and those two may be null, so every use of them is
     * null-checked.
     */
    protected ImageView spot_sort_iv;
    protected TextView spot_sort_tv;
    protected ImageView spot_out_sort_iv;
    protected TextView spot_out_sort_tv;

    /**
     * Read from the launching bundle's "id" in onCreate and appended as id or topic_id to every
     * request URL built here.
     */
    protected String topic_id;
    /**
     * create_time of the newest thread loaded on tab 0. It stays empty until the first refresh of
     * that tab, and getNewDataCount sends it as create_time to ask only for newer threads.
     */
    protected String updateTime = "";
    protected ListViewLayout listView;
    protected LinearLayout header;
    protected SpotBean spotBean;
    protected TabLayout tabLayout;
    /**
     * Floating copy of the header that the scroll listener shows and hides. When it is null the
     * scroll listener does nothing and the delayed hide in initRadioGroup is not posted.
     */
    protected LinearLayout outHeader;
    protected TabLayout outTabLayout;
    protected TextView pointText1;
    /**
     * "1" selects new_footer with spot_footer_report_tv as its button; any other value selects
     * old_footer with spot_footer_comment.
     */
    protected String spot_detail_foot_type = "";
    protected boolean should_report = true;//是否显示“要评论”按钮 配置参数
    /**
     * True adds order_by=asc to the tab 0 request. getConfigData starts it at false when
     * contenSortType is "1", and each tap on the sort row flips it.
     */
    protected boolean sort_positive = true;//表示正序
    protected boolean open_report = false;//是否开启举报功能
    /**
     * Whether the user follows this topic, set by checkForWard and flipped by a successful
     * forWard; the follow button sends ignore when it is true and focus when it is false.
     */
    protected boolean isFroWard = false;
    /**
     * Keeps a second praise request from being sent while one is in flight; both the success and
     * the error callback clear it.
     */
    protected boolean isInZanClickAction = false;//表示正在赞的点击操作中
    /**
     * Index of the selected tab, matching the order of tagList: 0 is the live thread list and 1 is
     * the comment list.
     */
    protected int currentPostion = 0;
    /**
     * Running total that grows by the size of each batch of new threads fetched in
     * getNewDataCount.
     */
    protected int currentReportCount = 0;
    protected int sort_text_color;
    protected boolean isShowBootomReport;
    /**
     * 用于判断是否显示管理
     */
    protected boolean isManage = false;
    protected String isOpenShare;
    /**
     * Compared with "1" to allow the share menu item, and passed to manageMenu, where "0" or "2"
     * offer approval and "1" offers sending back.
     */
    protected String status;
    /**
     * Text of the last playback command record_handler carried out: play, playing or pause.
     */
    protected String play;
    /**
     * Values of msg.what for record_handler. The first four drive the audio player; SORT_REFRESH
     * reloads the current list.
     */
    public static final int STATE_PLAY = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    public static final int SORT_REFRESH = 4;

    protected String contenSortType;
    //举报用到的参数
    protected String content_title;
    protected String content;
    protected String videoUrl;
    protected String userid;
    protected String username;
    /**
     * Holds the most recently loaded page of each tab, keyed by tab index and written after each
     * successful non-empty load in onLoadMore.
     */
    private SparseArray<ArrayList<SpotBean>> listMap = new SparseArray<>();
    protected TextView spot_footer_comment;
    protected TextView spot_footer_report_tv;
    protected ImageView spot_footer_share;
    protected ImageView spot_footer_zan;
    protected ImageView spot_footer_following_iv;
    protected LinearLayout spot_footer_zan_layout;
    protected LinearLayout old_footer;
    protected RelativeLayout new_footer;
    protected RelativeLayout spot_sort_rl;
    protected RelativeLayout spot_out_sort_rl;
    protected RelativeLayout mContentView;
    /**
     * Request code for the report and comment screens opened by bottomCreate; any result for it
     * reloads the detail.
     */
    public static final int SPOTDETAILSCALLBACK = 112;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPOTDETAILSCALLBACK) {
            getDetailData();
        }
    }

    /**
     * The two tab titles, built by initRadioGroup. Its size bounds the tab index in
     * changeListLayout and right2Left.
     */
    protected ArrayList<String> tagList;

    /**
     * Shared by both tabs. onLoadMore clears and refills it, getNewDataCount adds to it, and
     * clickZanAction and playback update single rows in it.
     */
    protected SpotLiveDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initListView();
        topic_id = bundle.getString("id");
        getConfigData();
        initHeaderView();
        setDefaultData();
        setHeaderListener();
        setCommonListener();
        getDetailData();
        LoginUtil.getInstance(mContext).register(this);
    }

    /**
     * 为view 设置默认参数 文本颜色 背景 显示隐藏
     */
    protected void setDefaultData() {
        spot_footer_report_tv.setBackgroundDrawable(ViewBackGroundUtil.myCustomShape(8, Color.WHITE, 1, 0xff999999));
        spot_sort_tv.setTextColor(sort_text_color);
        if (spot_out_sort_tv != null) {
            spot_out_sort_tv.setTextColor(sort_text_color);
        }
        if (TextUtils.equals(spot_detail_foot_type, "1")) {
            old_footer.setVisibility(View.GONE);
            if (!should_report) {
                spot_footer_report_tv.setText("我要评论");
            }
            new_footer.setVisibility(View.VISIBLE);
        } else {
            old_footer.setVisibility(View.VISIBLE);
            new_footer.setVisibility(View.GONE);
            if (!should_report) {
                spot_footer_comment.setText("我要评论");
            } else {
                spot_footer_comment.setText("我要发言");
            }
        }
        // After 200 ms, looks up stored praise records for this topic and the current user id. Any
        // record shows the active praise icon, as saved by clickZanAction for the topic itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<SpotPraiseBean> praiseNum = SpotPraiseDataUtil.getSupportDate(fdb, sign, topic_id, Variable.SETTING_USER_ID);
                if (praiseNum != null && praiseNum.size() > 0) {
                    ThemeUtil.setImageResource(mContext, spot_footer_zan, R.drawable.spot_z2_active);
                } else {
                    ThemeUtil.setImageResource(mContext, spot_footer_zan, R.drawable.spot_z2_a);
                }
            }
        }, 200);
    }

    /**
     * 设置不同头部的公共部分 关注和 工具栏即底部 按钮事件
     */
    protected void setCommonListener() {
        //头部关注按钮点击
        spot_footer_following_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "请先登录", 100);
                    goLoginNoCallBack();
                } else {
                    // The op depends on the state before the request, so a followed topic sends
                    // ignore and an unfollowed one sends focus; forWard flips isFroWard only on
                    // success.
                    if (isFroWard) {
                        forWard("ignore");
                    } else {
                        forWard("focus");
                    }
                }
            }
        });


        // Both footer variants lead to bottomCreate, which picks report or comment from the
        // current tab.
        spot_footer_report_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomCreate();//new Footer 走这里
            }
        });
        spot_footer_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomCreate();//old Footer 走这里
            }
        });
        spot_footer_zan_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    CustomToast.showToast(mContext, "需登录后才可点赞", 100);
                    goLoginNoCallBack();
                } else {
                    // Only when no stored praise record exists for this topic and user is the
                    // request sent, so a topic praised earlier on this device is not praised
                    // again. The "-1" id and -1 position mark the topic itself rather than a
                    // thread row.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //根据对应的id去取数据
                            ArrayList<SpotPraiseBean> praiseNum = SpotPraiseDataUtil.getSupportDate(fdb, sign, topic_id, Variable.SETTING_USER_ID);
                            if (praiseNum == null || praiseNum.size() <= 0) {
                                clickZanAction("-1", -1, spot_footer_zan);
                            }
                        }
                    }, 200);
                }
            }
        });
        // Does nothing until the detail has set spotBean. The title gets the live-state prefix
        // from getShareText, for example 正在直播: for time_status "1".
        spot_footer_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (spotBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("content", spotBean.getBrief());
                    bundle.putString("module", sign);
                    bundle.putString("title", getShareText() + spotBean.getTitle());
                    Go2Util.goShareActivity(mContext, sign, bundle, spotBean.getShareMap());
                }
            }
        });
    }

    /**
     * 跳转到登录
     * 不用带回调
     */
    protected void goLoginNoCallBack() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoginUtil.getInstance(mContext).goLogin(sign, null);
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Nothing happens before spotBean is loaded. On tab 0 with should_report true it opens
     * SpotReport; otherwise it opens SpotCreateComment with sendComment set. Both are opened with
     * SPOTDETAILSCALLBACK, so returning reloads the detail.
     */
    private void bottomCreate() {
        if (spotBean != null) {//报料和评论都需要登录
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                CustomToast.showToast(mContext, "请先登录", 100);
                goLoginNoCallBack();
            } else {
                Bundle bundle = new Bundle();
                if (currentPostion == 0 && should_report) {//综评 要报料
                    bundle.putString("tid", spotBean.getId());
                    bundle.putString("title", spotBean.getTitle());
                    bundle.putString("t_title", spotBean.getTitle());
                    bundle.putString("prefx", spotBean.getTopic_prefix());
                    Go2Util.startDetailActivityForResult(mContext, sign, "SpotReport", null, bundle, SPOTDETAILSCALLBACK);
                } else {
                    bundle.putString("topic_id", topic_id);
                    bundle.putString("thread_id", spotBean.getId());
                    bundle.putBoolean("sendComment", true);
                    Go2Util.startDetailActivityForResult(mContext, sign, "SpotCreateComment", null, bundle, SPOTDETAILSCALLBACK);
                }
            }
        }
    }

    @Override
    protected void left2Right() {
        if (currentPostion == 0) {
            super.left2Right();
        } else {
            changeListLayout(currentPostion - 1);
        }
    }

    @Override
    protected void right2Left() {
        // On tab 1 the test 1 < 2 passes and changeListLayout(2) is called, which returns at once
        // because 2 is not below tagList.size(), so no third tab is ever reached.
        if (currentPostion < tagList.size()) {
            changeListLayout(currentPostion + 1);
        }
    }

    @Override
    public void onMenuClick(int mid, View v) {
        switch (mid) {
            case 3:
                showMenu(isManage);
                break;
            default:
                super.onMenuClick(mid, v);
        }
    }

    /**
     * Installs the scroll listener 500 ms after start. The listener reads the window frame and the
     * action bar height at that moment.
     */
    protected void onStart() {
        super.onStart();
        new Handler() {
            public void handleMessage(android.os.Message msg) {
                setListViewOnScrollChanged();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any record still playing is stopped and released when the screen returns to the
        // foreground, so a later tap on play prepares a new player.
        if (player != null) {
            player.release();
            player = null;
        }
        // With a known user id the follow state is requested again on every resume, so a change
        // made on another screen shows up here.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
            checkForWard();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player and drops the login registration made in onCreate.
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        LoginUtil.getInstance(mContext).unregister(this);
    }

    /**
     * 获取配置参数
     */
    protected void getConfigData() {
        isShowBootomReport = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowBootomReport", "1"));
        isOpenShare = ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", "0");
        spot_detail_foot_type = ConfigureUtils.getMultiValue(module_data, "api/spot_detail_foot_type", "0");
        sort_text_color = ConfigureUtils.getMultiColor(ConfigureUtils.template_map, "colorScheme/main", "#4c8fcc");
        open_report = TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/hasReportFunction", "0"));
        contenSortType = ConfigureUtils.getMultiValue(module_data, "attrs/contenSortType", "0");

        if (TextUtils.equals("1", contenSortType)) {
            sort_positive = false;
        }
        String report_authority = ConfigureUtils.getMultiValue(module_data, "api/tuwenol_should_report", "0");
        if (TextUtils.equals(report_authority, "0")) {
            should_report = false;
        }
    }

    /**
     * Binds the header controls from the given view. The sort row is shown only while tab 0 is
     * selected.
     */
    protected void initTabLayout(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.circle_tablayout);
        header = (LinearLayout) view.findViewById(R.id.header);
        spot_sort_rl = (RelativeLayout) view.findViewById(R.id.spot_sort_rl);
        spot_sort_tv = (TextView) view.findViewById(R.id.spot_sort_tv);
        spot_sort_iv = (ImageView) view.findViewById(R.id.spot_sort_iv);
        if (currentPostion == 0) {
            spot_sort_rl.setVisibility(View.VISIBLE);
            resetSortViewAndText(spot_sort_iv, spot_sort_tv);
            spot_sort_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips the order, updates both sort labels so the scrolling and
                    // floating headers agree, and posts SORT_REFRESH, which reloads the current
                    // tab from the first page.
                    sort_positive = !sort_positive;
                    if (spot_out_sort_iv != null && spot_out_sort_tv != null) {
                        resetSortViewAndText(spot_out_sort_iv, spot_out_sort_tv);
                    }
                    resetSortViewAndText(spot_sort_iv, spot_sort_tv);
                    Message msg = new Message();
                    msg.what = SORT_REFRESH;
                    record_handler.sendMessage(msg);
                }
            });
        } else {
            spot_sort_rl.setVisibility(View.INVISIBLE);
        }

        tabLayout.setModule_data(module_data);
        tabLayout.setExtraWidthPixels(Util.dip2px(80));
        tabLayout.setShowType(1);
        tabLayout.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                changeListLayout(position);
            }
        });
        // Font size and colour states come from configuration, with 15 as the default size.
        final int textSize = ConfigureUtils.getMultiNum(module_data, "attrs/columnFontSize", 15);
        final ColorStateList tabStateList = ConfigureUtils.getTabTextColor(module_data);
        tabLayout.setInitTagCallback(new TabLayout.InitTagCallback() {

            @Override
            public View getView(int position, TabData bean) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.spot_tab_layout, null);
                TextView titleText = (TextView) view.findViewById(R.id.spot_tab_text);
                // pointText1 is reassigned for every tab view inflated, so it refers to the point
                // view of the last tab built; onLoadMore hides it after a refresh of a tab other
                // than 0.
                pointText1 = (TextView) view.findViewById(R.id.spot_tab_point);
                titleText.setTextColor(tabStateList);
                titleText.setTextSize(textSize);
                titleText.setText(bean.getTitle());
                return view;
            }
        });

        // Tags are set and the selected tab is marked one second later, and tagList is created by
        // initRadioGroup only at that point.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                initRadioGroup(tabLayout, false);
                tabLayout.updatePosition(currentPostion, false);
            }
        }, 1000);
    }

    /**
     * The label names the order opposite to the one in use: with sort_positive true (ascending) it
     * shows 倒序 and the down icon, and with it false it shows 正序 and the up icon.
     */
    protected void resetSortViewAndText(ImageView spot_out_sort_iv, TextView spot_out_sort_tv) {
        if (!sort_positive) {
            ThemeUtil.setImageResource(mContext, spot_out_sort_iv, R.drawable.spot_sort_up);
            spot_out_sort_tv.setText("正序");
        } else {
            ThemeUtil.setImageResource(mContext, spot_out_sort_iv, R.drawable.spot_sort_down);
            spot_out_sort_tv.setText("倒序");
        }
    }

    /**
     * Builds the two fixed tabs, 直播 and 边看边聊, with each TabData index equal to its position, so
     * tab positions line up with currentPostion. tagList is replaced on every call.
     */
    protected void initRadioGroup(TabLayout mTabLayout, boolean isOut) {
        tagList = new ArrayList<>();
        tagList.add("直播");
        tagList.add("边看边聊");
        List<TabData> tags = new ArrayList<>();
        int l = tagList.size();
        for (int i = 0; i < l; i++) {
            tags.add(new TabData(tagList.get(i), i));
        }
        mTabLayout.setTags(tags);
        // When isOut is true the floating header is hidden 110 ms after its tabs are set; with
        // isOut false the posted message does nothing.
        if (outHeader != null) {
            new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if (isOut) {
                        outHeader.setVisibility(View.GONE);
                    }
                }
            }.sendEmptyMessageDelayed(0, 110);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        ImageView imageView = new ImageView(mContext);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imageParams);

        LinearLayout spot_detail_more_ll = new LinearLayout(mContext);
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The margins are set on the icon's params, not on the container's, and take effect at the
        // next layout because the same object is already attached to the icon.
        imageParams.setMargins(0, Util.toDip(10), Util.toDip(10), Util.toDip(10));
        spot_detail_more_ll.setLayoutParams(moreParams);
        spot_detail_more_ll.addView(imageView);
        ThemeUtil.setBackground(mContext, imageView, R.drawable.spot_detail_more);
        actionBar.addMenu(3, spot_detail_more_ll, false);
    }

    /**
     * Ignores a repeat of the current tab and any index at or past tagList.size(). Tab 0 shows the
     * sort row and gives the tab strip 80 dp of extra width; other tabs hide the sort row but keep
     * its space.
     */
    protected void changeListLayout(final int position) {
        if (currentPostion == position || position >= tagList.size()) {
            return;
        }
        currentPostion = position;
        if (currentPostion == 0) {
            tabLayout.setExtraWidthPixels(Util.dip2px(80));
            spot_sort_rl.setVisibility(View.VISIBLE);
            if (outTabLayout != null && spot_out_sort_rl != null) {
                outTabLayout.setExtraWidthPixels(Util.dip2px(80));
                spot_out_sort_rl.setVisibility(View.VISIBLE);
            }
        } else {
            spot_sort_rl.setVisibility(View.INVISIBLE);
            if (spot_out_sort_rl != null) {
                spot_out_sort_rl.setVisibility(View.INVISIBLE);
            }
        }
        // The tab strips move their indicators 300 ms later and animate to the new position.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabLayout.updatePosition(position, true);
                if (outTabLayout != null) {
                    outTabLayout.updatePosition(position, true);
                }
            }
        }, 300);

        // Relabels the footer button for the new tab. For example, with the new footer and
        // should_report true, tab 0 reads 我要报道 and tab 1 reads 我要评论. When isShowBootomReport is
        // false both footers are hidden instead.
        if (isShowBootomReport) {
            if (!TextUtils.equals(spot_detail_foot_type, "1")) {
                if (currentPostion == 0) {
                    if (!should_report) {
                        spot_footer_comment.setText("我要评论");
                    } else {
                        spot_footer_comment.setText("我要发言");
                    }
                } else {
                    spot_footer_comment.setText("我要评论");
                }
            } else {
                if (currentPostion == 0) {
                    if (!should_report) {
                        spot_footer_report_tv.setText("我要评论");
                    } else {
                        spot_footer_report_tv.setText("我要报道");
                    }
                } else {
                    spot_footer_report_tv.setText("我要评论");
                }
            }
        } else {
            old_footer.setVisibility(View.GONE);
            new_footer.setVisibility(View.GONE);
        }
        // Reloads the list for the newly selected tab from its first page, replacing the rows of
        // the previous tab.
        onLoadMore(listView, true);
    }

    /**
     * Screen y of the header at the previous scroll event, and its offset from the line below the
     * status bar and action bar at that time.
     */
    protected int lastY;
    protected int lastDelta;

    /**
     * The reference line is measured once, when the listener is installed, as the top of the
     * visible frame plus the action bar height.
     */
    protected void setListViewOnScrollChanged() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top + actionBar.getHeight();
        listView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int[] location = new int[2];
                if (outHeader != null) {
                    header.getLocationOnScreen(location);
                    // The floating header switches only when the header crosses the reference
                    // line, which shows as a change in the sign of the offset. With the line at
                    // 200 and the header moving from 210 to 190, the offset goes from 10 to -10,
                    // so the floating header is shown. A move back from 190 to 210 hides it.
                    int currentDelta = location[1] - statusBarHeight;
                    if (location[1] - lastY <= 0) {
                        // An offset of exactly 0 passes both sign tests, so reaching the line from
                        // either side counts as a crossing.
                        if ((currentDelta <= 0 && lastDelta >= 0) || (currentDelta >= 0 && lastDelta <= 0)) {
                            // 向下
                            outHeader.setVisibility(View.VISIBLE);
                            // When the floating header appears, its tab strip is synced to the
                            // current tab.
                            outTabLayout.updatePosition(currentPostion, true);
                        }
                    } else {
                        if (location[1] - lastY > 0) {
                            // 向上
                            if ((currentDelta <= 0 && lastDelta >= 0) || (currentDelta >= 0 && lastDelta <= 0)) {
                                outHeader.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Saved after every event with a floating header, so the next event compares
                    // against this position.
                    lastY = location[1];
                    lastDelta = currentDelta;
                }
            }
        });

    }


    /**
     * 判断用户是否跟踪了该主题
     */
    protected void checkForWard() {
        if (Util.isConnected()) {
            String url = ConfigureUtils.getUrl(api_data, "tuwenol_check_fav") + "&topic_id=" + topic_id;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

                @Override
                public void successResponse(String response) {
                    if (ValidateHelper.isHogeValidData(mContext, response)) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String fav = JsonUtil.parseJsonBykey(jsonObject, "fav");
                            if (TextUtils.equals("1", fav)) {
                                isFroWard = true;
                            } else {
                                isFroWard = false;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                    if (isFroWard) {
                        ThemeUtil.setImageResource(mContext, spot_footer_following_iv, R.drawable.spot_following_on);
                    } else {
                        ThemeUtil.setImageResource(mContext, spot_footer_following_iv, R.drawable.spot_following);
                    }
                }
            }, new DataRequestUtil.ErrorResponseListener() {

                @Override
                public void errorResponse(String error) {
                }
            });
        }
    }

    /**
     * 跟踪或取消跟踪该主题
     *
     * @param op ignore=取消，focus=跟踪
     */
    protected void forWard(String op) {
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_forward");
        url += "&op=" + op + "&topic_id=" + topic_id;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                String text = "";
                // An empty reply, [], a pair of quotes or null counts as failure and leaves the
                // follow state unchanged.
                if (TextUtils.isEmpty(response) || response.equals("[]") || response.equals("\"\"") || response.equalsIgnoreCase("null")) {
                    if (isFroWard) {
                        text = "取消跟踪失败";
                    } else {
                        text = "跟踪失败";
                    }
                    showToast(text, 101);
                } else if (!TextUtils.isEmpty(response) && response.contains("ErrorText")) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String errorStr = JsonUtil.parseJsonBykey(object, "ErrorText");
                        if (!TextUtils.isEmpty(errorStr)) {
                            showToast(errorStr, 102);
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    // Any other reply counts as success, so the state and the icon are flipped.
                    if (isFroWard) {
                        text = "已取消跟踪";
                        isFroWard = false;
                        ThemeUtil.setImageResource(mContext, spot_footer_following_iv, R.drawable.spot_following);
                    } else {
                        text = "已跟踪";
                        isFroWard = true;
                        ThemeUtil.setImageResource(mContext, spot_footer_following_iv, R.drawable.spot_following_on);
                    }
                    showToast(text, 102);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                String text = "";
                if (isFroWard) {
                    text = "取消跟踪失败";
                } else {
                    text = "跟踪失败";
                }
                showToast(text, 101);
            }
        });
    }

    /**
     * 请求详情页面数据
     */
    protected void getDetailData() {
        String url = ConfigureUtils.getUrl(api_data, "tuwenol_detail") + "&id=" + topic_id;
        DBDetailBean detailBean = Util.find(fdb, DBDetailBean.class, url);
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                    Util.save(fdb, DBDetailBean.class, response, url);
                    setData2View(response);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (detailBean != null) {
                    setData2View(detailBean.getData());
                } else {
                    listView.showFailure();
                    listView.getmFailureLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listView.getmFailureLayout().setVisibility(View.GONE);
                            listView.getmRequestLayout().setVisibility(View.VISIBLE);
                            getDetailData();
                        }
                    });
                }
            }
        });
    }

    /**
     * First step of onCreate; the listView it assigns is used by every load and failure display
     * here.
     */
    abstract void initListView();

    /**
     * Runs after getConfigData and before setDefaultData and setHeaderListener.
     */
    abstract void initHeaderView();

    abstract void setHeaderListener();

    /**
     * An id of "-1" with position -1 praises the topic; any other id praises that thread, and
     * position names its adapter row. A click made while isInZanClickAction is set is dropped.
     */
    public void clickZanAction(final String id, final int position, final ImageView mSpotItemzanImg) {
        if (!isInZanClickAction) {
            isInZanClickAction = true;
            String url;
            if (id.equals("-1")) {
                url = ConfigureUtils.getUrl(api_data, "tuwenol_interact") + "&type=ding&topic_id=" + topic_id;
            } else {
                url = ConfigureUtils.getUrl(api_data, "tuwenol_interact") + "&type=ding&topic_id=" + topic_id + "&thread_id=" + id;
            }
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    if (ValidateHelper.isHogeValidData(mContext, response)) {
                        if (position != -1) {
                            // The praised row's bean: the adapter's item at position.
                            SpotBean b = (SpotBean) adapter.getItem(position);
                            try {
                                // A count that still reads 赞, the text shown in place of a zero
                                // count, becomes "1"; a number goes up by one, so "7" becomes "8".
                                // The praise icon turns on and the thread id is stored after 200
                                // ms.
                                if (TextUtils.equals("赞", b.getDingCount())) {
                                    b.setDingCount("1");
                                    ThemeUtil.setImageResource(mContext, mSpotItemzanImg, R.drawable.spot_detail_zan_on);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //存储起来
                                            SpotPraiseDataUtil.saveSupportDate(fdb, sign, id, Variable.SETTING_USER_ID);
                                        }
                                    }, 200);
                                } else {
                                    b.setDingCount((Integer.parseInt(b.getDingCount()) + 1) + "");
                                    ThemeUtil.setImageResource(mContext, mSpotItemzanImg, R.drawable.spot_detail_zan_on);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            //存储起来
                                            SpotPraiseDataUtil.saveSupportDate(fdb, sign, id, Variable.SETTING_USER_ID);
                                        }
                                    }, 200);
                                }
                            } catch (NumberFormatException e) {
                                // A count that is neither 赞 nor a number is set to "1". The
                                // exception comes from parseInt before the icon and store calls,
                                // so on this path neither the icon nor the stored record changes.
                                b.setDingCount("1");
                            }
                            // Redraws the list so the new count shows in the row.
                            adapter.notifyDataSetChanged();
                        } else {
                            // The topic praise is stored under topic_id, the key that
                            // setDefaultData and the footer praise button read.
                            ThemeUtil.setImageResource(mContext, mSpotItemzanImg, R.drawable.spot_z2_active);//代表已赞
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //存储起来
                                    SpotPraiseDataUtil.saveSupportDate(fdb, sign, topic_id, Variable.SETTING_USER_ID);
                                }
                            }, 200);
                        }
                    }
                    // Reached for valid and rejected replies alike, so a rejected praise also
                    // frees the guard.
                    isInZanClickAction = false;
                }
            }, new DataRequestUtil.ErrorResponseListener() {
                @Override
                public void errorResponse(String error) {
                    isInZanClickAction = false;
                }
            });
        }
    }

    /**
     * Only tab 0 polls for new threads, asking for those created after updateTime. The first
     * returned item's create_time becomes the new mark, and the batch goes to the adapter through
     * setNewData. Failed or empty replies change nothing, and no error listener is passed.
     */
    protected void getNewDataCount() {
        if (currentPostion == 0) {
            String url = ConfigureUtils.getUrl(api_data, "tuwenol_thread") + "&topic_id=" + topic_id + "&create_time=" + updateTime;
            mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
                @Override
                public void successResponse(String response) {
                    ArrayList<SpotBean> list = new ArrayList<>();
                    if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                        list = SpotJsonUtil.getSpotDetailList(response);
                        if (list != null && list.size() > 0) {
                            updateTime = list.get(0).getCreate_time();
                            currentReportCount = currentReportCount + list.size();
                            adapter.setNewData(list);
                        }
                    }
                }
            }, null);
        }
    }

    /**
     * Receives the raw detail JSON, either a fresh reply or the cached copy after a request error.
     */
    abstract void setData2View(String response);

    /**
     * Request URL of the last list load, rebuilt on every onLoadMore call.
     */
    String url;

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        if (currentPostion == 0) {
            url = ConfigureUtils.getUrl(api_data, "tuwenol_thread") + "&topic_id=" + topic_id;
            if (sort_positive) {
                url += "&order_by=asc";//asc 正序先创建的在前
            }
        } else {
            url = ConfigureUtils.getUrl(api_data, "tuwenol_comment") + "&topic_id=" + topic_id;
        }
        if (!isRefresh) {
            url = url + "&offset=" + adapter.getCount();
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    ArrayList<SpotBean> list = new ArrayList<>();
                    listView.setVisibility(View.VISIBLE);
                    if (ValidateHelper.isHogeValidData(mContext, response)) {
                        list = SpotJsonUtil.getSpotDetailList(response);
                        if (list != null && list.size() > 0) {
                            // A refresh clears the adapter only after a non-empty valid reply
                            // arrives, so the old rows stay visible until the new page replaces
                            // them.
                            if (isRefresh) {
                                // The new-thread mark is the newest thread shown: the first in
                                // descending order, the last in ascending order.
                                if (currentPostion == 0) {
                                    updateTime = list.get(sort_positive ? list.size() - 1 : 0).getCreate_time();
                                } else if (pointText1 != null) {
                                    pointText1.setVisibility(View.GONE);
                                }
                                xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                                adapter.clearData();
                            }
                            listMap.put(currentPostion, list);
                            adapter.appendData(list, isManage, topic_id, currentPostion);
                        } else if (isRefresh) {
                            adapter.clearData();
                        }
                    } else if (isRefresh) {
                        adapter.clearData();
                    }
                    // Loading more stays enabled only while a page holds at least 5 items; a page
                    // of 3 turns it off.
                    xListLayout.setPullLoadEnable(list.size() >= 5);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws, so the list always leaves its loading state.
                    xListLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Any request error, including one during load-more, shows the failure layout.
                listView.showFailure();
            }
        });
    }

    /**
     * The only player; each playRecord replaces it, and onResume and onDestroy release it.
     */
    protected MediaPlayer player = null;

    // 播放录音
    public void playRecord(final String url, final int position) throws Exception {
        if (!TextUtils.isEmpty(url)) {
            if (player != null) {
                player.release();
                player = null;
            }
            player = new MediaPlayer();
            player.reset();
            // A record that cannot be loaded shows its row as not playing again.
            try {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // 添加播放资源、准备播放
                player.setDataSource(url);
                player.prepare();
            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                e.printStackTrace();
                // On a load failure, the row at position is handed back to the adapter's play
                // state.
                adapter.setPlayState(position);
            }

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts only when mp is still the current player, so a callback from a
                    // replaced player is ignored.
                    if (mp == player)
                        player.start();
                }
            });
            // When a record ends, the adapter updates the play state of its row.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (adapter != null) {
                        adapter.setPlayState(position);
                    }
                }
            });
        }
    }

    /**
     * Playback messages carry the record url in obj and the row position in arg1. An exception
     * from playRecord is swallowed, and play keeps its previous value.
     */
    protected Handler record_handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case STATE_PLAY:
                    String url = "" + msg.obj;
                    int position = msg.arg1;
                    try {
                        playRecord(url, position);
                        play = "play";
                    } catch (Exception e) {
                    }
                    break;
                // Resumes the existing player, or starts a new one from obj and arg1 when none
                // exists, for example after onResume or onDestroy has released it.
                case STATE_PLAYING:
                    if (player != null) {
                        player.start();
                        play = "playing";
                    } else {
                        String urlnew = "" + msg.obj;
                        int pos = msg.arg1;
                        try {
                            playRecord(urlnew, pos);
                            play = "play";
                        } catch (Exception e) {
                        }
                    }
                    break;
                case STATE_PAUSE:
                    if (player != null) {
                        player.pause();
                        play = "pause";
                    }
                    break;
                // Stop pauses and rewinds to 0 instead of releasing, so a later STATE_PLAYING
                // restarts the same record from the beginning.
                case STATE_STOP:
                    if (player != null) {
                        player.pause();
                        player.seekTo(0);
                        play = "pause";
                    }
                    break;
                // Posted by the sort toggle in initTabLayout; reloads the current tab from the
                // first page.
                case SORT_REFRESH:
                    onLoadMore(listView, true);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Does nothing before spotBean is loaded. The items depend on three flags: manage; share,
     * which needs isOpenShare and status both "1"; and open_report. For example, manage with share
     * and report gives three items, and with all three flags off no dialog is shown.
     */
    protected void showMenu(boolean showManage) {
        if (spotBean == null) {
            return;
        }
        String[] items;
        if (showManage) {
            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1")) {
                if (open_report) {
                    items = new String[]{"管理", "分享", "举报"};
                } else {
                    items = new String[]{"管理", "分享"};
                }
            } else {
                if (open_report) {
                    items = new String[]{"管理", "举报"};
                } else {
                    items = new String[]{"管理"};
                }
            }
        } else {
            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1")) {
                if (open_report) {
                    items = new String[]{"分享", "举报"};
                } else {
                    items = new String[]{"分享"};
                }
            } else {
                if (open_report) {
                    items = new String[]{"举报"};
                } else {
                    return;
                }
            }
        }
        MMAlert.showAlert(mContext, null, items, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                // The tapped index is mapped back by testing the same flags again. For example,
                // with manage on and share off, index 1 is report.
                if (showManage) {
                    switch (whichButton) {
                        case 0:
                            manageMenu(status, topic_id);
                            break;
                        case 1:
                            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1")) {
                                share();
                            } else {
                                if (open_report) {
                                    report(topic_id);
                                }
                            }
                            break;
                        case 2:
                            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1") && open_report) {
                                report(topic_id);
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (whichButton) {
                        case 0:
                            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1")) {
                                share();
                            } else {
                                if (open_report) {
                                    report(topic_id);
                                }
                            }
                            break;
                        case 1:
                            if (TextUtils.equals(isOpenShare, "1") && TextUtils.equals(status, "1") && open_report) {
                                report(topic_id);
                            }
                            break;
                        default:
                            break;

                    }
                }
            }

            // content_url is preferred over share_url. The out-link parameters are joined with &
            // when the URL already holds a ?, and with ? otherwise. The picture is requested at
            // 640 by 480 after toDip conversion.
            private void share() {
                if (spotBean != null && (spotBean.getShare_url() != null || !TextUtils.isEmpty(spotBean.getContent_url()))) {
                    String share_url;
                    if (!TextUtils.isEmpty(spotBean.getContent_url())) {
                        share_url = spotBean.getContent_url();
                    } else {
                        share_url = spotBean.getShare_url();
                    }
                    String outlink;
                    if (share_url.contains("?")) {
                        outlink = "&_hgOutLink=tuwenol/tuwenol&id=" + topic_id;
                    } else {
                        outlink = "?_hgOutLink=tuwenol/tuwenol&id=" + topic_id;
                    }
                    String pic_url = "";
                    try {
                        if (spotBean.getIndexPic() != null && !TextUtils.isEmpty(spotBean.getIndexPic().getUrl())) {
                            pic_url = spotBean.getIndexPic().url;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("content", ShareUtils.getShareContent(spotBean.getBrief()));
                    bundle.putString("title", getShareText() + spotBean.getTitle());
                    bundle.putString("content_url", share_url + outlink);
                    bundle.putString("pic_url", Util.getImageUrlByWidthHeight(pic_url, Util.toDip(640), Util.toDip(480)));
                    Go2Util.goShareActivity(mContext, sign, bundle, null);
                }
            }

            // Sends the report fields held by this activity, which are set outside the code shown
            // here.
            private void report(String id) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("content_title", content_title);
                bundle.putString("content", content);
                bundle.putString("userid", userid);
                bundle.putString("username", username);
                Go2Util.goTo(mContext, Go2Util.join(sign, "SpotCreateReport", null), "", "", bundle);
            }
        });
    }

    /**
     * Maps time_status "0", "1" and "2" to the preview, live and replay prefixes; any other value
     * falls back to the preview prefix. spotBean must be non-null, which both callers check.
     */
    private String getShareText() {
        String shareTxt;
        if (TextUtils.equals("0", spotBean.getTime_status())) {
            shareTxt = "直播预告:";
        } else if (TextUtils.equals("1", spotBean.getTime_status())) {
            shareTxt = "正在直播:";
        } else if (TextUtils.equals("2", spotBean.getTime_status())) {
            shareTxt = "直播回顾:";
        } else {
            shareTxt = "直播预告:";
        }
        return shareTxt;
    }

    /**
     * Status "0" or "2" offers approve and delete; "1" offers send back and delete; any other
     * status shows nothing.
     */
    public void manageMenu(String status, final String id) {
        String[] items;
        if (TextUtils.equals("0", status) || TextUtils.equals("2", status)) {
            items = new String[]{"通过", "删除"};
        } else if (TextUtils.equals("1", status)) {
            items = new String[]{"打回", "删除"};
        } else {
            return;
        }

        MMAlert.showAlert(mContext, null, items, null, new MMAlert.OnAlertSelectId() {

            @Override
            public void onClick(int whichButton) {
                // Installed in the static SpotManageUtil.MANAGE_CALLBACK before the request is
                // sent. Deleting leaves the screen, and any other success reloads the detail. Both
                // outcomes clear the callback again.
                SpotManageUtil.MANAGE_CALLBACK = new SpotManageCallBack() {
                    @Override
                    public void manageSuccess(String action) {
                        super.manageSuccess(action);
                        if (TextUtils.equals("delete", action)) {
                            goBackFI_SR();
                        } else {
                            getDetailData();
                        }
                        clearManageCallBack();
                    }

                    @Override
                    public void manageFailed() {
                        super.manageFailed();
                        clearManageCallBack();
                    }
                };
                switch (whichButton) {
                    case 0:
                        // Approval sends status=1 and sending back sends status=2, decided by the
                        // same status test that built the menu.
                        String url = ConfigureUtils.getUrl(api_data, "tuwenol_thread_audit") + "&id=" + id;
                        if (TextUtils.equals("0", status) || TextUtils.equals("2", status)) {
                            url += "&status=1";
                        } else {
                            url += "&status=2";
                        }
                        SpotManageUtil.doPassOrBack(mContext, url);
                        break;
                    case 1:
                        // Deletion always sends type=1 together with the given id.
                        String deleteurl = ConfigureUtils.getUrl(api_data, "tuwenol_delete") + "&id=" + id + "&type=1";
                        SpotManageUtil.doDelete(mContext, deleteurl);
                        break;
                }
            }
        });
    }

}
