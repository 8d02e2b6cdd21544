/*
 * Describes one prize as a serializable bean of plain getters and setters, whose text fields and
 * ImageData are written out while the Bitmap stays in memory only.
 */
package com.zenbefen.android.factory.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ShakePrizeBean implements Serializable {
	
	// A Bitmap is not serializable; it is left out when the bean is saved.
	private transient Bitmap indexBm;
	private String id;
	private String rc_id;
	private ImageData indexpic;
	private String title;
	private String type;
	private String win_value;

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
	public ImageData getIndexpic() {
		return indexpic;
	}
	public void setIndexpic(ImageData indexpic) {
		this.indexpic = indexpic;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Returns null on a freshly deserialized copy or before setIndexBm, so callers must be ready
	 * to rebuild the image.
	 */
	public Bitmap getIndexBm() {
		return indexBm;
	}
	public void setIndexBm(Bitmap indexBm) {
		this.indexBm = indexBm;
	}
	public String getWin_value() {
		return win_value;
	}
	public void setWin_value(String win_value) {
		this.win_value = win_value;
	}

}
