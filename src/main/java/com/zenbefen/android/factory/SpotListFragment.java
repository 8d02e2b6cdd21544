/*
 * Shows a paged list of spots fetched from the "tuwenol" API with the device's coordinates added
 * to each request. getContentView builds the view, starts a location request and creates the list
 * and adapter; a successful location updates both the fields used in later request URLs and the
 * adapter. onLoadMore serves a refresh from the local cache when the list is empty, then always
 * fetches from the network, replacing rows on refresh and appending them on paging. dataIsInView
 * stops onStart from reloading once a response has been handled.
 */
package com.zenbefen.android.factory;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.adapter.SpotNewAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.CurrentLocationListener;
import com.zenbefen.android.factory.location.LocationUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

public class SpotListFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    private ListViewLayout listViewLayout;
    private SpotNewAdapter adapter;
    private ArrayList<SpotBean> spotItems = new ArrayList<>();
    private double lat;
    private double lng;
    private RelativeLayout mContentView;
    /**
     * Set in the finally block of a successful response, so once any network response has been
     * handled, later onStart calls no longer trigger the delayed initial load.
     */
    private boolean dataIsInView = false;
    /**
     * Page size: the pull-to-load footer stays enabled only while a response returns at least this
     * many items.
     */
    public static final int DETAULT_COUNT = 10;
    private String myAddress;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
                "attrs/listBackground", "#ffffff"));
        mContentView.findViewById(R.id.space).setVisibility(View.GONE);
        getLocation();
        initBaseViews(mContentView);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        initListView();
        return mContentView;
    }

    /**
     * 获取坐标
     */
    private void getLocation() {
        LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {

            @Override
            public void onReceiveLocationSuccess(BDLocation bdLocation) {
                //定位成功
                lat = Double.parseDouble(Variable.LAT);
                lng = Double.parseDouble(Variable.LNG);
                if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                    myAddress = Variable.LOCATION_ADDRESS;
                }
                adapter.setLocation(lat, lng, myAddress);
            }

            @Override
            public void onReceiveLocationFail() {
                //定位失败
            }
        });
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        // Bottom space for the menu is reserved only when the module is not in the "more" list; it
        // reads menuActualHeight, falls back to menuHeight and then 0, and any exception leaves it
        // at 0.
        int menuHight = 0;
        try {
            boolean in_menu = ConfigureUtils.isMoreModule(sign);
            if (!in_menu) {
                menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.template_map, "menuHeight", 0));
            }else{
                menuHight = 0;
            }

        } catch (Exception e) {

        }
        listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(menuHight));
        listViewLayout.setListLoadCall(this);
        adapter = new SpotNewAdapter(mContext, sign);
        // The adapter gets lat/lng as they are now, usually 0 before the location arrives. A later
        // fix reaches it from the location callback.
        adapter.setLocation(lat, lng,myAddress);

        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText("无相关数据");
        listViewLayout.setEmptyTextColor("#999999");
        listViewLayout.setEmptyHeadImage(R.drawable.submit_icon_null_2x);
        listViewLayout.getListView().setDividerHeight(0);
        mContentView.addView(listViewLayout);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first load is delayed by 200 ms and skipped once data has been shown;
        // ConfigureUtils.addIngoreView here is paired with removeIngoreView in onDestroy.
        if (!dataIsInView) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onLoadMore(listViewLayout, true);
                }
            }, 200);
        }
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    protected boolean isBelowActionBar() {
        return super.isBelowActionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mContentView != null) {
            ConfigureUtils.removeIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        final String url = ConfigureUtils.getUrl(api_data, "tuwenol") +
                "&offset=" + offset + "&lat=" + lat + "&lng=" + lng;


        // The cache is keyed by the full URL, coordinates included, so a cached page is found only
        // for the same offset, lat and lng; a parse error leaves spotItems null and the adapter is
        // cleared before appendData is called with it.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean dbBean = Util.find(fdb, DBListBean.class, url);
            if (dbBean != null) {
                spotItems = null;
                try {
                    spotItems = SpotJsonUtil.getSpotList(dbBean.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.clearData();
                adapter.appendData(spotItems);
                xListLayout.setRefreshTime(dbBean.getSave_time());
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(
                url,
                new DataRequestUtil.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        try {
                            // Invalid data turns off pull-to-load only when paging; a refresh that
                            // fails validation leaves the footer as it was.
                            if (!ValidateHelper.isValidData(mActivity,
                                    response)) {
                                if (!isRefresh)
                                    xListLayout.setPullLoadEnable(false);
                                return;
                            }
                            // Only refresh responses are cached, so the cache always holds a first
                            // page that matches what the empty-list path reads back.
                            if (isRefresh) {
                                Util.save(fdb, DBListBean.class, response,
                                        url);
                            }
                            spotItems = SpotJsonUtil.getSpotList(response);
                            if (spotItems != null && spotItems.size() > 0) {

                                if (isRefresh) {
                                    adapter.clearData();
                                    xListLayout.updateRefreshTime();
                                }
                                adapter.appendData(spotItems);
                                xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                            } else {
                                // An empty page shows a toast only when paging; an empty refresh
                                // keeps the existing rows.
                                if (!isRefresh) {
                                    CustomToast.showToast(
                                            mContext,
                                            "没有更多数据", 0);
                                }
                            }
                            xListLayout
                                    .setPullLoadEnable(spotItems
                                            .size() >= DETAULT_COUNT);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dataIsInView = true;
                            listViewLayout.showData(true);
                        }

                    }
                }, new DataRequestUtil.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        // Network errors show the failure view and message but leave dataIsInView
                        // unchanged, so the next onStart tries the initial load again.
                        xListLayout.showFailure();
                        ValidateHelper.showFailureError(mActivity,
                                error);
                    }
                });
    }
}
