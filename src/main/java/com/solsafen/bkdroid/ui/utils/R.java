package com.solsafen.bkdroid.ui.utils;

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
