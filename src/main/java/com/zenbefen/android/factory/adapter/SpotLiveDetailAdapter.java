/*
 * Binds the rows of a topic's report tab or comment tab from SpotBean items and reuses recycled
 * rows through a ViewHolder. Each bind rebuilds the picture, recording and video areas from the
 * bean. Praise taps are passed to the hosting detail screen through clickZan. Recording taps are
 * sent as messages to record_handler, and playBean marks the one row whose play state is shown.
 * The screen reports back through setPlayState or resetState, and setNewData puts newer reports on
 * top.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.SpotDetailsActivity;
import com.zenbefen.android.factory.SpotLiveDetailsActivity;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.SpotAudioPlayBean;
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotPraiseDataUtil;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomToast;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Rows of a spot detail: the reports (tab 0) or the comments (tab 1) of a topic. Each row shows
 * the user, the time, the text (with its review state for a manager), its pictures, recording and
 * video; reports also show their praise count and button. Recordings play through the detail
 * screen's record_handler; one row plays at a time.
 */
public class SpotLiveDetailAdapter extends DataListAdapter {
    /**
     * The detail screen's handler: what is STATE_PLAY, STATE_PLAYING or STATE_PAUSE, obj is the
     * recording URL and arg1 is the row position.
     */
    private Handler record_handler;
    private Context mContext;
    private String sign;
    private LayoutInflater mInflater;
    private FinalDb fdb;
    /**
     * isManage and tabPosition are set by each appendData and apply to every row, including rows
     * from earlier pages.
     */
    private boolean isManage = false;
    private int tabPosition = 0;
    /** The row whose recording plays or is paused; null when none. */
    private SpotAudioPlayBean playBean;
    /**
     * Pictures and the video cover span the screen width less 75 dp, at 4:3; for example, a width
     * of 1080 px with 75 dp = 225 px gives 855 by 641.
     */
    private int picWidth;
    private int picHeight;
    /**
     * The count each report showed when its praise was sent. The screen raises the count on
     * success and stores the praise only 200 ms later, so a changed count already means praised.
     */
    private Map<String, String> praiseSent = new HashMap<>();

    public SpotLiveDetailAdapter(Handler record_handler, Context mContext, Map<String, String> module_data,
                                 Map<String, String> api_data, String sign) {
        this.record_handler = record_handler;
        this.mContext = mContext;
        this.sign = sign;
        mInflater = LayoutInflater.from(mContext);
        // The praises stored here decide whether a report's button shows as already praised.
        fdb = FinalDb.create(mContext);
        picWidth = Variable.WIDTH - Util.toDip(75);
        picHeight = picWidth * 3 / 4;
    }

    /** A page of the tab's rows; isManage shows each row's review state. */
    public void appendData(ArrayList<SpotBean> data, boolean isManage, String topic_id, int tabPosition) {
        this.isManage = isManage;
        this.tabPosition = tabPosition;
        super.appendData(data);
    }

    /** Reports newer than those shown, newest first: they go on top. */
    public void setNewData(ArrayList<SpotBean> data) {
        // The given reports keep their order, in front of all rows already held.
        items.addAll(0, data);
        notifyDataSetChanged();
    }

    /** The recording of the row at position has ended. */
    public void setPlayState(int position) {
        // Only the end of the row that is marked as playing clears the mark; the redraw happens
        // either way.
        if (playBean != null && playBean.getPosition() == position) {
            playBean = null;
        }
        notifyDataSetChanged();
    }

