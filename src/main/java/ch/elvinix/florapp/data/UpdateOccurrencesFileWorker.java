/*
 * Schedules checks on the main thread while the observed lifecycle is started, and downloads a
 * fresh occurrences file on a new thread when the existing one is stale. The observer posts the
 * first check 60 seconds after onStart and cancels any pending one on onStop; each check reposts
 * itself an hour later, so the cycle runs until the next onStop.
 */
package ch.elvinix.florapp.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import ch.elvinix.florapp.Application;
import ch.elvinix.florapp.data.occurrences.OccurrencesFileDownloader;
import ch.elvinix.florapp.data.occurrences.OccurrencesProvider;

import java.io.File;

import static ch.elvinix.florapp.util.extension.Durations.millis;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class UpdateOccurrencesFileWorker {
  public static final long initialCheckDelay;
  
  public static final long subsequentCheckDelay;
  
  public static final long updateRequiredDelay;
  
  public static final long updatePossibleDelay;
  
  /**
   * Set when the first check is posted, so a repeated onStart schedules nothing more; onStop
   * clears it so the next onStart starts a fresh 60-second wait.
   */
  public boolean launched;
  
  public final Application appContext;
  
  public final Handler handler;
  
  /**
   * Created once, so removeCallbacks in onStop matches the instance that was posted; a new method
   * reference per post would not be removed.
   */
  public final Runnable checkRunnable;
  
  /** Runs the checks while the app is in the foreground (observes the process lifecycle). */
  public final DefaultLifecycleObserver lifecycleObserver;
  
  static {
    DurationUnit durationUnit = DurationUnit.SECONDS;
    initialCheckDelay = DurationKt.toDuration(60, durationUnit);
    DurationUnit durationUnit1 = DurationUnit.HOURS;
    subsequentCheckDelay = DurationKt.toDuration(1, durationUnit1);
    durationUnit = DurationUnit.DAYS;
    updateRequiredDelay = DurationKt.toDuration(7, durationUnit);
    // Reuses the hours unit, so this is six hours, not six days.
    updatePossibleDelay = DurationKt.toDuration(6, durationUnit1);
  }
  
  public UpdateOccurrencesFileWorker(Application appContext) {
    this.appContext = appContext;
    // Bound to the main looper, so every check runs on the main thread.
    this.handler = new Handler(Looper.getMainLooper());
    this.checkRunnable = this::check;
    this.lifecycleObserver = new DefaultLifecycleObserver() {
      @Override
      public void onStart(@NonNull LifecycleOwner owner) {
        if (!launched) {
          launched = true;
          handler.postDelayed(checkRunnable, millis(initialCheckDelay));
        }
      }

      @Override
      public void onStop(@NonNull LifecycleOwner owner) {
        handler.removeCallbacks(checkRunnable);
        launched = false;
      }
    };
  }

  /**
   * Downloads a newer occurrences file in the background when the one the user downloaded is older
   * than updateRequiredDelay, or older than updatePossibleDelay on an unmetered network; then checks
   * again after subsequentCheckDelay.
   */
  private void check() {
    OccurrencesProvider provider = DependencyProvider.occurrencesProvider(appContext);
    File file = provider.getFile();
    // Only an existing file is refreshed; with no file nothing is downloaded, though the next
    // check is still scheduled.
    if (file.exists()) {
      // Age comes from the file's modification time; for example eight hours triggers a download
      // on an unmetered network, while a metered one waits until the age passes seven days.
      long age = System.currentTimeMillis() - file.lastModified();
      ConnectivityManager connectivity = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (age > millis(updateRequiredDelay)
          || (age > millis(updatePossibleDelay) && !connectivity.isActiveNetworkMetered())) {
        // The download runs on its own thread so the main thread is not blocked; nothing here
        // waits for it or checks its result.
        new Thread(new OccurrencesFileDownloader(provider)::invoke).start();
      }
    }
    handler.postDelayed(checkRunnable, millis(subsequentCheckDelay));
  }
}
