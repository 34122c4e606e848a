package ch.elvinix.florapp.ui.activity.backup;

/**
 * Represents the state of a completed backup operation.
 */
public final class BackupViewModel$State$Done extends BackupViewModel$State {
    /**
     * Stored as given; nothing here rejects null or empty names.
     */
    public final String fileName;

    public BackupViewModel$State$Done(String fileName) {
        this.fileName = fileName;
    }
}
