/*
 * Binds video comment rows, where each item is a map of strings read by key, and reuses recycled
 * rows through a ViewHolder. Each row shows the username, a time from create_time, the content and
 * a round avatar loaded through ImageLoaderUtil.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

import java.util.Map;

/**
 * The comments of a video, as JsonUtil.getCommentBeanList gives them (one map per comment with
 * username, content, create_time in seconds and avatar).
 */
public class Vod2CommentAdapter extends DataListAdapter {

    private Context mContext;

    public Vod2CommentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.vod2_comment_item, null);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.vod2_comment_avatar);
            holder.username = (TextView) convertView.findViewById(R.id.vod2_comment_username);
            holder.time = (TextView) convertView.findViewById(R.id.vod2_comment_time);
            holder.content = (TextView) convertView.findViewById(R.id.vod2_comment_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An unchecked cast: every item must be a Map<String, String>, or it throws here.
        Map<String, String> comment = (Map<String, String>) items.get(position);
        holder.username.setText(comment.get("username"));
        String create_time = comment.get("create_time");
        // A missing or empty create_time shows no time; any other value goes to
        // SpotUtil.getStrTime.
        holder.time.setText(TextUtils.isEmpty(create_time) ? "" : SpotUtil.getStrTime(create_time));
        holder.content.setText(comment.get("content"));
        // The avatar loads at 31 dp square and shows info_user_avatar_right as its placeholder.
        ImageLoaderUtil.loadingImg(mContext, comment.get("avatar"), holder.avatar, R.drawable.info_user_avatar_right, Util.toDip(31), Util.toDip(31));
        return convertView;
    }

    private static class ViewHolder {
        CircleImageView avatar;
        TextView username;
        TextView time;
        TextView content;
    }
}
