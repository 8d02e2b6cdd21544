/*
 * Renders SpotBean cards in a list, each with a square avatar, a title with an optional coloured
 * status prefix, a text body, a side picture or video frame, a user name and a date. Sizes are
 * derived once in the constructor from Variable.WIDTH and applied only to newly inflated rows,
 * while the item content is rebound on every getView call. appendData adds beans and sets is_mine
 * for the whole adapter, so the latest call decides whether every row shows its status prefix. A
 * row tap opens either the live or the normal detail page for the bean id.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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
import com.zenbefen.android.factory.bean.SpotBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;
import java.util.Map;

public class SpotIndexAdapter extends DataListAdapter {

	private Context mContext;
	private String sign;
	/**
	 * The avatar side in pixels; width and height are both 6.7% of Variable.WIDTH, so a width of
	 * 1080 gives (int) 72.36 = 72.
	 */
	private int width = 0;
	private int height = 0;
	private boolean showStatus = false;
	private boolean is_mine = false;
	private int main_ll_height;//content Height
	private int index_pic_size;
	private Map<String, String> module_data;

	public SpotIndexAdapter(Context context, String sign, boolean showStatus) {
		this.mContext = context;
		this.sign = sign;
		this.showStatus = showStatus;
		width = (int) (Variable.WIDTH * 0.067);//头像的宽
		height = (int) (Variable.WIDTH * 0.067);//头像的高
		// The content area is the avatar height plus 40 converted by dip2px, for example 72 plus
		// 40 dp.
		main_ll_height = height+ Util.dip2px(40);//content Height
		// The side picture uses the same sum but converts 40 through toDip, and the result is both
		// its width and its height.
		index_pic_size = height + Util.toDip(40);
		mInflater = LayoutInflater.from(context);
		// Module settings are looked up once by sign; getView reads card_vertical_space from them.
		module_data = ConfigureUtils.getModuleData(sign);
	}

	/**
	 * is_mind replaces the flag rather than adding to it, and notifyDataSetChanged redraws all
	 * rows with the new value, including beans appended earlier.
	 */
	public void appendData(ArrayList data,boolean is_mind) {
		items.addAll(data);
		this.is_mine = is_mind;
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		items.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay with a bean when items are added or
		// cleared.
		return position;
	}

	private LayoutInflater mInflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.spot_list_index_item, null);
			holder.item_top_view = convertView.findViewById(R.id.item_top_view);
			holder.item_main_ll = (LinearLayout) convertView.findViewById(R.id.item_main_ll);
			holder.item_title_tv_tip = (TextView) convertView.findViewById(R.id.item_title_tv_tip);
			holder.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
			holder.item_title_tv.setMaxLines(1);
			holder.item_title_tv.setEllipsize(TextUtils.TruncateAt.END);
			holder.item_title_right_ll = (LinearLayout) convertView.findViewById(R.id.item_title_right_ll);
			holder.item_tip_fl = (FrameLayout) convertView.findViewById(R.id.item_tip_fl);
			holder.item_tip_iv = (ImageView) convertView.findViewById(R.id.item_tip_iv);
			holder.item_comment_tv = (TextView) convertView.findViewById(R.id.item_comment_tv);
			holder.item_range_iv = (ImageView) convertView.findViewById(R.id.item_range_iv);
			holder.item_range_tv = (TextView) convertView.findViewById(R.id.item_range_tv);
			holder.item_main_content_rl = (RelativeLayout) convertView.findViewById(R.id.item_main_content_rl);
			holder.item_userinfo_rl = (RelativeLayout) convertView.findViewById(R.id.item_userinfo_rl);
			holder.item_user_img = (CircleImageView) convertView.findViewById(R.id.item_user_img);
			holder.is_reporter = (ImageView) convertView.findViewById(R.id.is_reporter);
			holder.is_reporter.setVisibility(View.GONE);
			holder.item_content_tv = (TextView) convertView.findViewById(R.id.item_content_tv);
			holder.item_username_time_rl = (RelativeLayout) convertView.findViewById(R.id.item_username_time_rl);
			holder.item_user_name = (TextView) convertView.findViewById(R.id.item_user_name);
			holder.item_time_tv = (TextView) convertView.findViewById(R.id.item_time_tv);
			holder.item_content_iv = (ImageView) convertView.findViewById(R.id.item_content_iv);
			holder.item_content_iv_play = (ImageView) convertView.findViewById(R.id.item_content_iv_play);
			holder.item_bottom_view = convertView.findViewById(R.id.item_bottom_view);

			// The gap above each card, with 10 passed as the default. Zero or less hides the
			// spacer view instead of setting a margin. It is read only at inflation, so recycled
			// rows keep the gap they were given.
			int vertical_space = ConfigureUtils.getMultiNum(module_data,"attrs/card_vertical_space", 10);
			if (vertical_space>0){
				Util.setVisibility(holder.item_top_view,View.VISIBLE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.item_top_view.getLayoutParams();
				params.setMargins(0, Util.toDip(vertical_space),0,0);
				holder.item_top_view.setLayoutParams(params);
			}else{
				Util.setVisibility(holder.item_top_view,View.GONE);
			}

			RelativeLayout.LayoutParams item_user_img_par = (RelativeLayout.LayoutParams) holder.item_user_img.getLayoutParams();
			item_user_img_par.height = height;
			item_user_img_par.width = width;
			holder.item_user_img.setLayoutParams(item_user_img_par);

			RelativeLayout.LayoutParams is_reporter_par = (RelativeLayout.LayoutParams) holder.is_reporter.getLayoutParams();
			// The badge is a quarter of the avatar side, placed near the avatar's right edge: a 72
			// px avatar gives an 18 px badge with a left margin of 72 - 18 + dip2px(4).
			is_reporter_par.height = height/4;
			is_reporter_par.width = width/4;
			int margins = height - height/4 + Util.dip2px(4);
			is_reporter_par.setMargins(margins,0, 0, 0);
			holder.is_reporter.setLayoutParams(is_reporter_par);

			//设置本模块的数据为左右布局样式
			holder.item_main_content_rl.getLayoutParams().height = main_ll_height;
			holder.item_content_iv.getLayoutParams().height = index_pic_size;
			holder.item_content_iv.getLayoutParams().width = index_pic_size;
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final SpotBean bean = (SpotBean) items.get(position);

		// Visibility is set in both branches because a recycled row may still show the badge from
		// an earlier bean.
		if (TextUtils.equals(bean.getIs_reporter(), "1")){//已经认证
			Util.setVisibility(holder.is_reporter,View.VISIBLE);
		}else{
			Util.setVisibility(holder.is_reporter,View.GONE);
		}

		//显示文章信息
		if (TextUtils.equals(bean.getTuwenol_manage(),"1") || is_mine) {
			String status_text = "";
			String status_colour = "";
			//设置需要显示的字体样式
			status_text = "[ "+bean.getStatus_text()+" ]";
			if (TextUtils.isEmpty(bean.getStatus_colour())) {
				status_colour = "#ffffff";
			} else {
				status_colour = bean.getStatus_colour();
			}
			String text_html = "<font color='" + status_colour + "'>"+status_text+"</font><font color='#000000'>"+
					(TextUtils.isEmpty(bean.getTitle())?"":bean.getTitle())
					+"</font>";
			holder.item_title_tv.setText(Html.fromHtml(text_html));
		} else {
			holder.item_title_tv.setText(TextUtils.isEmpty(bean.getTitle())?"":bean.getTitle());
		}

		// A video frame takes priority over the picture list, and only the first picture is shown.
		// With neither, both image views are hidden, so a recycled row does not keep its old
		// image.
		if (bean.getVideoPic() != null && bean.getVideoPic().getTitle().equals("video")) {
			// 视频截图
			SpotUtil.loadImage(mContext, bean.getVideoPic(), holder.item_content_iv, index_pic_size, index_pic_size, 0);
			Util.setVisibility(holder.item_content_iv, View.VISIBLE);
			Util.setVisibility(holder.item_content_iv_play, View.VISIBLE);
		} else if (bean.getPicList() != null && bean.getPicList().size() > 0) {
			//显示图片
			SpotUtil.loadImage(mContext, bean.getPicList().get(0), holder.item_content_iv,index_pic_size,index_pic_size, 0);
			Util.setVisibility(holder.item_content_iv, View.VISIBLE);
			Util.setVisibility(holder.item_content_iv_play, View.GONE);
		} else {
			Util.setVisibility(holder.item_content_iv_play, View.GONE);
			Util.setVisibility(holder.item_content_iv, View.GONE);
		}
		// Falls back to the title when the content is null or empty.
		holder.item_content_tv.setText(TextUtils.isEmpty(bean.getContent())?bean.getTitle():bean.getContent());
		// 用户头像
		SpotUtil.loadImage(mContext, bean.getAvatar(), holder.item_user_img, width, height, R.drawable.spot_touxiang);
		// 用户名
		if (!TextUtils.isEmpty(bean.getUsername())) {
			Util.setVisibility(holder.item_user_name, View.VISIBLE);
			holder.item_user_name.setText(bean.getUsername());
		} else {
			Util.setVisibility(holder.item_user_name, View.GONE);
		}
		try {
			// create_time is in seconds and is multiplied by 1000 before it is formatted as month
			// and day. A null or non-numeric value throws NumberFormatException, and the time view
			// is then hidden.
			holder.item_time_tv.setText(DataConvertUtil.getRefrshTime(Long.parseLong(bean.getCreate_time()) * 1000,"MM月dd日"));
			holder.item_time_tv.setVisibility(View.VISIBLE);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			holder.item_time_tv.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//直播
				if (!Util.isEmpty(bean.getIs_live_detail()) && TextUtils.equals("1", bean.getIs_live_detail())) {
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					Go2Util.goTo(mContext, Go2Util.join(sign, "SpotLiveDetails", null), "", "", bundle);
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					Go2Util.goTo(mContext, Go2Util.join(sign, "SpotDetails", null), "", "", bundle);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		private FrameLayout item_tip_fl;
		View item_top_view;//列表顶部的占位空间View
		LinearLayout item_main_ll;//所有内容区域
		TextView item_title_tv_tip, item_title_tv;//标题相关的提示
		LinearLayout item_title_right_ll;
		ImageView item_tip_iv;
		TextView item_comment_tv;//评论数
		ImageView item_range_iv;
		TextView item_range_tv;
		RelativeLayout item_main_content_rl;//内容区域
		RelativeLayout item_userinfo_rl;//用户信息栏目
		CircleImageView item_user_img;// 头像
		TextView item_content_tv;//内容文字
		RelativeLayout item_username_time_rl;//用户名与时间的布局
		TextView item_user_name, item_time_tv; // 用户名
		ImageView item_content_iv, item_content_iv_play;
		View item_bottom_view;
		ImageView is_reporter;

	}

}
