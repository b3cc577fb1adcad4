/*
 * Three int codes for user groups, numbered 4 to 6 here.
 */
package com.cydanex.ubalert.entity;

public class UserGroup {

	public final static int REGISTERED_USER = 4;
	public final static int GUEST = 5;
	public final static int UBALERT_MEMBER = 6;
	
}
