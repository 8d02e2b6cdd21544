/*
 * Lists a series' episodes in a paged ListViewLayout that calls back into onLoadMore for each
 * page. Each page is fetched from the tv_playInfo address for the column and appended to the inner
 * adapter. Tapping a row posts two events to the screen on this fragment's sign, then hands the
 * episode to Vod2Util.goDtail together with the shared player layout.
 */
package com.zenbefen.android.factory.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.Vod2DetailActivity;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.Vod2DetailBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.parse.Vod2JsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.Vod2Util;
import com.zenbefen.android.factory.util.event.EventUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.ArrayList;

/**
 * The episode panel of a series: the column's episodes (tv_playInfo), paged. A tap saves the
 * watched position, closes the panel and opens the episode in this player; the close button asks
 * the screen to remove the panel through the closeProgramFragment event.
 */
public class Vod2ProgramFragment extends BaseFragment implements DataLoadListener {

    private String column_id;
    private VideoViewLayout video_layout;
    private ListViewLayout mListViewLayout;

    /**
     * Keeps the screen's VideoViewLayout so that every tapped episode is passed the same player.
     */
    public Vod2ProgramFragment(String sign, String column_id, VideoViewLayout video_layout) {
        this.sign = sign;
        this.column_id = column_id;
        this.video_layout = video_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vod2_program_fragment, container, false);
        view.findViewById(R.id.vod2_program_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtil.getInstance().post(sign, Vod2DetailActivity.closeProgramFragment, null);
            }
        });
        mListViewLayout = (ListViewLayout) view.findViewById(R.id.vod2_program_list);
        mListViewLayout.setEmptyText(getString(R.string.vod_program_empty));
        mListViewLayout.setAdapter(new ProgramAdapter());
        mListViewLayout.setListLoadCall(this);
        // Called last, once the adapter, empty text and load listener are set, since the first
        // load runs through onLoadMore on this fragment.
        mListViewLayout.firstLoad();
        return view;
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter adapter = xListLayout.getAdapter();
        // A refresh asks from 0; load-more starts after the rows already held, so with 20 rows
        // shown the next request uses offset=20.
        int offset = isRefresh ? 0 : adapter.getSize();
        String url = ConfigureUtils.getUrl(api_data, "tv_playInfo") + "&column_id=" + column_id + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        mDataRequestUtil.request(url, new DataRequestUtil.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A response that fails validation is treated as an empty page rather than an
                // error, so a refresh then shows the empty text.
                ArrayList<Vod2DetailBean> list = ValidateHelper.isValidData(mContext, response, false)
                        ? Vod2JsonParse.getVodDetailList(response) : new ArrayList<Vod2DetailBean>();
                // Old rows are cleared only once the new page has arrived, so they stay on screen
                // during a refresh and remain after a failed one.
                if (isRefresh) {
                    adapter.clearData();
                }
                adapter.appendData(list);
                // Load-more stays on only after a full page: a page shorter than DEFAULT_COUNT
                // means the column has no more episodes.
                xListLayout.setPullLoadEnable(list.size() >= Variable.DEFAULT_COUNT);
                xListLayout.showData(true);
            }
        }, new DataRequestUtil.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The adapter is left as it was; only the view switches to its failure state.
                xListLayout.showFailure();
            }
        });
    }

    private class ProgramAdapter extends DataListAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent and cast to TextView below, so the item layout's root
                // must be a TextView.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.vod2_program_item, null);
            }
            final Vod2DetailBean bean = (Vod2DetailBean) items.get(position);
            ((TextView) convertView).setText(bean.getTitle());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is saved first, while the current episode is still loaded; then
                    // the panel closes, and only after that does goDtail switch the player.
                    EventUtil.getInstance().post(sign, Vod2DetailActivity.saveDateToDB, null);
                    EventUtil.getInstance().post(sign, Vod2DetailActivity.closeProgramFragment, null);
                    Vod2Util.goDtail(mContext, sign, module_data, column_id, bean.getId(), bean.getOutlink(), video_layout);
                }
            });
            return convertView;
        }
    }
}
