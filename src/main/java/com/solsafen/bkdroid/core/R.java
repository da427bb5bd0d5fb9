package com.solsafen.bkdroid.core;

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
