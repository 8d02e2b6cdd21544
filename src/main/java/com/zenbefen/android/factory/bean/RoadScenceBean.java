package com.zenbefen.android.factory.bean;

/**
 * 实景: one road scene (a picture with its text and the time in seconds).
 */
public class RoadScenceBean {

	private String id;
	private String content;
	private String create_time;
	private ImageData indexpic;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public ImageData getIndexpic() {
		return indexpic;
	}
}
