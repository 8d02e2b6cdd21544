/*
 * Binds SpotLiveBean entries from the inherited items list to review rows. Each row shows a cover,
 * a title, a participant count, a sort-name tag and a status label whose leading icon depends on
 * live_type. The status and participant labels get their coloured background drawables once at
 * inflation, since these do not vary per bean; everything else is rebound on each getView call.
 * Tapping a row opens SpotLiveDetails for live_type "1" and SpotDetails otherwise, with the bean
 * id in a Bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.SpotLiveBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

public class LiveSpotReviewAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;

    public LiveSpotReviewAdapter(Context mContext, String sign) {
        this.mContext = mContext;
        this.sign = sign;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.spot_review, null);

            viewHolder.live_spot_review_img = (ImageView) convertView.findViewById(R.id.live_spot_review_img);
            viewHolder.live_spot_review_title = (TextView) convertView.findViewById(R.id.live_spot_review_title);
            viewHolder.live_lite_item4_spot_statu = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_statu);
            viewHolder.live_lite_item4_spot_person = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_person);
            viewHolder.live_lite_item4_spot_tag = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_tag);

            // These backgrounds are created only for new rows; recycled rows keep them through the
            // holder's views.
            viewHolder.live_lite_item4_spot_statu.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(Color.parseColor("#5977bc"), Util.toDip(3)));
            viewHolder.live_lite_item4_spot_person.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(Color.parseColor("#c9cacb"), Util.toDip(9)));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every entry in items must be a SpotLiveBean, or this cast throws.
        final SpotLiveBean bean = (SpotLiveBean) items.get(position);

        Util.setText(viewHolder.live_spot_review_title, bean.getTitle());
        Util.setText(viewHolder.live_lite_item4_spot_person, bean.getTotal() + "参与");
        Util.setText(viewHolder.live_lite_item4_spot_tag, bean.getSort_name());

        // The cover loads through the no-animation variant at Util.toDip(110) by Util.toDip(70).
        ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIndexPic(), viewHolder.live_spot_review_img, Util.toDip(110), Util.toDip(70));
        Drawable drawable;
        // Read once and captured by the click listener below. It must be non-null, since equals is
        // called on it directly.
        final String live_type = bean.getLive_type();
        if (live_type.equals("1")) {
            drawable = mContext.getResources().getDrawable(R.drawable.spot_review_video);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.spot_review_pic);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first.
        // The video icon gets Util.toDip(13) by Util.toDip(9), and the picture icon gets
        // Util.toDip(11) square.
        drawable.setBounds(0, 0, live_type.equals("1") ? Util.toDip(13) : Util.toDip(11), live_type.equals("1") ? Util.toDip(9) : Util.toDip(11));
        viewHolder.live_lite_item4_spot_statu.setCompoundDrawables(drawable, null, null, null);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                // Uses the live_type captured at bind time, so the page opened matches the icon
                // chosen above.
                if (TextUtils.equals(live_type, "1")) {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotLiveDetails", null), "", "", bundle);
                } else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotDetails", null), "", "", bundle);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView live_spot_review_img;
        TextView live_spot_review_title;
        TextView live_lite_item4_spot_statu;
        TextView live_lite_item4_spot_person;
        TextView live_lite_item4_spot_tag;
    }
}
