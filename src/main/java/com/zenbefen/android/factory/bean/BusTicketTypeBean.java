package com.zenbefen.android.factory.bean;

/**
 * A departure station of the bus ticket search.
 */
public class BusTicketTypeBean {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
