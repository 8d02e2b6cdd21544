/*
 * Shows one block per item, where each item is a list of SpotLiveBean from the same column: a
 * coloured mark, the column name from the first bean, a "more" link and a nested grid. Each
 * getView call gives the grid a new SpotRoadHeaderGridAdapter, which shows at most four beans, so
 * the more link appears only when the list holds more than four. Tapping more opens
 * SpotLiveMixList with the block position and the column name.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.SpotLiveBean;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpotJsonUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.Map;

public class SpotMixAdapter extends DataListAdapter{
	
	private Context mContext;
	private Map<String, String> module_data;
	private String sign;

	public SpotMixAdapter(Context context,Map<String, String> module_data) {
		this.mContext = context;
		this.module_data = module_data;
		this.sign = module_data.get("sign");
	}
 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spot_header_mix_item, null);
			holder.spot_header_mix_mark = (TextView) convertView.findViewById(R.id.spot_header_mix_mark);
			holder.spot_header_mix_title = (TextView) convertView.findViewById(R.id.spot_header_mix_title);
			holder.spot_header_mix_more = (TextView) convertView.findViewById(R.id.spot_header_mix_more);
			holder.spot_list_mix_grid = (NoScrollGridView) convertView.findViewById(R.id.spot_list_mix_grid);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		//入口标题:左侧标记
		int button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ef4850");
		int r = Util.toDip(2);
		holder.spot_header_mix_mark.setBackgroundDrawable(SpotJsonUtil.getGradientDrawable(button_color, r));

		ArrayList list = (ArrayList) items.get(position);
		if (list!=null && list.size()>0) {
			// Shown only above four entries, to match the grid's cap of four; five beans give four
			// tiles plus the more link.
			Util.setVisibility(holder.spot_header_mix_more, list.size()>4? View.VISIBLE: View.GONE);

			SpotLiveBean bean = (SpotLiveBean) list.get(0);
			//入口标题:中间标题
			holder.spot_header_mix_title.setText(bean.getColumn_name());
			//入口标题:右侧更多
			holder.spot_header_mix_more.setTag(bean.getColumn_name());

			SpotRoadHeaderGridAdapter adapter = new SpotRoadHeaderGridAdapter(mContext, sign);
			holder.spot_list_mix_grid.setAdapter(adapter);
			adapter.clearData();
			adapter.appendData(list);

		}else{

			// A null or empty list hides more and leaves the title and grid as the recycled row
			// had them.
			Util.setVisibility(holder.spot_header_mix_more, View.GONE);
		}



		holder.spot_header_mix_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// position is this block's adapter index, and title is the tag set above.
				bundle.putInt("position", position);
				bundle.putString("title", (String) v.getTag());
				Go2Util.goTo(mContext, Go2Util.join(sign, "SpotLiveMixList", null), "", "", bundle);
			}
		});
		
		return convertView;
	}
	
	
	class ViewHolder{
		private TextView spot_header_mix_title,spot_header_mix_more;
		private NoScrollGridView spot_list_mix_grid;
		private TextView spot_header_mix_mark;//列表标题的标记View
	}

}
