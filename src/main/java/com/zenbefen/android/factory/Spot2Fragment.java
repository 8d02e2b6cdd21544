/*
 * Builds a live-events list screen: a pull-to-refresh list whose header holds a slideshow, up to
 * two preview rows, a "live now" list and a mixed news list, with a floating create button on top.
 * Building the header starts a fixed request chain: slides, then previews, then live now, then
 * mixed news. Each step starts the next from both its success and error listener, so one failed
 * feed does not block the rest. On the first pass the chain also schedules the main list's first
 * refresh, which onLoadMore pages five entries at a time, showing a cached first page when the
 * list is empty. The isfirst flag and the header view fields are shared between these steps.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.LiveSpotReviewAdapter;
import com.zenbefen.android.factory.adapter.LiveTypeFourSpotAdapter;
import com.zenbefen.android.factory.adapter.SpotMixAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotLiveBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.slide.SlideImageView;
import com.zenbefen.android.factory.views.slide.SlideImageViewItem;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataLoadListener so the list layout calls the two-argument onLoadMore for
 * pull-to-refresh and for loading further pages.
 */
public class Spot2Fragment extends BaseSimpleFragment implements DataLoadListener {

    /**
     * Header view fields are assigned in initLiveHeader and read later by the request callbacks
     * and setListens, so they must be set before any of those run.
     */
    private RelativeLayout header_img_layout;
    private LinearLayout slide_layout;
    private TextView preview_livenum;
    private LinearLayout live_preview_layout;
    private LinearLayout pre_layout;
    private LinearLayout living_baselayout;
    private NoScrollListview livingList;
    private LiveTypeFourSpotAdapter livingadapter;
    private SpotMixAdapter mixAdapter;
    private ListViewLayout listView;
    private ImageView creatStudio;
    private NoScrollListview spot_header_mix_layout;
    private LinearLayout live_reviewlayout;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout rootView = new RelativeLayout(mContext);
        listView = new ListViewLayout(mContext, null);
        // Uses "menuActualHeight" when present, otherwise "menuHeight", otherwise 0, and converts
        // the result to dip before passing it to init.
        int menuHeight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
        listView.getListView().init(0, Util.toDip(menuHeight));
        listView.setListLoadCall(this);
        listView.setBackgroundColor(Color.WHITE);
        // Must run before setListens below, because it assigns preview_livenum, which setListens
        // reads; it also starts the header request chain.
        initLiveHeader(listView);
        // The main paged list; onLoadMore fills and replaces this adapter's data.
        listView.setAdapter(new LiveSpotReviewAdapter(mContext, sign));
        // Paging stays off until onLoadMore receives a full page of five entries and enables it.
        listView.getListView().setPullLoadEnable(false);
        rootView.addView(listView, 0);

