/*
 * Reads the replies of the shake-draw requests into beans, with one public reader for each reply
 * and shared helpers for prizes and pictures. Every reader returns null instead of throwing when
 * the text does not parse. Prizes reach their beans only through parsePrize, and pictures only
 * through parseImage, so both readers fill prizes the same way. Fields that are absent become ""
 * through optString.
 */
package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.ShakePrizeBean;
import com.zenbefen.android.factory.bean.ShakeRadiovisorBean;
import com.zenbefen.android.factory.bean.ShakeTurnPrizeBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 摇奖数据解析
 */
public class ShakeRadiovisorJsonUtil {

	/**
	 * The activity of is_win: its fields, rule and prizes. Null when the reply is no object.
	 */
	public static ShakeTurnPrizeBean getShakeTurnPrizeBean(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			ShakeTurnPrizeBean bean = new ShakeTurnPrizeBean();
			bean.setId(obj.optString("id"));
			bean.setBrief(obj.optString("brief"));
			bean.setOutlink(obj.optString("outlink"));
			bean.setSite_id(obj.optString("site_id"));
			bean.setCo_attend_password(obj.optString("co_attend_password"));
			bean.setRule(obj.optString("rule"));
			ArrayList<ShakePrizeBean> prizes = new ArrayList<ShakePrizeBean>();
			JSONArray array = obj.optJSONArray("prizes");
			// A missing or non-array "prizes" gives an empty list, not null. An entry that is not
			// an object makes getJSONObject throw, so the whole method returns null.
			for (int i = 0; array != null && i < array.length(); i++) {
				prizes.add(parsePrize(array.getJSONObject(i)));
			}
			bean.setPrizes(prizes);
			return bean;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The draw of shake_prize: the prize won (no id when nothing was won). Null when the reply is
	 * no object.
	 */
	public static ShakePrizeBean getShakePrize(String json) {
		try {
			// An object without any of the keys still gives a bean whose fields are all "".
			return parsePrize(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The latest wins of win_record_now, a JSON array. Null when the reply is no array.
	 */
	public static ArrayList<ShakeRadiovisorBean> getWinningList(String json) {
		try {
			JSONArray array = new JSONArray(json);
			ArrayList<ShakeRadiovisorBean> list = new ArrayList<ShakeRadiovisorBean>();
			// A single non-object element throws here, which discards the whole list and returns
			// null instead of skipping that element.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				ShakeRadiovisorBean bean = new ShakeRadiovisorBean();
				bean.setId(obj.optString("id"));
				bean.setRc_id(obj.optString("rc_id"));
				bean.setTitle(obj.optString("title"));
				bean.setUser_name(obj.optString("user_name"));
				bean.setCreate_time(obj.optString("create_time"));
				bean.setWin_value(obj.optString("win_value"));
				bean.setType(obj.optString("type"));
				// indexpic stays null when the winner row has no picture with a URL.
				bean.setIndexpic(parseImage(obj.optJSONObject("indexpic")));
				list.add(bean);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}

	private static ShakePrizeBean parsePrize(JSONObject obj) {
		ShakePrizeBean bean = new ShakePrizeBean();
		bean.setId(obj.optString("id"));
		bean.setRc_id(obj.optString("rc_id"));
		bean.setTitle(obj.optString("title"));
		bean.setType(obj.optString("type"));
		bean.setWin_value(obj.optString("win_value"));
		bean.setIndexpic(parseImage(obj.optJSONObject("indexpic")));
		return bean;
	}

	private static ImageData parseImage(JSONObject obj) {
		// A picture object with an empty or missing "url" counts as no picture, so callers get
		// null rather than an ImageData with a blank address.
		if (obj == null || obj.optString("url").length() == 0) {
			return null;
		}
		ImageData data = new ImageData();
		data.url = obj.optString("url");
		// optInt gives 0 when width or height is missing, so a picture given only as {"url":
		// "a.jpg"} has the size 0x0.
		data.setWidth(obj.optInt("width"));
		data.setHeight(obj.optInt("height"));
		return data;
	}
}
