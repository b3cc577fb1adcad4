package com.cydanex.ubalert.entity;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "alert")
public class Alert extends Model {

	/**
	 * This column is unique, so saving a second row with the same alertID breaks the constraint.
	 * It is also the only key used by equals and hashCode.
	 */
	@Column(name = "alertID", unique = true)
	private String alertID = "";
	
	/**
	 * All the counts start at 0, so a figure that was never reported looks the same as a real
	 * zero.
	 */
	@Column(name = "casualties")
	private int casualties = 0;
	
	@Column(name = "injured")
	private int injured = 0;
	
	@Column(name = "evacuated")
	private int evacuated = 0;
	
	@Column(name = "missing")
	private int missing = 0;
	
	@Column(name = "category")
	private String category = "";

	@Column(name = "category_icon")
	private String category_icon = "";

	@Column(name = "categoryHashTag")
	private String categoryHashTag = "";

	@Column(name = "country")
	private String country = "";

	/**
	 * The field names and column names do not match here. happenDate is stored in created_at and
	 * createDate in occured, so queries must use the column names.
	 */
	@Column(name = "created_at")
	private long happenDate;
	
	@Column(name = "occured")
	private long createDate;
	
	@Column(name = "updated_at")
	private long updateDate;
	
	/**
	 * Unlike the long timestamps, updateAgo is a string, and it starts as null rather than empty.
	 */
	@Column(name = "updated_at2")
	private String updateAgo;

	@Column(name = "description_full")
	private String description_full = "";

	@Column(name = "image_url")
	private String image_url = "";

	@Column(name = "userID")
	private String userID = "";

	@Column(name = "title")
	private String title = "";

	@Column(name = "urgency")
	private String urgency = "";

	@Column(name = "radius_units")
	private String radius_units = "";

	@Column(name = "severity")
	private String severity = "";
	
	/**
	 * Holds one of the ComingFrom codes. The default 0 matches none of them.
	 */
	@Column(name = "coming_from")
	private int comingFrom;
	
	@Column(name = "source_url")
	private String source_url = "";
	
	/**
	 * Holds one of the SourceType codes. The default 0 matches none of them.
	 */
	@Column(name = "source_type")
	private int sourceType;
	
	@Column(name = "categoryID")
	private int categoryID = 0;

	@Column(name = "comments_count")
	private int comments_count = 0;

	@Column(name = "favoriteID")
	private int favoriteID = 0;
	
	@Column(name = "url")
	private String url = "";

	@Column(name = "radius")
	private int radius = 0;

	@Column(name = "severityID")
	private int severityID = 0;

	@Column(name = "urgencyID")
	private int urgencyID = 0;

	@Column(name = "isSubscribed")
	private boolean isSubscribed = false;

	/**
	 * Not a column, so selection state is lost when the row is reloaded.
	 */
	private boolean isSelected = false;
	
	@Column(name = "isVerified")
	private boolean isVerified = false;

	/**
	 * Latitude and longitude default to 0.0, which is a real position, so an unset location looks
	 * like one at 0,0.
	 */
	@Column(name = "latitude")
	private double latitude = 0.0;
	
	@Column(name = "longitude")
	private double longitude = 0.0;
	
	@Column(name = "distance")
	private double distance = 0.0;

	@Column(name = "magnitude")
	private double magnitude = 0.0;
	
	@Column(name = "depth")
	private double depth = 0.0;

	@Column(name = "isRelated")
	private boolean isRelated = false;

	/**
	 * Stored as a reference to a User row, and deleting that User deletes this alert row too. It
	 * starts as a new User that has not been saved.
	 */
	@Column(name = "author", onDelete = Column.ForeignKeyAction.CASCADE)
	private User author = new User();
	
	/**
	 * Not a column either; swipe state lives only in memory.
	 */
	private boolean isSwipe;

	/**
	 * @return the alertID
	 */
	public String getAlertID() {
		return alertID;
	}

