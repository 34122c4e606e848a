/*
 * Defines three Kotlin Duration constants, held as raw longs on the Java side: a one-hour check
 * delay, a one-day upload delay and a seven-day upload delay.
 */
package ch.elvinix.florapp.infrastructure.tracking;

import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public abstract class EventTrackerWorkerKt {
    public static final long CHECK_DELAY = DurationKt.toDuration(1, DurationUnit.HOURS);
    public static final long UPLOAD_POSSIBLE_DELAY = DurationKt.toDuration(1, DurationUnit.DAYS);
    public static final long UPLOAD_REQUIRED_DELAY = DurationKt.toDuration(7, DurationUnit.DAYS);
}
