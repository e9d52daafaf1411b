/*
 * Plain holder for one event row, filled by DatabaseAccessor and read by the list adapters. Each
 * field stays null until its setter is called.
 */
package com.tormerix;

public class DuaItem {

	private String id;
	private String cat_id;
	private String title_bn;
	/**
	 * DatabaseAccessor always sets this to an empty string.
	 */
	private String title_ar;
	private String title_en;
	
	public String getId() {
		return id;
	}
	public void setId( String id ) {
		this.id = id;
	}
	public String getCatId() {
		return cat_id;
	}
	public void setCatId( String cat_id ) {
		this.cat_id = cat_id;
	}
	public String getTitleBN() {
		return title_bn;
	}
	public void setTitleBN( String title ) {
		this.title_bn = title;
	}
	public String getTitleAR() {
		return title_ar;
	}
	public void setTitleAR( String title_ar ) {
		this.title_ar = title_ar;
	}
	public String getTitleEN() {
		return title_en;
	}
	public void setTitleEN( String title_en ) {
		this.title_en = title_en;
	}

}
