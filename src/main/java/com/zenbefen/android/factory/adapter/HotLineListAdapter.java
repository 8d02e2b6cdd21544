/*
 * Binds HotLineDataBean items to feed rows. Each row shows the poster, the department title, the
 * type name, the reply status, the creation time, the avatar, the comment count and the title
 * text. It also shows one large picture, a strip of up to three thumbnails, or a video cover. All
 * pixel sizes are computed once in the constructor from Variable.WIDTH and applied when a row is
 * first inflated, while getView rebinds content and visibility on every call because rows are
 * recycled. Tapping a row opens HotLineDetails for the bean's id, and tapping the department opens
 * HotLineDepartmentDetails for its forum id unless click_depart is false.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.HotLineDataBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.HotLineUtil;
import com.zenbefen.android.factory.util.SpannableStringUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.Map;

public class HotLineListAdapter extends DataListAdapter {

    private Context mContext;
    /**
     * Backing data, filled only through appendData and emptied by clearData; both redraw the list.
     */
    private ArrayList<HotLineDataBean> list = new ArrayList<HotLineDataBean>();
    private Map<String, String> module_data;
    private int avatar_w;
    private int indexpic_h;
    private int indexpic_w;
    private int index_big_w;
    private int index_big_h;
    private boolean click_depart;//是否能点击部门
    /**
     * Module sign that Go2Util.join combines with a page name to build each click target.
     */
    private String sign;

    /**
     * Department clicks are enabled by default.
     */
    public HotLineListAdapter(Context mContext, String sign) {
        this(mContext, sign, true);
    }

    public HotLineListAdapter(Context mContext, String sign, boolean click_depart) {
        module_data = ConfigureUtils.getModuleData(sign);
        this.mContext = mContext;
        this.sign = sign;
        this.click_depart = click_depart;
        // Sizes come from the screen width. With Variable.WIDTH at 1080 the avatar is (int) 72.36
        // = 72 px. If dip2px(40) is 120, each thumbnail is (1080 - 72 - 120) / 3 = 296 px square.
        // If dip2px(32) is 96, the large image is 912 px wide and (int) (912 * 0.6) = 547 px tall.
        avatar_w = (int) (Variable.WIDTH * 0.067);
        indexpic_h = (Variable.WIDTH - avatar_w - Util.dip2px(40f)) / 3;
        indexpic_w = (Variable.WIDTH - avatar_w - Util.dip2px(40f)) / 3;
        index_big_h = (int) ((Variable.WIDTH - avatar_w - Util.dip2px(32f)) * 0.6);
        index_big_w = (Variable.WIDTH - avatar_w - Util.dip2px(32f));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void appendData(ArrayList list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hotline_view_item, null);
            holder.view_item_layout = (LinearLayout) convertView.findViewById(R.id.view_item_layout);
            holder.view_item_username1 = (TextView) convertView.findViewById(R.id.view_item_username1);
            holder.view_item_username_to = (TextView) convertView.findViewById(R.id.view_item_username_to);
            holder.view_item_username2 = (TextView) convertView.findViewById(R.id.view_item_username2);
            holder.view_item_username_do = (TextView) convertView.findViewById(R.id.view_item_username_do);
            holder.view_item_status = (TextView) convertView.findViewById(R.id.view_item_status);
            holder.view_item_head_img = (CircleImageView) convertView.findViewById(R.id.view_item_head_img);
            holder.view_item_content = (TextView) convertView.findViewById(R.id.view_item_content);
            holder.view_item_1_pics_ll = (LinearLayout) convertView.findViewById(R.id.view_item_1_pics_ll);
            holder.view_item_1_iv1 = (ImageView) convertView.findViewById(R.id.view_item_1_iv1);
            holder.view_item_1_iv2 = (ImageView) convertView.findViewById(R.id.view_item_1_iv2);
            holder.view_item_1_iv3_fl = (FrameLayout) convertView.findViewById(R.id.view_item_1_iv3_fl);
            holder.view_item_1_iv3 = (ImageView) convertView.findViewById(R.id.view_item_1_iv3);
            holder.view_item_iv_num = (TextView) convertView.findViewById(R.id.view_item_iv_num);
            holder.view_item_big_iv_rl = (RelativeLayout) convertView.findViewById(R.id.view_item_big_iv_rl);
            holder.view_item_big_iv = (ImageView) convertView.findViewById(R.id.view_item_big_iv);
            holder.view_item_counts_rl = (RelativeLayout) convertView.findViewById(R.id.view_item_counts_rl);
            holder.view_item_time = (TextView) convertView.findViewById(R.id.view_item_time);
            holder.view_item_comment_img = (ImageView) convertView.findViewById(R.id.view_item_comment_img);
            holder.view_item_comment_tv = (TextView) convertView.findViewById(R.id.view_item_comment_tv);
            holder.view_item_bottom_line = convertView.findViewById(R.id.view_item_bottom_line);
            holder.view_item_video_icon = (ImageView) convertView.findViewById(R.id.view_item_video_icon);
            // Fixed sizes and margins are set only at inflation, since a recycled row keeps the
            // layout params it was given.
            holder.view_item_1_iv1.getLayoutParams().height = indexpic_h;
            holder.view_item_1_iv2.getLayoutParams().height = indexpic_h;
            holder.view_item_1_iv3.getLayoutParams().height = indexpic_h;
            holder.view_item_1_iv3_fl.getLayoutParams().height = indexpic_h;
            holder.view_item_1_iv1.getLayoutParams().width = indexpic_w;
            holder.view_item_1_iv2.getLayoutParams().width = indexpic_w;
            holder.view_item_1_iv3.getLayoutParams().width = indexpic_w;
            holder.view_item_1_iv3_fl.getLayoutParams().width = indexpic_w;
            holder.view_item_big_iv.getLayoutParams().height = index_big_h;
            holder.view_item_big_iv_rl.getLayoutParams().height = index_big_h;
            holder.view_item_big_iv.getLayoutParams().width = index_big_w;
            holder.view_item_big_iv_rl.getLayoutParams().width = index_big_w;

            // The content, picture and count rows are indented by the avatar width plus 8 dp, for
            // example 72 + 24 = 96 px at a density of 3. The casts below need those views to sit
            // inside a LinearLayout.
            int maginLeft = avatar_w + Util.dip2px(8);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.view_item_content.getLayoutParams();
            params.setMargins(maginLeft, 0, 0, 0);

            LinearLayout.LayoutParams params_1_pics_ll = (LinearLayout.LayoutParams) holder.view_item_1_pics_ll.getLayoutParams();
            params_1_pics_ll.setMargins(maginLeft, Util.dip2px(5), 0, Util.dip2px(5));

            LinearLayout.LayoutParams params_big_iv_rl = (LinearLayout.LayoutParams) holder.view_item_big_iv_rl.getLayoutParams();
            params_big_iv_rl.setMargins(maginLeft, Util.dip2px(5), 0, Util.dip2px(5));

            LinearLayout.LayoutParams params_counts_rl = (LinearLayout.LayoutParams) holder.view_item_counts_rl.getLayoutParams();
            params_counts_rl.setMargins(maginLeft, Util.dip2px(7), 0, Util.dip2px(7));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final HotLineDataBean bean = list.get(position);
        holder.view_item_username1.setText(bean.getUsername() + " ");
        holder.view_item_username2.setText(" " + bean.getForum_title() + " ");
        holder.view_item_username_do.setText(bean.getType_name());

        // TextUtils.equals treats null, or any value other than "1", as not yet replied.
        final boolean already_reply = TextUtils.equals("1", bean.getIs_reply());
        // The listener is replaced on every bind, so a recycled row always refers to its current
        // bean.
        holder.view_item_username2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click_depart is read at click time, and when it is false the tap does nothing.
                if (!click_depart) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getForum_id());
                Go2Util.goTo(mContext, Go2Util.join(sign, "HotLineDepartmentDetails", null), "", "",
                        bundle);
            }
        });

        // Both branches set the colour and the text, so a recycled row never shows the previous
        // status: grey when replied, red otherwise.
        if (already_reply) {
            holder.view_item_status.setTextColor(0xff9e9e9e);
            holder.view_item_status.setText("已回复");
        } else {
            holder.view_item_status.setTextColor(0xffff0000);
            holder.view_item_status.setText("未回复");
        }

        holder.view_item_time.setText(HotLineUtil.getFormmateTime(bean.getCreate_time()));

        // The avatar is forced to avatar_w square on every bind; this cast requires a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams params_head = (RelativeLayout.LayoutParams) holder.view_item_head_img.getLayoutParams();
        params_head.height = avatar_w;
        params_head.width = avatar_w;
        holder.view_item_head_img.setLayoutParams(params_head);

        HotLineUtil.loadImage(mContext, bean.getAvatar(), holder.view_item_head_img, avatar_w, avatar_w, R.drawable.hotline_default_user_2x);

        // A null or empty comment count displays as 0.
        holder.view_item_comment_tv.setText(TextUtils.isEmpty(bean.getComment_num()) ? "0" : bean.getComment_num());
        //判断是否有视频
        boolean have_video = TextUtils.equals("1", bean.getIs_have_video());
        boolean isShowVideo = true;//控制是否展示视频标示,当内容里自带视频的时候，就不展示视频表示
        // The picture layout depends on the image count. Exactly one image shows the large image
        // with the video icon hidden. Two or more fill the thumbnail strip. With no images, the
        // video cover goes in the large slot when is_have_video is "1"; otherwise no picture area
        // is shown.
        if (bean.getImages() != null && bean.getImages().size() == 1) {
            //展示单图
            Util.setVisibility(holder.view_item_1_pics_ll, View.GONE);
            Util.setVisibility(holder.view_item_video_icon, View.GONE);
            // The single image loads at the large size computed in the constructor.
            HotLineUtil.loadImage(mContext, bean.getImages().get(0), holder.view_item_big_iv, index_big_w, index_big_h, 0);
            Util.setVisibility(holder.view_item_big_iv_rl, View.VISIBLE);
        } else {
            Util.setVisibility(holder.view_item_big_iv_rl, View.GONE);
            if (bean.getImages() != null && bean.getImages().size() > 0) {
                Util.setVisibility(holder.view_item_1_pics_ll, View.VISIBLE);
                ArrayList<ImageData> img_list = bean.getImages();
                ImageData img_data = new ImageData();
                Util.setVisibility(holder.view_item_1_iv1, View.VISIBLE);
                // Slots are reset before filling because the row may be recycled. INVISIBLE rather
                // than GONE keeps each empty slot's width, so the filled thumbnails stay in their
                // positions.
                Util.setVisibility(holder.view_item_1_iv2, View.INVISIBLE);
                Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);
                img_data = img_list.get(0);
                HotLineUtil.loadImage(mContext, img_data, holder.view_item_1_iv1, indexpic_w, indexpic_h, 0);
                if (img_list.size() > 1) {
                    Util.setVisibility(holder.view_item_1_iv2, View.VISIBLE);
                    Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);
                    img_data = img_list.get(1);
                    HotLineUtil.loadImage(mContext, img_data, holder.view_item_1_iv2, indexpic_w, indexpic_h, 0);
                } else {
                    Util.setVisibility(holder.view_item_1_iv2, View.INVISIBLE);
                }
                // With three or more images only the first three load, and the overlay shows
                // getPics_num() followed by the count suffix, not the list size.
                if (img_list.size() > 2) {
                    Util.setVisibility(holder.view_item_1_iv3_fl, View.VISIBLE);
                    Util.setVisibility(holder.view_item_1_iv3, View.VISIBLE);
                    Util.setVisibility(holder.view_item_iv_num, View.VISIBLE);
                    holder.view_item_iv_num.setText(bean.getPics_num() + "图");
                    img_data = img_list.get(2);
                    HotLineUtil.loadImage(mContext, img_data, holder.view_item_1_iv3, indexpic_w, indexpic_h, 0);
                } else {
                    Util.setVisibility(holder.view_item_1_iv3_fl, View.INVISIBLE);
                }
            } else {
                Util.setVisibility(holder.view_item_1_pics_ll, View.GONE);
                // Only this branch clears isShowVideo, because the cover image with its icon
                // already marks the video.
                if (have_video) {//有视频展示
                    isShowVideo = false;
                    Util.setVisibility(holder.view_item_video_icon, View.VISIBLE);
                    HotLineUtil.loadImage(mContext, bean.getVideoImg(), holder.view_item_big_iv, index_big_w, index_big_h, 0);
                    Util.setVisibility(holder.view_item_big_iv_rl, View.VISIBLE);
                } else {
                    Util.setVisibility(holder.view_item_big_iv_rl, View.GONE);
                }
            }
        }
        // The title's video marker is requested only when have_video holds and no cover was shown.
        // A video post with no images passes false here, while one with a single image passes
        // true.
        SpannableStringUtil.setIdentification(mContext, holder.view_item_content, bean.getTitle(), false, isShowVideo ? have_video : false, false, false, false);

        // Row taps open the detail page for this bean's id, and the listener is reset on every
        // bind for the same recycling reason.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "HotLineDetails", null), "", "", bundle);
            }
        });
        return convertView;
    }

    /**
     * Holds the views found once at inflation, so recycled rows skip repeated findViewById
     * lookups.
     */
    private class ViewHolder {
        public TextView view_item_username1;
        public TextView view_item_username_to;
        public TextView view_item_username2;
        public TextView view_item_username_do;
        public TextView view_item_status;
        public CircleImageView view_item_head_img;
        public TextView view_item_content;
        public LinearLayout view_item_1_pics_ll;
        public ImageView view_item_1_iv1;
        public ImageView view_item_1_iv2;
        public FrameLayout view_item_1_iv3_fl;
        public ImageView view_item_1_iv3;
        public TextView view_item_iv_num;
        public RelativeLayout view_item_big_iv_rl;
        public ImageView view_item_big_iv;
        public RelativeLayout view_item_counts_rl;
        public TextView view_item_time;
        public ImageView view_item_comment_img;
        public View view_item_bottom_line;
        public TextView view_item_comment_tv;
        public ImageView view_item_video_icon;
        public LinearLayout view_item_layout;
    }

}
