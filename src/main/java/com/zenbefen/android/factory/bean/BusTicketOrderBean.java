/*
 * Holds one bus ticket order as eight String fields with getters only; no setter or constructor
 * here assigns them.
 */
package com.zenbefen.android.factory.bean;

/**
 * One of the user's bus ticket orders (order_list).
 */
public class BusTicketOrderBean {

	private String order_sn;
	private String start_station;
	private String end_station;
	private String start_date;
	private String start_time;
	/**
	 * Count and price stay text, like every field here, so parse them before arithmetic.
	 */
	private String ticket_num;
	private String price;
	private String status_text;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getStart_station() {
		return start_station;
	}

	public String getEnd_station() {
		return end_station;
	}

	public String getStart_date() {
		return start_date;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getTicket_num() {
		return ticket_num;
	}

	public String getPrice() {
		return price;
	}

	public String getStatus_text() {
		return status_text;
	}
}
