/*
 * Shows one SpotLiveBean per row. Each row inflates a single card layout, caches its views in a
 * ViewHolder, and binds title, participant count, tag, a two-state status label and an image sized
 * from the screen width. Tapping the row opens a detail page built from sign when isShowBottom is
 * true, chosen by the bean's live type; otherwise it follows the bean's module id and outlink.
 * getCount is not overridden here, so the row count comes from DataListAdapter.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.SpotLiveBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

public class LiveTypeFourSpotAdapter extends DataListAdapter {

	private Context mContext;
	private int width = 0;
	private int height = 0;
	/**
	 * Fixed at construction; controls both the bottom bar's visibility and where a tap leads.
	 */
	private boolean isShowBottom;
	
	public LiveTypeFourSpotAdapter(Context mContext,String sign,boolean isShowBottom) {
		this.mContext = mContext;
		this.sign = sign;
		// Screen width minus 24dp in pixels, used for the image's layout and load size.
		this.width  = Variable.WIDTH-Util.dip2px(24);
		
		// Height is 0.3429 of the width, truncated by the cast; e.g. width 1008 gives 345.
		this.height = (int)(width*0.3429);

		this.isShowBottom=isShowBottom;
	}
	
	/**
	 * Prefix for detail-page targets, used only when isShowBottom is true.
	 */
	private String sign;
	/**
	 * Row position indexes items directly. Per-view setup happens only when convertView is null;
	 * recycled views get their holder from the tag and are only re-bound.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spot2_item, null);
			
			holder.live_lite_item4_spot_title= (TextView) convertView.findViewById(R.id.live_lite_item4_spot_title);
			holder.live_lite_item4_spot_img = (ImageView) convertView.findViewById(R.id.live_lite_item4_spot_img);
			holder.live_lite_item4_spot_tag = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_tag);
			holder.live_lite_item4_spot_statu = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_statu);
			holder.live_lite_item4_spot_person = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_person);
			holder.live_lite_item4_spot_bootm = (RelativeLayout) convertView.findViewById(R.id.live_lite_item4_spot_bootm);
			
			
			
			// Badge backgrounds don't vary by item, so they are applied once per inflated view.
			holder.live_lite_item4_spot_statu.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(Color.parseColor("#fa9927"),Util.toDip(3)));
			holder.live_lite_item4_spot_person.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(Color.parseColor("#c9cacb"),Util.toDip(9)));
			
			// Resized only when layout params exist, matching the size later requested from
			// ImageLoaderUtil.
			if(holder.live_lite_item4_spot_img.getLayoutParams()!=null){
				holder.live_lite_item4_spot_img.getLayoutParams().width = width;
				holder.live_lite_item4_spot_img.getLayoutParams().height = height;
			}
			
			// Set at inflation only; this holds because the flag never changes after construction.
			Util.setVisibility(holder.live_lite_item4_spot_bootm, isShowBottom?View.VISIBLE:View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final SpotLiveBean bean = (SpotLiveBean) items.get(position);
		Util.setText(holder.live_lite_item4_spot_title, bean.getTitle());
		Util.setText(holder.live_lite_item4_spot_person, bean.getTotal()+"参与");
		Util.setText(holder.live_lite_item4_spot_tag, bean.getSort_name());
		// Only a status of exactly "1" shows the second label; null, empty or other values show
		// the first.
		if(TextUtils.isEmpty(bean.getStatus()) || !bean.getStatus().equals("1")){
			holder.live_lite_item4_spot_statu.setText("直播结束");
		}else{
			holder.live_lite_item4_spot_statu.setText("正在直播");
		}
		ImageLoaderUtil.loadingImg(mContext, bean.getIndexPic(), holder.live_lite_item4_spot_img, width, height);
		// The whole row is the click target, and the listener is rebound each time so that a
		// recycled view uses the current bean.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The bean id travels in a Bundle; live_type "1" opens SpotLiveDetails, and
				// anything else opens SpotDetails.
				if(isShowBottom){
					Bundle bundle=new Bundle();
					bundle.putString("id", bean.getId());
					if(TextUtils.equals(bean.getLive_type(), "1")){//视频直播
						Go2Util.goTo(mContext, Go2Util.join(sign, "SpotLiveDetails", null), "", "", bundle);
					}else{//图文直播
						Go2Util.goTo(mContext, Go2Util.join(sign, "SpotDetails", null), "", "", bundle);
						
					}
				}else{
					// Without the bottom bar, navigation uses the bean's module_id with id and
					// title, plus its outlink.
					Map<String,String> mMap = new HashMap<String, String>();
					mMap.put("id", bean.getId());
					mMap.put("title",  bean.getTitle());
					Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id() ,"",mMap), bean.getOutlink(), "", null);
				}
				
			}
		});
		return convertView;
	}

	/**
	 * Caches the six views looked up at inflation for reuse on recycled rows.
	 */
	class ViewHolder{
			
		TextView live_lite_item4_spot_title;
		ImageView live_lite_item4_spot_img;
		TextView live_lite_item4_spot_statu;
		TextView live_lite_item4_spot_tag;
		TextView live_lite_item4_spot_person;
		RelativeLayout live_lite_item4_spot_bootm;
	}
	
	
	
	
}
