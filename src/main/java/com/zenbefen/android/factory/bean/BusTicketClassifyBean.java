package com.zenbefen.android.factory.bean;

/**
 * A row of the bus ticket search pop-up list: its title.
 */
public class BusTicketClassifyBean {

	private String title;

	public BusTicketClassifyBean() {
	}

	public BusTicketClassifyBean(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
