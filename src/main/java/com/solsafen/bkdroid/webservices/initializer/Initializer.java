package com.solsafen.bkdroid.webservices.initializer;

import com.solsafen.bkdroid.webservices.ParsingException;

/**
 * Fills a freshly created business object from a parsed source, such as a JSONObject or a DOM
 * Document.
 * 
 * @param <TBusinessObject> The type of the business object to fill.
 * @param <TSource> The type of the parsed source.
 */
public interface Initializer<TBusinessObject, TSource> {

	/**
	 * @param pBusinessObject The business object to fill
	 * @param pSource The parsed source to read
	 * @throws ParsingException when the source does not hold what the business object needs
	 */
	void initBusinessObject(TBusinessObject pBusinessObject, TSource pSource) throws ParsingException;
}
