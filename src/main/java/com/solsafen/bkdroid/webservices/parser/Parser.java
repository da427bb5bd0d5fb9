package com.solsafen.bkdroid.webservices.parser;

import com.solsafen.bkdroid.webservices.ParsingException;

/**
 * Turns a response body into a new business object.
 * 
 * @param <TBusinessObject> The type of the business object built by the parser.
 */
public interface Parser<TBusinessObject> {

	/**
	 * @param pBusinessObjectClass The class of the business object to build
	 * @param pBody The body to parse
	 * @return The business object filled from the body
	 * @throws ParsingException when the body cannot be parsed or mapped
	 */
	TBusinessObject parse(Class<TBusinessObject> pBusinessObjectClass, String pBody) throws ParsingException;
}
