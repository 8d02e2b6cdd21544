package com.zenbefen.android.factory.bean;

/**
 * 路况: one road report (the sort, e.g. 拥堵, with its colour, the content and the time in seconds).
 */
public class RoadTypeTwoBean {

	private String id;
	private String sort_name;
	private String color;
	private String content;
	private String create_time;

	public String getId() {
		return id;
	}

	public String getSort_name() {
		return sort_name;
	}

	public String getColor() {
		return color;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}
}
