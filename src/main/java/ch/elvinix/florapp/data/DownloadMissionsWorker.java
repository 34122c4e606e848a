/*
 * Defines three Kotlin Duration constants, each held as a long: a one-hour CHECK_DELAY, a one-day
 * DOWNLOAD_POSSIBLE_DELAY and a seven-day DOWNLOAD_REQUIRED_DELAY, the last two used by the
 * download worker.
 */
package ch.elvinix.florapp.data;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class DownloadMissionsWorker {
  public static final long CHECK_DELAY;
  
  public static final long DOWNLOAD_POSSIBLE_DELAY;
  
  public static final long DOWNLOAD_REQUIRED_DELAY;
  
  static {
    DurationUnit durationUnit = DurationUnit.HOURS;
    CHECK_DELAY = DurationKt.toDuration(1, durationUnit);
    durationUnit = DurationUnit.DAYS;
    DOWNLOAD_POSSIBLE_DELAY = DurationKt.toDuration(1, durationUnit);
    DOWNLOAD_REQUIRED_DELAY = DurationKt.toDuration(7, durationUnit);
  }
}
