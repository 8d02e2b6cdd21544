/*
 * Holds the fields for one shake entry as a serializable bean: ids, title, times, win value, prize
 * image, status text and colour, receiving contact details, an attend-password setting, a start
 * and end time and a probability. Every field except indexpic and unaward_feedbacks is a string,
 * so times, probabilities and statuses are neither parsed nor checked here. Each accessor reads or
 * writes exactly one field, so nothing links the fields to one another. Keeping them consistent is
 * left to whatever code fills the bean.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShakeRadiovisorBean implements Serializable {

    /**
     * Fixed at 1, so adding or removing fields keeps the stream compatible: missing fields read
     * back as null and unknown ones are skipped instead of the load failing.
     */
    private static final long serialVersionUID = 1L;

	private String id;
	private String rc_id;
	private String live_id;
	private String sort_id;
	private String title;
	private String do_time;
	private String user_name;
	private String create_time;
	private String win_value;
	private String win_temp_id;
	private String validity_period;
	private String user_status;
	private String msg;
	private ImageData indexpic;
	private String code;
	private String brief;
	private String type;
	private String outlink;
	private String receive_type;
	private String receive_user_name;
	private String phone;
	private String address;
	private String need_attend_password;
	/**
	 * Start and end times are separate strings, and there is no check that start comes before end.
	 */
	private String co_time_starttime;
	private String co_time_endtime;
	/**
	 * Stored as text; nothing here checks that it parses as a number or lies in any range.
	 */
	private String co_request_probality;
	private String act_do_status;
	private String act_do_msg;
	/**
	 * The colour stays text, so the caller that turns it into a colour value must handle a
	 * malformed or null string.
	 */
	private String act_do_color;
	private String qucodeurl;
	/**
	 * ArrayList writes each String element during serialization, so this list goes out with the
	 * bean.
	 */
	private ArrayList<String> unaward_feedbacks;
	
	
	/**
	 * Returns the held list rather than a copy; it is null until set, so check it before
	 * iterating.
	 */
	public ArrayList<String> getUnaward_feedbacks() {
		return unaward_feedbacks;
	}
	public void setUnaward_feedbacks(ArrayList<String> unaward_feedbacks) {
		this.unaward_feedbacks = unaward_feedbacks;
	}
	public String getOutlink() {
		return outlink;
	}
	public void setOutlink(String outlink) {
		this.outlink = outlink;
	}
	public String getAct_do_status() {
		return act_do_status;
	}
	public void setAct_do_status(String act_do_status) {
		this.act_do_status = act_do_status;
	}
	public String getAct_do_msg() {
		return act_do_msg;
	}
	public void setAct_do_msg(String act_do_msg) {
		this.act_do_msg = act_do_msg;
	}
	public String getAct_do_color() {
		return act_do_color;
	}
	public void setAct_do_color(String act_do_color) {
		this.act_do_color = act_do_color;
	}
	public String getCo_request_probality() {
		return co_request_probality;
	}
	public void setCo_request_probality(String co_request_probality) {
		this.co_request_probality = co_request_probality;
	}
	public String getNeed_attend_password() {
		return need_attend_password;
	}
	public void setNeed_attend_password(String need_attend_password) {
		this.need_attend_password = need_attend_password;
	}
	public String getCo_time_starttime() {
		return co_time_starttime;
	}
	public void setCo_time_starttime(String co_time_starttime) {
		this.co_time_starttime = co_time_starttime;
	}
	public String getCo_time_endtime() {
		return co_time_endtime;
	}
	public void setCo_time_endtime(String co_time_endtime) {
		this.co_time_endtime = co_time_endtime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getQucodeurl() {
		return qucodeurl;
	}
	public void setQucodeurl(String qucodeurl) {
		this.qucodeurl = qucodeurl;
	}
	public String getReceive_type() {
		return receive_type;
	}
	public void setReceive_type(String receive_type) {
		this.receive_type = receive_type;
	}
	public String getReceive_user_name() {
		return receive_user_name;
	}
	public void setReceive_user_name(String receive_user_name) {
		this.receive_user_name = receive_user_name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getWin_temp_id() {
		return win_temp_id;
	}
	public void setWin_temp_id(String win_temp_id) {
		this.win_temp_id = win_temp_id;
	}
	public String getValidity_period() {
		return validity_period;
	}
	public void setValidity_period(String validity_period) {
		this.validity_period = validity_period;
	}
	public String getUser_status() {
		return user_status;
	}
	public void setUser_status(String user_status) {
		this.user_status = user_status;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public ImageData getIndexpic() {
		return indexpic;
	}
	public void setIndexpic(ImageData indexpic) {
		this.indexpic = indexpic;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Static, so it reads the class constant and not any instance state; it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRc_id() {
		return rc_id;
	}
	public void setRc_id(String rc_id) {
		this.rc_id = rc_id;
	}
	public String getLive_id() {
		return live_id;
	}
	public void setLive_id(String live_id) {
		this.live_id = live_id;
	}
	public String getSort_id() {
		return sort_id;
	}
	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDo_time() {
		return do_time;
	}
	public void setDo_time(String do_time) {
		this.do_time = do_time;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getWin_value() {
		return win_value;
	}
	public void setWin_value(String win_value) {
		this.win_value = win_value;
	}
}
