/*
 * Six int codes, numbered 1 to 6, for where a report came from; zero matches none.
 */
package com.cydanex.ubalert.entity;

public class ComingFrom {

	public final static int ONLOCATION = 1;
	public final static int OVERHEARD = 2;
	public final static int INTERNET = 3;
	public final static int NEWSMEDIA = 4;
	public final static int RELIEFAGENCY = 5;
	public final static int OTHER = 6;
}
