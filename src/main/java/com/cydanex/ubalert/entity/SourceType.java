/*
 * Four int codes, numbered 1 to 4, naming an alert's source type.
 */
package com.cydanex.ubalert.entity;

public class SourceType {

	public final static int FEED = 1;
	public final static int WEBSITE = 2;
	public final static int MOBILE = 3;
	public final static int VERIFIED = 4;
	
}
