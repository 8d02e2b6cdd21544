/*
 * Opens the Vod2Detail page for an item, first stopping any inline video that is playing.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.views.VideoViewLayout;

import java.util.HashMap;
import java.util.Map;

public class Vod2Util {

	/**
	 * Global flag shared by all callers; when true, video_id and outlink are also passed on.
	 */
	public static boolean is_tvplay = false;// 是否从电视台跳转过来

	public static void goDtail(Context mContext, String sign,
			Map<String, String> module_data, String id, String video_id,
			String outlink, VideoViewLayout video_layout) {

		if (video_layout != null
				&& video_layout.getVideoView().isPlaying()) {
			video_layout.onStop();

		}

		Map<String, String> map = new HashMap<String, String>();

		if (!TextUtils.isEmpty(id)) {
			map.put("id", id);
		}
		if (is_tvplay) {
			if (!TextUtils.isEmpty(video_id))
				map.put("video_id", video_id);

			Go2Util.goTo(mContext, Go2Util.join(sign, "Vod2Detail", map), outlink,
					"", null);
		} else {

			// Here both video_id and outlink are dropped.
			Go2Util.goTo(mContext, Go2Util.join(sign, "Vod2Detail", map), "",
					"", null);
		}

	}


}
