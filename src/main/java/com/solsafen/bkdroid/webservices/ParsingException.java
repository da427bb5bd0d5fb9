/*
 * A checked exception holding only its cause, so every parse call site must catch or declare it.
 */
package com.solsafen.bkdroid.webservices;

/**
 * Thrown by a parser when a body cannot be turned into its business object. The cause is the
 * underlying syntax or mapping failure.
 */
public class ParsingException extends Exception {

	public ParsingException(Throwable cause) {
		super(cause);
	}
}
