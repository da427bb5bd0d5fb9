package com.solsafen.bkdroid.jackson;

/**
 * The resource file container class.</br>
 */
public final class R {

	/**
	 * Constructor.
	 */
	private R() 
	{
	
	}

}
