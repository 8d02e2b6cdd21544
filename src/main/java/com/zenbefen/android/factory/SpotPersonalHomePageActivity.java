/*
 * Shows another user's profile page: a header with their avatar, badges and three counters, above
 * a list of their spot items. onCreate inflates the layout, injects the header's views, wires the
 * counter taps, requests the member info and, 300 ms later, starts the first list refresh. Tapping
 * a counter sets current_cssid to 0, 1 or 2, which selects the endpoint, the parser and the list
 * title, and then refreshes. The list handlers share the fields current_cssid, lastCssId and url.
 * The success handler drops answers for a feed that is no longer selected. The error handler falls
 * back to a cached response when a refresh finds the list empty.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.SpotMemberInfoBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.SpotItemViewAdapter;

import java.util.ArrayList;
import java.util.List;


public class SpotPersonalHomePageActivity extends BaseSimpleActivity implements DataLoadListener {
    private String user_id;
    private SpotMemberInfoBean infoBean;
    private boolean isManager = false;
    /**
     * Selected feed: 0 for created scenes, 1 for reports, 2 for comments; each value has its own
     * endpoint and header title.
     */
    private int current_cssid = 0;
    /**
     * Page size sent as count for all three feeds; a page this full keeps pull-to-load enabled.
     */
    private int DEFAULT_COUNT = 10;

    private LayoutInflater inflate;
    private View mContentView;
    private View mHeaderView;
    private ListViewLayout listviewLayout;
    private SpotItemViewAdapter spotReportAdapter;

    /**
     * initViews calls Injection.init on the header view before any of these header fields are
     * touched.
     */
    @InjectByName
    private ImageView is_reporter;
    @InjectByName
    private RelativeLayout user_home_header_bg_rl;
    @InjectByName
    private CircleImageView user_home_head_img;
    @InjectByName
    private TextView user_home_content_name_tv;
    @InjectByName
    private TextView user_home_content_identity_tv;
    @InjectByName
    private TextView user_home_content_level_tv;
    @InjectByName
    private TextView user_home_content_scene_num_tv;
    @InjectByName
    private TextView user_home_content_report_num_tv;
    @InjectByName
    private TextView user_home_content_comment_num_tv;
    @InjectByName
    private TextView user_home_content_recently_report_title_tv;
    @InjectByName
    private LinearLayout user_home_header_footer_ll;
    @InjectByName
    private RelativeLayout user_home_content_scene_num_rl;
    @InjectByName
    private RelativeLayout user_home_content_report_num_rl;
    @InjectByName
    private RelativeLayout user_home_content_comment_num_rl;

    /**
     * Member-info URL, with &is_admin=1 added when the caller passed isManager.
     */
    String titleurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate = LayoutInflater.from(mContext);
        mContentView = inflate.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        setContentView(mContentView);
        user_id = bundle.getString("user_id");
        isManager = bundle.getBoolean("isManager", false);
        // initViews must run before setListener and getHeadInfoFromNet, since both use the header
        // views it injects.
        initBaseViews();
        initViews();
        setListener();
        getHeadInfoFromNet();
        // The first refresh is posted 300 ms later instead of running inline; it passes the list
        // layout built in initViews.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                onLoadMore(listviewLayout, true);
            }
        }, 300);
    }

    private void setListener() {
        user_home_content_scene_num_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Changing the feed makes lastCssId differ, so onLoadMore treats this refresh as a
                // feed change.
                current_cssid = 0;
                onLoadMore(listviewLayout, true);
            }
        });

        user_home_content_report_num_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                current_cssid = 1;
                onLoadMore(listviewLayout, true);
            }
        });

        user_home_content_comment_num_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                current_cssid = 2;
                onLoadMore(listviewLayout, true);
            }
        });
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("他人主页");
    }

    @SuppressLint("NewApi")
    private void initViews() {
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
        mHeaderView = inflate.inflate(R.layout.spot_user_home_header, null);
        Injection.init(mContext, mHeaderView);
        user_home_content_recently_report_title_tv.setVisibility(View.GONE);
        // Header background is full width and 0.44 of it tall; on a 1080 px screen that is 1080 by
        // 475. The avatar is a 172 px square.
        RelativeLayout.LayoutParams headerBgParams = new RelativeLayout.LayoutParams(Variable.WIDTH, (int) (Variable.WIDTH * 0.44));
        user_home_header_bg_rl.setLayoutParams(headerBgParams);
        RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams((int) (Variable.WIDTH * 0.16), (int) (Variable.WIDTH * 0.16));
        user_home_head_img.setLayoutParams(avatarParams);

        // The reporter badge is a third of the avatar's side and is pushed right and down by the
        // other two thirds. With 1080 px that gives a 57 px badge at margins of 115.
        int header_width = (int) (Variable.WIDTH * 0.16);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) is_reporter.getLayoutParams();
        layoutParams.height = header_width / 3;
        layoutParams.width = header_width / 3;
        int distance = header_width - header_width / 3;
        layoutParams.setMargins(distance, distance, 0, 0);
        is_reporter.setLayoutParams(layoutParams);
        Util.setVisibility(is_reporter, View.GONE);

        // Identity label: 0.18 of the width wide and 0.056 of it tall, so 194 by 60 on a 1080 px
        // screen.
        LinearLayout.LayoutParams identityParams = new LinearLayout.LayoutParams((int) (Variable.WIDTH * 0.18),
                (int) (Variable.WIDTH * 0.35 * 0.16));
        identityParams.setMargins(Util.toDip(15), 0, 0, 0);
        user_home_content_identity_tv.setPadding(Util.toDip(4), Util.toDip(2),
                Util.toDip(4), Util.toDip(2));
        user_home_content_identity_tv.setLayoutParams(identityParams);

        listviewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true, module_data);
        listviewLayout.setDividerPadding(Util.toDip(4));
        listviewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));

        listviewLayout.setListLoadCall(this);
        spotReportAdapter = new SpotItemViewAdapter(mContext, sign, module_data, false);
        listviewLayout.setAdapter(spotReportAdapter);
        // The adapter starts on feed 0, matching the initial current_cssid.
        spotReportAdapter.setCssId(current_cssid);

        listviewLayout.setEmptyText("无相关数据");
        listviewLayout.setEmptyTextColor("#999999");
        listviewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        listviewLayout.setPullRefreshEnable(true);
        // Loading more is off until a full page arrives.
        listviewLayout.setPullLoadEnable(false);
        listviewLayout.setHeaderView(mHeaderView);
        ((ViewGroup) mContentView).addView(listviewLayout, 0);

    }

    private void getHeadInfoFromNet() {
        // Called once before the request with infoBean still null, so the reporter badge starts
        // hidden.
        initHeaderData();
        titleurl = ConfigureUtils.getUrl(api_data, "tuwenol_member_info") + "&user_id=" + user_id;
        if (isManager)
            titleurl += "&is_admin=1";
        mDataRequestUtil.request(titleurl, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // An invalid answer leaves the header as it is, without any message.
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        return;
                    }
                    List<SpotMemberInfoBean> beans = SpotJsonUtil.getMemberInfo(response);
                    // Only the first member entry is used; a null or empty list keeps any earlier
                    // infoBean.
                    if (beans != null && beans.size() > 0) {
                        infoBean = beans.get(0);
                    }
                    initHeaderData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * Fills the header from infoBean when it is set; otherwise it only hides the reporter badge.
     */
    private void initHeaderData() {
        if (infoBean != null) {
            SpotUtil.loadImage(mContext, infoBean.getAvatar(), user_home_head_img, (int) (Variable.WIDTH * 0.16),
                    (int) (Variable.WIDTH * 0.16),
                    R.drawable.spot_default_user_2x);
            // The badge shows only when is_reporter is exactly "1".
            if (TextUtils.equals(infoBean.getIs_reporter(), "1")) {
                Util.setVisibility(is_reporter, View.VISIBLE);
            } else {
                Util.setVisibility(is_reporter, View.GONE);
            }
            Util.setText(user_home_content_name_tv, infoBean.getNick_name());
            Util.setText(user_home_content_identity_tv, infoBean.getGroupname());
            // The level is shown as "Lv." followed by the value of getDigital.
            Util.setText(user_home_content_level_tv, "Lv." + infoBean.getDigital());
            Util.setText(user_home_content_scene_num_tv, infoBean.getTopic_num());
            Util.setText(user_home_content_report_num_tv, infoBean.getThread_num());
            Util.setText(user_home_content_comment_num_tv, infoBean.getComment_num());
        } else {
            Util.setVisibility(is_reporter, View.GONE);
        }
    }

    /**
     * lastCssId is the feed of the last request. -1 makes the first load count as a feed change.
     */
    private int lastCssId = -1;
    /**
     * Last URL built by onLoadMore; the error handler reads this field, not a captured copy, when
     * it looks up the cache.
     */
    private String url = "";

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Being offline only shows a toast; the request below is still sent.
        if (!Util.isConnected()) {
            showToast(R.string.error_connection, 100);
        }
        // isClear is true on the first load and after each feed change, and only then does an
        // invalid refresh empty the list.
        boolean isClear = false;
        if (lastCssId != current_cssid) {
            isClear = true;
        }
        final DataListAdapter adapter = xListLayout.getAdapter();
        int offset = 0;
        // Single-column list, so the row count is the next offset; a refresh always starts from 0.
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        // Each feed has its own endpoint with the same user, offset and count parameters; any
        // other value keeps the previous url.
        switch (current_cssid) {
            case 0:
                url = ConfigureUtils.getUrl(api_data, "tuwenol") + "&user_id=" + this.user_id + "&offset=" + offset
                        + "&count=" + DEFAULT_COUNT;
                break;
            case 1:
                url = ConfigureUtils.getUrl(api_data, "tuwenol_thread") + "&user_id=" + this.user_id + "&offset=" + offset
                        + "&count=" + DEFAULT_COUNT;
                break;
            case 2:
                url = ConfigureUtils.getUrl(api_data, "tuwenol_comment") + "&user_id=" + this.user_id + "&offset=" + offset
                        + "&count=" + DEFAULT_COUNT;
                break;
        }
        // Recorded before the request so the next call can detect a feed change. The current feed
        // and URL are captured so the handler can compare them later.
        lastCssId = current_cssid;
        final int cssId = current_cssid;
        final String requestUrl = url;
        final boolean finalIsClear = isClear;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // An answer for the feed shown before the last counter tap is dropped.
                    if (cssId != current_cssid) {
                        return;
                    }
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        if (isRefresh) {
                            // An invalid answer for the same feed keeps the rows already shown;
                            // rows are dropped only when the feed has changed.
                            if (finalIsClear) {
                                spotReportAdapter.clearData();
                            }
                        }
                        xListLayout.setPullLoadEnable(false);
                    } else {
                        if (isRefresh) {
                            // Refresh answers are cached under their own URL, which is the key the
                            // error handler looks up.
                            Util.save(fdb, DBListBean.class, response,
                                    requestUrl);
                        }
                        // Parsed with the parser of the selected feed; see getDataList.
                        ArrayList<SpotBean> beanArrayList = getDataList(current_cssid, response);
                        if (beanArrayList.size() == 0 || beanArrayList == null) {
                            if (!isRefresh) {
                                showToast("没有更多数据", 0);
                            } else {
                                // An empty refresh clears the old rows, so the list's empty text
                                // shows for this feed.
                                spotReportAdapter.clearData();
                            }
                            xListLayout.setPullLoadEnable(false);
                        } else {
                            if (isRefresh) {
                                spotReportAdapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            spotReportAdapter.appendData(beanArrayList);
                            // The adapter is told the feed after the rows are appended, so it
                            // renders them for that feed.
                            spotReportAdapter.setCssId(current_cssid);
                            xListLayout.setRefreshTime("" + System.currentTimeMillis());
                            // A page shorter than DEFAULT_COUNT is treated as the last one.
                            xListLayout.setPullLoadEnable(beanArrayList.size() >= DEFAULT_COUNT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Whatever the outcome, the list is shown and the section title is set to
                    // match the selected feed.
                    listviewLayout.showData(true);
                    user_home_content_recently_report_title_tv.setVisibility(View.VISIBLE);
                    if (current_cssid == 0) {
                        user_home_content_recently_report_title_tv.setText("最近创建现场");
                    } else {
                        if (current_cssid == 1) {
                            user_home_content_recently_report_title_tv.setText("最近参与报道");
                        } else {
                            user_home_content_recently_report_title_tv.setText("最近参与评论");
                        }
                    }
                }
            }

        },
                new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        // Only a refresh that finds the list empty falls back to the cache; a
                        // failed load-more changes nothing.
                        if (isRefresh) {
                            if (adapter.getCount() == 0) {
                                DBListBean mBean = Util.find(fdb, DBListBean.class,
                                        url);
                                // Without a cached copy the failure view and error are shown; with
                                // one, the cached page is shown with its save time.
                                if (mBean == null || TextUtils.isEmpty(url)) {
                                    xListLayout.showFailure();
                                    ValidateHelper.showFailureError(mActivity, error);
                                } else {
                                    ArrayList<SpotBean> beanArrayList = getDataList(current_cssid, mBean.getData());
                                    spotReportAdapter.clearData();
                                    spotReportAdapter.appendData(beanArrayList);
                                    spotReportAdapter.setCssId(current_cssid);
                                    xListLayout.setRefreshTime(mBean.getSave_time());
                                    xListLayout.showData(false);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Feed 0 is parsed as a spot list, while feeds 1 and 2 share the hot-spot parser. Any other
     * value returns an empty list, which callers rely on never being null.
     */
    private ArrayList<SpotBean> getDataList(int css_id, String response) {
        ArrayList<SpotBean> beanArrayList = new ArrayList<>();
        switch (current_cssid) {
            case 0:
                beanArrayList = SpotJsonUtil.getSpotList(response);
                break;
            case 1:
                beanArrayList = SpotJsonUtil.getHotSpotData(response);
                break;
            case 2:
                beanArrayList = SpotJsonUtil.getHotSpotData(response);
                break;
        }
        return beanArrayList;
    }

}
