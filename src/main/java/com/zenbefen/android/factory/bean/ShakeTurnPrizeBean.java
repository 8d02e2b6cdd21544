/*
 * Groups a list of ShakePrizeBean entries with their id, brief, outlink, site id, rule and attend
 * password, as a serializable bean of plain accessors. Serializing it also writes every prize,
 * each one without its in-memory Bitmap.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShakeTurnPrizeBean implements Serializable {
	
	private String id;
	
	private String brief;
	
	private String outlink;
	
	private String site_id;
	
	/**
	 * getPrizes returns this list itself; it is null until setPrizes runs, and order is whatever
	 * the setter was given.
	 */
	private ArrayList<ShakePrizeBean> prizes;
	
	private String co_attend_password;
	
	private String rule;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getOutlink() {
		return outlink;
	}

	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}

	public ArrayList<ShakePrizeBean> getPrizes() {
		return prizes;
	}

	public void setPrizes(ArrayList<ShakePrizeBean> prizes) {
		this.prizes = prizes;
	}

	public String getCo_attend_password() {
		return co_attend_password;
	}

	public void setCo_attend_password(String co_attend_password) {
		this.co_attend_password = co_attend_password;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}
	
	
	
}
