package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.LiveSpotPreviewAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpotLiveBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.widget.CustomToast;

import java.util.ArrayList;

/**
 * 直播预告: all of the module's forecasts, paged, opened from the "N场" of the live spots home.
 */
public class SpotPreviewActivity extends BaseSimpleActivity implements DataLoadListener {
    private ListViewLayout listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListViewLayout(mContext, null);
        listView.setListLoadCall(this);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new LiveSpotPreviewAdapter(sign, mContext));
        listView.getListView().setPullLoadEnable(false);
        listView.firstLoad();
        setContentView(listView);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("直播预告");
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        int offset = isRefresh ? 0 : adapter.getCount();
        final String url = ConfigureUtils.getUrl(api_data, "tuwenol") + "&show_tailer=1&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        if (isRefresh && adapter.isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                adapter.clearData();
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                adapter.appendData(SpotJsonUtil.getLiveSpotList(dbListBean.getData()));
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.showFailure();
                        }
                    } else {
                        if (isRefresh) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<SpotLiveBean> beanArrayList = SpotJsonUtil.getLiveSpotList(response);
                        if (beanArrayList.size() == 0) {
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, "没有更多数据", 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(beanArrayList);
                        }
                        xListLayout.setPullLoadEnable(beanArrayList.size() >= Variable.DEFAULT_COUNT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    xListLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                xListLayout.showFailure();
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }
}
