package ch.elvinix.florapp.data;

import android.os.Handler;
import android.os.Looper;

import androidx.emoji2.text.EmojiCompatInitializer$1;
import androidx.fragment.app.Fragment$$ExternalSyntheticLambda0;

import ch.elvinix.florapp.Application;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class UpdateOccurrencesFileWorker {
  public static final long initialCheckDelay;
  
  public static final long subsequentCheckDelay;
  
  public static final long updateRequiredDelay;
  
  public static final long updatePossibleDelay;
  
  public boolean launched;
  
  public final Application appContext;
  
  public final Handler handler;
  
  public final Fragment$$ExternalSyntheticLambda0 checkRunnable;
  
  public final EmojiCompatInitializer$1 lifecycleObserver;
  
  static {
    DurationUnit durationUnit = DurationUnit.SECONDS;
    // The first check waits 60 seconds. Later checks use subsequentCheckDelay of one hour.
    initialCheckDelay = DurationKt.toDuration(60, durationUnit);
    DurationUnit durationUnit1 = DurationUnit.HOURS;
    subsequentCheckDelay = DurationKt.toDuration(1, durationUnit1);
    durationUnit = DurationUnit.DAYS;
    updateRequiredDelay = DurationKt.toDuration(7, durationUnit);
    // durationUnit1 is still HOURS here, so updatePossibleDelay is six hours, not six days.
    updatePossibleDelay = DurationKt.toDuration(6, durationUnit1);
  }
  
  public UpdateOccurrencesFileWorker(Application appContext) {
    this.appContext = appContext;
    // Bound to the main looper, so checkRunnable runs on the main thread.
    this.handler = new Handler(Looper.getMainLooper());
    this.checkRunnable = new Fragment$$ExternalSyntheticLambda0(10, this);
    this.lifecycleObserver = new EmojiCompatInitializer$1(this);
  }
}
