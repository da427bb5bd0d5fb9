package com.dalvevex.androidapp.errors;

/**
 * Checked exception, so callers must catch or declare it. The no-arg form carries no message.
 */
public class BuildingPutMapException extends Exception {
	public BuildingPutMapException() {

}

	// Constructor that accepts a message

	public BuildingPutMapException(String message) {
		super(message);
	}

}
