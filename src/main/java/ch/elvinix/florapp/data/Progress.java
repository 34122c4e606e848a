package ch.elvinix.florapp.data;

import androidx.core.view.inputmethod.InputConnectionCompat$$ExternalSyntheticLambda0;

import ch.elvinix.florapp.ui.activity.backup.BackupViewModel;
import ch.elvinix.florapp.ui.activity.backup.BackupViewModel$State$Backup;
import ch.elvinix.florapp.ui.activity.restore.RestoreViewModel;
import ch.elvinix.florapp.ui.activity.restore.RestoreViewModel$State$Restore;

import kotlin.math.MathKt;

public final class Progress {
  public final InputConnectionCompat$$ExternalSyntheticLambda0 callback;
  
  public int step;
  
  public int steps;
  
  public Progress(int steps, InputConnectionCompat$$ExternalSyntheticLambda0 callback) {
    this.steps = steps;
    this.callback = callback;
  }
  
  /**
   * Advances one step and reports the rounded percent, capped at 100. For example, step 2 of 5
   * gives 40, and restore reports 36. classId 2 reports backup progress, and any other id is
   * treated as restore.
   */
  public final void next() {
    this.step++;
    int percent = Math.min(100, MathKt.roundToInt(this.step * 100.0F / this.steps));
    InputConnectionCompat$$ExternalSyntheticLambda0 callback = this.callback;
    Object target = callback.f$0;
    switch (callback.$r8$classId) {
      case 2:
        ((BackupViewModel)target)._state.postValue(new BackupViewModel$State$Backup(percent));
        break;
      default:
        // Restore progress is scaled down to 90%
        ((RestoreViewModel)target)._state.postValue(new RestoreViewModel$State$Restore(percent * 90 / 100));
        break;
    } 
  }
}
