package com.obdetix.log;

/**
 * Log levels from the quietest to the most verbose; KSLog passes a message when the set level's
 * ordinal is at least its own.
 */
public enum KSLogLevel {
	/**
	 * Order matters: comparison uses ordinals, so a new level goes where its verbosity ranks.
	 */
	ERROR, WARN, DEBUG
}
