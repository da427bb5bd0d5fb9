package com.dalvevex.androidapp.errors;

/**
 * Mandatory fields for the identity card management
 * 
 * 
 */
public enum IdentityCardMandatoryFields {

	/* Identity card top information mandatory fields */
	CARD_NUMBER, CARD_TYPE, FIRST_NAME, LAST_NAME, EXPIRE_DATE, ISSUE_COUNTRY_CODE
}
