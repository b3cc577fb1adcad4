/*
 * Carries one comment's id, text, author and update time between the server listing and the
 * screens, set field by field through setters.
 */
package com.cydanex.ubalert.entity;

/**
 * A comment as listed by the server; never stored.
 */
public class Comment {

	private String id;
	private String description;
	private String updatedAt;
	/**
	 * Every field starts null until its setter runs, so readers must allow for a missing author or
	 * text.
	 */
	private User author;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** Server-formatted text, shown as-is. */
	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public User getAuthor() {
		return author;
	}

	public void setAuthor(User author) {
		this.author = author;
	}
}
