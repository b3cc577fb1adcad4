package com.cydanex.ubalert.entity;

/**
 * A report category or severity choice as listed by the server; never stored.
 */
public class ReportField {

	private int id;
	private String title = "";
	private String icon;
	/** UI state only. */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