	/**
	 * @param alertID the alertID to set
	 */
	public void setAlertID(String alertID) {
		this.alertID = alertID;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * @return the category_icon
	 */
	public String getCategory_icon() {
		return category_icon;
	}

	/**
	 * @param category_icon the category_icon to set
	 */
	public void setCategory_icon(String category_icon) {
		this.category_icon = category_icon;
	}

	/**
	 * @return the categoryHashTag
	 */
	public String getCategoryHashTag() {
		return categoryHashTag;
	}

	/**
	 * @param categoryHashTag the categoryHashTag to set
	 */
	public void setCategoryHashTag(String categoryHashTag) {
		this.categoryHashTag = categoryHashTag;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @param country the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @return the description_full
	 */
	public String getDescription_full() {
		return description_full;
	}

	/**
	 * @param description_full the description_full to set
	 */
	public void setDescription_full(String description_full) {
		this.description_full = description_full;
	}

	/**
	 * @return the image_url
	 */
	public String getImage_url() {
		return image_url;
	}

	/**
	 * @param image_url the image_url to set
	 */
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	/**
	 * @return the userID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * @param userID the userID to set
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the urgency
	 */
	public String getUrgency() {
		return urgency;
	}

	/**
	 * @param urgency the urgency to set
	 */
	public void setUrgency(String urgency) {
		this.urgency = urgency;
	}

	/**
	 * @return the radius_units
	 */
	public String getRadius_units() {
		return radius_units;
	}

	/**
	 * @param radius_units the radius_units to set
	 */
	public void setRadius_units(String radius_units) {
		this.radius_units = radius_units;
	}

	/**
	 * @return the severity
	 */
	public String getSeverity() {
		return severity;
	}

	/**
	 * @param severity the severity to set
	 */
	public void setSeverity(String severity) {
		this.severity = severity;
	}
	
	/**
	 * @return the comingFrom
	 */
	public int getComingFrom() {
		return comingFrom;
	}

	/**
	 * @param comingFrom the comingFrom to set
	 */
	public void setComingFrom(int comingFrom) {
		this.comingFrom = comingFrom;
	}
	/**
	 * @return the source_url
	 */
	public String getSource_url() {
		return source_url;
	}

	/**
	 * @param source_url the source_url to set
	 */
	public void setSource_url(String source_url) {
		this.source_url = source_url;
	}

	
	
	/**
	 * @return the sourceType
	 */
	public int getSourceType() {
		return sourceType;
	}

	/**
	 * @param sourceType the sourceType to set
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * @return the categoryID
	 */
	public int getCategoryID() {
		return categoryID;
	}

	/**
	 * @param categoryID the categoryID to set
	 */
	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}

	/**
	 * @return the comments_count
	 */
	public int getComments_count() {
		return comments_count;
	}

	/**
	 * @param comments_count the comments_count to set
	 */
	public void setComments_count(int comments_count) {
		this.comments_count = comments_count;
	}

	/**
	 * @return the favoriteID
	 */
	public int getFavoriteID() {
		return favoriteID;
	}

	/**
	 * @param favoriteID the favoriteID to set
	 */
	public void setFavoriteID(int favoriteID) {
		this.favoriteID = favoriteID;
	}

	/**
	 * @return the radius
	 */
	public int getRadius() {
		return radius;
	}

	/**
	 * @param radius the radius to set
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * @return the severityID
	 */
	public int getSeverityID() {
		return severityID;
	}

	/**
	 * @param severityID the severityID to set
	 */
	public void setSeverityID(int severityID) {
		this.severityID = severityID;
	}

	/**
	 * @return the urgencyID
	 */
	public int getUrgencyID() {
		return urgencyID;
	}

	/**
	 * @param urgencyID the urgencyID to set
	 */
	public void setUrgencyID(int urgencyID) {
		this.urgencyID = urgencyID;
	}

	/**
	 * @return the isSubscribed
	 */
	public boolean getIsSubscribed() {
		return isSubscribed;
	}

	/**
	 * @param isSubscribed the isSubscribed to set
	 */
	public void setIsSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	/**
	 * @return the isSelected
	 */
	public boolean getIsSelected() {
		return isSelected;
	}

	/**
	 * @param isSelected the isSelected to set
	 */
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * @return the latitude
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return the longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * @param isSubscribed the isSubscribed to set
	 */
	public void setSubscribed(boolean isSubscribed) {
		// Writes the same field as setIsSubscribed.
		this.isSubscribed = isSubscribed;
	}

	/**
	 * @param isSelected the isSelected to set
	 */
	public void setSelected(boolean isSelected) {
		// Writes the same field as setIsSelected.
		this.isSelected = isSelected;
	}

	/**
	 * @return the distance
	 */
	public double getDistance() {
		return distance;
	}

	/**
	 * @param distance the distance to set
	 */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the isVerified
	 */
	public boolean getIsVerified() {
		return isVerified;
	}

	/**
	 * @param isVerified the isVerified to set
	 */
	public void setIsVerified(boolean isVerified) {
		this.isVerified = isVerified;
  }

	/**
	 * @return the casualties
	 */
	public int getCasualties() {
		return casualties;
	}

	/**
	 * @param casualties the casualties to set
	 */
	public void setCasualties(int casualties) {
		this.casualties = casualties;
	}

	/**
	 * @return the injured
	 */
	public int getInjured() {
		return injured;
	}

	/**
	 * @param injured the injured to set
	 */
	public void setInjured(int injured) {
		this.injured = injured;
	}

	/**
	 * @return the evacuated
	 */
	public int getEvacuated() {
		return evacuated;
	}

	/**
	 * @param evacuated the evacuated to set
	 */
	public void setEvacuated(int evacuated) {
		this.evacuated = evacuated;
	}

	/**
	 * @return the missing
	 */
	public int getMissing() {
		return missing;
	}

	/**
	 * @param missing the missing to set
	 */
	public void setMissing(int missing) {
		this.missing = missing;
	}

	/**
	 * @return the magnitude
	 */
	public double getMagnitude() {
		return magnitude;
	}

	/**
	 * @param magnitude the magnitude to set
	 */
	public void setMagnitude(double magnitude) {
		this.magnitude = magnitude;
	}

	/**
	 * @return the depth
	 */
	public double getDepth() {
		return depth;
	}

	/**
	 * @param depth the depth to set
	 */
	public void setDepth(double depth) {
		this.depth = depth;
	}

	/**
	 * @return the isRelated
	 */
	public boolean getIsRelated() {
		return isRelated;
	}

	/**
	 * @param isRelated the isRelated to set
	 */
	public void setIsRelated(boolean isRelated) {
		this.isRelated = isRelated;
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality rests on alertID alone, so two objects with the same alertID are equal even
		// when their row ids differ. TextUtils.equals treats two nulls as equal.
		return o instanceof Alert && TextUtils.equals(alertID, ((Alert)o).getAlertID());
	}
	
	@Override
	public int hashCode() {
		// Hashes alertID so that equal alerts hash alike. The fallback is reached only when
		// alertID has been set to null.
		if (alertID != null)
			return alertID.hashCode();
		else
			return super.hashCode();
	}

	/**
	 * @return the isSwipe
	 */
	public boolean getIsSwipe() {
		return isSwipe;
	}

	/**
	 * @param isSwipe the isSwipe to set
	 */
	public void setIsSwipe(boolean isSwipe) {
		this.isSwipe = isSwipe;
	}

	/**
	 * @return the happenDate
	 */
	public long getHappenDate() {
		return happenDate;
	}

	/**
	 * @param happenDate the happenDate to set
	 */
	public void setHappenDate(long happenDate) {
		this.happenDate = happenDate;
	}

	/**
	 * @return the createDate
	 */
	public long getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	/**
	 * @return the updateDate
	 */
	public long getUpdateDate() {
		return updateDate;
	}

	/**
	 * @param updateDate the updateDate to set
	 */
	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	/**
	 * @return the updateAgo
	 */
	public String getUpdateAgo() {
		return updateAgo;
	}

	/**
	 * @param updateAgo the updateAgo to set
	 */
	public void setUpdateAgo(String updateAgo) {
		this.updateAgo = updateAgo;
	}
	
	/**
	 * @return the author
	 */
	public User getAuthor() {
		return author;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(User author) {
		// Null is accepted here, and getAuthor then returns null.
		this.author = author;
	}

}
