package com.solsafen.bkdroid.utils.log;

/**
 * The resource file container class.</br>
 */
public final class R {

    /**
	 * Constructor
	 */
	private R() 
	{

	}
}
