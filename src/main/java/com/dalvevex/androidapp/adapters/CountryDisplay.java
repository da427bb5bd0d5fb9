package com.dalvevex.androidapp.adapters;

/**
 * Defines the type of country display
 * 
 */
public enum CountryDisplay {

	/**
	 * Display code, ex : BE (+32)
	 */
	COUNTRY_CODE,

	/**
	 * Display country name
	 */
	COUNTRY;

}
