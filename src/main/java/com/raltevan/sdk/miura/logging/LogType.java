/*
 * A plain enum with no fields; code uses the two constants directly.
 */
package com.raltevan.sdk.miura.logging;

/**
 * How a log entry is meant: kept for information, or shown to the user.
 */
public enum LogType {
	INFO, DISPLAY
}
