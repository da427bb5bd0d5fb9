/*
 * Declares a single integer priority by which objects are ordered.
 */
package com.solsafen.bkdroid.tasks;

/**
 * Something that {@link PriorityComparator} can order: a lower priority sorts first.
 */
public interface Prioritizable {

	int getPriority();
}
