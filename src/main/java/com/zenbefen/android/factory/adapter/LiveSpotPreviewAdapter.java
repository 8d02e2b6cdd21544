/*
 * Binds SpotLiveBean entries from the inherited items list to preview rows. Each row shows a cover
 * sized at Util.toDip(70) square, a title, a sort-name tag and a time formatted from create_time.
 * Rows are recycled through a ViewHolder tag. Each bind sets a fresh click listener that opens
 * SpotLiveDetails when live_type is "1" and SpotDetails otherwise, passing the bean id in a
 * Bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.SpotLiveBean;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class LiveSpotPreviewAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;

    public LiveSpotPreviewAdapter(String sign, Context mContext) {
        this.mContext = mContext;
        this.sign = sign;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spot_preview_item, null);

            viewHolder.live_spot_preview_img = (ImageView) convertView.findViewById(R.id.live_spot_preview_img);
            viewHolder.live_spot_preview_title = (TextView) convertView.findViewById(R.id.live_spot_preview_title);
            viewHolder.live_spot_preview_time = (TextView) convertView.findViewById(R.id.live_spot_preview_time);
            viewHolder.live_spot_preview_tag = (TextView) convertView.findViewById(R.id.live_spot_preview_tag);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every entry in items must be a SpotLiveBean, or this cast throws.
        final SpotLiveBean bean = (SpotLiveBean) items.get(position);
        ImageLoaderUtil.loadingImg(mContext, bean.getIndexPic(), viewHolder.live_spot_preview_img, Util.toDip(70), Util.toDip(70));

        Util.setText(viewHolder.live_spot_preview_title, bean.getTitle());
        Util.setText(viewHolder.live_spot_preview_tag, bean.getSort_name());
        // create_time holds seconds as a decimal string, and multiplying by 1000 gives
        // milliseconds for timestampToString; for example "60" becomes 60000. A null or
        // non-numeric value throws NumberFormatException.
        viewHolder.live_spot_preview_time.setText("直播时间:  " +
                DataConvertUtil.timestampToString(Long.parseLong(bean.getCreate_time()) * 1000, "MM月dd日  HH:mm"));


        // The listener is set on every bind, so a recycled row opens the page for the bean it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                // TextUtils.equals lets a null live_type fall through to SpotDetails.
                if (TextUtils.equals(bean.getLive_type(), "1")) {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotLiveDetails", null), "", "", bundle);
                } else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotDetails", null), "", "", bundle);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView live_spot_preview_img;
        TextView live_spot_preview_title;
        TextView live_spot_preview_time;
        TextView live_spot_preview_tag;
    }
}
