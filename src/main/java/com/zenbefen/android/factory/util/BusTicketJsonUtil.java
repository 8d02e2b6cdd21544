package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.BusTicketOrderBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import java.util.ArrayList;

/**
 * 汽车票数据解析
 */
public class BusTicketJsonUtil {

	/**
	 * The orders of order_list, a JSON array of order objects.
	 */
	public static ArrayList<BusTicketOrderBean> getBusTicketOrderList(String json) {
		return JsonUtil.getJsonList(json, BusTicketOrderBean.class);
	}
}
