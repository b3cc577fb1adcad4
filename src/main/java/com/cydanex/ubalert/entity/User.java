package com.cydanex.ubalert.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * An alert or comment author. groupId starts at 0, which matches none of the UserGroup codes, so
 * an author without a group shows its username.
 */
@Table(name = "user")
public class User extends Model {

	@Column(name = "userId")
	private String userId = "";

	@Column(name = "groupId")
	private int groupId = 0;

	@Column(name = "username")
	private String username = "";

	@Column(name = "hometown")
	private String hometown = "";

	@Column(name = "country")
	private String country = "";

	public User() {
		super();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHometown() {
		return hometown;
	}

	public void setHometown(String hometown) {
		this.hometown = hometown;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
