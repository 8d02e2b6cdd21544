/*
 * Binds one order row per BusTicketOrderBean, reusing recycled rows through a ViewHolder that
 * keeps the five text views found at inflation. The list contents come from DataListAdapter, so
 * every item must be a BusTicketOrderBean.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.BusTicketOrderBean;

/**
 * 我的车票: the user's orders, one row each (route, departure, tickets and price, state).
 */
public class BusTicketOrderlistAdapter extends DataListAdapter {

	private LayoutInflater mInflater;

	public BusTicketOrderlistAdapter(Context mContext, String sign) {
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and findViewById happen only for a new row; a recycled row takes its holder
		// from its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.busticket_orderlist_item, null);
			holder = new ViewHolder();
			holder.route = (TextView) convertView.findViewById(R.id.busticket_order_route);
			holder.status = (TextView) convertView.findViewById(R.id.busticket_order_status);
			holder.time = (TextView) convertView.findViewById(R.id.busticket_order_time);
			holder.price = (TextView) convertView.findViewById(R.id.busticket_order_price);
			holder.sn = (TextView) convertView.findViewById(R.id.busticket_order_sn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusTicketOrderBean bean = (BusTicketOrderBean) items.get(position);
		holder.route.setText(bean.getStart_station() + " → " + bean.getEnd_station());
		holder.status.setText(bean.getStatus_text());
		holder.time.setText("发车 " + bean.getStart_date() + " " + bean.getStart_time());
		// For example, ticket_num 2 and price "56" show "2张  ￥56".
		holder.price.setText(bean.getTicket_num() + "张  ￥" + bean.getPrice());
		holder.sn.setText("订单号 " + bean.getOrder_sn());
		return convertView;
	}

	static class ViewHolder {
		TextView route, status, time, price, sn;
	}
}
