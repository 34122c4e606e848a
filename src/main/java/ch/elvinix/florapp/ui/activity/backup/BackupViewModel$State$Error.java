package ch.elvinix.florapp.ui.activity.backup;

/**
 * Represents the state of a completed backup operation resulting in an error.
 */
public final class BackupViewModel$State$Error extends BackupViewModel$State {
    /**
     * Stored as given; nothing here rejects null or empty messages.
     */
    public final String errorMessage;

    public BackupViewModel$State$Error(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
