/*
 * Backs a list of RoadScenceBean rows that switches between browsing and a multi-select edit mode.
 * getView fills each row with time, picture and content, then checkIsEdited shows or hides the
 * checkmark from checkedMap. checkedMap is keyed by list position, not by bean id, so selections
 * follow positions and need clearMap when the items change. In edit mode a row tap goes through
 * setChecked, which can post a FLASH_ORDER message to the caller's Handler; outside edit mode it
 * opens the RoadLiveDetail page under the module sign.
 */
package com.zenbefen.android.factory.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.RoadMineFragment;
import com.zenbefen.android.factory.bean.RoadScenceBean;
import com.zenbefen.android.factory.constants.RoadApi;
import com.zenbefen.android.factory.util.DataConvertUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

import java.util.Map;

@SuppressLint("UseSparseArrays")
public class RoadMineSceenAdapter extends DataListAdapter {
	private Context mContext;
	/**
	 * Holds the selection for each list position. Entries are created as rows are drawn in edit
	 * mode, and getCheckedMap returns this same live map, not a copy.
	 */
	private SparseArray<Boolean> checkedMap;
	private boolean isEditting;
	private Handler flashHandler;
	/**
	 * Read from the "sign" key of module_data; it prefixes the detail route built when a row is
	 * tapped outside edit mode.
	 */
	private String sign;
	public RoadMineSceenAdapter(Context context, Map<String, String> module_data,Handler handler) {
		this.mContext = context;
		checkedMap = new SparseArray<Boolean>();
		this.sign = module_data.get("sign");
		flashHandler = handler;
	}
	
	/**
	 * Changing the mode redraws every visible row, so checkIsEdited shows or hides the checkmarks
	 * at once.
	 */
	public void isEditting(boolean flag){
		this.isEditting = flag;
		notifyDataSetChanged();
	}

	public SparseArray<Boolean> getCheckedMap() {
		return checkedMap;
	}
	
	public void clearMap(){
		checkedMap.clear();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.road_mine_sceen_item_layout, null);
			holder.del_checkmark = (ImageView) convertView.findViewById(R.id.road_mine_del_checkmark1);
			holder.publish_img = (ImageView) convertView.findViewById(R.id.road_mine_publish_img1);
			holder.publish_time = (TextView) convertView.findViewById(R.id.road_mine_publish_time1);
			holder.publish_content = (TextView) convertView.findViewById(R.id.road_mine_publish_content1);
			holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout1);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.item_layout.getLayoutParams();
			// Only a top margin of 5 scaled units is set, and only on newly inflated rows;
			// recycled rows keep the params they already have.
			lp.setMargins(Util.parseSize320(0), Util.parseSize320(5), Util.parseSize320(0), 0);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final RoadScenceBean bean = (RoadScenceBean) items.get(position);
		try {
			// create_time is in seconds and is scaled to milliseconds, e.g. 1500000000 becomes
			// 1500000000000. If the value is not a number, the time is left empty.
			holder.publish_time.setText(DataConvertUtil.getRefrshRoadTime(Long.parseLong(bean.getCreate_time())*1000));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			holder.publish_time.setText("");
		}
		if (bean.getIndexpic()!=null) {
			ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic().getUrl(), holder.publish_img);
		}
		// Runs even when getIndexpic() is null, at 70 dp square, with default_logo_50 as the
		// drawable argument.
		RoadApi.loadImage(mContext, bean.getIndexpic(), holder.publish_img,Util.toDip(70),Util.toDip(70),
				R.drawable.default_logo_50);
		holder.publish_content.setText(bean.getContent());
		
		// Runs after the row is bound, so the checkmark shows this position's entry and not the
		// one left on the recycled row.
		checkIsEdited(holder,position);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isEditting is read at tap time, not when the listener is made, so a mode change
				// also applies to listeners already attached.
				if (isEditting) {
					setChecked(position);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("id", bean.getId());
					// The detail page receives only the bean id in the bundle.
					Go2Util.goTo(mContext, Go2Util.join(sign, "RoadLiveDetail", null), "", "", bundle);
				}
			}
		});
		
		return convertView;
	}
	/**
	 * In edit mode, positions not yet in the map get an unchecked entry. Outside edit mode
	 * every drawn row is reset to false, so leaving edit mode drops selections as rows are
	 * redrawn.
	 */
	private void checkIsEdited(ViewHolder holder,int position){
		if (isEditting) {
			holder.del_checkmark.setVisibility(View.VISIBLE);			
			if (checkedMap.indexOfKey(position) < 0) {
				checkedMap.put(position, false);
				ThemeUtil.setImageResource(mContext, holder.del_checkmark, R.drawable.road_mine_del_unchecked);
			}else if (checkedMap.get(position)) {
				ThemeUtil.setImageResource(mContext, holder.del_checkmark,R.drawable.road_mine_del_checked);
			}else{
				ThemeUtil.setImageResource(mContext, holder.del_checkmark, R.drawable.road_mine_del_uncheck);
			}
		}else {
			checkedMap.put(position, false);
			holder.del_checkmark.setVisibility(View.GONE);
		}
	}
	
	/**
	 * For a position not yet in the map, this only stores true; it sends no refresh message
	 * and does not redraw.
	 */
	protected void setChecked(int position) {
		if (checkedMap.indexOfKey(position) < 0) {
			checkedMap.put(position, true);
		}else {
			if (!checkedMap.get(position)) {
				checkedMap.put(position, true);
			}else{
				checkedMap.put(position, false);
			}
			//刷新数据
			Message msg = new Message();
			// The handler comes from the constructor and must be non-null once an existing entry
			// is toggled; the message carries FLASH_ORDER in what and SCENCE_DELETE in arg1.
			msg.what = RoadMineFragment.FLASH_ORDER;
			msg.arg1 = RoadMineFragment.SCENCE_DELETE;
			flashHandler.sendMessage(msg);
			//通知数据改变
			notifyDataSetChanged();
		}
	}

	class ViewHolder{
		ImageView publish_img,del_checkmark;
		TextView publish_time,publish_content;
		LinearLayout item_layout;
	}
	
}
