package ch.elvinix.florapp.ui.activity.backup;

/**
 * Represents the state of an in-progress backup operation.
 */
public final class BackupViewModel$State$Backup extends BackupViewModel$State {
    /**
     * Stored as given; nothing here limits it to 0–100.
     */
    public final int percent;

    public BackupViewModel$State$Backup(int percent) {
        this.percent = percent;
    }
}
