package com.solsafen.bkdroid.ui.adapters;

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
