// Stand-in for the Parse push SDK's installation record: one per process, saved locally only.
package com.parse;

public final class ParseInstallation {
    private static final ParseInstallation CURRENT = new ParseInstallation();
    private boolean saved;

    public static ParseInstallation getCurrentInstallation() {
        return CURRENT;
    }

    /**
     * Only sets a flag and returns no task, unlike the Parse SDK, whose saveInBackground uploads
     * the record and returns a task.
     */
    public void saveInBackground() {
        saved = true;
    }
}
