package ch.elvinix.florapp.ui.activity.backup;

/**
 * Represents the state before starting the backup to wait for the backup file handle.
 */
public final class BackupViewModel$State$GetFile extends BackupViewModel$State {
    /**
     * Holds no data, so this one shared instance serves every use.
     */
    public static final BackupViewModel$State$GetFile INSTANCE = new BackupViewModel$State$GetFile();
}
