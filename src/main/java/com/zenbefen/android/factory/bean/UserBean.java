package com.zenbefen.android.factory.bean;

/**
 * Settings of the bus ticket module (bus_info): the notice text (HTML).
 */
public class UserBean {

	private String about;

	public String getAbout() {
		return about;
	}
}
