/*
 * Shows a list of live spot items for one page position, loading pages from the network and
 * caching the first page. onCreate builds a ListViewLayout, registers this activity as its load
 * callback, installs an adapter and calls firstLoad. onLoadMore works out the offset from the
 * adapter's size. While the list is empty it shows a cached copy of the first page, then replaces
 * or extends the rows from the response. Pull-to-load stays on only while a page comes back full.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.LiveTypeFourSpot2Adapter;
import com.zenbefen.android.factory.adapter.LiveTypeFourSpotAdapter;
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

public class SpotLiveMixListActivity extends BaseSimpleActivity implements DataLoadListener {
    protected ListViewLayout listView;
    /**
     * Read from the bundle key "position"; it picks which news_list endpoint getUrl requests.
     */
    private int postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        postion = bundle.getInt("position");
        listView = new ListViewLayout(mContext, null);
        listView.setListLoadCall(this);
        listView.setBackgroundColor(Color.WHITE);
        // The adapter must be installed before firstLoad, because onLoadMore reads it straight
        // away.
        setAdapter();
        // Loading more stays off until a response with a full page turns it back on.
        listView.getListView().setPullLoadEnable(false);
        listView.firstLoad();
        setContentView(listView);
    }

    protected void setAdapter() {
        // Style "1" selects the two-column adapter; any other value, or a missing one, falls back
        // to the single-column adapter.
        String style = ConfigureUtils.getMultiValue(module_data, "attrs/spot2MoreListStyle", "");
        if ("1".equals(style)) {
            listView.setAdapter(new LiveTypeFourSpot2Adapter(mContext, sign, false));
        } else {
            listView.setAdapter(new LiveTypeFourSpotAdapter(mContext, sign, false));
        }
    }

    /** The address of the page that starts at offset. */
    protected String getUrl(int offset) {
        // For postion 2 this requests news_list2.php.
        return ConfigureUtils.getUrl(api_data, "zb_news").replace("zb_news.php", "news_list" + postion + ".php") + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(bundle.getString("title"));
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        int offset = 0;
        if (!isRefresh) {
            // The two-column adapter counts rows, each holding up to two items
            if (adapter instanceof LiveTypeFourSpot2Adapter) {
                // Example: 4 full rows give offset 8, while 5 rows, the last holding one item,
                // give offset 9.
                if (adapter.getCount() % 2 == 0) {
                    offset = adapter.getCount() * 2;
                } else {
                    offset = adapter.getCount() * 2 - 1;
                }
            } else {
                offset = adapter.getCount();
            }
        }

        // A refresh always uses offset 0, so the cache lookup below and the save on success share
        // one key.
        String url = getUrl(offset);
        // Cached data is shown only on a refresh of an empty list; the network request below still
        // runs and replaces it.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<SpotLiveBean> beanArrayList = SpotJsonUtil.getLiveSpotList(dbListBean.getData());
                adapter.clearData();
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                adapter.appendData(beanArrayList);
                xListLayout.showData(false);
            }
        }

        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // On an invalid response a refresh empties the list and shows the failure
                    // view, while a failed load-more keeps the rows already shown.
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.showFailure();
                        }
                    } else {
                        if (isRefresh) {
                            // Only refresh responses are cached, under the offset-0 URL that the
                            // lookup above reads.
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                        ArrayList<SpotLiveBean> beanArrayList = SpotJsonUtil.getLiveSpotList(response);
                        // An empty page leaves the existing rows as they are; only a load-more
                        // tells the user there is nothing more.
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
                        // A page shorter than Variable.DEFAULT_COUNT is taken as the last one and
                        // turns pull-to-load off.
                        xListLayout.setPullLoadEnable(beanArrayList.size() >= Variable.DEFAULT_COUNT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The list view is shown whatever happened during parsing, including after a
                    // caught exception.
                    xListLayout.showData(true);
                }
            }
        }, new DataRequestUtil.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                xListLayout.showFailure();

                // The connection toast appears only while the device reports a connection, so an
                // offline failure shows just the failure view.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }


}
