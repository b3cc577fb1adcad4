package com.cydanex.ubalert.billing;

/** The response code of one billing call. */
public class IabResult {
	private final int response;
	
	public IabResult(int response) {
		this.response = response;
	}
	
	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}
}
