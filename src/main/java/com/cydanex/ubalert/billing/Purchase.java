package com.cydanex.ubalert.billing;

import com.cydanex.ubalert.common.Constant;

/**
 * One bought subscription. The expiry is not stored: it is the purchase time plus the period of
 * the SKU (3, 6 or 12 months), so a purchase rebuilt from the local database, which keeps only
 * the purchase time, expires when it did before.
 */
public class Purchase {
	// a month as a twelfth of 365 days, so 12 months are exactly one year
	private static final long MONTH = 365L * 24 * 60 * 60 * 1000 / 12;
	
	private String orderId;
	private String sku;
	private int purchaseState;
	private long purchaseTime;
	private String developerPayload;
	private String userId;
	private String token;
	
	public String getOrderId() {
		return orderId;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public String getSku() {
		return sku;
	}
	
	public void setSku(String sku) {
		this.sku = sku;
	}
	
	public int getPurchaseState() {
		return purchaseState;
	}
	
	public void setPurchaseState(int purchaseState) {
		this.purchaseState = purchaseState;
	}
	
	public long getPurchaseTime() {
		return purchaseTime;
	}
	
	public void setPurchaseTime(long purchaseTime) {
		this.purchaseTime = purchaseTime;
	}
	
	public String getDeveloperPayload() {
		return developerPayload;
	}
	
	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	/**
	 * The subscription length the SKU buys. A SKU this app does not sell has none, so its expiry
	 * is its purchase time.
	 */
	private long getPeriod() {
		if (Constant.getSkuThreeMonth().equals(sku)) {
			return 3 * MONTH;
		} else if (Constant.getSkuSixMonth().equals(sku)) {
			return 6 * MONTH;
		} else if (Constant.getSkuTwelveMonth().equals(sku)) {
			return 12 * MONTH;
		}
		return 0;
	}
	
	public long getExpiresTime() {
		return purchaseTime + getPeriod();
	}
	
	/**
	 * Stores the expiry as the purchase time it implies for the current SKU, so set the SKU
	 * first.
	 */
	public void setExpiresTime(long expiresTime) {
		purchaseTime = expiresTime - getPeriod();
	}
	
	/** Bought (state 0) and not yet expired. */
	public boolean isActive() {
		return purchaseState == 0 && System.currentTimeMillis() < getExpiresTime();
	}
}
