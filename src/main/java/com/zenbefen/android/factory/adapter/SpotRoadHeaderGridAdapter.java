/*
 * Fills a grid with at most four SpotLiveBean tiles, each an image of fixed size with a title, and
 * a tap opens the bean's own module. The tile size is computed once in the constructor from
 * Variable.WIDTH and shared by all tiles.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.SpotLiveBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Map;

public class SpotRoadHeaderGridAdapter extends DataListAdapter {
	private Context mContext;
	private RelativeLayout.LayoutParams imagepar;
	private int picWidth; // 图片宽
	private int picHeight;
	private String sign;

	public SpotRoadHeaderGridAdapter(Context context,String sign) {
		this.mContext = context;
		this.sign = sign;
		// Two columns across the screen after 29 dp is taken off; if WIDTH is 1080 and toDip(29)
		// returns 87, tiles are 496 wide and (int) 347.2 = 347 high.
		picWidth = ((Variable.WIDTH - Util.toDip(29)) / 2);
		picHeight = (int) (picWidth * 0.7);
		// This one LayoutParams instance is applied to every newly inflated image view.
		imagepar = new RelativeLayout.LayoutParams(picWidth, picHeight);
	}

	@Override
	public int getCount() {
		// Caps the count at four and treats a null list as empty, so six items give 4.
		return items == null ? 0 : (items.size()>4? 4: items.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spot_road_grid_item, null);
			holder.road_grid_item_image = (ImageView) convertView.findViewById(R.id.road_grid_item_image);
			holder.road_grid_item_name = (TextView) convertView.findViewById(R.id.road_grid_item_name);
			holder.road_grid_item_image.setLayoutParams(imagepar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SpotLiveBean bean= (SpotLiveBean) items.get(position);
		ImageLoaderUtil.loadingImgWithOutAnim(mContext, bean.getIndexPic(), holder.road_grid_item_image, picWidth, picHeight);
		holder.road_grid_item_name.setText(bean.getTitle());
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", bean.getId());
				params.put("title", bean.getTitle());
				// Navigation uses the bean's module id with id and title as route parameters, and
				// passes the bean's outlink as the second argument.
				Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", params), bean.getOutlink(), "", null);
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		private ImageView road_grid_item_image;
		private TextView road_grid_item_name;
	}

}