    /** No recording plays any more (the screen has paused it). */
    public void resetState() {
        playBean = null;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spot_live_detail_item, null);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.spot_live_item_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.spot_live_item_name);
            holder.time = (TextView) convertView.findViewById(R.id.spot_live_item_time);
            holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.spot_live_item_zan_layout);
            holder.zanImg = (ImageView) convertView.findViewById(R.id.spot_live_item_zan_iv);
            holder.zanText = (TextView) convertView.findViewById(R.id.spot_live_item_zan_tv);
            holder.content = (TextView) convertView.findViewById(R.id.spot_live_item_content);
            holder.imgs = (LinearLayout) convertView.findViewById(R.id.spot_live_item_imgs);
            holder.audio = (LinearLayout) convertView.findViewById(R.id.spot_live_item_audio);
            holder.video = (LinearLayout) convertView.findViewById(R.id.spot_live_item_video);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SpotBean bean = (SpotBean) items.get(position);

        SpotUtil.loadImage(mContext, bean.getAvatar(), holder.avatar, Util.toDip(35), Util.toDip(35),
                R.drawable.spot_default_user_2x);
        holder.name.setText(TextUtils.isEmpty(bean.getUsername()) ? "" : bean.getUsername());
        String time = "";
        try {
            // A create_time that cannot be parsed leaves the time empty.
            time = SpotUtil.getStrTime(bean.getCreate_time());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        holder.time.setText(time);

        String text = TextUtils.isEmpty(bean.getContent()) ? "" : bean.getContent();
        if (isManage && !TextUtils.isEmpty(bean.getStatus_text())) {
            String colour = TextUtils.isEmpty(bean.getStatus_colour()) ? "#999999" : bean.getStatus_colour();
            // The status text comes first, in its own colour or grey #999999, so a status "X"
            // shows as "[ X ]" before the text; only the content is HTML-encoded, so a < or & in
            // it shows as written.
            holder.content.setText(Html.fromHtml("<font color='" + colour + "'>[ " + bean.getStatus_text()
                    + " ]</font>" + TextUtils.htmlEncode(text)));
        } else {
            holder.content.setText(text);
        }

        // 赞: reports only
        if (tabPosition == 0) {
            Util.setVisibility(holder.zanLayout, View.VISIBLE);
            String count = bean.getDingCount();
            // An empty count or "0" shows the word 赞 instead of a number.
            holder.zanText.setText(TextUtils.isEmpty(count) || TextUtils.equals("0", count) ? "赞" : count);
            // A report counts as praised if this user's praise is stored, or if a praise was sent
            // and the count has since changed; sent at "3" and now "4" means praised, while "3"
            // still means not praised.
            final boolean praised = SpotPraiseDataUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID).size() > 0
                    || praiseSent.containsKey(bean.getId()) && !TextUtils.equals(praiseSent.get(bean.getId()), count);
            holder.zanImg.setImageResource(praised ? R.drawable.spot_detail_zan_on : R.drawable.spot_detail_zan);
            final ImageView zanImg = holder.zanImg;
            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a token, the user is told to log in and sent to the login screen,
                    // and nothing is sent.
                    if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                        CustomToast.showToast(mContext, "需登录后才可点赞", 100);
                        LoginUtil.getInstance(mContext).goLogin(sign, null);
                    } else if (!praised) {
                        // The count is recorded before the request, so the next bind can see
                        // whether it has changed.
                        praiseSent.put(bean.getId(), count);
                        clickZan(bean.getId(), position, zanImg);
                    }
                }
            });
        } else {
            Util.setVisibility(holder.zanLayout, View.GONE);
        }

        // 图片
        holder.imgs.removeAllViews();
        ArrayList<ImageData> pics = bean.getPicList();
        if (pics != null && pics.size() > 0) {
            ArrayList<String> urls = new ArrayList<>();
            for (ImageData pic : pics) {
                urls.add(pic.getUrl());
            }
            // The URL list is passed with the ImageData list for the pictures of this row.
            SpotUtil.addImagesToView(sign, mContext, urls, pics, holder.imgs, picWidth, picHeight, true);
        } else {
            Util.setVisibility(holder.imgs, View.GONE);
        }

        // 录音
        holder.audio.removeAllViews();
        if (bean.getAudio() != null && !TextUtils.isEmpty(bean.getAudio().getUrl())) {
            final String url = bean.getAudio().getUrl();
            // Only the marked row keeps its state; every other row with a recording shows as
            // stopped.
            int state = playBean != null && playBean.getPosition() == position ? playBean.getState()
                    : SpotDetailsActivity.STATE_STOP;
            // A new play bean is made on each bind, holding this row's URL, position and shown
            // state.
            final SpotAudioPlayBean audioBean = new SpotAudioPlayBean(url, position, state);
            ImageView playImg = SpotUtil.addAudioToView(mContext, bean.getAudio(), audioBean, holder.audio);
            playImg.setImageResource(state == SpotDetailsActivity.STATE_PLAYING ? R.drawable.spot_audio_pause
                    : R.drawable.spot_audio_play);
            playImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = record_handler.obtainMessage();
                    msg.obj = url;
                    msg.arg1 = position;
                    // Playing goes to paused; paused sends STATE_PLAYING to resume; stopped sends
                    // STATE_PLAY to start. The last two both show as playing.
                    if (audioBean.getState() == SpotDetailsActivity.STATE_PLAYING) {
                        msg.what = SpotDetailsActivity.STATE_PAUSE;
                        audioBean.setState(SpotDetailsActivity.STATE_PAUSE);
                    } else {
                        msg.what = audioBean.getState() == SpotDetailsActivity.STATE_PAUSE
                                ? SpotDetailsActivity.STATE_PLAYING : SpotDetailsActivity.STATE_PLAY;
                        audioBean.setState(SpotDetailsActivity.STATE_PLAYING);
                    }
                    // Marking this row clears any other row's mark, so after the redraw any other
                    // row shows as stopped.
                    playBean = audioBean;
                    record_handler.sendMessage(msg);
                    notifyDataSetChanged();
                }
            });
        } else {
            Util.setVisibility(holder.audio, View.GONE);
        }

        // 视频
        holder.video.removeAllViews();
        if (bean.getVideoPic() != null && !TextUtils.isEmpty(bean.getVideoUrl())) {
            SpotUtil.addVideoToView(mContext, picWidth, picHeight, bean.getVideoPic(), holder.video);
            holder.video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Audio is stopped before the video player opens.
                    mContext.stopService(new Intent(mContext, AudioService.class));
                    Bundle bundle = new Bundle();
                    bundle.putString("url", bean.getVideoUrl());
                    bundle.putString("title", "直播");
                    Go2Util.goTo(mContext, Go2Util.join(sign, "VideoPlayer", null), "", "", bundle);
                }
            });
        } else {
            // A recycled row may still hold the listener of an earlier video row.
            holder.video.setOnClickListener(null);
            Util.setVisibility(holder.video, View.GONE);
        }
        return convertView;
    }

    /** The praise goes through the detail screen, which counts it and remembers it. */
    private void clickZan(String id, int position, ImageView zanImg) {
        // The context must be one of the two detail screens; otherwise the tap only records the
        // count in praiseSent.
        if (mContext instanceof SpotLiveDetailsActivity) {
            ((SpotLiveDetailsActivity) mContext).clickZanAction(id, position, zanImg);
        } else if (mContext instanceof SpotDetailsActivity) {
            ((SpotDetailsActivity) mContext).clickZanAction(id, position, zanImg);
        }
    }

    private static class ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView time;
        LinearLayout zanLayout;
        ImageView zanImg;
        TextView zanText;
        TextView content;
        LinearLayout imgs;
        LinearLayout audio;
        LinearLayout video;
    }
}