        creatStudio = new ImageView(mContext);
        creatStudio.setImageResource(R.drawable.spot_creat_topic);
        // A 60dip button pinned bottom-right, 70dip above the bottom and 5dip from the right;
        // adding it at index 1 draws it over the list.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Util.toDip(60), Util.toDip(60));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.bottomMargin = Util.toDip(70);
        lp.rightMargin = Util.toDip(5);
        rootView.addView(creatStudio, 1, lp);
        setListens();
        return rootView;
    }

    private void initLiveHeader(ListViewLayout listviewLayout) {

        View spotHeaderView = LayoutInflater.from(mContext).inflate(R.layout.spot_list_header, null);

        header_img_layout = (RelativeLayout) spotHeaderView.findViewById(R.id.live_list_item4_spot_header_img_layout);
        slide_layout = (LinearLayout) spotHeaderView.findViewById(R.id.live_list_item4_spot_slide_layout);
        preview_livenum = (TextView) spotHeaderView.findViewById(R.id.live_list_item4_spot_header_livenum);
        live_preview_layout = (LinearLayout) spotHeaderView.findViewById(R.id.live_list_item4_spot_header_live_herald_layout);

        TextView live_list_item4_spot_header_mark = (TextView) spotHeaderView.findViewById(R.id.live_list_item4_spot_header_mark);

        pre_layout = (LinearLayout) spotHeaderView.findViewById(R.id.live_list_item4_spot_header_prelayout);

        living_baselayout = (LinearLayout) spotHeaderView.findViewById(R.id.live_list_item4_spot_header_living_baselayout);
        livingList = (NoScrollListview) spotHeaderView.findViewById(R.id.list_living);
        TextView review_mark = (TextView) spotHeaderView.findViewById(R.id.live_list_item4_spot_header_review_mark);
        livingList.setBackgroundColor(Color.WHITE);
        livingadapter = new LiveTypeFourSpotAdapter(mContext, sign, true); // 直播ADAPTER
        livingList.setAdapter(livingadapter);

        spot_header_mix_layout = (NoScrollListview) spotHeaderView.findViewById(R.id.spot_header_mix_layout);
        mixAdapter = new SpotMixAdapter(mContext, module_data); // 混合列表ADAPTER
        spot_header_mix_layout.setAdapter(mixAdapter);

        live_reviewlayout = (LinearLayout) spotHeaderView.findViewById(R.id.live_list_item4_spot_header_live_reviewlayout);

        Util.setCompoundDrawables(preview_livenum, Util.toDip(10), Util.toDip(13), 2);

        // The theme button color from module_data, or "#ef4850" when absent, with 2dip corners is
        // used for both header marks.
        int button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
        int r = Util.toDip(2);
        live_list_item4_spot_header_mark.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(button_color, r));
        review_mark.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(button_color, r));

        listviewLayout.setHeaderView(spotHeaderView);
        // Starts the chain slides, then previews, then live now, then mixed news.
        getLiveSpotSlide();
    }

    /**
     * Shows at most two preview rows, while the count label shows the full total. For example, 5
     * items give two rows and the label "5场". A null or empty list hides the whole preview block.
     * removeAllViews keeps rows from piling up when the chain runs again after a refresh.
     */
    private void addPreviewItem(ArrayList<SpotLiveBean> newItems) {
        if (newItems != null && newItems.size() > 0) {
            Util.setVisibility(pre_layout, View.VISIBLE);
            live_preview_layout.removeAllViews();
            int num = newItems.size() > 2 ? 2 : newItems.size();
            preview_livenum.setText(newItems.size() + "场");
            for (int i = 0; i < num; i++) {
                final SpotLiveBean bean = newItems.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.spot_header_herald, null);
                TextView preview_tag = (TextView) view.findViewById(R.id.live_list_item4_spot_header_live_herald_tag);
                TextView preview_title = (TextView) view.findViewById(R.id.live_list_item4_spot_header_live_herald_title);
                TextView preview_time = (TextView) view.findViewById(R.id.live_list_item4_spot_header_live_herald_time);

                preview_tag.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(Color.parseColor("#fa9927"), 0));

                // create_time must be a numeric string in seconds; it is multiplied by 1000 to get
                // milliseconds, and Long.parseLong throws on a non-numeric value.
                preview_time.setText(DataConvertUtil.timestampToString(Long.parseLong(bean.getCreate_time()) * 1000, "MM/dd HH:mm"));

                if (!Util.isEmpty(bean.getLive_type_zh())) {
                    Util.setVisibility(preview_tag, View.VISIBLE);
                    preview_tag.setText(bean.getLive_type_zh());
                } else {
                    Util.setVisibility(preview_tag, View.GONE);
                }
                preview_title.setText(bean.getTitle());
                live_preview_layout.addView(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        // A live_type of "1" opens SpotLiveDetails; any other value, including
                        // null, opens SpotDetails. Both pass the item id in the bundle.
                        if (TextUtils.equals(bean.getLive_type(), "1")) {
                            Go2Util.goTo(mContext, Go2Util.join(sign, "SpotLiveDetails", null), "", "", bundle);
                        } else {
                            Go2Util.goTo(mContext, Go2Util.join(sign, "SpotDetails", null), "", "", bundle);
                        }
                    }
                });
            }
        } else {
            Util.setVisibility(pre_layout, View.GONE);
        }
    }

    /**
     * Builds one slide per item, with titles in list order. Each slide is 8/15 of the screen width
     * tall: a width of 1080 gives 576. Images are filled per position through the callback into
     * initImageView. A null or empty list hides the slide area.
     */
    private void creatSlideData(final ArrayList<SpotLiveBean> newItems) {
        if (newItems != null && newItems.size() > 0) {
            header_img_layout.setVisibility(View.VISIBLE);
            slide_layout.removeAllViews();
            int slideSize = newItems == null ? 0 : newItems.size();
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < slideSize; i++) {
                titles.add(newItems.get(i).getTitle());
            }
            SlideImageView slideImageView = new SlideImageView(mContext, module_data, Variable.WIDTH, (int) (Variable.WIDTH * 8 / 15.0f)).setPageIndicator(0).setShowTitle(true).setTitles(titles).setImages(slideSize, new SlideImageView.LoadImageCallback() {
                @Override
                public void loadImage(int position, SlideImageViewItem slideItem) {
                    initImageView(newItems, position, slideItem);
                }
            }).show();
            slide_layout.addView(slideImageView);
        } else {
            header_img_layout.setVisibility(View.GONE);
        }
    }

    private void initImageView(final ArrayList<SpotLiveBean> slideImgs, final int pos, SlideImageViewItem slideItem) {
        ImageView imageView = slideItem.getImageView();
        // Integer arithmetic here matches the float height above for widths such as 1080
        // (1080*8/15 = 576).
        ImageLoaderUtil.loadingImg(mContext, slideImgs.get(pos).getIndexPic(), imageView, ImageLoaderUtil.loading_400, Variable.WIDTH, Variable.WIDTH * 8 / 15);
        imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (slideImgs.get(pos) != null) {
                    Map<String, String> args = new HashMap<>();
                    args.put("id", slideImgs.get(pos).getId());
                    args.put("title", slideImgs.get(pos).getTitle());
                    // Opens the target built from the item's module_id, with its id and title as
                    // arguments, and passes the item's outlink.
                    Go2Util.goTo(mContext, Go2Util.join(slideImgs.get(pos).getModule_id(), "", args), slideImgs.get(pos).getOutlink(), "", null);
                }
            }
        });
    }

    /**
     * Reads preview_livenum and creatStudio, so it runs only after both are assigned in
     * getContentView.
     */
    private void setListens() {
        preview_livenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Go2Util.goTo(mContext, Go2Util.join(sign, "SpotPreview", null), "", "", null);
            }
        });

        creatStudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token is treated as logged out. After a 1000 ms delay the login flow
                // opens, and only a successful login then leads on to SpotCreateScene; otherwise
                // that screen opens at once.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                                @Override
                                public void onLoginSuccess(Context mContext) {
                                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotCreateScene", null), "", "", null);
                                }
                            });
                        }
                    };
                    handler.sendEmptyMessageDelayed(0, 1000);

                } else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotCreateScene", null), "", "", null);
                }

            }
        });
    }

    /**
     * 获取顶部滚动数据
     */

    public void getLiveSpotSlide() {
        // First link of the chain. The raw response is saved to fdb keyed by this url, and the
        // next step, getLiveForecastFromNet, runs whether the request succeeds or fails.
        final String url = ConfigureUtils.getUrl(api_data, "zb_slide");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Util.save(fdb, DBDetailBean.class, response, url);
                ArrayList<SpotLiveBean> newItems = SpotJsonUtil.getLiveSpotList(response);
                creatSlideData(newItems);
                getLiveForecastFromNet();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                getLiveForecastFromNet();
            }
        });
    }

    /**
     * 获取直播预告数据
     */

    public void getLiveForecastFromNet() {
        // The previews, live-now and main list requests all use the "tuwenol" endpoint and differ
        // in show_tailer, which is 1, 2 and 0 respectively.
        final String url = ConfigureUtils.getUrl(api_data, "tuwenol") + "&show_tailer=1";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                Util.save(fdb, DBDetailBean.class, response, url);
                ArrayList<SpotLiveBean> newItems = SpotJsonUtil.getLiveSpotList(response);
                addPreviewItem(newItems);
                // Moves on to the live-now step. The error listener below does the same, so the
                // chain always continues.
                getLivingSpotFromNet();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                getLivingSpotFromNet();
            }
        });
    }

    /**
     * 获取正在直播数据
     */
    public void getLivingSpotFromNet() {
        // Unlike the two earlier steps, this response is not saved to fdb.
        String url = ConfigureUtils.getUrl(api_data, "tuwenol") + "&show_tailer=2&sid=154";
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList<SpotLiveBean> newItems = SpotJsonUtil.getLiveSpotList(response);
                if (newItems != null && newItems.size() > 0) {
                    Util.setVisibility(living_baselayout, View.VISIBLE);
                    // Clearing before appending replaces the live list rather than adding
                    // duplicates when the chain runs again. An empty or unparsable result hides
                    // the section.
                    livingadapter.clearData();
                    livingList.setSelection(0);
                    livingadapter.appendData(newItems);
                } else {
                    Util.setVisibility(living_baselayout, View.GONE);
                }
                getMixLoadData();
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                getMixLoadData();
            }
        });
    }

    /**
     * Stays true until the first onLoadMore call and gates the one-time delayed refresh in
     * getMixLoadData. Every onLoadMore call sets it to false.
     */
    boolean isfirst = true;

    private void getMixLoadData() {
        getMixDataFromNet();
        if (isfirst) {
            // Passes isfirst=true so onLoadMore does not refetch the slides. If it did, the chain
            // would end here again and schedule another refresh. After a later user pull the chain
            // reruns, but the field is false by then, so no extra refresh is scheduled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadMore(listView, true, true);
                }
            }, 500);
        }
    }

    /**
     * Last link of the chain, with no error listener. The mixed list is replaced only when the
     * response holds items, so an empty or failed response keeps the old content.
     */
    public void getMixDataFromNet() {
        String url = ConfigureUtils.getUrl(api_data, "zb_news");
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList newItems = SpotJsonUtil.getSpotMixList(response);
                if (newItems != null && newItems.size() > 0) {
                    mixAdapter.clearData();
                    mixAdapter.appendData(newItems);
                }
            }
        }, null);
    }

    /**
     * 直播列表
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // User-driven calls pass isfirst=false, so a pull-to-refresh also reruns the whole header
        // chain.
        onLoadMore(xListLayout, isRefresh, false);
    }

    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh, final boolean isfirst) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh starts at 0; loading more starts after the rows already shown. With 10 rows
        // loaded the request carries offset=10&count=5.
        int offset = isRefresh ? 0 : adapter.getCount();
        this.isfirst = false;
        if (isRefresh && !isfirst)
            getLiveSpotSlide();
        final String url = ConfigureUtils.getUrl(api_data, "tuwenol") + "&show_tailer=0&offset=" + offset + "&count=5";
        // On a refresh of an empty list, the page cached under this same offset-0 url is shown at
        // once with its save time, before the network answers.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean bean = Util.find(fdb, DBListBean.class, url);
            if (bean != null) {
                ArrayList<SpotLiveBean> newItems = SpotJsonUtil.getLiveSpotList(bean.getData());
                adapter.clearData();

                xListLayout.setRefreshTime(bean.getSave_time());

                adapter.appendData(newItems);
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    boolean hasNextPage = false;
                    try {
                        // An invalid response on refresh empties the list, shows the failure view
                        // and hides the review header. On load-more it only stops further paging.
                        if (!ValidateHelper.isValidData(mActivity, response)) {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.showFailure();
                                Util.setVisibility(live_reviewlayout, View.GONE);
                            } else {
                                xListLayout.setPullLoadEnable(false);
                            }
                            return;
                        }

                        Util.setVisibility(live_reviewlayout, View.VISIBLE);

                        if (isRefresh) {
                            // Only refresh pages are saved, so the cache always holds the offset-0
                            // page that the lookup above reads.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<SpotLiveBean> newItems = SpotJsonUtil.getLiveSpotList(response);

                        // An empty page toasts "no more data" only when loading more. On refresh,
                        // the rows already shown, possibly from the cache, stay.
                        if (newItems.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(newItems);
                        }
                        // A full page of five means more may follow. A page of 3 disables paging.
                        hasNextPage = newItems.size() >= 5;
                        xListLayout.setPullLoadEnable(hasNextPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    xListLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The failure view is always shown, but the connection-error toast appears only
                // when Util.isConnected reports a connection.
                xListLayout.showFailure();
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }
}
