package unnamed;

import com.raltevan.sdk.miura.logging.LogsEnum;

/**
 * represents the data used in a log item.
 *
 */
public final class LogEntry {

    private final LogsEnum logType;
    private final String message;

    /**
     * constructs a <code>LogEntry</code> using the log type and the message to
     * be registered
     *
     * @param logType the type of the log
     * @param message the system message to be register
     */
    public LogEntry(final LogsEnum logType, final String message) {
        this.logType = logType;
        this.message = message;
    }

    @Override
    public final String toString() {
        // Produces text like "Log [TYPE message]". A null type or message prints as "null".
        return "Log [" + this.logType + " " + this.message + "]";

    }

}
