/*
 * Binds spot list rows from SpotBean items and reuses recycled rows through a ViewHolder. Each row
 * shows the title, a thumbnail (the video cover when there is one, otherwise the first picture),
 * the user and the time. When setLocation has given a location other than 0, 0, the row also shows
 * the distance from the device to the spot. A tap opens SpotLiveDetails or SpotDetails with the
 * spot's id.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.Locale;

/**
 * Spot list rows of SpotBean items: title, the video cover or else the first picture, the user, the
 * time and, once the device's location is known, the distance to the spot.
 */
public class SpotNewAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    /**
     * Both coordinates start at 0, which getDistance reads as an unknown location.
     */
    private double lat;
    private double lng;
    private int picWidth;
    private int picHeight;

    public SpotNewAdapter(Context mContext, String sign) {
        this.mContext = mContext;
        this.sign = sign;
        // Thumbnails load at 100 by 75 dp.
        picWidth = Util.toDip(100);
        picHeight = Util.toDip(75);
    }

    /** The device's location; 0, 0 (not yet known) shows no distance. */
    public void setLocation(double lat, double lng, String address) {
        this.lat = lat;
        this.lng = lng;
        // The redraw lets the rows show the distances that now have a location.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spot_new_item, null);
            holder.spot_new_title = (TextView) convertView.findViewById(R.id.spot_new_title);
            holder.spot_new_img = (ImageView) convertView.findViewById(R.id.spot_new_img);
            holder.spot_new_video_mark = (TextView) convertView.findViewById(R.id.spot_new_video_mark);
            holder.spot_new_user = (TextView) convertView.findViewById(R.id.spot_new_user);
            holder.spot_new_time = (TextView) convertView.findViewById(R.id.spot_new_time);
            holder.spot_new_distance = (TextView) convertView.findViewById(R.id.spot_new_distance);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SpotBean bean = (SpotBean) items.get(position);
        holder.spot_new_title.setText(bean.getTitle());

        ImageData picture = null;
        // The video cover comes first, then the first picture; with neither, the image is hidden.
        if (bean.getVideoPic() != null) {
            picture = bean.getVideoPic();
        } else if (bean.getPicList() != null && bean.getPicList().size() > 0) {
            picture = bean.getPicList().get(0);
        }
        if (picture != null) {
            SpotUtil.loadImage(mContext, picture, holder.spot_new_img, picWidth, picHeight, 0);
            Util.setVisibility(holder.spot_new_img, View.VISIBLE);
        } else {
            Util.setVisibility(holder.spot_new_img, View.GONE);
        }
        // The video mark shows exactly when the video cover is used.
        Util.setVisibility(holder.spot_new_video_mark, bean.getVideoPic() != null ? View.VISIBLE : View.GONE);

        holder.spot_new_user.setText(bean.getUsername());
        try {
            // create_time is in seconds, so it is multiplied by 1000 for milliseconds; a null or
            // non-numeric value makes parseLong throw, and the time is hidden.
            holder.spot_new_time.setText(DataConvertUtil.timestampToString(Long.parseLong(bean.getCreate_time()) * 1000, "MM-dd HH:mm"));
            Util.setVisibility(holder.spot_new_time, View.VISIBLE);
        } catch (NumberFormatException e) {
            Util.setVisibility(holder.spot_new_time, View.GONE);
        }

        String distance = getDistance(bean);
        holder.spot_new_distance.setText(distance);
        // An empty distance hides its view.
        Util.setVisibility(holder.spot_new_distance, TextUtils.isEmpty(distance) ? View.GONE : View.VISIBLE);

        // The listener is set on every bind, so a recycled row opens its current bean rather than
        // an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                // is_live_detail "1" opens SpotLiveDetails; any other value, including none, opens
                // SpotDetails.
                if (TextUtils.equals("1", bean.getIs_live_detail())) {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotLiveDetails", null), "", "", bundle);
                } else {
                    Go2Util.goTo(mContext, Go2Util.join(sign, "SpotDetails", null), "", "", bundle);
                }
            }
        });
        return convertView;
    }

    /** "350m" or "1.2km" from the device to the spot, "" when either place is unknown. */
    private String getDistance(SpotBean bean) {
        // A device located exactly at 0, 0 is treated as unknown, the same as no location.
        if ((lat == 0 && lng == 0) || TextUtils.isEmpty(bean.getLatitude()) || TextUtils.isEmpty(bean.getLongitude())) {
            return "";
        }
        float[] result = new float[1];
        try {
            // distanceBetween writes the distance in metres to result[0]; coordinates that do not
            // parse give "".
            Location.distanceBetween(lat, lng, Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()), result);
        } catch (NumberFormatException e) {
            return "";
        }
        // Under 1000 m the distance is rounded to whole metres, so 349.6 gives "350m", but 999.7
        // rounds to "1000m"; from 1000 m up it shows one decimal place in km, so 1234 gives
        // "1.2km".
        if (result[0] < 1000) {
            return Math.round(result[0]) + "m";
        }
        // Locale.US keeps a dot as the decimal mark whatever the device locale.
        return String.format(Locale.US, "%.1fkm", result[0] / 1000);
    }

    class ViewHolder {
        TextView spot_new_title;
        ImageView spot_new_img;
        TextView spot_new_video_mark;
        TextView spot_new_user;
        TextView spot_new_time;
        TextView spot_new_distance;
    }
}
