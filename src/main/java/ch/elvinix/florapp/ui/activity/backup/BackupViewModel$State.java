package ch.elvinix.florapp.ui.activity.backup;

/**
 * Class to represent the current state of the Backup process and UI.
 */
public abstract class BackupViewModel$State {
}
