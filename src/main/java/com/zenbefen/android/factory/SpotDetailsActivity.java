/*
 * Shows the detail page for one live spot: a list whose header holds the poster's avatar, name,
 * time, title, report and click counts, brief, cover image and a video entry, with tabs and a sort
 * toggle kept in a second tab bar laid over the list. initListView must run before initHeaderView,
 * because initHeaderView inflates the header into the list and binds the second tab bar from
 * mContentView, which initListView creates. Each onResume posts a refreshing load, and
 * setData2View fills the header from the first bean of the response. setHeaderListener wires the
 * avatar, name and video clicks, which read spotBean and videoUrl when tapped.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.SpotLiveDetailAdapter;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ConvertUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.InjectByName;
import com.zenbefen.android.factory.util.Injection;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.AudioViewLayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.TabLayout;

import java.util.ArrayList;

/**
 * @Description:直播动态详情页
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class SpotDetailsActivity extends SpotDetailBaseActivity {

    // Fields marked @InjectByName are assigned nowhere else in this class; they are bound from the
    // header view by Injection.init in initHeaderView, so setData2View and setHeaderListener need
    // that call to have happened first.
    @InjectByName
    private CircleImageView sopt_detail_head_img;

    @InjectByName
    private TextView spot_detail_name;

    @InjectByName
    private ImageView is_reporter;

    @InjectByName
    private TextView spot_detail_time;

    @InjectByName
    private TextView spot_detail_range;

    @InjectByName
    private ImageView spot_detail_range_iv;

    @InjectByName
    private TextView sopt_detail_theme;

    @InjectByName
    private TextView spot_detail_report_count_tv;

    @InjectByName
    private TextView spot_detail_view_count_tv;

    @InjectByName
    private TextView spot_detail_content_tv;

    @InjectByName
    private LinearLayout spot_detail_img_layout;

    @InjectByName
    private AudioViewLayout audio_layout;

    @InjectByName
    private LinearLayout spot_head_content_layout;

    @InjectByName
    private TextView item_title_tv_tip;

    @InjectByName
    private RelativeLayout spot_detail_video_layout;
    @InjectByName
    private ImageView spot_detail_video_img;
    @InjectByName
    private ImageView spot_detail_video_play_img;

    @Override
    protected void onResume() {
        super.onResume();
        // Posting the refresh 100 ms later, rather than running it here, lets it start after
        // onResume returns; because it runs on every resume, coming back to the page always
        // reloads the list from offset zero.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadMore(listView, true);
            }
        }, 100);

    }

    // Builds the page root, list and adapter, and binds the footer views from the root layout;
    // record_handler is shared with the adapter, so adapter messages and the sort toggle's
    // SORT_REFRESH reach the same handler.
    @Override
    protected void initListView() {
        mContentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.spot_detail_list, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/listBackground", "#ffffff"));
        setContentView(mContentView);
        listView = (ListViewLayout) findViewById(R.id.listView);

        // The list's init arguments are 0 and 45 dip converted to pixels.
        listView.getListView().init(0, Util.toDip(45));
        listView.setEmptyText("无相关数据");
        listView.setEmptyTextColor("#999999");
        listView.setListLoadCall(this);

        adapter = new SpotLiveDetailAdapter(record_handler, mContext, module_data, api_data, sign);
        listView.setAdapter(adapter);

        old_footer = (LinearLayout) findViewById(R.id.old_footer);
        spot_footer_comment = (TextView) findViewById(R.id.spot_footer_comment);
        spot_footer_zan_layout = (LinearLayout) findViewById(R.id.spot_footer_zan_layout);
        spot_footer_zan = (ImageView) findViewById(R.id.spot_footer_zan);
        spot_footer_share = (ImageView) findViewById(R.id.spot_footer_share);
        new_footer = (RelativeLayout) findViewById(R.id.new_footer);
        spot_footer_report_tv = (TextView) findViewById(R.id.spot_footer_report_tv);
        spot_footer_following_iv = (ImageView) findViewById(R.id.spot_footer_following_iv);
    }

    protected void initOutTabLayout(View view) {
        outTabLayout = (TabLayout) view.findViewById(R.id.detail_list_tablayout);
        spot_out_sort_rl = (RelativeLayout) view.findViewById(R.id.spot_out_sort_rl);
        spot_out_sort_iv = (ImageView) view.findViewById(R.id.spot_out_sort_iv);
        spot_out_sort_tv = (TextView) view.findViewById(R.id.spot_out_sort_tv);

        // The sort control is shown only when the first tab is the current one; on other tabs it
        // stays INVISIBLE, which keeps its space in the layout.
        if (currentPostion == 0) {
            spot_out_sort_rl.setVisibility(View.VISIBLE);
            resetSortViewAndText(spot_out_sort_iv, spot_out_sort_tv);
            spot_out_sort_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the outer and inner sort views are redrawn from the flipped flag so the
                    // two copies always show the same direction before the refresh message is
                    // sent.
                    sort_positive = !sort_positive;
                    resetSortViewAndText(spot_out_sort_iv, spot_out_sort_tv);
                    resetSortViewAndText(spot_sort_iv, spot_sort_tv);
                    Message msg = new Message();
                    msg.what = SORT_REFRESH;
                    record_handler.sendMessage(msg);
                }
            });
        } else {
            spot_out_sort_rl.setVisibility(View.INVISIBLE);
        }

        outHeader = (LinearLayout) view.findViewById(R.id.detail_list_header);
        outTabLayout.setModule_data(module_data);
        outTabLayout.setExtraWidthPixels(Util.dip2px(80.0f));
        outTabLayout.setShowType(1);
        // Switching pages in this tab bar is handed to changeListLayout with the selected index.
        outTabLayout.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                changeListLayout(position);
            }
        });
        final int textSize = ConfigureUtils.getMultiNum(module_data, "attrs/columnFontSize", 15);
        final ColorStateList tabStateList = ConfigureUtils.getTabTextColor(module_data);
        outTabLayout.setInitTagCallback(new TabLayout.InitTagCallback() {
            @Override
            public View getView(int position, TabData bean) {
                // Each tab is inflated fresh; pointText1 is reassigned on every call, so it ends
                // up holding the point view of the most recently built tab.
                View convertView = LayoutInflater.from(mContext).inflate(R.layout.spot_tab_layout, null);
                TextView titleText = (TextView) convertView.findViewById(R.id.spot_tab_text);
                pointText1 = (TextView) convertView.findViewById(R.id.spot_tab_point);
                titleText.setTextColor(tabStateList);
                titleText.setTextSize(textSize);
                titleText.setText(bean.getTitle());
                return convertView;
            }
        });
        // The second argument is passed as true for this outer bar.
        initRadioGroup(outTabLayout, true);
    }

    @Override
    void initHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.spot_detail_header, null);
        Injection.init(this, view);
        listView.setHeaderView(view);
        // The audio area gets a fixed light grey background regardless of module configuration.
        audio_layout.setBackgroundColor(0xffededed);
        initTabLayout(view);
        initOutTabLayout(mContentView);

    }

    @Override
    void setData2View(String response) {
        String html = null;
        ArrayList<SpotBean> beans = SpotJsonUtil.getSpotDetailList(response);
        listView.setRefreshTime(System.currentTimeMillis() + "");
        if (beans == null || beans.size() == 0) {
            return;
        }
        spotBean = beans.get(0);
        if (spotBean == null) {
            return;
        }
        // 是否有管理权限
        isManage = TextUtils.equals("1", spotBean.getTuwenol_manage());
        // A missing status is stored as an empty string so later comparisons never see null.
        status = TextUtils.isEmpty(spotBean.getStatus()) ? "" : spotBean.getStatus();

        updateTime = beans.get(0).getCreate_time();
        if (spotBean.getIndexPic() != null) {
            final ImageData indexPic = spotBean.getIndexPic();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            // The cover box is 116 pixels narrower than Variable.WIDTH with a 4:3 height,
            // truncated to an int; if Variable.WIDTH is 1196, the box is 1080 by 810.
            float width = Variable.WIDTH - 116;
            float height = (int) (width * 0.75);
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundColor(Color.parseColor("#eeeeee"));
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            float imageWidth = indexPic.getWidth();
            float imageHeight = indexPic.getHeight();
            // Portrait images are rescaled so their height fills the box height; both branches
            // compute the same width. With a 1080×810 box, a 600×1200 image gives a width of 600 ×
            // 810 / 1200 = 405.
            if (imageHeight > 0 && imageHeight > imageWidth) {
                if (imageHeight < height) {
                    width = imageWidth * (height / imageHeight);
                } else {
                    width = imageWidth * (height / imageHeight);
                }
            } else {
                // Wide or square images wider than the box are first scaled down to the box width;
                // with a 1080×810 box, a 2000×1000 image becomes 1080×540 and, being under 810
                // tall, keeps width 1080. The load below always requests the box height, whatever
                // the scaled image height is.
                if (imageWidth > 0 && imageWidth >= imageHeight) {
                    if (imageWidth > width) {
                        imageHeight = imageHeight * (width / imageWidth);
                        imageWidth = width;
                    }
                    if (imageHeight > height) {
                        width = imageWidth * (height / imageHeight);
                    }
                }
            }
            SpotUtil.loadImage(mContext, indexPic, imageView, (int) width,
                    (int) height, R.drawable.default_logo_50);
            // The click reads the cover URL from spotBean again when tapped, so it opens whichever
            // bean is current at that moment.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", spotBean.getIndexPic().url);
                    Go2Util.goTo(mContext, Go2Util.join(
                            sign, "ImageViewer", null), "", "", bundle);
                }
            });
            // Old children are removed so a refresh replaces the cover instead of stacking a
            // second image.
            if (spot_detail_img_layout.getChildCount() > 0) {
                spot_detail_img_layout.removeAllViews();
            }
            spot_detail_img_layout.addView(imageView);
            spot_detail_img_layout.setVisibility(View.VISIBLE);
        } else {
            spot_detail_img_layout.setVisibility(View.GONE);

        }
        // An empty brief leaves the text view untouched, so a previous brief stays visible after a
        // refresh.
        if (!TextUtils.isEmpty(spotBean.getBrief())) {
            // Managers see the status text in brackets as a coloured bold prefix, white when no
            // colour is given, followed by the brief in black; others see the plain brief.
            if (isManage) {
                String statusText = "[ " + spotBean.getStatus_text() + " ]";
                String colour = "";
                if (TextUtils.isEmpty(spotBean.getStatus_colour())) {
                    colour = "#ffffff";
                } else {
                    colour = spotBean.getStatus_colour();
                }
                html = "<strong><font color='" + colour + "'>" + statusText
                        + "</font><font color='#000000'>"
                        + (TextUtils.isEmpty(spotBean.getBrief()) ? "" : spotBean.getBrief()) + "</font></strong>";
                spot_detail_content_tv.setText(Html.fromHtml(html));
            } else {
                spot_detail_content_tv.setText(spotBean.getBrief());
            }
        }


        // The range icon and label are hidden on every load; nothing in this class shows them.
        spot_detail_range_iv.setVisibility(View.GONE);
        spot_detail_range.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(spotBean.getCreate_time())) {
            spot_detail_time.setText(SpotUtil.getStrTime(spotBean.getCreate_time()));
        }
        RelativeLayout.LayoutParams headImgParams = (RelativeLayout.LayoutParams) sopt_detail_head_img.getLayoutParams();
        headImgParams.height = Util.toDip(35);
        headImgParams.width = Util.toDip(35);
        sopt_detail_head_img.setLayoutParams(headImgParams);

        if (spotBean.getAvatar() != null) {
            SpotUtil.loadImage(mContext, spotBean.getAvatar(), sopt_detail_head_img,
                    Util.toDip(35), Util.toDip(35), 0);
        } else {
            ThemeUtil.setImageResource(mContext, sopt_detail_head_img, R.drawable.spot_default_user_2x);
        }
        // The reporter badge is sized at 10 dip with a 26 dip left margin, then shown only when
        // getIs_reporter is exactly "1".
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) is_reporter.getLayoutParams();
        params.height = Util.toDip(10);
        params.width = Util.toDip(10);

        int margin = Util.toDip(26);
        params.setMargins(margin, 0, 0, 0);
        is_reporter.setLayoutParams(params);
        if (TextUtils.equals(spotBean.getIs_reporter(), "1")) {
            Util.setVisibility(is_reporter, View.VISIBLE);
        } else {
            Util.setVisibility(is_reporter, View.GONE);
        }

        if (!TextUtils.isEmpty(spotBean.getUsername())) {
            spot_detail_name.setText(spotBean.getUsername());
        }
        if (!TextUtils.isEmpty(spotBean.getTitle())) {
            sopt_detail_theme.setText(spotBean.getTitle());
        }
        // An empty total or click count is displayed as "0".
        spot_detail_report_count_tv.setText("报道：" +
                ((TextUtils.isEmpty(spotBean.getTotal())) ? "0" : spotBean.getTotal()));

        spot_detail_view_count_tv.setText("点击：" + (TextUtils.isEmpty(spotBean.getClickCount()) ? "0"
                : spotBean.getClickCount()));
        //填充数据
        currentReportCount = ConvertUtils.toInt(spotBean.getTotal(), 0);
        content_title = spotBean.getTitle();
        content = spotBean.getBrief();
        userid = spotBean.getUser_id();
        username = spotBean.getUsername();
    }

    @Override
    void setHeaderListener() {
        sopt_detail_head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (spotBean != null) {
                    bundle.putString("user_id", spotBean.getUser_id());
                    bundle.putBoolean("isManager", isManage);
                    Go2Util.goTo(mContext, Go2Util.join(
                            sign, "SpotPersonalHomePage", null), "", "", bundle);

                }
            }
        });
        spot_detail_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (spotBean != null) {
                    bundle.putString("user_id", spotBean.getUser_id());
                    bundle.putBoolean("isManager", isManage);
                    Go2Util.goTo(mContext, Go2Util.join(
                            sign, "SpotPersonalHomePage", null), "", "", bundle);
                }
            }
        });

        spot_detail_video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Audio playback is stopped through AudioService before the video player is
                // opened; with no videoUrl the tap does nothing.
                if(!TextUtils.isEmpty(videoUrl)) {
                    stopService(new Intent(mContext, AudioService.class));
                    Bundle bundle = new Bundle();
                    bundle.putString("url", videoUrl);
                    bundle.putString("title", "直播");
                    Go2Util.goTo(mContext, Go2Util.join(
                            sign, "VideoPlayer", null),
                            "", "", bundle);
                }
            }
        });
    }

}
