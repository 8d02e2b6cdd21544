/*
 * Lists road reports. Each row shows a category icon, a publish time and its content prefixed by a
 * colored "[category]" tag. Calling isEditting(true) shows a checkmark on each row and turns taps
 * into selection toggles, recorded in checkedMap by list position. Outside edit mode a tap opens
 * the report's detail page, built from the module's sign. Toggles of existing entries are reported
 * through flashHandler using RoadMineFragment's FLASH_ORDER and ROAD_DELETE codes. Callers read
 * selections through getCheckedMap and reset them with clearMap.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.RoadMineFragment;
import com.zenbefen.android.factory.bean.RoadTypeTwoBean;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.Map;

@SuppressLint("UseSparseArrays")
public class RoadMineAdapter extends DataListAdapter {

	private Context mContext;
	private boolean isEditting;
	private String sign;
	/**
	 * Keyed by adapter position, not by bean id, so an entry refers to whatever item sits at that
	 * position.
	 */
	private SparseArray<Boolean> checkedMap;
	/**
	 * Receives a message whenever an existing selection entry is toggled.
	 */
	private Handler flashHandler;
	public RoadMineAdapter(Context mContext ,Map<String,String> module_data,Handler flashHandler) {
		this.mContext = mContext;
		checkedMap = new SparseArray<Boolean>();
		// module_data must be non-null; its "sign" entry prefixes the detail-page target.
		this.sign = module_data.get("sign");
		this.flashHandler = flashHandler;
	}
	
	/**
	 * Redraws all rows so checkmarks appear or disappear; leaving edit mode resets each drawn
	 * row's flag to false.
	 */
	public void isEditting(boolean isEditting){
		this.isEditting = isEditting;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own map, so the caller and the adapter share its state.
	 */
	public SparseArray<Boolean> getCheckedMap(){
		return checkedMap;
	}
	
	/**
	 * Does not redraw: shown checkmarks keep their image until the next redraw, which re-seeds the
	 * cleared positions as unchecked.
	 */
	public void clearMap(){
		checkedMap.clear();
	}
	
	/**
	 * Binds row content from items[position], then applies the edit-mode checkmark state and a
	 * click listener that captures this position and bean.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.road_mine_item_layout, null);
			holder.del_checkmark = (ImageView) convertView.findViewById(R.id.road_mine_del_checkmark);
			holder.publish_img = (ImageView) convertView.findViewById(R.id.road_mine_publish_img);
			holder.publish_time = (TextView) convertView.findViewById(R.id.road_mine_publish_time);
			holder.publish_content = (TextView) convertView.findViewById(R.id.road_mine_publish_content);
			holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			// The cast requires item_layout's parent to be a LinearLayout; the top margin is set
			// once per inflated view.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.item_layout.getLayoutParams();
			lp.setMargins(Util.parseSize320(0), Util.parseSize320(5), Util.parseSize320(0), 0);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final RoadTypeTwoBean bean = (RoadTypeTwoBean) items.get(position);
		ThemeUtil.setImageResource(mContext, holder.publish_img, getIcon(bean.getSort_name()));
		try {
			// create_time is in seconds and is multiplied by 1000 to get milliseconds. A
			// non-numeric value is logged, and the time is left empty.
			holder.publish_time.setText(DataConvertUtil.getRefrshRoadTime(Long.parseLong(bean.getCreate_time())*1000));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			holder.publish_time.setText("");
		}
		// Example: sort name "AB" gives tag "[AB]" of length 4, so the tag span covers 0–4 and the
		// content span covers 4 to 4 + content length.
		String tagname = "["+bean.getSort_name()+"]" ;
		SpannableString ss= new SpannableString(tagname+bean.getContent());
		try{
			// If the color string fails to parse, the exception is caught and the tag keeps the
			// default text color, while the content below is still colored.
			ss.setSpan(new ForegroundColorSpan(Color.parseColor(bean.getColor())), 0, tagname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Content text is always drawn in fixed dark gray 0xff333333, whatever the tag color.
		ss.setSpan(new ForegroundColorSpan(0xff333333), tagname.length(), tagname.length()+bean.getContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.publish_content.setHighlightColor(Color.TRANSPARENT);
		holder.publish_content.setText(ss);
		
		// Runs on every bind so that each recycled view's checkmark matches the current mode and
		// this position's flag.
		checkIsEdited(holder,position);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads isEditting when tapped, not when bound, so a mode change takes effect even
				// before the row redraws.
				if(isEditting){
					setChecked(position);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					Go2Util.goTo(mContext, Go2Util.join(sign, "RoadTypeTwoDetail", null), "", "", bundle);
				}	
			}
		});
		return convertView;
	}
	 //获取类型的图标
		private int getIcon(String mark){
			// Six fixed category labels each map to an icon; null or any other label falls back to
			// the first label's icon.
			int resid = 0;
			if("畅行".equals(mark)){
				resid = R.drawable.road_free_moving_pressed_2x;
			}else if("事故".equals(mark)){
				resid = R.drawable.road_accident_pressed_2x;
			}else if("拥堵".equals(mark)){
				resid = R.drawable.road_jam_pressed_2x;
			}else if("施工".equals(mark)){
				resid = R.drawable.road_construction_pressed_2x;
			}else if("管制".equals(mark)){
				resid = R.drawable.road_control_pressed_2x;
			}else if("故障".equals(mark)){
				resid = R.drawable.road_breakdown_pressed_2x;
			}else { 
				resid = R.drawable.road_free_moving_pressed_2x;
			}
			return resid;
		}
		
		
		/**
		 * Outside edit mode, each drawn row resets its flag to false, so leaving edit mode clears
		 * selections as rows redraw. In edit mode, a position not yet in checkedMap is seeded as
		 * unchecked.
		 */
		private void checkIsEdited(ViewHolder holder,int position){
			if(isEditting){
				holder.del_checkmark.setVisibility(View.VISIBLE);
				if(checkedMap.indexOfKey(position) < 0){
					checkedMap.put(position, false);
					ThemeUtil.setImageResource(mContext, holder.del_checkmark, R.drawable.road_mine_del_unchecked);
				}else{
					if(checkedMap.get(position).booleanValue()){
						ThemeUtil.setImageResource(mContext, holder.del_checkmark, R.drawable.road_mine_del_checked);
					}else{
						ThemeUtil.setImageResource(mContext, holder.del_checkmark, R.drawable.road_mine_del_uncheck);
					}
				}
			}else{
				checkedMap.put(position, false);
				holder.del_checkmark.setVisibility(View.GONE);
			}
		}
		
		
		/**
		 * A position with no entry is set to true with no message or redraw. An existing entry is
		 * flipped (false to true, or true to false), then a message is sent and the list redraws
		 * so the checkmark shows the new state.
		 */
		protected void setChecked(int position){
			if(checkedMap.indexOfKey(position) < 0){
				checkedMap.put(position, true);
			}else{
				if(!checkedMap.get(position).booleanValue()){
					checkedMap.put(position, true);
				}else{
					checkedMap.put(position, false);
				}
				// what = FLASH_ORDER and arg1 = ROAD_DELETE, sent on flashHandler for the receiver
				// to handle.
				Message msg = new Message();
				msg.what = RoadMineFragment.FLASH_ORDER;
				msg.arg1 = RoadMineFragment.ROAD_DELETE;
				flashHandler.sendMessage(msg);
				notifyDataSetChanged();
			}
		}
		
	/**
	 * Caches the five views of a report row, filled once when the row is inflated.
	 */
	class ViewHolder{
		ImageView del_checkmark;
		ImageView publish_img;
		TextView publish_time;
		TextView publish_content;
		LinearLayout item_layout;
	}

}
