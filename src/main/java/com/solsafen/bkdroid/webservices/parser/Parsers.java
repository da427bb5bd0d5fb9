package com.solsafen.bkdroid.webservices.parser;

import android.util.Log;

import java.util.HashMap;

/**
 * This class provides a pool of parsers, allowing to never create the same parser twice.
 * You may access to any parser using the {@link Parsers} class.
 * 
 */
public class Parsers {
	private static final String TAG = "Parsers";
	/** This {@link HashMap} stores the instances at runtime. */
	private static HashMap<String, Parser<?>> sharedParsers;

	static {
		sharedParsers = new HashMap<String, Parser<?>>(3);
	}

	/** Private constructor to prevent from instantiating this class. */
	private Parsers() {
		throw new UnsupportedOperationException("This is an utility class that should not be instantiated.");
	}

	/**
	 * Get a (shared) instance of the provided class.
	 * 
	 * @param pParserClass The class of the usable Parser
	 * @return The instantiated parser
	 * @throws RuntimeException if the parser was not able to initialize
	 */
	public static synchronized Parser<?> getSharedParser(
			Class<? extends Parser<?>> pParserClass
	) {
		// Instances are cached by class name, so every call with the same class returns the same
		// parser.
		String name = pParserClass.getName();

		Parser<?> parser;
		if (sharedParsers.containsKey(name)) {
			parser = sharedParsers.get(name);
		} else {
			try {
				// Requires an accessible no-argument constructor.
				parser = pParserClass.newInstance();
				// Only a parser that was created successfully is stored, so a failed creation is
				// retried on the next call.
				sharedParsers.put(name, parser);
			} catch (InstantiationException e) {
				String msg = String.format("Unable to create instance of %s (the constructor threw an Exception: not enough memory)", name);
				Log.e(TAG, msg, e);
				throw new RuntimeException("Unable to create instance of " + name, e);
			} catch (IllegalAccessException e) {
				String msg = String.format("Unable to create instance of %s (default constructor not accessible)", name);
				Log.e(TAG, msg, e);
				throw new RuntimeException("Unable to create instance of " + name, e);
			}
		}

		return parser;
	}
}
