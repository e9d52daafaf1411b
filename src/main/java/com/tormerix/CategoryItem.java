package com.tormerix;

/**
 * Plain holder for one row of the categories table; DatabaseAccessor fills title and subtitle
 * from the same title column.
 */
public class CategoryItem {

	/**
	 * The id is text, not a number, so compare it with equals, not ==.
	 */
	private String id;
	private String title;
	private String subtitle;

	public String getId() {
		return id;
	}
	public void setId( String id ) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle( String title ) {
		this.title = title;
	}
	public String getSubTitle() {
		return subtitle;
	}
	public void setSubTitle( String subtitle ) {
		this.subtitle = subtitle;
	}

}
