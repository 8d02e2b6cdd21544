/*
 * Feeds BusTicketClassifyBean titles to a list view, one text row per bean. The constructor keeps
 * the caller's list object itself, so appendData and clearData change that same list. Rows are
 * recycled through a ViewHolder tag, and each row is given a fixed height of 30 times
 * Variable.DESITY pixels.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.BusTicketClassifyBean;
import com.zenbefen.android.factory.variable.Variable;

import java.util.ArrayList;

public class BusTicketSearchPopAdapter extends DataListAdapter {

	private LayoutInflater mInflater;
	private ArrayList<BusTicketClassifyBean> list = new ArrayList<BusTicketClassifyBean>();

	public BusTicketSearchPopAdapter(Context mContext,ArrayList<BusTicketClassifyBean> list) {
		mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	@Override
	public void appendData(ArrayList data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public void clearData() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bookstack_pop_item, null);
			holder.bookstack_pop_item_title = (TextView) convertView.findViewById(R.id.bookstack_pop_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BusTicketClassifyBean bBean = list.get(position);
		// A null bean or an empty title clears the text, so a recycled row never keeps the
		// previous row's title.
		if (bBean!=null && !TextUtils.isEmpty(bBean.getTitle())) {
			holder.bookstack_pop_item_title.setText(bBean.getTitle());
		} else {
			holder.bookstack_pop_item_title.setText("");
		}
		// With Variable.DESITY at 2.0, for example, each row is 60 pixels tall; the int cast drops
		// any fraction.
		convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (30 * Variable.DESITY)));
		return convertView;
	}

	static class ViewHolder {
		private TextView bookstack_pop_item_title;
	}

}
