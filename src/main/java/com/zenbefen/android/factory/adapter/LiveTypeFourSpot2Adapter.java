/*
 * Shows SpotLiveBean items two to a row: row n binds items 2n and 2n+1, and getCount reports half
 * the item count rounded up. Each row inflates one two-card layout and caches its views in a
 * ViewHolder. On every call it re-binds each card's title, participant count, tag, status label
 * and image. A tap on a card follows one of two routes, chosen by the isShowBootom flag set in the
 * constructor: a detail page built from sign and picked by the bean's live type, or the bean's own
 * module id and outlink.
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
import android.widget.LinearLayout;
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

public class LiveTypeFourSpot2Adapter extends DataListAdapter {

	/**
	 * Context used for inflating rows, loading images and starting navigation.
	 */
	private Context mContext;
	private int width = 0;
	private int height = 0;
	/**
	 * Set only in the constructor, so it holds for every row: it decides both whether each card's
	 * bottom bar is shown and which route a tap takes.
	 */
	private boolean isShowBootom;
	
	public LiveTypeFourSpot2Adapter(Context mContext,String sign,boolean isShowBootom) {
		this.mContext = mContext;
		this.sign = sign;
		// Image width shared by both cards: screen width from Variable.WIDTH minus 24dp in pixels,
		// e.g. 1080 - 72 = 1008 when dip2px(24) returns 72.
		this.width  = Variable.WIDTH-Util.dip2px(24);
		
		// The height keeps a fixed ratio to the width and the cast truncates it: 1008 * 0.3429 =
		// 345.64, stored as 345.
		this.height = (int)(width*0.3429);
		
		this.isShowBootom=isShowBootom;

	}
	/**
	 * Prefix given to Go2Util.join to build detail-page targets, used only when isShowBootom is
	 * true.
	 */
	private String sign;
	/**
	 * Row position maps to items[position*2] for the first card and items[position*2+1] for the
	 * second. A recycled convertView reuses the holder in its tag, so inflation, badge
	 * backgrounds, image sizing and bottom-bar visibility are done only once per view.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			// Inflated with no parent, so any sizing comes from the explicit image layout params
			// set below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spot2_haibo2_item, null);
			
			holder.live_lite_item4_spot_haibo1_title= (TextView) convertView
					.findViewById(R.id.live_lite_item4_spot_haibo1_title);
			holder.live_lite_item4_spot_haibo1_img = (ImageView) convertView
					.findViewById(R.id.live_lite_item4_spot_haibo1_img);
			holder.live_lite_item4_spot_haibo1_tag = (TextView) convertView
					.findViewById(R.id.live_lite_item4_spot_haibo1_tag);
			holder.live_lite_item4_spot_haibo1_statu = (TextView) convertView
					.findViewById(R.id.live_lite_item4_spot_haibo1_statu);
			holder.live_lite_item4_spot_haibo1_person = (TextView) convertView
					.findViewById(R.id.live_lite_item4_spot_haibo1_person);
			holder.live_lite_item4_spot_haibo1_bootm = (RelativeLayout) convertView
					.findViewById(R.id.live_lite_item4_spot_haibo1_bootm);
			holder.live_lite_item4_spot_haibo1_layout = (LinearLayout) convertView.findViewById(R.id.live_lite_item4_spot_haibo1_layout);
			
			// Status and participant badges get rounded backgrounds (corner values 3 and 9 through
			// Util.toDip). These don't depend on the item, so they are set once at inflation.
			holder.live_lite_item4_spot_haibo1_statu.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(Color.parseColor("#fa9927"),Util.toDip(3)));
			holder.live_lite_item4_spot_haibo1_person.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(Color.parseColor("#c9cacb"),Util.toDip(9)));
			
			// The image is resized only when it has layout params, to the same width and height
			// later passed to ImageLoaderUtil.
			if(holder.live_lite_item4_spot_haibo1_img.getLayoutParams()!=null){
				holder.live_lite_item4_spot_haibo1_img.getLayoutParams().width = width;
				holder.live_lite_item4_spot_haibo1_img.getLayoutParams().height = height;
			}
			// Visibility depends only on the adapter-wide flag, so setting it once per inflated
			// view holds across recycling.
			Util.setVisibility(holder.live_lite_item4_spot_haibo1_bootm, isShowBootom?View.VISIBLE:View.GONE);
			
			holder.live_lite_item4_spot_haibo2_title= (TextView) convertView.findViewById(R.id.live_lite_item4_spot_haibo2_title);
			holder.live_lite_item4_spot_haibo2_img = (ImageView) convertView.findViewById(R.id.live_lite_item4_spot_haibo2_img);
			holder.live_lite_item4_spot_haibo2_tag = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_haibo2_tag);
			holder.live_lite_item4_spot_haibo2_statu = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_haibo2_statu);
			holder.live_lite_item4_spot_haibo2_person = (TextView) convertView.findViewById(R.id.live_lite_item4_spot_haibo2_person);
			holder.live_lite_item4_spot_haibo2_bootm = (RelativeLayout) convertView.findViewById(R.id.live_lite_item4_spot_haibo2_bootm);
			holder.live_lite_item4_spot_haibo2_layout = (LinearLayout) convertView.findViewById(R.id.live_lite_item4_spot_haibo2_layout);
			
			holder.live_lite_item4_spot_haibo2_statu.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(Color.parseColor("#fa9927"),Util.toDip(3)));
			holder.live_lite_item4_spot_haibo2_person.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(Color.parseColor("#c9cacb"),Util.toDip(9)));
			
			if(holder.live_lite_item4_spot_haibo2_img.getLayoutParams()!=null){
				holder.live_lite_item4_spot_haibo2_img.getLayoutParams().width = width;
				holder.live_lite_item4_spot_haibo2_img.getLayoutParams().height = height;
			}
			Util.setVisibility(holder.live_lite_item4_spot_haibo2_bootm, isShowBootom?View.VISIBLE:View.GONE);
			
			// Storing the holder lets later calls with this recycled view skip all findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The first card always has an item: position < ceil(size/2) gives position*2 <= size-1.
		final SpotLiveBean bean = (SpotLiveBean) items.get(position*2);
		Util.setText(holder.live_lite_item4_spot_haibo1_title, bean.getTitle());
		Util.setText(holder.live_lite_item4_spot_haibo1_person, bean.getTotal()+"参与");
		Util.setText(holder.live_lite_item4_spot_haibo1_tag, bean.getSort_name());
		// Only a status of exactly "1" gets the second label; null, empty or any other value gets
		// the first.
		if(TextUtils.isEmpty(bean.getStatus()) || !bean.getStatus().equals("1")){
			holder.live_lite_item4_spot_haibo1_statu.setText("直播结束");
		}else{
			holder.live_lite_item4_spot_haibo1_statu.setText("正在直播");
		}
		ImageLoaderUtil.loadingImg(mContext, bean.getIndexPic(), holder.live_lite_item4_spot_haibo1_img, width, height);
		// The listener is replaced on every bind so that a recycled view opens the bean it now
		// shows, not one captured on an earlier bind.
		holder.live_lite_item4_spot_haibo1_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the bottom bar shown, the bean id goes in a Bundle; live_type "1" opens
				// SpotLiveDetails, and anything else, including null, opens SpotDetails.
				if(isShowBootom){
					Bundle bundle=new Bundle();
					bundle.putString("id", bean.getId());
					if(TextUtils.equals(bean.getLive_type(), "1")){//视频直播
						Go2Util.goTo(mContext, Go2Util.join(sign, "SpotLiveDetails", null), "", "", bundle);
					}else{//图文直播
						Go2Util.goTo(mContext, Go2Util.join(sign, "SpotDetails", null), "", "", bundle);
						
					}
				}else{
					// Otherwise the target is built from the bean's module_id plus an id/title
					// map, the outlink is passed along, and no Bundle is sent.
					Map<String,String> mMap = new HashMap<String, String>();
					mMap.put("id", bean.getId());
					mMap.put("title",  bean.getTitle());
					Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id() ,"",mMap), bean.getOutlink(), "", null);
				}
			}
		});
		
		// the last row of an odd-sized list has no second item
		if(position*2+1>=items.size() || items.get(position*2+1)==null){
			// Example: 5 items give 3 rows; row 2 reads item 4 and finds index 5 past the end, so
			// the second card is hidden.
			holder.live_lite_item4_spot_haibo2_layout.setVisibility(View.GONE);
		}else{
			// Must be reset to VISIBLE, because a recycled view may have had this slot hidden on
			// its previous use.
			holder.live_lite_item4_spot_haibo2_layout.setVisibility(View.VISIBLE);
			final SpotLiveBean bean1=(SpotLiveBean) items.get(position*2+1);
			Util.setText(holder.live_lite_item4_spot_haibo2_title, bean1.getTitle());
			Util.setText(holder.live_lite_item4_spot_haibo2_person, bean1.getTotal()+"参与");
			Util.setText(holder.live_lite_item4_spot_haibo2_tag, bean1.getSort_name());
			
			if(TextUtils.isEmpty(bean1.getStatus()) || !bean1.getStatus().equals("1")){
				holder.live_lite_item4_spot_haibo2_statu.setText("直播结束");
			}else{
				holder.live_lite_item4_spot_haibo2_statu.setText("正在直播");
			}
			
			ImageLoaderUtil.loadingImg(mContext, bean1.getIndexPic(), holder.live_lite_item4_spot_haibo2_img, width, height);
			// Same routing as the first card, but capturing bean1.
			holder.live_lite_item4_spot_haibo2_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isShowBootom){
						Bundle bundle=new Bundle();
						bundle.putString("id", bean1.getId());
						if(TextUtils.equals(bean1.getLive_type(), "1")){//视频直播
							Go2Util.goTo(mContext, Go2Util.join(sign, "SpotLiveDetails", null), "", "", bundle);
						}else{//图文直播
							Go2Util.goTo(mContext, Go2Util.join(sign, "SpotDetails", null), "", "", bundle);
							
						}
					}else{
						Map<String,String> mMap = new HashMap<String, String>();
						mMap.put("id", bean1.getId());
						mMap.put("title",  bean1.getTitle());
						Go2Util.goTo(mContext, Go2Util.join(bean1.getModule_id() ,"",mMap), bean1.getOutlink(), "", null);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Two sets of seven view references, one set per card, filled once when the row is inflated.
	 */
	class ViewHolder{
			
		TextView live_lite_item4_spot_haibo1_title;
		ImageView live_lite_item4_spot_haibo1_img;
		TextView live_lite_item4_spot_haibo1_statu;
		TextView live_lite_item4_spot_haibo1_tag;
		TextView live_lite_item4_spot_haibo1_person;
		RelativeLayout live_lite_item4_spot_haibo1_bootm;
		LinearLayout live_lite_item4_spot_haibo1_layout;
		TextView live_lite_item4_spot_haibo2_title;
		ImageView live_lite_item4_spot_haibo2_img;
		TextView live_lite_item4_spot_haibo2_statu;
		TextView live_lite_item4_spot_haibo2_tag;
		TextView live_lite_item4_spot_haibo2_person;
		RelativeLayout live_lite_item4_spot_haibo2_bootm;
		LinearLayout live_lite_item4_spot_haibo2_layout;
	}
	
	@Override
	public int getCount() {
		// Rounds half the item count up: 4 items give 2 rows, 5 give 3, and a null list gives 0.
		return items==null?0:items.size()%2==0?items.size()/2:items.size()/2+1;
	}
}
