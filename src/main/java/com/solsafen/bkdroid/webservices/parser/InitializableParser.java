package com.solsafen.bkdroid.webservices.parser;

/**
 * A {@link Parser} that fills its business objects through an Initializer chosen by class.
 * 
 * @param <TBusinessObject> The type of the business object built by the parser.
 */
public interface InitializableParser<TBusinessObject> extends Parser<TBusinessObject> {

	/**
	 * @param pInitializerClass The Initializer class to instantiate and use for the next parses
	 */
	void setInitializer(Class<?> pInitializerClass);
}
