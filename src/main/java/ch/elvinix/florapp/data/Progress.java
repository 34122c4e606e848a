package ch.elvinix.florapp.data;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;

public final class Progress {
  /**
   * Gets the percent done: the backup screen shows it as it is, the restore screen as 90 % of its
   * bar.
   */
  public final Function1<Integer, Unit> callback;
  
  public int step;
  
  public int steps;
  
  public Progress(int steps, Function1<Integer, Unit> callback) {
    this.steps = steps;
    this.callback = callback;
  }
  
  /**
   * Advances one step and reports the rounded percent, capped at 100. For example, step 2 of 5
   * gives 40.
   */
  public final void next() {
    this.step++;
    int percent = Math.min(100, MathKt.roundToInt(this.step * 100.0F / this.steps));
    callback.invoke(percent);
  }
}
