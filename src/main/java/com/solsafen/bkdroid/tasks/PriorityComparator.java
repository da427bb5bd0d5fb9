package com.solsafen.bkdroid.tasks;

import java.util.Comparator;

/**
 * The priority comparator used to sort tasks based on priority.
 */
class PriorityComparator implements Comparator<Prioritizable> {

	@SuppressWarnings("unused")
	private static final String TAG = "TaskPriorityComparator";

	@Override
	public int compare(Prioritizable p1, Prioritizable p2) {
		// Ascending order: a lower priority value sorts before a higher one.
		return p1.getPriority() - p2.getPriority();
	}
}
