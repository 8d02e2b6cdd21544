/*
 * Fills the spot_item_view layout with SpotBean rows for a list. The cssId field decides which
 * fields fill each row and what a tap opens. setCssId changes that choice and redraws the list.
 * getView reuses a given convertView but looks up its child views again on every call. A tap puts
 * an id in a Bundle and passes it to Go2Util with a target joined to sign.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

/**
 * A user's posts on the personal page. The css id tells what the rows are: 0 the scenes the user
 * created (title, brief, index picture), 1 the user's reports and 2 the user's comments (the
 * topic's title as "#title#", the text, the first picture). A tap opens the topic.
 */
public class SpotItemViewAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    private boolean showStatus;
    /**
     * 0 selects the brief, the index picture and the row's own id; any other value selects the
     * content, the first list picture and the topic id.
     */
    private int cssId = 0;
    private LayoutInflater mInflater;

    /** showStatus puts each row's review state in front of its title. */
    public SpotItemViewAdapter(Context mContext, String sign, Map<String, String> module_data, boolean showStatus) {
        this.mContext = mContext;
        this.sign = sign;
        this.showStatus = showStatus;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setCssId(int cssId) {
        this.cssId = cssId;
        // Visible rows are bound again, so they switch to the fields of the new cssId.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spot_item_view, null);
        }
        TextView title = (TextView) convertView.findViewById(R.id.spot_item_title);
        TextView content = (TextView) convertView.findViewById(R.id.spot_item_content);
        TextView time = (TextView) convertView.findViewById(R.id.spot_item_time);
        ImageView img = (ImageView) convertView.findViewById(R.id.spot_item_img);
        final SpotBean bean = (SpotBean) items.get(position);

        String titleText = TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle();
        ImageData pic;
        if (cssId == 0) {
            content.setText(TextUtils.isEmpty(bean.getBrief()) ? "" : bean.getBrief());
            pic = bean.getIndexPic();
        } else {
            // For any non-zero cssId the title is wrapped in # marks, so "Lake" becomes "#Lake#"
            // (an empty title gives "##").
            titleText = "#" + titleText + "#";
            content.setText(TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent());
            // A null or empty picture list falls back to the video picture, which may itself be
            // null.
            pic = bean.getPicList() != null && bean.getPicList().size() > 0 ? bean.getPicList().get(0) : bean.getVideoPic();
        }
        if (showStatus && !TextUtils.isEmpty(bean.getStatus_text())) {
            // Status text without its own colour is drawn in grey.
            String colour = TextUtils.isEmpty(bean.getStatus_colour()) ? "#999999" : bean.getStatus_colour();
            // The title is HTML-escaped, so characters like < in it show as text after
            // Html.fromHtml.
            title.setText(Html.fromHtml("<font color='" + colour + "'>[ " + bean.getStatus_text() + " ]</font>"
                    + TextUtils.htmlEncode(titleText)));
        } else {
            title.setText(titleText);
        }
        String timeText = "";
        // If create_time cannot be parsed, the time stays empty instead of the row failing.
        try {
            timeText = SpotUtil.getStrTime(bean.getCreate_time());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        time.setText(timeText);
        // Visibility is set in both branches because a reused row may still hold an earlier row's
        // state.
        if (pic != null && !TextUtils.isEmpty(pic.getUrl())) {
            Util.setVisibility(img, View.VISIBLE);
            SpotUtil.loadImage(mContext, pic, img, Util.toDip(80), Util.toDip(60), 0);
        } else {
            Util.setVisibility(img, View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", cssId == 0 ? bean.getId() : bean.getTopic_id());
                // SpotLiveDetails opens only when cssId is 0 and is_live_detail is exactly "1";
                // every other case opens SpotDetails.
                String target = cssId == 0 && TextUtils.equals("1", bean.getIs_live_detail()) ? "SpotLiveDetails" : "SpotDetails";
                Go2Util.goTo(mContext, Go2Util.join(sign, target, null), "", "", bundle);
            }
        });
        return convertView;
    }
}
