package com.cydanex.ubalert.common;

/**
 * Account states reported by the server.
 */
public enum AccountStatus {
	ACTIVE, SUSPENDED, AWAITING_CONFIRMATION, DELETED, BLOCKED
}
